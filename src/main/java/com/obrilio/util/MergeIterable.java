package com.obrilio.util;

import java.util.Iterator;

/**
 * An {@link Iterable} facade for a collection of {@link Iterable} instances to be merged into one logical set.
 */
public class MergeIterable<E> implements Iterable<E> {

  private final Iterable<? extends Iterable<? extends E>> iterables;

  /**
   * @param iterables the iterables containing the elements, non null
   */
  public MergeIterable(Iterable<? extends Iterable<? extends E>> iterables) {
    if (iterables == null) {
      throw new IllegalArgumentException("iterables == null");
    }

    this.iterables = iterables;
  }

  @Override
  public Iterator<E> iterator() {
    // Each call builds a fresh iterator over the stored iterables, so this facade can be iterated
    // more than once; it keeps a reference, not a copy.
    return new MergeIterator<>(iterables);
  }

}
