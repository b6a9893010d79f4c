// Stand-in for the ksoap2 library's org.ksoap2.serialization.SoapObject, written for this app
// from the calls its generated SOAP client makes (not ksoap2's code).
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * An element with an ordered list of named children. The client builds requests with it
 * (namespace and name of the operation, parameters through {@link #addProperty}); the envelope
 * builds responses with it, one property per child element, named by the child's local name.
 */
public class SoapObject {
    private final String namespace;
    private final String name;
    private final List<String> propertyNames = new ArrayList<>();
    private final List<Object> propertyValues = new ArrayList<>();

    /**
     * @param namespace the element's namespace, may be null for none
     * @param name the element's local name, not null
     */
    public SoapObject(String namespace, String name) {
        if (name == null) {
            throw new IllegalArgumentException("name must not be null");
        }
        this.namespace = namespace;
        this.name = name;
    }

    /**
     * Appends a property. Names may repeat; order is kept.
     *
     * @param name the property (element) name, not null
     * @param value the value, may be null
     * @return this object
     */
    public SoapObject addProperty(String name, Object value) {
        if (name == null) {
            throw new IllegalArgumentException("name must not be null");
        }
        propertyNames.add(name);
        propertyValues.add(value);
        return this;
    }

    /** Returns the number of properties. */
    public int getPropertyCount() {
        return propertyValues.size();
    }

    /**
     * Returns the value of the property at {@code index}: a {@link SoapObject}, a
     * {@link SoapPrimitive} or null for a parsed response.
     */
    public Object getProperty(int index) {
        // An index out of range throws IllegalArgumentException in this stub; ksoap2's SoapObject
        // lets the Vector's ArrayIndexOutOfBoundsException through.
        if (index < 0 || index >= propertyValues.size()) {
            throw new IllegalArgumentException("index " + index + " out of range 0.."
                    + (propertyValues.size() - 1));
        }
        return propertyValues.get(index);
    }

    /**
     * Returns the value of the first property named exactly {@code name} (case-sensitive).
     *
     * @throws IllegalArgumentException if there is no such property
     */
    public Object getProperty(String name) {
        int index = indexOf(name);
        if (index < 0) {
            throw new IllegalArgumentException("no property named " + name);
        }
        return propertyValues.get(index);
    }

    /** Tells whether a property is named exactly {@code name} (case-sensitive). */
    public boolean hasProperty(String name) {
        return indexOf(name) >= 0;
    }

    /**
     * Package-private in this stub; ksoap2's getNamespace and getName are public.
     */
    String getNamespace() {
        return namespace;
    }

    String getName() {
        return name;
    }

    String getPropertyName(int index) {
        return propertyNames.get(index);
    }

    private int indexOf(String name) {
        if (name == null) {
            throw new IllegalArgumentException("name must not be null");
        }
        return propertyNames.indexOf(name);
    }
}
