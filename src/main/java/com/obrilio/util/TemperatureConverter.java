/*
 * Pairs a kelvin conversion with the symbol of its target unit, delegating both to
 * TemperatureUnit, and picks one of two shared instances by the locale's country.
 */
package com.obrilio.util;

import java.util.Locale;

/**
 * Provides temperature conversion functions and their symbols.
 */
public abstract class TemperatureConverter {

  public static final TemperatureConverter KELVIN_TO_CELSIUS = new TemperatureConverter() {
    public double convert(double kelvin) {
      return TemperatureUnit.KELVIN.toCelsius(kelvin);
    }

    public String getSymbol() {
      return TemperatureUnit.CELSIUS.getSymbol();
    }
  };

  public static final TemperatureConverter KELVIN_TO_FAHRENHEIT = new TemperatureConverter() {
    public double convert(double kelvin) {
      return TemperatureUnit.KELVIN.toFahrenheit(kelvin);
    }

    public String getSymbol() {
      return TemperatureUnit.FAHRENHEIT.getSymbol();
    }
  };

  /**
   * Private, so the two nested anonymous instances are the only subclasses.
   */
  private TemperatureConverter() {
    // prevent subclassing
  }

  public abstract double convert(double kelvin);

  public abstract String getSymbol();

  public static TemperatureConverter getForDefaultLocale() {
    return getFor(Locale.getDefault());
  }

  public static TemperatureConverter getFor(Locale locale) {
    if (locale == null) {
      throw new NullPointerException("locale == null");
    }

    // Only the country is compared, so any locale with country "US", whatever its language, gets
    // Fahrenheit. For example, 300 K converts to 26.85 in Celsius or 80.33 in Fahrenheit.
    if (Locale.US.getCountry().equals(locale.getCountry())) {
      return KELVIN_TO_FAHRENHEIT;
    } else {
      return KELVIN_TO_CELSIUS;
    }
  }
}
