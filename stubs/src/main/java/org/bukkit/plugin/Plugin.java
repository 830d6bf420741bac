/* Stand-in for the Bukkit API, not the real one: a plugin, as the scheduler knows it. */
package org.bukkit.plugin;

public interface Plugin {
}
