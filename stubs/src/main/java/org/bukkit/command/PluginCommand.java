/* Stand-in for the Bukkit API, not the real one: a command declared in plugin.yml. */
package org.bukkit.command;

public class PluginCommand extends Command {
    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** Hands a typed command to the executor that the plugin set. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        // Unlike Bukkit, a false result prints no usage, and an unset executor throws instead of
        // falling back to the plugin.
        return executor.onCommand(sender, this, label, args);
    }
}
