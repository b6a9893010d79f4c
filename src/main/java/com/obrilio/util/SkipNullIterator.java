/*
 * Wraps an iterator and yields only its non-null elements by keeping one element of lookahead in
 * the next field, where null means the wrapped iterator is exhausted.
 */
package com.obrilio.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An {@link java.util.Iterator} that skips null elements of a wrapped {@link Iterator}.
 */
public class SkipNullIterator<T> implements Iterator<T> {

  public SkipNullIterator(final Iterator<T> toWrap) {
    if (toWrap == null) {
      throw new IllegalArgumentException("wrapped == null");
    }

    wrapped = toWrap;

    // Prefetching here means the wrapped iterator is already advanced before the first hasNext
    // call.
    findNext();
  }

  private T next;

  private Iterator<T> wrapped;

  private void findNext() {
    next = null;

    while (next == null && wrapped.hasNext()) {
      next = wrapped.next();
    }
  }

  @Override
  public boolean hasNext() {
    return next != null;
  }

  @Override
  public T next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }

    // Saved before findNext overwrites the lookahead.
    T nextValue = next;

    findNext();

    return nextValue;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }
}
