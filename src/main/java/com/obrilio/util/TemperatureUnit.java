/*
 * Three temperature scales, each converting a value in its own scale to Celsius, Fahrenheit or
 * Kelvin through constant-specific overrides and carrying a symbol used when formatting.
 */
package com.obrilio.util;

import java.util.Locale;

/**
 * Supported temperature units, including their symbols.
 */
public enum TemperatureUnit {
  KELVIN("\u212a") {
    @Override
    public double toCelsius(double kelvin) {
      return kelvin - 273.15;
    }

    @Override
    public double toFahrenheit(double kelvin) {
      // For example, 300 K gives 26.85 * 1.8 + 32 = 80.33.
      return (kelvin - 273.15) * 1.8 + 32;
    }

    @Override
    public double toKelvin(double kelvin) {
      return kelvin;
    }
  },

  CELSIUS("\u2103") {
    @Override
    public double toCelsius(double celsius) {
      return celsius;
    }

    @Override
    public double toFahrenheit(double celsius) {
      return celsius * 1.8 + 32;
    }

    @Override
    public double toKelvin(double celsius) {
      return celsius + 273.15;
    }
  },

  FAHRENHEIT("\u2109") {
    @Override
    public double toCelsius(double fahrenheit) {
      // For example, 212 becomes (212 - 32) / 1.8 = 100.
      return (fahrenheit - 32) / 1.8;
    }

    @Override
    public double toFahrenheit(double fahrenheit) {
      return fahrenheit;
    }

    @Override
    public double toKelvin(double fahrenheit) {
      return (fahrenheit - 32) / 1.8 + 273.15;
    }
  };

  public static TemperatureUnit forLocale(Locale locale) {
    // Locale.equals compares language, country and variant, so only a locale equal to Locale.US
    // maps to Fahrenheit, whereas TemperatureConverter compares just the country.
    if (Locale.US.equals(locale)) {
      return FAHRENHEIT;
    } else {
      return CELSIUS;
    }
  }

  public static TemperatureUnit forDefaultLocale() {
    return forLocale(Locale.getDefault());
  }

  public abstract double toCelsius(double value);

  public abstract double toFahrenheit(double value);

  public abstract double toKelvin(double value);

  private final String symbol;

  TemperatureUnit(final String newSymbol) {
    symbol = newSymbol;
  }

  public String getSymbol() {
    return symbol;
  }

  public String toString(double value) {
    // The int cast truncates toward zero, so 26.85 renders as 26 and -0.7 as 0, followed by the
    // symbol.
    return String.valueOf((int) value) + symbol;
  }
}
