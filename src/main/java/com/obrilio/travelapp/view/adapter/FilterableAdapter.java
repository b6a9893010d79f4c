/*
 * Keeps a full item list and a filtered copy, and answers every ListAdapter query from the
 * filtered copy only. setItems replaces both lists and drops any filter, applyFilter rebuilds the
 * copy from the full list with a predicate, and clearFilter copies the full list back. Each
 * content change notifies registered observers through one DataSetObservable. Subclasses supply
 * the row views and may override getItemId.
 */
package com.obrilio.travelapp.view.adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.widget.ListAdapter;

import static com.obrilio.util.CollectionUtils.clearAndAddAll;
import com.obrilio.util.Predicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class FilterableAdapter <E> implements ListAdapter {

    /**
     * True only between applyFilter and the next setItems or clearFilter call. It lets clearFilter
     * skip the copy and the notification when nothing is filtered.
     */
    private boolean filterApplied;
    private final DataSetObservable mDataSetObservable = new DataSetObservable();

    private final List<E> originalItems = new ArrayList<>();
    private final List<E> filteredItems = new ArrayList<>();

    /**
     * setItems runs here, so a null collection makes the constructor throw
     * IllegalArgumentException. Its notification reaches no one, since no observer can be
     * registered yet.
     */
    public FilterableAdapter(Collection<E> collection) {
        setItems(collection);
    }

    public final void setItems(Collection<E> collection) {
        if(collection == null) {
            throw new IllegalArgumentException("items == null");
        }
        clearAndAddAll(originalItems, collection);
        clearAndAddAll(filteredItems, collection);
        filterApplied = false;
        notifyDataSetChanged();
    }

    /**
     * Read-only view of the filtered list, so it reflects later filter changes rather than being a
     * snapshot.
     */
    public final List<E> getItems() {
        return Collections.unmodifiableList(filteredItems);
    }

    /**
     * Reads from originalItems, not filteredItems, so a second filter replaces the first instead
     * of narrowing it.
     */
    public final void applyFilter(Predicate<E> predicate) {
        if(predicate == null) {
            throw new IllegalArgumentException("predicate == null");
        }
        clearAndAddAll(filteredItems, originalItems, predicate);
        filterApplied = true;
        notifyDataSetChanged();
    }

    public final void clearFilter() {
        if(filterApplied) {
            clearAndAddAll(filteredItems, originalItems);
            filterApplied = false;
            notifyDataSetChanged();
        }
    }

    public final boolean itemsFiltered() {
        return filterApplied;
    }

    @Override public final int getCount() {
        return filteredItems.size();
    }

    /**
     * Positions index the filtered list; a position past its size throws IndexOutOfBoundsException
     * from ArrayList.
     */
    @Override public final Object getItem(int position) {
        return filteredItems.get(position);
    }

    @Override public final void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    @Override public final void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }

    public final void notifyDataSetChanged() {
        mDataSetObservable.notifyChanged();
    }

    public final void notifyDataSetInvalidated() {
        mDataSetObservable.notifyInvalidated();
    }

    @Override public final boolean isEmpty() {
        return filteredItems.isEmpty();
    }

    @Override public final boolean areAllItemsEnabled() {
        return true;
    }

    @Override public final boolean isEnabled(int position) {
        return true;
    }

    @Override public final int getViewTypeCount() { return 1; }

    @Override public final boolean hasStableIds() {
        return false;
    }

    /**
     * Ids are positions, which change whenever filtering moves items; this matches hasStableIds
     * returning false.
     */
    @Override public long getItemId(int position) {
        return position;
    }

    @Override public final int getItemViewType(int position) {
        return 0;
    }


}
