/*
 * Static helpers for strings, Editable text and char sequences: blank checks, trimming,
 * case-insensitive matching, price formatting and joining. Null inputs mostly map to the empty
 * string or false, and join can route through SkipNullIterator to drop null elements.
 */
package com.obrilio.util;

import android.text.Editable;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Locale;

/**
 * Utils for String and such manipulations.
 */
public final class StringUtils {

  public static final String EMPTY_STRING = "";

  public static boolean isNullOrWhiteSpace(String value) {
    // Removing every whitespace run and testing for emptiness gives true for "", "  " and "\t\n".
    return value == null || isEmpty(value.replaceAll("\\s+", ""));
  }

  public static boolean isNullOrWhiteSpace(CharSequence value) {
    // Blankness here follows String.trim, which drops leading and trailing characters up to
    // U+0020, rather than the regex used for String.
    return value == null || trim(value).length() == 0;
  }

  public static boolean isNullOrEmpty(Editable text) {
    return text == null || text.length() == 0;
  }

  public static boolean isNullOrWhiteSpace(Editable text) {
    return text == null || isEmpty(text.toString().replaceAll("\\s", ""));
  }

  public static boolean isNullOrEmpty(String value) {
    return value == null || isEmpty(value);
  }

  public static boolean isEmpty(String value) {
    return value.isEmpty();
  }

  public static String[] getWords(String value) {
    // Splits on single spaces, so two adjacent spaces yield an empty word, and a null or blank
    // value yields one empty-string element.
    return trim(value).split(" ");
  }

  public static String trim(String value) {
    return value == null ? StringUtils.emptyString() : value.trim();
  }

  public static String trim(Editable text) {
    return text == null ? StringUtils.emptyString() : trim(text.toString());
  }

  public static String trim(CharSequence value) {
    return value.toString().trim();
  }

  public static String toString(Throwable t) {
    StringWriter errorString = new StringWriter();

    t.printStackTrace(new PrintWriter(errorString));

    return errorString.toString();
  }

  public static boolean containsIgnoreCase(String container, String whatToCheck) {
    return containsIgnoreCase(container, whatToCheck, Locale.getDefault());
  }

  public static boolean containsIgnoreCase(String container, String whatToCheck, Locale locale) {
    if (container == null || whatToCheck == null) {
      return false;
    }
    // Both sides are lower-cased with the same locale so that locale-specific case mappings line
    // up.
    return container.toLowerCase(locale).contains(whatToCheck.toLowerCase(locale));
  }

  public static boolean equals(String s1, String s2) {
    // Two null values also compare unequal.
    if (s1 == null || s2 == null) {
      return false;
    }
    return s1.equals(s2);
  }

  public static boolean equalsIgnoreCase(String s1, String s2) {
    if (s1 == null || s2 == null) {
      return false;
    }
    return s1.equalsIgnoreCase(s2);
  }

  public static String toString(Object object) {
    return object != null ? object.toString() : emptyString();
  }

  public static String priceToString(long price) {
    // The price is in hundredths: 1999 becomes "19.99" and 5 becomes "0.05", with the decimal
    // separator taken from the default format locale.
    return String.format("%.2f", price / 100d);
  }

  /**
   * Join a list of String with some separator, similar to Python join()
   */
  public static <T> String join(Iterable<T> values, String separator) {
    return join(values, separator, false);
  }

  public static <T> String join(Iterable<T> values, String separator, boolean skipNulls) {
    if (values == null) {
      throw new IllegalArgumentException("values == null");
    }

    if (separator == null) {
      throw new IllegalArgumentException("values == null");
    }

    StringBuilder toReturn = new StringBuilder();

    Iterator<T> valuesIterator;

    // With skipNulls the separator goes only between non-null values, so [a, null, b] gives "a,b"
    // instead of "a,null,b".
    if (skipNulls) {
      valuesIterator = new SkipNullIterator<>(values.iterator());
    } else {
      valuesIterator = values.iterator();
    }

    // The first element is appended before the loop so the separator never leads or trails; an
    // empty iterable gives "".
    if (valuesIterator.hasNext()) {
      toReturn.append(valuesIterator.next());

      while (valuesIterator.hasNext()) {
        toReturn.append(separator);
        toReturn.append(valuesIterator.next());
      }
    }

    return toReturn.toString();
  }

  private StringUtils() {
    // Throwing here stops even reflective instantiation.
    throw new AssertionError("Illegal class usage");
  }

  public static String emptyString() {
    return EMPTY_STRING;
  }

  public static String toNonNull(String what) {
    return what == null ? EMPTY_STRING : what;
  }
}
