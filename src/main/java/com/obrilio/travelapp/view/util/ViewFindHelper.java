/*
 * Holds one view, either inflated from a layout or given directly, and looks up its descendants by
 * id, with the return type chosen by the caller.
 */
package com.obrilio.travelapp.view.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewFindHelper 
{
	private final View sourceView;
	
	public ViewFindHelper(LayoutInflater inflater, int layoutId)
	{
		this(inflater, layoutId, null);
	}
	
	public ViewFindHelper(LayoutInflater inflater, int layoutId, ViewGroup root)
	{
		super();
		
		if(inflater == null)
			throw new IllegalArgumentException("inflater == null");
		
		// With a non-null root, LayoutInflater attaches the inflated layout to root and returns
		// root, so the held view is then root itself.
		this.sourceView = inflater.inflate(layoutId, root);
	}
	
	public ViewFindHelper(View source)
	{
		super();
		
		if(source == null)
			throw new IllegalArgumentException("source == null");
			
		this.sourceView = source;
	}
	
	public <T extends View> T findViewById(int id)
	{
		return findViewById(sourceView, id);
	}
	
	public View getInfaltedView()
	{
		return sourceView;
	}
	
	public static <T extends View> T findViewById(View source, int id)
	{
		if(source == null)
			throw new IllegalArgumentException("source == null");
		
		return source.findViewById(id);
	}
}
