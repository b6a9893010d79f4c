/*
 * A single-method test on a value, with raw-typed TRUE and FALSE constants that ignore whatever
 * value they get.
 */
package com.obrilio.util;

/**
 * A predicate for T.
 */
public interface Predicate<T> {

  Predicate TRUE = new Predicate<Object>() {
    @Override
    public boolean apply(Object value) {
      return true;
    }
  };

  Predicate FALSE = new Predicate<Object>() {
    @Override
    public boolean apply(Object value) {
      return false;
    }
  };

  boolean apply(T value);

}
