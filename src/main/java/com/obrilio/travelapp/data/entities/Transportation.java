/*
 * Builds a read-only transportation from one cursor row, resolving its departure and arrival
 * addresses and its photo set through dbService and decoding the transportation marker bitmap. The
 * arrival address serves as the object's own map address and display target. Each endpoint also
 * gets its own MarkerDetails: this object wrapped first with a title, then with a display target,
 * then with the address. The constructor assigns name and both addresses before building those
 * wrappers, and an endpoint whose address lookup returned null gets no marker details.
 */
package com.obrilio.travelapp.data.entities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obrilio.travelapp.DbService;
import com.obrilio.travelapp.R;
import com.obrilio.travelapp.adl.AppDependedLogic;
import com.obrilio.travelapp.data.CustomCursor;
import com.obrilio.travelapp.data.TravelOverviewItem;
import com.obrilio.travelapp.enums.FragmentType;

/**
 * Entity representing a transportation read from the client database.
 * Immutable.
 */
public final class Transportation implements Identifyable, Descriptable, MarkerDetails, TravelOverviewItem {

	private final long id;
	private final String name;
	private final String description;
	private final long photoSetId;
	private final long travelId;
	/**
	 * Both endpoint ids are kept; the arrival id also serves as the main address id.
	 */
	private final long arrivalAddressId;
	private final long departureAddressId;
	private final Bitmap mapMarker;
	private final String type;
	private final Address arrivalAddress;
	private final Address departureAddress;
	private final PhotoSet photoSet;
	/**
	 * Null when the matching address lookup returned null, so callers of the two getters must
	 * handle that.
	 */
	private final MarkerDetails arrivalAddressMarkerDetails;
	private final MarkerDetails departureAddressMarkerDetails;

	public Transportation(CustomCursor cursor, DbService dbService) {
		if (cursor == null) throw new IllegalArgumentException("cursor == null");
		if (dbService == null) throw new IllegalArgumentException("dbService == null");

		this.id = cursor.getLongOrThrow("transportationid");
		this.name = cursor.getStringOrThrow("transportationname");
		// The description is taken from the info column.
		this.description = cursor.getStringOrThrow("transportationinfo");
		this.type = cursor.getStringOrThrow("transportationtype");
		this.photoSetId = cursor.getLongOrThrow("transportationphotosetid");
		this.travelId = cursor.getLongOrThrow("transportationtravelid");
		this.arrivalAddressId = cursor.getLongOrThrow("transportationarrivaladdressid");
		this.departureAddressId = cursor.getLongOrThrow("transportationdepartureaddressid");

		// Decoded from the transportation drawable for each instance.
		this.mapMarker = BitmapFactory.decodeResource(dbService.getResources(), R.drawable.marker_transportation);

		this.arrivalAddress = dbService.getAddress(arrivalAddressId);
		this.departureAddress = dbService.getAddress(departureAddressId);
		this.photoSet = dbService.getPhotoSet(photoSetId);

		// Each label is the localized arrival or departure string, a space, then the name, so name
		// must already be assigned at this point.
		String markerDetailsForArrivalText = dbService.getString(R.string.arrival) + " " + this.name;
		String markerDetailsForDepartureText = dbService.getString(R.string.departure) + " " + this.name;

		// Built after the addresses are assigned because the address serves both as the null check
		// and as the wrapped location.
		this.arrivalAddressMarkerDetails = createAddressMarkerDetails(
				arrivalAddress,
				markerDetailsForArrivalText,
				DisplayTarget.TRANSPORTATION_ARRIVAL);
		this.departureAddressMarkerDetails = createAddressMarkerDetails(
				departureAddress,
				markerDetailsForDepartureText,
				DisplayTarget.TRANSPORTATION_DEPARTURE);
	}

	/**
	 * Wraps this object first with the title, then with the display target, then with the address,
	 * and returns the outermost wrapper; a null address returns null instead.
	 */
	private MarkerDetails createAddressMarkerDetails(Address address, String title, DisplayTarget displayTarget) {
		if (address != null) {
			MarkerDetailsTitleDecorator markerDetailsTitleDecorator = new MarkerDetailsTitleDecorator(this, title);
			MarkerDetailsDisplayTargetDecorator displayTargetDecorator =
					new MarkerDetailsDisplayTargetDecorator(markerDetailsTitleDecorator, displayTarget);
			return new MarkerDetailsAddressDecorator(displayTargetDecorator, address);
		} else {
			return null;
		}
	}

