/*
 * Flattens an iterable of iterables into one sequence, walking each inner iterator in turn.
 * hasNext moves past exhausted or empty inner iterables, while next only reads from the current
 * inner iterator, so hasNext must be called before each next for iteration to cross from one
 * iterable to the next.
 */
package com.obrilio.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Takes a collection of {@link Iterable} instances and iterates across each of their elements in a linear fashion.
 */
public class MergeIterator<E> implements Iterator<E> {

  private Iterator<? extends E> inner;
  private Iterator<? extends Iterable<? extends E>> outer;

  public MergeIterator(final Iterable<? extends Iterable<? extends E>> iterables) {
    this.outer = iterables.iterator();
  }

  @Override
  public boolean hasNext() {
    if (!outer.hasNext()) {
      return inner != null && inner.hasNext();
    }

    while ((inner == null || !inner.hasNext()) && outer.hasNext()) {
      inner = outer.next().iterator();
    }
    return inner != null && inner.hasNext();
  }

  @Override
  public E next() {
    if (inner == null || !inner.hasNext()) {
      throw new NoSuchElementException();
    }
    return inner.next();
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }
}
