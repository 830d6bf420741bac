/*
 * Stand-in for a Minecraft server, not a real one: a console host that loads the plugin named by
 * plugin.yml, puts one player on a flat world, hands it typed lines and ticks 20 times a second.
 */
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class ConsoleHost {
    /** The height of the flat world's top block. */
    public static final int GROUND = 64;

    public final FlatWorld world = new FlatWorld();
    public final Console console = new Console("console");
    public final Person player;
    public final JavaPlugin plugin;
    private final PrintStream out;
    private int printed;

    /** Starts the plugin with the player standing at x, z. */
    public ConsoleHost(PrintStream out, double x, double z) throws ReflectiveOperationException {
        this.out = out;
        player = new Person(new Location(world, x, GROUND + 1, z));
        Map<String, Object> description = new Yaml().load(ConsoleHost.class.getResourceAsStream("/plugin.yml"));
        BukkitRunnable.SCHEDULED.clear();
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.onEnable();
    }

    /** A line that starts with / is typed by the player, any other by the console. */
    public void handle(String line) {
        Console sender = line.startsWith("/") ? player : console;
        String[] words = line.replaceFirst("^/", "").trim().split("\\s+");
        PluginCommand command = plugin.getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    /** One server tick: runs the tasks that are due and prints the fireworks they launched. */
    public void tick() {
        BukkitRunnable.tick();
        for (; printed < world.fireworks.size(); printed++) {
            out.println(world.fireworks.get(printed));
        }
    }

    /** Arguments: the player's x and z, 0 0 when none are given. Typing stop ends the host. */
    public static void main(String[] args) throws Exception {
        boolean placed = args.length >= 2;
        ConsoleHost host = new ConsoleHost(System.out, placed ? Double.parseDouble(args[0]) : 0,
                placed ? Double.parseDouble(args[1]) : 0);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            new BufferedReader(new InputStreamReader(System.in)).lines().forEach(lines::add);
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            for (String line; (line = lines.poll()) != null; ) {
                if (line.equals("stop")) {
                    host.plugin.onDisable();
                    System.exit(0);
                }
                host.handle(line);
            }
            host.tick();
            Thread.sleep(50);
        }
    }

    public class Console implements CommandSender {
        public final List<String> messages = new ArrayList<>();
        private final String name;

        Console(String name) {
            this.name = name;
        }

        @Override
        public void sendMessage(String message) {
            messages.add(message);
            out.println("[to " + name + "] " + message);
        }
    }

    public class Person extends Console implements Player {
        private final Location location;

        Person(Location location) {
            super("player");
            this.location = location;
        }

        @Override
        public Location getLocation() {
            return location.clone();
        }
    }

    /** Flat ground at GROUND everywhere; it keeps the fireworks spawned and the sounds played. */
    public class FlatWorld implements World {
        public final List<Rocket> fireworks = new ArrayList<>();
        public final List<String> sounds = new ArrayList<>();

        @Override
        public int getHighestBlockYAt(Location location) {
            // Always 64 whatever the location, unlike Bukkit's World, which gives the height of
            // the highest non-empty block in that column.
            return GROUND;
        }

        @Override
        public <T extends Entity> T spawn(Location location, Class<T> type) {
            Rocket rocket = new Rocket(location);
            fireworks.add(rocket);
            // Records a Rocket for any requested type; a type that Rocket does not implement
            // throws ClassCastException here, unlike Bukkit, which spawns an entity of that type.
            return type.cast(rocket);
        }

        @Override
        public void playSound(Location location, Sound sound, float volume, float pitch) {
            // Only records and prints the sound, unlike Bukkit, which plays it to nearby players.
            String played = sound + " " + volume + " " + pitch;
            sounds.add(played);
            out.println("sound " + played + " at " + location);
        }
    }

    public static class Rocket implements Firework {
        public final Location location;
        public Meta meta = new Meta();

        Rocket(Location location) {
            this.location = location;
        }

        @Override
        public FireworkMeta getFireworkMeta() {
            return meta.copy();
        }

        @Override
        public void setFireworkMeta(FireworkMeta meta) {
            this.meta = ((Meta) meta).copy();
        }

        @Override
        public String toString() {
            return "firework at " + location + " power " + meta.power + " " + meta.effects;
        }
    }

    public static class Meta implements FireworkMeta {
        public final List<FireworkEffect> effects = new ArrayList<>();
        public int power;

        @Override
        public void addEffect(FireworkEffect effect) {
            effects.add(effect);
        }

        @Override
        public void setPower(int power) {
            this.power = power;
        }

        Meta copy() {
            Meta copy = new Meta();
            copy.effects.addAll(effects);
            copy.power = power;
            return copy;
        }
    }
}
