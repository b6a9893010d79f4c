/*
 * Resolves four side sizes (top, bottom, left, right) in pixels from dimension attributes of a
 * TypedArray. Callers register attribute indices through the chained setters, optionally with a
 * default for each level, then call build or buildRect and read the results through the getters.
 * Resolution cascades from a general value to vertical and horizontal values, and from those to
 * the sides, so any level left unset takes its value from the level above. The getters return 0
 * until build has run.
 */
package com.obrilio.travelapp.view.util;

import android.content.res.TypedArray;
import android.graphics.Rect;

public class SideValuesBuilder 
{
	private final TypedArray typedArray;
	
	/**
	 * Indices and defaults are boxed so that null can mark a level the caller never configured.
	 */
	private Integer generalIndex;
	private Integer topIndex;
	private Integer bottomIndex;
	private Integer rightIndex;
	private Integer leftIndex;
	private Integer horisontalIndex;
	private Integer verticalIndex;
	
	private Integer defGeneral;
	private Integer defLeft;
	private Integer defRight;
	private Integer defTop;
	private Integer defBottom;
	private Integer defHorisontal;
	private Integer defVertical;
	
	private int top;
	private int left;
	private int right;
	private int bottom;
	
	
	public SideValuesBuilder(TypedArray typedArray)
	{
		if(typedArray == null)
			throw new IllegalArgumentException("typedArray == null");
		this.typedArray = typedArray;
	}
	
	public SideValuesBuilder setGeneralIndex(int generalIndex, int defGeneral)
	{
		this.generalIndex = generalIndex;
		this.defGeneral = defGeneral;
		return this;
	}
	
	public SideValuesBuilder setVerticalIndex(int verticalIndex)
	{
		this.verticalIndex = verticalIndex;
		return this;
	}
	
	public SideValuesBuilder setHorisontalIndex(int horisontalIndex)
	{
		this.horisontalIndex = horisontalIndex;
		return this;
	}
	
	public SideValuesBuilder setTopIndex(int topIndex)
	{
		this.topIndex = topIndex;
		return this;
	}
	
	public SideValuesBuilder setBottomIndex(int bottomIndex)
	{
		this.bottomIndex = bottomIndex;
		return this;
	}
	
	public SideValuesBuilder setRightIndex(int rightIndex)
	{
		this.rightIndex = rightIndex;
		return this;
	}
	
	public SideValuesBuilder setLeftIndex(int leftIndex)
	{
		this.leftIndex = leftIndex;
		return this;
	}
	
	/**
	 * Unlike the one-argument overload, this also sets the level's own default. The one-argument
	 * setters leave any earlier default in place, so setVerticalIndex(a, 4) followed by
	 * setVerticalIndex(b) still uses 4.
	 */
	public SideValuesBuilder setVerticalIndex(int verticalIndex, int defValue)
	{
		this.verticalIndex = verticalIndex;
		this.defVertical = defValue;
		return this;
	}
	
	public SideValuesBuilder setHorisontalIndex(int horisontalIndex, int defValue)
	{
		this.horisontalIndex = horisontalIndex;
		this.defHorisontal = defValue;
		return this;
	}
	
	public SideValuesBuilder setTopIndex(int topIndex, int defValue)
	{
		this.topIndex = topIndex;
		this.defTop = defValue;
		return this;
	}
	
	public SideValuesBuilder setBottomIndex(int bottomIndex, int defValue)
	{
		this.bottomIndex = bottomIndex;
		this.defBottom = defValue;
		return this;
	}
	
	public SideValuesBuilder setRightIndex(int rightIndex, int defValue)
	{
		this.rightIndex = rightIndex;
		this.defRight = defValue;
		return this;
	}
	
	public SideValuesBuilder setLeftIndex(int leftIndex, int defValue)
	{
		this.leftIndex = leftIndex;
		this.defLeft = defValue;
		return this;
	}
	
	/**
	 * Throws IllegalStateException unless setGeneralIndex was called. Values cascade: a level with
	 * no index, or with neither its attribute nor its own default, takes the resolved value of the
	 * level above (vertical/horizontal the general one, top/bottom vertical, left/right horizontal).
	 */
	public void build()
	{
		if(generalIndex == null)
			throw new IllegalStateException("generalIndex not set");
		
		if(defGeneral == null)
			throw new IllegalStateException("defGeneral not set");
		
		// The general value is resolved first because the vertical and horizontal values fall back
		// to it, and the sides in turn fall back to those two. Example: the general attribute is
		// 16 px, and the vertical index is set without a default and its attribute is absent, so
		// vertical becomes 16; with no top index set, top is also 16.
		int generalValue = typedArray.getDimensionPixelSize(generalIndex, defGeneral);
		
		int verticalValue = getValueOrDefault(verticalIndex, defVertical, generalValue);
		int horisontalValue = getValueOrDefault(horisontalIndex, defHorisontal, generalValue);
		
		top = getValueOrDefault(topIndex, defTop, verticalValue);
		bottom = getValueOrDefault(bottomIndex, defBottom, verticalValue);
		
		left = getValueOrDefault(leftIndex, defLeft, horisontalValue);
		right = getValueOrDefault(rightIndex, defRight, horisontalValue);
	}
	
	/**
	 * A null index means the attribute is not read at all and orDefault is returned; a null
	 * defValue means orDefault stands in for an absent attribute.
	 */
	private int getValueOrDefault(Integer index, Integer defValue, int orDefault)
	{
		if(index != null)
			return typedArray.getDimensionPixelSize(index, defValue != null ? defValue : orDefault);
		else
			return orDefault;
	}

	public int getTop() 
	{
		return top;
	}

	public int getLeft() 
	{
		return left;
	}

	public int getRight() 
	{
		return right;
	}

	public int getBottom() 
	{
		return bottom;
	}
	
	/**
	 * Runs build on every call, so the Rect reflects the current indices; each Rect field holds
	 * the resolved size for the side of the same name.
	 */
	public Rect buildRect()
	{
		build();
		return new Rect(left, top, right, bottom);
	}
}
