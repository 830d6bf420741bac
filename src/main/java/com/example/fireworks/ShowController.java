package com.example.fireworks;

import java.util.Random;

import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Firework;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Runs at most one show at a time. The single showTask field is the running flag, and
 * elapsedSeconds is the shared clock that the phase logic reads.
 */
public class ShowController {

    private final FireworksCelebration plugin;
    private BukkitRunnable showTask;
    private int elapsedSeconds = 0;
    private final Random random = new Random();

    // Palette for randomly chosen firework colors
    private final Color[] basicColors = {
            Color.RED, Color.BLUE, Color.WHITE, Color.LIME, Color.YELLOW, Color.ORANGE, 
            Color.PURPLE, Color.FUCHSIA, Color.AQUA, Color.TEAL
    };

    public ShowController(FireworksCelebration plugin) {
        this.plugin = plugin;
    }

    public boolean isTimerRunning() {
        // A stopped show leaves showTask null. The isCancelled check also covers a task cancelled
        // outside stopShow.
        return showTask != null && !showTask.isCancelled();
    }

    /**
     * Starts the counter and launches timing ticks every 5 ticks (4 times per second)
     * to allow sequence transitions to happen seamlessly while keeping elapsed track.
     */
    public void startShow(final Location centerLocation) {
        // Reset here as well as in stopShow, so every show starts its phases from zero.
        elapsedSeconds = 0;

        showTask = new BukkitRunnable() {
            // Runs every 5 ticks, so 4 runs make one second
            private int subTickCounter = 0;

            @Override
            public void run() {
                // At 20 ticks per second and a 5-tick period, 4 runs make one elapsed second.
                subTickCounter++;
                if (subTickCounter >= 4) {
                    elapsedSeconds++;
                    subTickCounter = 0;

                    // Play a sound every 10 seconds before the climax
                    if (elapsedSeconds % 10 == 0 && elapsedSeconds < 270) {
                        centerLocation.getWorld().playSound(centerLocation, Sound.UI_TOAST_CHALLENGE_COMPLETE, 1.5f, 1.2f);
                    }
                }

                // Stop the execution once 300 seconds have elapsed
                if (elapsedSeconds >= 300) {
                    // The lower pitch and louder volume mark the end, distinct from the periodic
                    // chime.
                    centerLocation.getWorld().playSound(centerLocation, Sound.UI_TOAST_CHALLENGE_COMPLETE, 2.0f, 0.5f);
                    // stopShow cancels this very task from inside its own run. The return then
                    // keeps the now-reset clock from triggering one more launch.
                    stopShow();
                    return;
                }

                // Launch patterns based on ongoing timer sequence
                determineSequenceAndLaunch(centerLocation);
            }
        };
        // Starts with no delay, then repeats every 5 ticks until it is cancelled.
        showTask.runTaskTimer(plugin, 0L, 5L);
    }

    public void stopShow() {
        if (showTask != null) {
            showTask.cancel();
            showTask = null;
        }
        // Resetting here means elapsedSeconds reads 0 whenever no show is running.
        elapsedSeconds = 0;
    }

    /**
     * Called 4 times per second, so the odds below are per run. For example, a 1-in-3 chance gives
     * about 1.3 launches per second.
     */
    private void determineSequenceAndLaunch(Location center) {
        // Depending on the phase of the 5-minute (300s) show,
        // shift probabilities and intensities.

        FireworkEffect.Type randomType = getRandomType();

        // Phase 1: Opening Celebration (0 - 45s) - Small, isolated bursts of 1-2 colors
        if (elapsedSeconds < 45) {
            if (random.nextInt(3) == 0) { // 33% frequency per tick step
                if (random.nextBoolean()) {
                    // Simple two-color pairing
                    launchDualColor(center, 12, randomType, Color.RED, Color.BLUE, false, true);
                } else {
                    // Isolated single-color pulse
                    launchSingleColor(center, 12, randomType, random.nextBoolean() ? Color.RED : Color.BLUE, false, true);
                }
            }
        }
        // Phase 2: Showcase Sequence (45 - 90s) - Flickering tri-color bursts without trails
        else if (elapsedSeconds < 90) {
            if (random.nextInt(3) == 0) { // 33% frequency
                launchPatrioticTriColor(center, 15, randomType, true, false);
            }
        }
        // Phase 3: Midpoint Explosion (90 - 150s) - Random color pairs
        else if (elapsedSeconds < 150) {
            if (random.nextInt(2) == 0) { // 50% frequency
                launchDualColor(center, 18, randomType, getRandomColor(), getRandomColor(), true, true);
            }
        }
        // Phase 4: Starry Pulse (150 - 210s) - Star and burst shapes
        else if (elapsedSeconds < 210) {
            if (random.nextInt(2) == 0) { // 50% frequency
                FireworkEffect.Type starryType = random.nextBoolean() ? FireworkEffect.Type.STAR : FireworkEffect.Type.BURST;
                launchDualColor(center, 20, starryType, 
                             getRandomColor(), Color.WHITE, true, true);
            }
        }
        // Phase 5: Finale Chaos (210 - 270s) - Larger radius launches and multi-burst groupings
        else if (elapsedSeconds < 270) {
            // This phase always launches one firework per run, plus a tri-colour one half the
            // time, so at least 4 per second.
            launchDualColor(center, 25, randomType, getRandomColor(), getRandomColor(), true, true);
            if (random.nextInt(2) == 0) {
                launchPatrioticTriColor(center, 22, getRandomType(), true, true);
            }
        }
        // Phase 6: Climax Peak (270 - 300s) - Heavy launch clusters
        else {
            // At 4 runs per second this gives 16 to 32 fireworks per second until the 300-second
            // stop.
            int barrageSize = random.nextInt(5) + 4; // 4 to 8 fireworks per run
            for (int i = 0; i < barrageSize; i++) {
                FireworkEffect.Type finaleType = getRandomType();
                // The radius ranges from 5 to 39, which keeps the bound passed to nextInt
                // positive.
                int horizontalSpreadRadius = random.nextInt(35) + 5;
                
                // Alternate styles
                if (random.nextBoolean()) {
                    launchDualColor(center, horizontalSpreadRadius, finaleType, getRandomColor(), getRandomColor(), true, true);
                } else {
                    launchPatrioticTriColor(center, horizontalSpreadRadius, finaleType, true, true);
                }
            }
        }
    }

