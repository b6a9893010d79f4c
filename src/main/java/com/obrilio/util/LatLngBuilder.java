/*
 * Wraps LatLngBounds.Builder and, as points are included, records whether any point had a non-NaN
 * longitude and whether every point matches the first one's exact coordinates.
 */
package com.obrilio.util;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class LatLngBuilder {

	private final LatLngBounds.Builder builder = new LatLngBounds.Builder();
	private double lastItemLat = Double.NaN;
	private double lastItemLng = Double.NaN;
	private boolean samePosition = true;
	private boolean canBuild;

	public LatLngBuilder include(LatLng latLng) {
		this.builder.include(latLng);

		double longitude = latLng.longitude;
		if (!Double.isNaN(longitude)) {
			this.canBuild = true;
		}

		// NaN in both fields marks that no first point has been recorded yet. A first point whose
		// coordinates are both NaN leaves that mark in place.
		if (Double.isNaN(this.lastItemLat) && Double.isNaN(this.lastItemLng)) {
			this.lastItemLat = latLng.latitude;
			this.lastItemLng = latLng.longitude;
		} else if (this.samePosition) {
			// Compares bit patterns, so NaN matches NaN but 0.0 and -0.0 differ. Once this becomes
			// false it stays false.
			this.samePosition = (Double.doubleToLongBits(this.lastItemLat) == Double.doubleToLongBits(latLng.latitude))
					&& (Double.doubleToLongBits(this.lastItemLng) == Double.doubleToLongBits(latLng.longitude));
		}

		return this;
	}

	public boolean isSamePosition() {
		return this.samePosition;
	}

	public boolean canBuild() {
		return this.canBuild;
	}

	public LatLngBounds build() {
		return this.builder.build();
	}
}
