/* Stand-in for the Bukkit API, not the real one: a player, who can type commands. */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public interface Player extends Entity, CommandSender {
    Location getLocation();
}
