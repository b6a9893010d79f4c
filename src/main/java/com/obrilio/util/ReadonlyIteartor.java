/*
 * Delegates hasNext and next to the wrapped iterator and rejects remove with
 * UnsupportedOperationException, whatever the wrapped iterator allows.
 */
package com.obrilio.util;

import java.util.Iterator;

/**
 * An {@link Iterator} over a wrapped {@link Iterator} that does not allow removal, so callers
 * cannot change the collection behind it.
 */
public class ReadonlyIteartor<T> implements Iterator<T> {

    private final Iterator<T> wrapped;

    public ReadonlyIteartor(Iterator<T> toWrap) {
        // A null iterator is rejected here rather than at the first hasNext call.
        if (toWrap == null) {
            throw new IllegalArgumentException("toWrap == null");
        }

        wrapped = toWrap;
    }

    @Override
    public boolean hasNext() {
        return wrapped.hasNext();
    }

    @Override
    public T next() {
        return wrapped.next();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
