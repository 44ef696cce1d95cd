// Stand-in for Bukkit's PluginManager: calls the listeners' @EventHandler methods for each fired event.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map.Entry;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
	private final List<Entry<Listener, Method>> handlers = new ArrayList<Entry<Listener, Method>>();

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method m : listener.getClass().getMethods())
			if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes().length == 1)
				handlers.add(new SimpleEntry<Listener, Method>(listener, m));
	}

	/** Calls each registered handler that takes this event's type. */
	public void callEvent(Object event) {
		for (Entry<Listener, Method> h : handlers) {
			if (!h.getValue().getParameterTypes()[0].isInstance(event))
				continue;
			try {
				h.getValue().invoke(h.getKey(), event);
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException("Could not pass " + event.getClass().getSimpleName(), e);
			}
		}
	}
}
