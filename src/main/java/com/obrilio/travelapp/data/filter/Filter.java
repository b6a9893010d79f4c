package com.obrilio.travelapp.data.filter;

/**
 * A filter that does not modify the data but returns true if a certain condition is fulfilled for a particular instance.
 *
 * @param <T> The type of the data that this filter is applied to
 */
public interface Filter<T> {
    /**
     * Returns true when the instance fulfils this filter's condition; the instance itself is left
     * unchanged.
     */
    boolean matches(T instance);
}