    // --- FIREWORK EFFECT CONSTRUCTION ---

    private void launchDualColor(Location center, int radius, FireworkEffect.Type type, Color c1, Color c2, boolean flicker, boolean trail) {
        Location spawnLoc = calculateScatterOffset(center, radius);
        // No world means no spawn, so the launch is silently skipped.
        if (spawnLoc == null) return;

        Firework firework = spawnLoc.getWorld().spawn(spawnLoc, Firework.class);
        FireworkMeta meta = firework.getFireworkMeta();

        FireworkEffect effect = FireworkEffect.builder()
                .with(type)
                .withColor(c1)
                .withColor(c2)
                .withFade(getRandomColor())
                .flicker(flicker)
                .trail(trail)
                .build();

        meta.addEffect(effect);
        // Power ranges from 1 to 3, and higher power gives a longer climb before bursting.
        meta.setPower(random.nextInt(3) + 1); // Vertical flight duration
        // The meta is a copy, so the effect only takes hold once it is written back.
        firework.setFireworkMeta(meta);
    }

    private void launchSingleColor(Location center, int radius, FireworkEffect.Type type, Color primary, boolean flicker, boolean trail) {
        // A single color is a dual-color launch with the same color twice
        launchDualColor(center, radius, type, primary, primary, flicker, trail);
    }

    private void launchPatrioticTriColor(Location center, int radius, FireworkEffect.Type type, boolean flicker, boolean trail) {
        Location spawnLoc = calculateScatterOffset(center, radius);
        if (spawnLoc == null) return;

        Firework firework = spawnLoc.getWorld().spawn(spawnLoc, Firework.class);
        FireworkMeta meta = firework.getFireworkMeta();

        FireworkEffect effect = FireworkEffect.builder()
                .with(type)
                .withColor(Color.RED)
                .withColor(Color.WHITE)
                .withColor(Color.BLUE)
                .withFade(Color.WHITE)
                .flicker(flicker)
                .trail(trail)
                .build();

        meta.addEffect(effect);
        meta.setPower(random.nextInt(3) + 1);
        firework.setFireworkMeta(meta);
    }

    // --- MATH UTILITIES ---

    /**
     * Sets a random offset coordinate inside a radius to simulate area distribution.
     */
    private Location calculateScatterOffset(Location center, int maxRadius) {
        // Returning null tells both launch methods to skip this launch.
        if (center.getWorld() == null) return null;
        
        double angle = random.nextDouble() * 2 * Math.PI;
        // nextInt needs maxRadius to be positive. Distance ranges from 2 to maxRadius + 1, for
        // example 2 to 13 for a radius of 12.
        double distance = random.nextInt(maxRadius) + 2; // Bounded below so it doesn't drop directly on user
        
        double xOffset = Math.cos(angle) * distance;
        double zOffset = Math.sin(angle) * distance;

        // Cloned so the stored show centre is never shifted by later adds.
        Location targetLoc = center.clone().add(xOffset, 0, zOffset);
        
        // Spawn just above the highest block at that position
        targetLoc.setY(targetLoc.getWorld().getHighestBlockYAt(targetLoc) + 1);
        return targetLoc;
    }

    private Color getRandomColor() {
        return basicColors[random.nextInt(basicColors.length)];
    }

    private FireworkEffect.Type getRandomType() {
        // Any effect type can be chosen, with equal odds, including shapes outside the star and
        // burst of phase 4.
        return FireworkEffect.Type.values()[random.nextInt(FireworkEffect.Type.values().length)];
    }
}
