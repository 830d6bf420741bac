/*
 * Drives the fireworks plugin through the console host and checks its replies, its launches and
 * its sounds, with the player standing at x 100, z -50. Commands go in through host.handle, where
 * a leading slash makes the player the sender and no slash makes it the console. Time passes only
 * through seconds, which ticks the host and slices the world's firework list to get that window's
 * launches. assertTold reads only a sender's latest message, so each check must come straight
 * after the command it is about. JUnit builds a fresh instance, and so a fresh host, for each
 * test.
 */
package com.example.fireworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import host.ConsoleHost;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.junit.jupiter.api.Test;

/** Starts the plugin through plugin.yml and the console host, with the player away from the origin. */
class FireworksCelebrationTest {
    /**
     * Output goes to a null stream, so tests check only the recorded lists; the 100 and -50 here
     * are the offsets that distanceFromPlayer subtracts.
     */
    private final ConsoleHost host = new ConsoleHost(new PrintStream(OutputStream.nullOutputStream()), 100, -50);

    /**
     * Needed only to declare the checked exception that the host field's initializer can throw.
     */
    FireworksCelebrationTest() throws ReflectiveOperationException {
    }

    /** Ticks n seconds, 20 ticks each, and returns the fireworks launched meanwhile. */
    private List<ConsoleHost.Rocket> seconds(int n) {
        int before = host.world.fireworks.size();
        for (int i = 0; i < n * 20; i++) {
            host.tick();
        }
        // Copied because a subList view fails once later ticks append to the backing list.
        return new ArrayList<>(host.world.fireworks.subList(before, host.world.fireworks.size()));
    }

    private long distanceFromPlayer(ConsoleHost.Rocket rocket) {
        // Horizontal distance only, rounded; a rocket at x 105, z -38 gives hypot(5, 12) = 13.
        return Math.round(Math.hypot(rocket.location.getX() - 100, rocket.location.getZ() + 50));
    }

    private void assertTold(ConsoleHost.Console sender, ChatColor color, String words) {
        // Throws IndexOutOfBoundsException when the sender has had no message yet.
        String last = sender.messages.get(sender.messages.size() - 1);
        assertTrue(last.startsWith(color.toString()) && last.contains(words), last);
    }

    @Test
    void enablesFromPluginYmlAndDisablingStopsTheShow() throws ReflectiveOperationException {
        // The handler sees only records logged under this name, so the test relies on the plugin
        // logging under it.
        Logger logger = Logger.getLogger("FireworksCelebration");
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        StreamHandler handler = new StreamHandler(log, new SimpleFormatter());
        logger.addHandler(handler);
        // A second host is built after the handler is attached, because the field's host enabled
        // before it; its constructor empties the shared task list, which holds nothing yet.
        new ConsoleHost(new PrintStream(OutputStream.nullOutputStream()), 0, 0);
        // StreamHandler buffers, so nothing reaches the byte stream until a flush.
        handler.flush();
        assertTrue(log.toString().contains("successfully enabled"));

        host.handle("/fireworks start");
        seconds(1);
        host.plugin.onDisable();
        assertTrue(seconds(20).isEmpty());
    }

    @Test
    void startLaunchesAroundThePlayer() {
        host.handle("/fireworks start");
        assertTold(host.player, ChatColor.GREEN, "has begun");
        List<ConsoleHost.Rocket> launched = seconds(10);
        assertFalse(launched.isEmpty());
        for (ConsoleHost.Rocket rocket : launched) {
            assertTrue(distanceFromPlayer(rocket) <= 13);
        }
    }

    @Test
    void stopFromTheConsoleEndsTheLaunches() {
        host.handle("/fireworks start");
        seconds(2);
        // No slash, so the console sends it: stop is accepted from the console, unlike start.
        host.handle("fireworks stop");
        assertTold(host.console, ChatColor.GOLD, "manually stopped");
        assertTrue(seconds(10).isEmpty());
    }

    @Test
    void reloadReplies() {
        host.handle("fireworks reload");
        assertTold(host.console, ChatColor.GREEN, "configuration reloaded");
    }

    @Test
    void aloneGivesTheUsage() {
        host.handle("/fireworks");
        assertTold(host.player, ChatColor.RED, "Usage: /fireworks [start|stop|reload]");
    }

    @Test
    void refusalsAndCase() {
        host.handle("fireworks start");
        assertTold(host.console, ChatColor.RED, "only be run by a player");
        host.handle("fireworks stop");
        assertTold(host.console, ChatColor.RED, "no fireworks celebration currently running");
        host.handle("/fireworks launch");
        assertTold(host.player, ChatColor.RED, "Unknown subcommand");
        // Subcommands match regardless of case, and this start succeeds because the earlier ones
        // were refused.
        host.handle("/fireworks START");
        assertTold(host.player, ChatColor.GREEN, "has begun");
        host.handle("/fireworks start");
        assertTold(host.player, ChatColor.RED, "already in progress");
    }

    @Test
    void placementPhasesChimesAndTheEnd() {
        host.handle("/fireworks start");
        List<String> heard = new ArrayList<>();
        for (int second = 1; second <= 300; second++) {
            int sounds = host.world.sounds.size();
            for (ConsoleHost.Rocket rocket : seconds(1)) {
                long distance = distanceFromPlayer(rocket);
                // Launch radius is 2 to 13 blocks before second 45 and up to 40 from then on.
                assertTrue(distance >= 2 && distance <= (second < 45 ? 13 : 40), "distance " + distance);
                assertEquals(ConsoleHost.GROUND + 1, rocket.location.getY());
                assertTrue(rocket.meta.power >= 1 && rocket.meta.power <= 3);
                assertEquals(1, rocket.meta.effects.size());
                FireworkEffect effect = rocket.meta.effects.get(0);
                // Seconds 45, 90 to 150 and 210 to 300 get no effect checks.
                if (second < 45) {
                    assertTrue(Set.of(Color.RED, Color.BLUE).containsAll(effect.colors()), effect.toString());
                    assertTrue(!effect.flicker() && effect.trail(), effect.toString());
                } else if (second > 45 && second < 90) {
                    assertEquals(List.of(Color.RED, Color.WHITE, Color.BLUE), effect.colors());
                    assertEquals(List.of(Color.WHITE), effect.fadeColors());
                    assertTrue(effect.flicker() && !effect.trail(), effect.toString());
                } else if (second > 150 && second < 210) {
                    assertTrue(Set.of(FireworkEffect.Type.STAR, FireworkEffect.Type.BURST).contains(effect.type()));
                    assertEquals(Color.WHITE, effect.colors().get(1));
                }
            }
            for (String sound : host.world.sounds.subList(sounds, host.world.sounds.size())) {
                heard.add(second + " " + sound);
            }
        }
        List<String> expected = new ArrayList<>();
        // A chime at each tenth second from 10 to 260, 26 in all, none from 270 to 290, then a
        // last one at 300 with other volume and pitch.
        for (int second = 10; second < 270; second += 10) {
            expected.add(second + " UI_TOAST_CHALLENGE_COMPLETE 1.5 1.2");
        }
        expected.add("300 UI_TOAST_CHALLENGE_COMPLETE 2.0 0.5");
        assertEquals(expected, heard);
        assertTrue(seconds(5).isEmpty());
        // A new start is accepted once the show has run out by itself.
        host.handle("/fireworks start");
        assertTold(host.player, ChatColor.GREEN, "has begun");
    }
}
