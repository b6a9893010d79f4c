/*
 * Holds the parameters for opening a fragment screen: a required FragmentType plus an optional
 * item id, title, data object and extra data, none of which change once built. Callers start from
 * newFragment or the Builder constructor, chain setters, and call build, which copies the
 * builder's current fields into a new instance through the private constructor.
 */
package com.obrilio.travelapp.view.fragment;

import com.obrilio.travelapp.enums.FragmentType;

public final class LaunchData {

	private final Long itemId;
	private final String title;
	private final Object data;
	private final FragmentType fragmentType;
	private final Object extraData;


	public static Builder newFragment(FragmentType fragmentType) {
		return new Builder(fragmentType);
	}

	private LaunchData(Builder builder) {
		this.fragmentType = builder.fragmentType;
		this.itemId = builder.itemId;
		this.title = builder.title;
		this.data = builder.data;
		this.extraData = builder.extraData;
	}

	public FragmentType getFragmentType() {
		return fragmentType;
	}

	public Long getItemId() {
		return itemId;
	}

	public String getTitle() {
		return title;
	}

	public Object getData() {
		return data;
	}

	public Object getExtraData() {
		return extraData;
	}

	/**
	 * Null means the value was not set. An empty string still counts as a title, so the empty
	 * titles passed when the ship list is opened make hasTitle return true.
	 */
	public boolean hasTitle() {
		return title != null;
	}

	public boolean hasItemId() {
		return itemId != null;
	}

	public boolean hasData() {
		return data != null;
	}

	public static class Builder {

		private Long itemId;
		private String title;
		private Object data;
		private FragmentType fragmentType;
		private Object extraData;

		/**
		 * Creates Fragment Set Up Data Builder, fragment type is required
		 *
		 * @param fragmentType fragment type
		 */
		public Builder(FragmentType fragmentType) {
			this.fragmentType = fragmentType;
		}

		public Builder setItemId(Long itemId) {
			this.itemId = itemId;
			return this;
		}

		public Builder setFragmentType(FragmentType fragmentType) {
			this.fragmentType = fragmentType;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setData(Object data) {
			this.data = data;
			return this;
		}

		public Builder setExtraData(Object data) {
			this.extraData = data;
			return this;
		}

		/**
		 * Only fragmentType is checked; calling setFragmentType(null) after construction makes
		 * build throw. A builder can be reused, since each build copies the fields as they are at
		 * that moment.
		 */
		public LaunchData build() {
			if (fragmentType == null) {
				throw new IllegalStateException("Unable to build LaunchData: " +
						"fragmentType should bee not null. Use setFragmentType(FragmentType) method or " +
						"construcor Builder(FragmentType)");
			}
			return new LaunchData(this);
		}

	}


}
