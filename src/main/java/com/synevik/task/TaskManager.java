/*
 * setChanged comes first because Observable notifies no one otherwise. Deleting the observers
 * afterwards makes a second cancelAll reach none.
 */
package com.synevik.task;

import java.util.Observable;

/**
 * Started tasks observe it; cancelAll tells each to cancel itself, then forgets them.
 */
public class TaskManager extends Observable {
	public void cancelAll() {
		setChanged();
		notifyObservers();
		deleteObservers();
	}
}
