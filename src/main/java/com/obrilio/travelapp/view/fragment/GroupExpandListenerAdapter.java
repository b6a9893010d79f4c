/*
 * Tracks which groups of an ExpandableListView are expanded and turns the list's per-group events
 * into two higher-level callbacks. One fires whenever any group expands, the other when the last
 * tracked group collapses. The constructor installs a private listener for both events on the
 * given list, so it replaces any expand or collapse listener set earlier.
 */
package com.obrilio.travelapp.view.fragment;

import android.widget.ExpandableListView;

import java.util.HashSet;
import java.util.Set;

public abstract class GroupExpandListenerAdapter {

	/**
     * Inner listener.
     */
    private class InnertListener implements ExpandableListView.OnGroupExpandListener, ExpandableListView.OnGroupCollapseListener {
        @Override
        public void onGroupExpand(int groupPosition) {
            handleGroupExpand(groupPosition);
        }

        @Override
        public void onGroupCollapse(int groupPosition) {
            handleGroupCollapse(groupPosition);
        }
    }
    
    private final ExpandableListView listView;
    
    /**
     * Boxed positions of the currently expanded groups; being a set, expanding the same group
     * twice records it once.
     */
    private final Set<Integer> expandedGroups;
    
    public GroupExpandListenerAdapter(final ExpandableListView listView) {
        super();
        this.expandedGroups = new HashSet<Integer>();
        if (listView == null) {
            throw new IllegalArgumentException("listView == null");
        }
        this.listView = listView;
        final InnertListener innerListener = new InnertListener();
        this.listView.setOnGroupExpandListener(innerListener);
        this.listView.setOnGroupCollapseListener(innerListener);
    }
    
    /**
     * Clears all.
     */
    public void clear() {
        // Forgets the tracked groups without touching the list or firing any callback.
        this.expandedGroups.clear();
    }
    
    /**
     * Handles group collapse
     * 
     * @param groupPosition
     *            group position
     */
    private void handleGroupCollapse(int groupPosition) {
        // The Object cast selects Set.remove(Object) for the boxed position. Collapsing an
        // untracked group removes nothing but still fires onAllGroupsCollapse if the set is empty.
        this.expandedGroups.remove((Object) groupPosition);
        
        if (this.expandedGroups.isEmpty()) {
            onAllGroupsCollapse();
        }
    }
    
    /**
     * Handles group expand.
     * 
     * @param groupPosition
     *            group position
     */
    private void handleGroupExpand(int groupPosition) {
        this.expandedGroups.add(groupPosition);
        
        // Fires on every expand, even when other groups are already open.
        onAnyGroupExpand();
    }
    
    /**
     * Occurs when all groups has been collapsed
     */
    protected abstract void onAllGroupsCollapse();
    
    /**
     * Occurs when any group has been expanded.
     */
    protected abstract void onAnyGroupExpand();
}
