/*
 * Connects a text field's watcher to a filterable adapter: on every edit the matcher receives the
 * whole current text, and the adapter filters its items with it again. The query is state held by
 * the matcher and stays null until the first edit.
 */
package com.obrilio.travelapp.view.adapter;

import android.text.Editable;

import com.obrilio.travelapp.view.util.TextWatcherAdapter;
import com.obrilio.util.Predicate;

/**
 * Filters an adapter as the user types: each change of the search text is given to the matcher,
 * which the adapter then applies to its items.
 */
public class SearchMediator<E> extends TextWatcherAdapter {

    private final FilterableAdapter<E> adapter;
    private final FilterMatcher<E> matcher;

    public SearchMediator(FilterableAdapter<E> adapter, FilterMatcher<E> matcher) {
        if (adapter == null) {
            throw new IllegalArgumentException("adapter == null");
        }
        if (matcher == null) {
            throw new IllegalArgumentException("matcher == null");
        }
        this.adapter = adapter;
        this.matcher = matcher;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The whole text is passed each time, not the change, so deleting characters widens the
        // result again.
        matcher.setSearchQuery(s.toString());
        adapter.applyFilter(matcher);
    }

    /**
     * Decides whether an item matches the current search query.
     */
    public abstract static class FilterMatcher<E> implements Predicate<E> {

        private String searchQuery;

        public String getSearchQuery() {
            return searchQuery;
        }

        public void setSearchQuery(String searchQuery) {
            this.searchQuery = searchQuery;
        }
    }
}
