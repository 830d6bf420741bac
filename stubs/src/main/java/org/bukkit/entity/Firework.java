/* Stand-in for the Bukkit API, not the real one: a firework rocket. */
package org.bukkit.entity;

import org.bukkit.inventory.meta.FireworkMeta;

public interface Firework extends Entity {
    /** Returns a copy: a change to it only takes hold through setFireworkMeta. */
    FireworkMeta getFireworkMeta();

    void setFireworkMeta(FireworkMeta meta);
}
