/*
 * Wraps an Android Cursor so columns are read by name instead of by index. Each getter resolves
 * the name with getColumnIndexOrThrow, so a missing column raises IllegalArgumentException rather
 * than reading a bad index.
 */
package com.obrilio.travelapp.data;

import android.database.Cursor;
import android.database.CursorWrapper;

public class CustomCursor extends CursorWrapper {

    /**
     * Reads go straight to the wrapped cursor and its current row.
     */
    private Cursor cursor;

    public CustomCursor(Cursor cursor) {
        super(cursor);
        this.cursor = cursor;
    }

    public String getStringOrThrow(String name) {
        return cursor.getString(cursor.getColumnIndexOrThrow(name));
    }

    public long getLongOrThrow(String name) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(name));
    }

    public int getIntOrThrow(String name) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(name));
    }

    public short getShortOrThrow(String name) {
        return cursor.getShort(cursor.getColumnIndexOrThrow(name));
    }

    public float getFloatOrThrow(String name) {
        return cursor.getFloat(cursor.getColumnIndexOrThrow(name));
    }

    public double getDoubleOrThrow(String name) { return cursor.getDouble(cursor.getColumnIndexOrThrow(name)); }

    public byte[] getBlobOrThrow(String name) { return cursor.getBlob(cursor.getColumnIndexOrThrow(name)); }

    public boolean isNull(String name) {
        return cursor.isNull(cursor.getColumnIndexOrThrow(name));
    }

    /**
     * Moves the cursor to its first row, and returns false when the result set is empty.
     */
    public boolean any() {
        return cursor.moveToFirst();
    }
}
