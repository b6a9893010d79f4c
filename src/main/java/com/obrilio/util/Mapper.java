/*
 * Converts one item of type T into a value of type P.
 */
package com.obrilio.util;

public interface Mapper<T, P> {
    P map(T item);
}
