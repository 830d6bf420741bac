/* Stand-in for the Bukkit API, not the real one: a world, as the plugin uses it. */
package org.bukkit;

import org.bukkit.entity.Entity;

public interface World {
    int getHighestBlockYAt(Location location);

    <T extends Entity> T spawn(Location location, Class<T> type);

    void playSound(Location location, Sound sound, float volume, float pitch);
}
