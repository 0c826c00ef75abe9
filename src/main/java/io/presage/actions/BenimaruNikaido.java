/*
 * Keeps actions in insertion order and attaches each one to this list as it is added. start runs a
 * single action and can do so only once. After that, every removal runs whatever action is now
 * first.
 */
package io.presage.actions;

import java.util.LinkedList;

public class BenimaruNikaido {

	private LinkedList<ChangKoehan> items;
	private boolean started;
	
	public BenimaruNikaido() {
		items = new LinkedList<ChangKoehan>();
		started = false;
	}
	
	public void add(ChangKoehan action) {
		action.attach(this);
		items.add(action);
	}
	
	public void start() {
		if (!started) {
			// The "home" action takes precedence; otherwise the first one runs.
			for (ChangKoehan action : items) {
				if (action.getName().equals("home")) {
					action.execute();
					started = true;
					return;
				}
			}
			if (!items.isEmpty()) {
				items.getFirst().execute();
				started = true;
			}
		}
	}
	
	/**
	 * The first remaining action runs even when the removed action was not in the list.
	 */
	public void remove(ChangKoehan action) {
		items.remove(action);
		if (started && !items.isEmpty()) {
			items.getFirst().execute();
		}
	}
}
