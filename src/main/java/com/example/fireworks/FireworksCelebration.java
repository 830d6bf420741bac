/*
 * Bukkit plugin entry point that runs a timed fireworks show through a single ShowController.
 * onEnable creates the controller and binds /fireworks to onCommand, which starts the show at the
 * player's position, stops it, or reloads the config. onDisable stops any running show. Commands
 * rely on onEnable having set the controller first.
 */
package com.example.fireworks;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class FireworksCelebration extends JavaPlugin implements CommandExecutor {

    private ShowController showController;

    @Override
    public void onEnable() {
        // Initialize the controller and register the command
        this.showController = new ShowController(this);
        // If "fireworks" is not declared in plugin.yml, getCommand returns null and this line
        // throws.
        getCommand("fireworks").setExecutor(this);
        getLogger().info("FireworksCelebration has been successfully enabled!");
    }

    @Override
    public void onDisable() {
        // Stop any running shows on shutdown
        if (showController != null) {
            // The null check covers a shutdown where onEnable failed before the controller was
            // assigned.
            showController.stopShow();
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            sender.sendMessage(ChatColor.RED + "Usage: /fireworks [start|stop|reload]");
            return true;
        }

        // Lowercasing lets "START" or "Stop" match the cases below.
        String subCommand = args[0].toLowerCase();

        switch (subCommand) {
            case "start":
                // Only a player has a location to center the show on, so console senders are
                // refused.
                if (!(sender instanceof Player player)) {
                    sender.sendMessage(ChatColor.RED + "This command can only be run by a player!");
                    return true;
                }
                
                // Prevent duplicate running sequences
                if (showController.isTimerRunning()) {
                    player.sendMessage(ChatColor.RED + "A fireworks celebration is already in progress!");
                    return true;
                }

                showController.startShow(player.getLocation());
                player.sendMessage(ChatColor.GREEN + "The 5-minute Fireworks Celebration has begun at your position!");
                break;

            case "stop":
                if (!showController.isTimerRunning()) {
                    sender.sendMessage(ChatColor.RED + "There is no fireworks celebration currently running.");
                    return true;
                }
                // stopShow cancels the task and resets elapsed seconds, so the next start begins
                // at the opening phase.
                showController.stopShow();
                sender.sendMessage(ChatColor.GOLD + "The fireworks celebration has been manually stopped.");
                break;

            case "reload":
                reloadConfig();
                sender.sendMessage(ChatColor.GREEN + "FireworksCelebration configuration reloaded.");
                break;

            default:
                sender.sendMessage(ChatColor.RED + "Unknown subcommand. Use start, stop, or reload.");
                return true;
        }

        // Returning true on every path keeps Bukkit from also printing the plugin.yml usage text.
        return true;
    }
}
