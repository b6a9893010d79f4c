/*
 * Loads typefaces from the app's assets by path and caches them in a static map shared by all
 * callers, so a path that loaded successfully is reused on later calls.
 */
package com.obrilio.travelapp.view.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceLoader 
{
	private static HashMap<String, Typeface> fontCache = new HashMap<String, Typeface>();
	
	public static Typeface getTypeface(String fontname, Context context) 
	{
		if(fontname == null)
			throw new IllegalArgumentException("fontname == null");
		
		if(context == null)
			throw new IllegalArgumentException("context == null");
		
	    Typeface typeface = fontCache.get(fontname);
	    
	    if (typeface == null) 
	    {
	        try 
	        {
	            typeface = Typeface.createFromAsset(context.getAssets(), fontname);
	          
	            fontCache.put(fontname, typeface);
	        } 
	        catch (Exception e) 
	        {
	            // A failed load returns null and caches nothing, so the next call for the same
	            // name tries again.
	            return null;
	        }
	    }
	    
	    return typeface;
	}

	public TypefaceLoader()
	{
		throw new AssertionError();
	}
}
