// Stand-in for the ksoap2 library's org.ksoap2.serialization.PropertyInfo, written for this app
// from the calls its generated SOAP client makes (not ksoap2's code).
package org.ksoap2.serialization;

import java.util.Vector;

/**
 * The name and declared type of one property of a {@link KvmSerializable}. When a value's class
 * differs from the declared type, the envelope writes an {@code i:type} attribute for it.
 */
public class PropertyInfo {
    /** Declared type for text. */
    public static final Class<?> STRING_CLASS = String.class;
    /** Declared type for boxed ints. */
    public static final Class<?> INTEGER_CLASS = Integer.class;
    /** Declared type for boxed booleans. */
    public static final Class<?> BOOLEAN_CLASS = Boolean.class;
    /** Declared type for lists. */
    public static final Class<?> VECTOR_CLASS = Vector.class;

    /** The declared type, usually a {@link Class}; null when not given. */
    public Object type;
    /** The element name; must be set before the property is written. */
    public String name;
}
