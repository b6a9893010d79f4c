/*
 * Turns a value of type T into a String through one method.
 */
package com.obrilio.util;

public interface ToStringConverter<T> {
  String convertToString(T from);
}
