// Stand-in for the Google Maps SDK class com.google.android.gms.maps.model.LatLngBounds, written
// for this app from its callers: Google Play services can't run under Robolectric, so the real
// Maps SDK can't be used. Only the members the app calls, and getCenter for the map's camera.
package com.google.android.gms.maps.model;

/**
 * A box of latitudes and longitudes. When {@code southwest.longitude > northeast.longitude} the
 * box crosses the 180th meridian.
 */
public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    /**
     * Private here, so bounds come only from the Builder; the SDK also has a public constructor
     * that rejects a south latitude above the north one.
     */
    private LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /**
     * @return the middle of the box; across the 180th meridian it lies on the crossing side
     */
    public LatLng getCenter() {
        double latitude = (southwest.latitude + northeast.latitude) / 2.0;
        double west = southwest.longitude;
        double east = northeast.longitude;
        if (west > east) {
            east += 360.0;
        }
        return new LatLng(latitude, (west + east) / 2.0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LatLngBounds)) {
            return false;
        }
        LatLngBounds other = (LatLngBounds) o;
        return southwest.equals(other.southwest) && northeast.equals(other.northeast);
    }

    @Override
    public int hashCode() {
        return 31 * southwest.hashCode() + northeast.hashCode();
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }

    /**
     * Grows the smallest box around the included points. A longitude outside the box widens it on
     * the side that keeps it narrower, so points on both sides of the 180th meridian give a box
     * across it. Points with a NaN longitude add no longitude.
     */
    public static final class Builder {
        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.NaN;
        private double east = Double.NaN;

        public Builder() {
        }

        /**
         * @param point the point to include, not null
         * @return this builder
         */
        public Builder include(LatLng point) {
            if (point == null) {
                // A null point throws IllegalArgumentException here; the SDK's builder throws
                // NullPointerException instead.
                throw new IllegalArgumentException("point == null");
            }
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);

            double longitude = point.longitude;
            if (Double.isNaN(longitude)) {
                return this;
            }
            if (Double.isNaN(west)) {
                west = longitude;
                east = longitude;
            } else if (!containsLongitude(longitude)) {
                double widenWest = (west - longitude + 360.0) % 360.0;
                double widenEast = (longitude - east + 360.0) % 360.0;
                if (widenWest < widenEast) {
                    west = longitude;
                } else {
                    east = longitude;
                }
            }
            return this;
        }

        private boolean containsLongitude(double longitude) {
            if (west <= east) {
                return west <= longitude && longitude <= east;
            }
            return longitude >= west || longitude <= east;
        }

        /**
         * @return the box around the included points
         * @throws IllegalStateException when no point with a longitude was included
         */
        public LatLngBounds build() {
            if (Double.isNaN(west)) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
