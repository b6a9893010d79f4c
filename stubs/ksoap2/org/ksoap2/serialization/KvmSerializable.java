// Stand-in for the ksoap2 library's org.ksoap2.serialization.KvmSerializable, written for this
// app from the calls its generated SOAP client makes (not ksoap2's code).
package org.ksoap2.serialization;

import java.util.Hashtable;

/**
 * An object written to a request as an element whose children are its indexed properties.
 * The envelope writes child {@code i} with the name and declared type that
 * {@link #getPropertyInfo} gives for {@code i} and the value {@link #getProperty} gives.
 */
public interface KvmSerializable {
    /** Returns the value of the property at {@code index}. */
    Object getProperty(int index);

    /** Returns the number of properties. */
    int getPropertyCount();

    /** Sets the value of the property at {@code index}. The envelope never calls it. */
    void setProperty(int index, Object value);

    /**
     * Fills {@code info} with the name and declared type of the property at {@code index}.
     *
     * @param properties a table shared by the calls for one object; the envelope does not read it
     */
    @SuppressWarnings("rawtypes")
    void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
