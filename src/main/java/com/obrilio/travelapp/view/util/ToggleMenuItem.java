/*
 * Wraps a MenuItem whose title follows its checked state, showing one string resource when checked
 * and another when unchecked. The nested Builder adds the item to a menu with the title for the
 * initial state, then hands the created MenuItem to the private constructor. The checked state
 * itself lives in the MenuItem, and every state or title change made through this wrapper
 * reapplies the title.
 */
package com.obrilio.travelapp.view.util;

import android.view.Menu;
import android.view.MenuItem;

public class ToggleMenuItem 
{
	private MenuItem sourceItem;
	private int checkedTitleId;
	private int unchekedTitleId;
	
	
	private ToggleMenuItem(Builder builder)
	{
		if(builder == null)
			throw new IllegalArgumentException("builder == null");
		
		this.sourceItem = builder.menuItem;
		this.checkedTitleId = builder.checkedTitleId;
		this.unchekedTitleId = builder.uncheckedTitleId;
		
	}
	
	public void setCheckedTitleId(int checkedTitleId)
	{
		this.checkedTitleId = checkedTitleId;
		updateTitle();
	}
	
	public void setUncheckedTitleId(int uncheckedTitleId)
	{
		this.unchekedTitleId = uncheckedTitleId;
		updateTitle();
	}
	
	public int getItemId()
	{
		return sourceItem.getItemId();
	}
	
	public int getGroupId()
	{
		return sourceItem.getGroupId();
	}
	
	/**
	 * Reads the state from the MenuItem, so a check made directly on that item is seen here, but
	 * its title only updates on the next change made through this wrapper.
	 */
	public boolean isChecked()
	{
		return sourceItem.isChecked();
	}
	
	/**
	 * Example: a checked item becomes unchecked and takes the unchecked title id.
	 */
	public void toggleState()
	{
		setChecked(!isChecked());
	}
	
	public void setChecked(boolean checked)
	{
		sourceItem.setChecked(checked);
		updateTitle();
	}
	
	public void setVisible(boolean visible)
	{
		sourceItem.setVisible(visible);
	}
	
	/**
	 * Both title ids are passed as resource ids to MenuItem.setTitle(int).
	 */
	private void updateTitle()
	{
		sourceItem.setTitle(isChecked() ? checkedTitleId : unchekedTitleId);
	}
	
	public static class Builder
	{
		private final Menu menu;
		private int groupId;
		private Integer itemId;
		private boolean checked;
		private Integer checkedTitleId;
		private Integer uncheckedTitleId;
		private MenuItem menuItem;
		
		public Builder(Menu menu)
		{
			if(menu == null)
				throw new IllegalArgumentException("menu == null");
			
			// Group 0 is used unless setGroupId is called.
			groupId = 0;
			
			this.menu = menu;
			
		}
		
		public Builder setItemId(int itemId)
		{
			this.itemId = itemId;
			return this;
		}
		
		public Builder setChecked(boolean checked)
		{
			this.checked = checked;
			return this;
		}
		
		public Builder setCheckedTitleId(int checkedTitleId)
		{
			this.checkedTitleId = checkedTitleId;
			return this;
		}
		
		public Builder setUncheckedTitleId(int uncheckedTitleId)
		{
			this.uncheckedTitleId = uncheckedTitleId;
			return this;
		}
		
		public Builder setGroupId(int groupId)
		{
			this.groupId = groupId;
			return this;
		}
		
		/**
		 * Adds the item to the menu with the title for the initial state. The checked flag picks
		 * the title and is also applied to the MenuItem itself. Each call adds another item
		 * to the menu.
		 */
		public ToggleMenuItem build()
		{
			if(itemId == null)
				throw new IllegalStateException("itemId is not set. Use setItemId(int) or generateId()");
			
			if(checkedTitleId == null)
				throw new IllegalArgumentException("checkedTitleId is not set. Use setCheckedTitleId(int)");
			
			if(uncheckedTitleId == null)
				throw new IllegalArgumentException("uncheckedTitleId is not set. Use setUncheckedTitleId(int)");
			
			int title = checked ? checkedTitleId : uncheckedTitleId;
			// menuItem must be assigned before the constructor runs, because the constructor
			// copies it from this builder.
			menuItem = menu.add(groupId, itemId, Menu.NONE, title);
			menuItem.setChecked(checked);
			
			return new ToggleMenuItem(this);
		}
	}
}
