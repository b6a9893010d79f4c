/*
 * An immutable wrapper over a copy of an int array, offering size, indexed get and a boxing
 * iterator that rejects remove.
 */
package com.obrilio.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class IntArray implements Iterable<Integer> {
	private int[] elements;
	
	public static IntArray of(int... elements) {
		return new IntArray(elements);
	}
	
	private IntArray(int[] elements) {
		if (elements == null) {
			throw new IllegalArgumentException("elements == null");
		}
		// Cloning means later writes to the caller's array do not change this instance. of() with
		// no arguments gives an empty array.
		this.elements = elements.clone();
	}
	
	@Override
	public Iterator<Integer> iterator() {
		return new IteratorImpl(this.elements);
	}
	
	public int size() {
		return this.elements.length;
	}
	
	public int get(int index) {
		// An index outside 0 to size()-1 throws ArrayIndexOutOfBoundsException.
		return this.elements[index];
	}

	private static final class IteratorImpl implements Iterator<Integer> {
		private int[] elements;
		private int currentIndex = 0;
	
		public IteratorImpl(int[] elements) {
			super();
			this.elements = elements;
		}
	
		@Override
		public boolean hasNext() {
			return this.currentIndex < this.elements.length;
		}
	
		@Override
		public Integer next() {
			if (!hasNext()) {
				throw new NoSuchElementException("The array has no more elements");
			}
			
	        // Returns the current element and then advances, boxing the int to Integer.
	        return this.elements[this.currentIndex++];
		}
	
		@Override
		public void remove() {
			throw new UnsupportedOperationException("remove");
		}
	}
}
