package com.obrilio.travelapp.view.util;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.obrilio.util.StringUtils;

public final class ViewUtils 
{
	/**
	 * @param isVisible if condition is true GONE will be returned otherwise VISIBLE
	 * @return GONE or VISIBLE
	 */
	public static int goneIf(boolean isVisible)
	{
		return isVisible ? View.GONE : View.VISIBLE;
	}
	
	/**
	 * @param isVisible if condition is true VISIBLE will be returned otherwise GONE
	 * @return GONE or VISIBLE
	 */
	public static int visibleIf(boolean isVisible)
	{
		return isVisible ? View.VISIBLE : View.GONE;
	}
	
	/**
	 * Returns false for null or empty text and when no words are found. The width check keeps an
	 * extra 20-pixel margin besides the horizontal padding, e.g. width 300 with 10 padding per
	 * side leaves 260.
	 */
	public static boolean isFirstWordFitsTextView(String text, TextView textView, int availableWidth)
	{
		if(StringUtils.isNullOrEmpty(text))
			return false;
		
		final String[] words = StringUtils.getWords(text);
		
		if(words.length == 0)
			return false;
		
		final Rect bounds = new Rect();
		// The end index is length()-1, so the last character of the word is not measured.
		textView.getPaint().getTextBounds(words[0], 0, words[0].length() - 1, bounds);
		
		return (availableWidth - 20 - textView.getPaddingLeft() - textView.getPaddingRight()) > bounds.width(); 
	}
	
	private ViewUtils() { }
}
