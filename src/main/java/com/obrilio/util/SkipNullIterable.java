package com.obrilio.util;

import java.util.Iterator;

/**
 * An {@link Iterable} for a {@link java.util.Iterator} that skips null elements of a wrapped {@link Iterable}.
 */
public class SkipNullIterable<T> implements Iterable<T> {

  private Iterable<T> wrapped;

  public SkipNullIterable(final Iterable<T> toWrap) {
    wrapped = toWrap;
  }

  @Override
  public Iterator<T> iterator() {
    // Each call wraps a new iterator of the wrapped iterable; a null wrapped iterable fails here,
    // not in the constructor.
    return new SkipNullIterator<>(wrapped.iterator());
  }

}
