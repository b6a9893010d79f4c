/*
 * Builds an immutable sub page from one cursor row and resolves two photo sets through dbService:
 * the page's own set and the set for its menu icon.
 */
package com.obrilio.travelapp.data.entities;

import com.obrilio.travelapp.DbService;
import com.obrilio.travelapp.data.CustomCursor;

public class SubPage {

	private final long id;
	private final long photoSetId;
	private final long serverId;
	private final String title;
	private final String description;
	private final long menuIconPhotoId;
	private final boolean isPrimary;
	private final boolean isUsedForDisplayMap;
	private final long index;
	private final PhotoSet photoSet;
	private final PhotoSet menuIconPhotoSet;

	public SubPage(CustomCursor cursor, DbService dbService) {
		if (cursor == null) throw new IllegalArgumentException("cursor == null");
		if (dbService == null) throw new IllegalArgumentException("dbService == null");

		this.id = cursor.getLongOrThrow("subpageid");
		this.photoSetId = cursor.getLongOrThrow("subpagephotosetid");
		this.serverId = cursor.getLongOrThrow("subpageserverid");
		this.title = cursor.getStringOrThrow("subpagetitle");
		this.description = cursor.getStringOrThrow("subpagedescription");
		this.menuIconPhotoId = cursor.getLongOrThrow("subpagemenuiconphotoid");
		// Stored as text; Boolean.parseBoolean yields true only for "true" in any letter case, so
		// "1", "yes" or null give false.
		this.isPrimary = Boolean.parseBoolean(cursor.getStringOrThrow("subpageisprimary"));
		this.isUsedForDisplayMap = Boolean.parseBoolean(cursor.getStringOrThrow("subpageisusedfordisplaymap"));
		this.index = cursor.getLongOrThrow("subpageindex");
		// Both lookups use ids from this row, so they run after the cursor reads; the menu icon
		// lookup passes menuIconPhotoId to getPhotoSet.
		this.photoSet = dbService.getPhotoSet(photoSetId);
		this.menuIconPhotoSet = dbService.getPhotoSet(menuIconPhotoId);
	}

	public long getId() {
		return id;
	}

	public long getServerId() {
		return serverId;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public boolean isPrimary() {
		return isPrimary;
	}

	public boolean isUsedForDisplayMap() {
		return isUsedForDisplayMap;
	}

	public long getIndex() {
		return index;
	}

	public PhotoSet getPhotoSet() {
		return photoSet;
	}

	public PhotoSet getMenuIconPhotoSet() {
		return menuIconPhotoSet;
	}
}
