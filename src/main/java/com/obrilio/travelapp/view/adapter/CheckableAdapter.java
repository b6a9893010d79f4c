/*
 * Adds check marks and ignore flags, both keyed by item id, on top of a filterable list adapter.
 * Every check change goes through setIdCheckedInternal, which leaves ignored ids untouched, and
 * each public check setter then notifies the list once. getNonIgnoringCheckedIds and
 * getNonIgnoringCheckedItems report what is checked minus what is ignored.
 */
package com.obrilio.travelapp.view.adapter;

import com.obrilio.travelapp.data.entities.Identifyable;
import com.obrilio.util.CollectionUtils;
import com.obrilio.util.Predicate;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class CheckableAdapter<E extends Identifyable> extends FilterableAdapter<E> {

	/**
	 * Ids stay here even when their item is not in the current list, since only the check setters
	 * remove them.
	 */
	private Set<Long> checkedIds = new HashSet<Long>();
	/**
	 * Marking an id ignored does not remove it from checkedIds; it freezes the id's check state
	 * and hides it from the two getNonIgnoring methods.
	 */
	private Set<Long> ignoringIds = new HashSet<Long>();

	public CheckableAdapter(Collection<E> items) {
		super(items);
	}

	public final boolean isPositionChecked(int position) {
		return this.checkedIds.contains(getItemId(position));
	}

	public final boolean isIdChecked(long id) {
		return this.checkedIds.contains(id);
	}

	public final void setIdChecked(long id, boolean checked) {
		this.setIdCheckedInternal(id, checked);
		notifyDataSetChanged();
	}

	private void setIdCheckedInternal(long id, boolean checked) {
		if (!this.isIdIgnoring(id)) {
			if (checked) {
				this.checkedIds.add(id);
			} else {
				this.checkedIds.remove(id);
			}
		}
	}

	@Override
	public final long getItemId(int position) {
		return ((Identifyable) getItem(position)).getId();
	}

	/**
	 * Only ids at positions 0..getCount()-1 are touched; ignored ids among them keep their state,
	 * and the list is notified once after the loop.
	 */
	public final void setAllChecked(boolean checked) {
		for (int i = 0; i < getCount(); i++) {
			this.setIdCheckedInternal(this.getItemId(i), checked);
		}
		this.notifyDataSetChanged();
	}

	public final void setIdsChecked(Set<Long> ids, boolean checked) {
		if (ids == null) {
			throw new IllegalArgumentException("ids == null");
		}

		for (Long id : ids) {
			this.setIdCheckedInternal(id, checked);
		}
		this.notifyDataSetChanged();
	}

	public void setIdsIgnoring(final Set<Long> ignoringIds,
			final boolean ignore) {
		if (ignoringIds == null) {
			throw new IllegalArgumentException("ignoringIds == null");
		}

		for (final Long id : ignoringIds) {
			this.setIdsIgnoringInternal(id, ignore);
		}
	}

	private void setIdsIgnoringInternal(final Long id, final boolean ignore) {
		if (ignore) {
			this.ignoringIds.add(id);
		} else {
			this.ignoringIds.remove(id);
		}
	}

	public boolean isIdIgnoring(final long id) {
		return this.ignoringIds.contains(id);
	}

	/**
	 * Works on a new set, so callers may change the result; checked {1, 2, 3} with ignoring {2}
	 * gives {1, 3}.
	 */
	public Set<Long> getNonIgnoringCheckedIds() {
		final Set<Long> result = new HashSet<Long>(this.checkedIds);
		result.removeAll(this.ignoringIds);
		return result;
	}

	public List<E> getNonIgnoringCheckedItems() {
		// The predicate accepts an item only when its id is in this snapshot of non-ignored
		// checked ids.
		final NonIgnoringPredicate<E> filterPredicate = new NonIgnoringPredicate<E>(this.getNonIgnoringCheckedIds());
		return CollectionUtils.filter(this.getItems(), filterPredicate);
	}

	private static final class NonIgnoringPredicate<E extends Identifyable>
	implements Predicate<E> {

		private final Set<Long> ids;

		public NonIgnoringPredicate(final Set<Long> ids) {
			this.ids = ids;
		}

		@Override
		public boolean apply(final E input) {
			return this.ids.contains(input.getId());
		}
	}

}
