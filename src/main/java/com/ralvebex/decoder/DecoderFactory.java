package com.ralvebex.decoder;

import java.lang.reflect.InvocationTargetException;

/**
 * Interface for factories used to create image or regions decoder instances.
 */
public interface DecoderFactory<T> {
  /**
   * Returns a new instance of a image or region decoder.
   */
  T make() throws IllegalAccessException, InstantiationException, NoSuchMethodException,
          InvocationTargetException;
}
