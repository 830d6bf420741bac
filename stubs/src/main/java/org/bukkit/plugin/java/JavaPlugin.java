/* Stand-in for the Bukkit API, not the real one: the base of a plugin's main class, described by its plugin.yml. */
package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {
    private final Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private Map<String, Object> config;

    public void onEnable() {
    }

    public void onDisable() {
    }

    public String getName() {
        return (String) description.get("name");
    }

    public Logger getLogger() {
        return Logger.getLogger(getName());
    }

    /** Returns the command only when plugin.yml declares it, and null otherwise. */
    public PluginCommand getCommand(String name) {
        Map<?, ?> declared = (Map<?, ?>) description.getOrDefault("commands", Map.of());
        return declared.containsKey(name) ? commands.computeIfAbsent(name, key -> new PluginCommand()) : null;
    }

    /** Re-reads config.yml from the plugin's data folder, plugins/<name>/, when there is one. */
    public void reloadConfig() {
        Path file = Path.of("plugins", getName(), "config.yml");
        try {
            // Unlike Bukkit, defaults from the config.yml inside the plugin jar are not applied.
            config = Files.exists(file) ? new Yaml().load(Files.readString(file)) : Map.of();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
