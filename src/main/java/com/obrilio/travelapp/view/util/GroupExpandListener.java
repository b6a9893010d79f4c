/*
 * Keeps the set of currently expanded group positions from the list's expand and collapse
 * callbacks and calls the subclass hook after each one, so it can refresh list data and ask
 * whether everything is collapsed. clear only empties the tracked set and does not call the hook.
 */
package com.obrilio.travelapp.view.util;

import android.widget.ExpandableListView;

import java.util.HashSet;
import java.util.Set;

/**
 * Отслеживает переключения групп и вызывает #onGroupStateChanged() при любом
 * переключении для обновления данных списка.
 */
public abstract class GroupExpandListener
        implements ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupExpandListener {
    /**
     * Holds group positions, not ids, so it stays correct only while group positions do not shift.
     */
    private final Set<Integer> expanedGroups = new HashSet<>();

    @Override
    public void onGroupExpand(int groupPosition) {
        if(!expanedGroups.contains(groupPosition))
            expanedGroups.add(groupPosition);
        onGroupStateChanged();
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        if(expanedGroups.contains(groupPosition))
            expanedGroups.remove(groupPosition);
        onGroupStateChanged();
    }

    public boolean allGroupsAreCollapsed(){
        return expanedGroups.isEmpty();
    }

    public void clear(){
        expanedGroups.clear();
    }

    public abstract void onGroupStateChanged();
}
