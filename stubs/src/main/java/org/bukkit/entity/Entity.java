/* Stand-in for the Bukkit API, not the real one: anything that a world spawns. */
package org.bukkit.entity;

public interface Entity {
}
