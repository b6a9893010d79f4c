/*
 * Builds a read-only scheduled event from one cursor row. It copies the row's columns into final
 * fields, then asks dbService for the linked Address and PhotoSet and decodes the event marker
 * bitmap. Through its interfaces the object serves as an identifier, a source of HTML or
 * plain-text description, and a map marker with a title, an address and a display target. Status,
 * whether a time or a deadline is set, and the combined date-time string are worked out from the
 * stored fields on each call.
 */
package com.obrilio.travelapp.data.entities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obrilio.travelapp.DbService;
import com.obrilio.travelapp.R;
import com.obrilio.travelapp.adl.AppDependedLogic;
import com.obrilio.travelapp.data.CustomCursor;
import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.travelapp.enums.ScheduledEventStatus;
import com.obrilio.util.StringUtils;

/**
 * Entity representing a scheduled event read from the client database.
 * Immutable.
 */
public final class ScheduledEvent implements Identifyable, Descriptable, MarkerDetails {

	private final long id;
	private final long serverId;
	private final String name;
	private final String description;
	/**
	 * Price and currency are kept as read from the row; no conversion or formatting happens here.
	 */
	private final long price;
	private final String date;
	private final String time;
	/**
	 * Raw status number from the row; getStatus maps it to the enum on each call.
	 */
	private final int statusCode;
	private final boolean needSubscriptions;
	private final long addressId;
	private final long photoSetId;
	/**
	 * Decoded from a drawable in the constructor, so each instance decodes its own bitmap.
	 */
	private final Bitmap mapMarker;
	private final long travelId;
	private final Address address;
	private final PhotoSet photoSet;
	private final boolean eventOfTheDay;
	private final String currency;
	private final String deadline;

	/**
	 * Sentinel deadline text meaning no deadline is set; hasDeadline compares against it ignoring
	 * case.
	 */
	public static final String NO_DEADLINE = "0001-01-01 00:00:00";

	public ScheduledEvent(CustomCursor cursor, DbService dbService) {
		if (cursor == null) throw new IllegalArgumentException("cursor == null");
		if (dbService == null) throw new IllegalArgumentException("dbService == null");

		// Flags are stored as integers and only exactly 1 counts as true, so 0 or any other value
		// gives false.
		this.needSubscriptions = cursor.getIntOrThrow("scheduleeventsneedsubscriptions") == 1;
		this.eventOfTheDay = cursor.getIntOrThrow("scheduleeventseventoftheday") == 1;
		this.travelId = cursor.getLongOrThrow("scheduleeventstravelid");
		this.addressId = cursor.getLongOrThrow("scheduleeventsaddressid");
		this.date = cursor.getStringOrThrow("scheduleeventsdate");
		this.description = cursor.getStringOrThrow("scheduleeventsdescription");
		this.id = cursor.getLongOrThrow("scheduleeventsid");
		this.name = cursor.getStringOrThrow("scheduleeventsname");
		this.photoSetId = cursor.getLongOrThrow("scheduleeventsphotosetid");
		this.price = cursor.getLongOrThrow("scheduleeventsprice");
		this.currency = cursor.getStringOrThrow("scheduleeventscurrency");
		this.serverId = cursor.getLongOrThrow("scheduleeventsserverid");
		this.time = cursor.getStringOrThrow("scheduleeventstime");
		this.statusCode = cursor.getIntOrThrow("scheduledventsstatus");
		this.deadline = cursor.getStringOrThrow("scheduleeventsdedline");

		// The lookups come after the cursor reads because they use addressId and photoSetId taken
		// from this row.
		this.address = dbService.getAddress(addressId);
		this.mapMarker = BitmapFactory.decodeResource(dbService.getResources(), R.drawable.marker_event);
		this.photoSet = dbService.getPhotoSet(photoSetId);
	}

	@Override
	public long getId() {
		return id;
	}

	public long getServerId() {
		return serverId;
	}

	public String getName() {
		return name;
	}

	@Override
	public String getHtmlDescription() {
		return description;
	}

	@Override
	public String getPlainDescription() {
		// Converted from the stored HTML on every call; the HTML itself stays available through
		// getHtmlDescription.
		return DescriptableUtils.toPlainText(description);
	}

	public long getPrice() {
		return price;
	}

