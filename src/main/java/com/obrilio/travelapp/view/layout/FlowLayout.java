/*
 * Subclasses the library's FlowLayout only to supply a LayoutParams whose gravity and row-break
 * state live in public fields. The library's accessors are overridden to read and write those
 * fields, so setting a field directly has the same effect as calling its setter.
 */
package com.obrilio.travelapp.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * The flow layout of {@code org.apmem.tools:layouts}: children are placed in rows and wrap to
 * the next row when one is full. Its layout parameters are given here as public fields, the
 * way the menu builders set them; the library reads them through the overridden accessors.
 */
public class FlowLayout extends org.apmem.tools.layouts.FlowLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Layout parameters with the child's gravity in its row and a forced row break as fields.
     */
    public static class LayoutParams extends org.apmem.tools.layouts.FlowLayout.LayoutParams {
        /** Gravity of the child within its row; {@link Gravity#NO_GRAVITY} uses the layout's. */
        public int gravity = Gravity.NO_GRAVITY;
        /** Whether this child starts a new row. */
        public boolean newLine;

        /**
         * Only a width and height constructor is offered; gravity starts at NO_GRAVITY and newLine
         * at false.
         */
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * A child counts as having its own gravity only when the field differs from NO_GRAVITY,
         * whether it was set through the field or through setGravity.
         */
        @Override
        public boolean gravitySpecified() {
            return gravity != Gravity.NO_GRAVITY;
        }

        @Override
        public int getGravity() {
            return gravity;
        }

        @Override
        public void setGravity(int gravity) {
            this.gravity = gravity;
        }

        @Override
        public boolean isNewLine() {
            return newLine;
        }

        @Override
        public void setNewLine(boolean newLine) {
            this.newLine = newLine;
        }
    }
}
