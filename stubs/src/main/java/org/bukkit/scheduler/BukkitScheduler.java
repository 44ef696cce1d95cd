// Stand-in for Bukkit's BukkitScheduler: runs each delayed task once its ticks have passed.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private final Map<Integer, Runnable> tasks = new LinkedHashMap<Integer, Runnable>();
	private final Map<Integer, Long> due = new HashMap<Integer, Long>();
	private long now;
	private int lastId;

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		tasks.put(++lastId, task);
		due.put(lastId, now + delay);
		return lastId;
	}

	public void cancelTask(int taskId) {
		tasks.remove(taskId);
		due.remove(taskId);
	}

	/** Lets the given ticks pass, running each task when its tick comes. */
	public void tick(long ticks) {
		for (long end = now + ticks; now < end;) {
			now++;
			for (Integer id : new ArrayList<Integer>(tasks.keySet())) {
				if (due.containsKey(id) && due.get(id) <= now) {
					due.remove(id);
					tasks.remove(id).run();
				}
			}
		}
	}
}
