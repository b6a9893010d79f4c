/*
 * Converts a size in a given unit to whole pixels, truncating toward zero. DIP delegates to DP,
 * and PIXEL matches PX but skips the null check on metrics.
 */
package com.obrilio.travelapp.view;

import android.util.DisplayMetrics;
import android.util.TypedValue;

public enum SizeUnit {

	DP() {
		@Override
		public int toPixel(float value, DisplayMetrics metrics) {
			ensureValidMetrics(metrics);
			// Multiplies by metrics.density, e.g. 10 dp at density 1.5 gives 15 px, while 1.5 dp
			// gives 2.25, which the cast turns into 2.
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, metrics);
		}
	},
	DIP() {
		@Override
		public int toPixel(float value, DisplayMetrics metrics) {
			return DP.toPixel(value, metrics);
		}
	},
	PX() {
		@Override
		public int toPixel(float value, DisplayMetrics metrics) {
			ensureValidMetrics(metrics);
			return (int) value;
		}
	},
	PIXEL() {
		@Override
		public int toPixel(float value, DisplayMetrics metrics) {
			return (int) value;
		}
	},
	SP() {
		@Override
		public int toPixel(float value, DisplayMetrics metrics) {
			ensureValidMetrics(metrics);
			// Uses the scaled density, so the result follows the user's font size setting.
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, metrics);
		}
	};

	public abstract int toPixel(float value, DisplayMetrics metrics);
	
	private static void ensureValidMetrics(final DisplayMetrics metrics) {
		if (metrics == null) {
			throw new IllegalArgumentException("metrics == null");
		}
	}
}
