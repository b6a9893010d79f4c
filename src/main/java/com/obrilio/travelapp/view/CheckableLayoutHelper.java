/*
 * Mirrors a checked state onto the Checkable views inside a layout, for a containing ViewGroup
 * that delegates its Checkable methods to this helper. finishInflate must run after the children
 * exist. Before that call the list is empty, and views added later are never in it, so those calls
 * change only the helper's own flag.
 */
package com.obrilio.travelapp.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import java.util.ArrayList;
import java.util.List;

final class CheckableLayoutHelper implements Checkable {
  private ViewGroup source;
  private boolean checked = false;
  private List<Checkable> checkableViews = new ArrayList<>();

  public CheckableLayoutHelper(ViewGroup source) {
    if (source == null)
      throw new IllegalArgumentException("source == null");
    this.source = source;
  }

  @Override
  public void setChecked(boolean checked) {
    this.checked = checked;
    for (Checkable ch : checkableViews) {
      ch.setChecked(checked);
    }
  }

  @Override
  public boolean isChecked() {
    return checked;
  }

  @Override
  public void toggle() {
    // Each child is toggled from its own state rather than set to the new flag, so a child whose
    // state differs from the helper's stays different.
    checked = !checked;
    for (Checkable ch : checkableViews) {
      ch.toggle();
    }
  }

  public void finishInflate() {
    findCheckableChildren(source);
  }

  /**
   * Collection stops at the first Checkable on each branch, so Checkable views nested inside
   * another Checkable are not added.
   */
  private void findCheckableChildren(View v) {
    if (v instanceof Checkable) {
      this.checkableViews.add((Checkable) v);
    } else if (v instanceof ViewGroup) {
      findCheckableChildren((ViewGroup) v);
    }
  }

  private void findCheckableChildren(ViewGroup root) {
    for (int i = 0; i < root.getChildCount(); i++) {
      findCheckableChildren(root.getChildAt(i));
    }
  }
}
