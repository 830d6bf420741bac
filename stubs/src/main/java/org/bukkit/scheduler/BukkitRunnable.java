/* Stand-in for the Bukkit API, not the real one: a task that the server's ticks run. */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable, BukkitTask {
    /** The tasks that the server's ticks run, until they are cancelled. */
    public static final List<BukkitRunnable> SCHEDULED = new ArrayList<>();

    private long ticksToWait;
    private long period;
    private boolean cancelled;

    /** Runs after delay ticks, then every period ticks. */
    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        // Unlike Bukkit, scheduling a task a second time does not throw.
        this.ticksToWait = delay;
        this.period = period;
        SCHEDULED.add(this);
        return this;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** One server tick: runs each task that is due. A task may cancel itself inside run. */
    public static void tick() {
        for (BukkitRunnable task : List.copyOf(SCHEDULED)) {
            if (!task.cancelled && task.ticksToWait-- <= 0) {
                task.ticksToWait = task.period - 1;
                task.run();
            }
        }
        SCHEDULED.removeIf(BukkitRunnable::isCancelled);
    }
}