	public MarkerDetails getArrivalMarkerDetails() {
		return arrivalAddressMarkerDetails;
	}

	public MarkerDetails getDepartureMarkerDetails() {
		return departureAddressMarkerDetails;
	}

	public long getPhotoSetId() {
		return photoSetId;
	}

	@Override
	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public long getTravelId() {
		return travelId;
	}

	public long getArrivalAddressId() {
		return arrivalAddressId;
	}

	public long getAddressId() {
		return arrivalAddressId; // the arrival address serves as the main address
	}

	@Override
	public FragmentType getFragmentType(AppDependedLogic adl) {
		// Every transportation gets the same fragment type; adl is not consulted.
		return FragmentType.TRANSPORTATION;
	}

	@Override
	public String getHeadline() {
		// The headline in overview lists is the name, the same text as the marker title.
		return getName();
	}

	@Override
	public String getHtmlDescription() {
		return description;
	}

	@Override
	public String getPlainDescription() {
		return DescriptableUtils.toPlainText(description);
	}

	@Override
	public Bitmap getMapMarker() {
		return mapMarker;
	}

	@Override
	public String getMarkerTitle() {
		return getName();
	}

	@Override
	public Address getAddress() {
		// When the transportation is shown as a single marker, the arrival endpoint serves as its
		// location.
		return getArrivalAddress();
	}

	public long getDepartureAddressId() {
		return departureAddressId;
	}

	public Address getArrivalAddress() {
		return arrivalAddress;
	}

	public Address getDepartureAddress() {
		return departureAddress;
	}

	public String getType() {
		return type;
	}

	@Override
	public PhotoSet getPhotoSet() {
		return photoSet;
	}

	@Override
	public DisplayTarget getDisplayTarget() {
		// Matches getAddress: the object as a whole presents itself as the arrival marker.
		return DisplayTarget.TRANSPORTATION_ARRIVAL;
	}

	/**
	 * @see java.lang.Object#equals(Object)
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Comparing getClass rather than using instanceof keeps equality symmetric, and the class
		// is final in any case.
		if (o == null || getClass() != o.getClass()) return false;

		Transportation transportation = (Transportation) o;

		// Compares the ids, name, description, marker bitmap and both resolved addresses; type and
		// photoSet are not compared.
		if (id != transportation.id) return false;
		if (travelId != transportation.travelId) return false;
		if (photoSetId != transportation.photoSetId) return false;
		if (arrivalAddressId != transportation.arrivalAddressId) return false;
		if (departureAddressId != transportation.departureAddressId) return false;
		if (name != null ? !name.equals(transportation.name) : transportation.name != null) return false;
		if (description != null ? !description.equals(transportation.description) : transportation.description != null)
			return false;
		if (mapMarker != null ? !mapMarker.equals(transportation.mapMarker) : transportation.mapMarker != null)
			return false;
		if (arrivalAddress != null ? !arrivalAddress.equals(transportation.arrivalAddress) : transportation.arrivalAddress != null)
			return false;
		if (departureAddress != null ? !departureAddress.equals(transportation.departureAddress) : transportation.departureAddress != null)
			return false;

		return true;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Uses the same fields as equals, folding each long by XOR of its two 32-bit halves, so
		// equal objects produce equal hashes.
		int result = (int) (id ^ (id >>> 32));
		result = 31 * result + (name != null ? name.hashCode() : 0);
		result = 31 * result + (description != null ? description.hashCode() : 0);
		result = 31 * result + (int) (travelId ^ (travelId >>> 32));
		result = 31 * result + (int) (photoSetId ^ (photoSetId >>> 32));
		result = 31 * result + (int) (arrivalAddressId ^ (arrivalAddressId >>> 32));
		result = 31 * result + (int) (departureAddressId ^ (departureAddressId >>> 32));
		result = 31 * result + (mapMarker != null ? mapMarker.hashCode() : 0);
		result = 31 * result + (arrivalAddress != null ? arrivalAddress.hashCode() : 0);
		result = 31 * result + (departureAddress != null ? departureAddress.hashCode() : 0);
		return result;
	}
}
