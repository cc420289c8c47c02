/*
 * Keeps listeners in lists keyed by event type. addListener creates a type's list on first use and
 * skips a listener that is already in it. dispatchEvent stamps the dispatcher as the event's
 * source, then calls that type's listeners in the order they were added.
 */
package com.dorvanex.mvc.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>Keeps the listeners by event type and calls them when an event of their type is
 * dispatched.</p>
 */
public class EventDispatcher implements Dispatcher {

	/**
	 * A type's list stays in the map even after its last listener is removed.
	 */
	private final HashMap<String, List<EventListener>> listeners = new HashMap<String, List<EventListener>>();

	public EventDispatcher() {

	}

	public void addListener(String type, EventListener listener) {
		List<EventListener> list = listeners.get(type);
		if (list == null) {
			list = new ArrayList<EventListener>();
			listeners.put(type, list);
		}
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	public void removeListener(String type, EventListener listener) {
		List<EventListener> list = listeners.get(type);
		if (list != null) {
			list.remove(listener);
		}
	}

	public void dispatchEvent(Event evt) {
		evt.setSource(this);
		List<EventListener> list = listeners.get(evt.getType());
		if (list != null) {
			// Loops over a copy, so a listener may add or remove listeners inside onEvent without
			// a ConcurrentModificationException. Such changes apply from the next dispatch.
			for (EventListener listener : new ArrayList<EventListener>(list)) {
				listener.onEvent(evt);
			}
		}
	}

	public boolean hasListener(String type, EventListener listener) {
		List<EventListener> list = listeners.get(type);
		return list != null && list.contains(listener);
	}
}
