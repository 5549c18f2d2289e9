// Stand-in for the Paper server API, which no reachable registry serves: only the members this plug-in calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

/** Runs tasks only when the server is told to pass ticks: each at its tick, repeating ones at their period. */
public class BukkitScheduler {

    private static final class Task {
        final Runnable runnable;
        final long period;
        long nextTick;

        Task(Runnable runnable, long nextTick, long period) {
            this.runnable = runnable;
            this.nextTick = nextTick;
            this.period = period;
        }
    }

    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private long currentTick;
    private int nextId = 1;

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        tasks.put(nextId, new Task(task, currentTick + Math.max(1, delay), period));
        return nextId++;
    }

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return scheduleSyncRepeatingTask(plugin, task, delay, -1);
    }

    public void cancelTask(int taskId) { tasks.remove(taskId); }

    public void runTicks(long ticks) {
        for (long i = 0; i < ticks; i++) {
            currentTick++;
            for (Map.Entry<Integer, Task> entry : new ArrayList<>(tasks.entrySet())) {
                Task task = entry.getValue();
                if (task.nextTick != currentTick || tasks.get(entry.getKey()) != task) continue;
                // A period of 0 runs once here, as a delayed task; the server repeats it every
                // tick.
                if (task.period > 0) task.nextTick += task.period;
                else tasks.remove(entry.getKey());
                task.runnable.run();
            }
        }
    }
}
