// Stand-in for the maker SDK's event bus; hands on to greenrobot EventBus 2.4.0 (onEventMainThread subscribers).
package com.shidian.SDK.event;

public class EventBus {
	private static final EventBus DEFAULT = new EventBus();
	private final de.greenrobot.event.EventBus bus = de.greenrobot.event.EventBus.getDefault();

	public static EventBus getDefault() {
		return DEFAULT;
	}

	public void register(Object subscriber) {
		bus.register(subscriber);
	}

	public void unregister(Object subscriber) {
		bus.unregister(subscriber);
	}

	public boolean isRegistered(Object subscriber) {
		return bus.isRegistered(subscriber);
	}

	public void post(Object event) {
		bus.post(event);
	}
}
