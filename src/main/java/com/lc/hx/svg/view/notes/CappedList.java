package com.lc.hx.svg.view.notes;

import java.util.ArrayList;

/**
 * Only add(E) enforces the cap. addAll and add(index, E) bypass it.
 */
public class CappedList<E> extends ArrayList<E> {
	private int capacity = 20;

	/**
	 * Sets the maximum size; adding beyond it drops the oldest element.
	 */
	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	@Override
	public boolean add(E object) {
		// A capacity below 1 makes add on an empty list throw.
		if (size() >= capacity) {
			remove(0);
		}
		return super.add(object);
	}
}