	public boolean isEventOfTheDay() {
		return eventOfTheDay;
	}

	public String getCurrency() {
		return currency;
	}

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}

	public boolean isNeedSubscriptions() {
		return needSubscriptions;
	}

	public long getAddressId() {
		return addressId;
	}

	@Override
	public FragmentType getFragmentType(AppDependedLogic adl) {
		// Every event gets the same fragment type; the adl argument is not consulted.
		return FragmentType.SCHEDULED_EVENT;
	}

	public long getPhotoSetId() {
		return photoSetId;
	}

	public long getTravelId() {
		return travelId;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public ScheduledEventStatus getStatus() {
		// Maps the raw code through the status enum; getStatusCode still exposes the untouched
		// int.
		return ScheduledEventStatus.valueOf(statusCode);
	}

	public boolean hasTime() {
		// A null time and an empty string both count as having no time; any other text counts as
		// set.
		return !StringUtils.isNullOrEmpty(time);
	}

	public String getDeadlineTime() {
		return this.deadline;
	}

	public boolean hasDeadline() {
		// Only the sentinel text, in any letter case, means no deadline; a null deadline does not
		// equal it and so is reported as having one.
		return !ScheduledEvent.NO_DEADLINE.equalsIgnoreCase(deadline);
	}

	public String getDateTime() {
		// A null time falls back to midnight, so callers get the date followed by " 00:00" rather
		// than the word null.
		if (time == null) {
			return date + " 00:00";
		}

		return date + " " + time;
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
		return address;
	}

	@Override
	public PhotoSet getPhotoSet() {
		return photoSet;
	}

	@Override
	public DisplayTarget getDisplayTarget() {
		return DisplayTarget.SCHEDULED_EVENT;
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

		ScheduledEvent scheduledEvent = (ScheduledEvent) o;

		// Compares the values read from the row; the looked-up Address, PhotoSet and marker bitmap
		// are not compared, so events built from the same row match even though each decoded its
		// own bitmap.
		if (id != scheduledEvent.id) return false;
		if (serverId != scheduledEvent.serverId) return false;
		if (price != scheduledEvent.price) return false;
		if (statusCode != scheduledEvent.statusCode) return false;
		if (needSubscriptions != scheduledEvent.needSubscriptions) return false;
		if (addressId != scheduledEvent.addressId) return false;
		if (photoSetId != scheduledEvent.photoSetId) return false;
		if (travelId != scheduledEvent.travelId) return false;
		if (name != null ? !name.equals(scheduledEvent.name) : scheduledEvent.name != null) return false;
		if (description != null ? !description.equals(scheduledEvent.description) : scheduledEvent.description != null)
			return false;
		if (date != null ? !date.equals(scheduledEvent.date) : scheduledEvent.date != null) return false;
		if (time != null ? !time.equals(scheduledEvent.time) : scheduledEvent.time != null) return false;
		if (currency != null ? !currency.equals(scheduledEvent.currency) : scheduledEvent.currency != null)
			return false;
		if (deadline != null ? !deadline.equals(scheduledEvent.deadline) : scheduledEvent.deadline != null)
			return false;

		return true;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Each long is folded to an int by XOR of its high and low halves, e.g. id 5 gives 5 and
		// id 2^32 gives 1. The fields are the same ones equals compares, so equal events hash
		// alike.
		int result = (int) (id ^ (id >>> 32));
		result = 31 * result + (int) (serverId ^ (serverId >>> 32));
		result = 31 * result + (name != null ? name.hashCode() : 0);
		result = 31 * result + (description != null ? description.hashCode() : 0);
		result = 31 * result + (int) (price ^ (price >>> 32));
		result = 31 * result + (date != null ? date.hashCode() : 0);
		result = 31 * result + (time != null ? time.hashCode() : 0);
		result = 31 * result + statusCode;
		result = 31 * result + (needSubscriptions ? 1 : 0);
		result = 31 * result + (int) (addressId ^ (addressId >>> 32));
		result = 31 * result + (int) (photoSetId ^ (photoSetId >>> 32));
		result = 31 * result + (int) (travelId ^ (travelId >>> 32));
		result = 31 * result + (currency != null ? currency.hashCode() : 0);
		result = 31 * result + (deadline != null ? deadline.hashCode() : 0);
		return result;
	}
}
