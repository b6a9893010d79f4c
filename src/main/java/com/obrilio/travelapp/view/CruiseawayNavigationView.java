/*
 * Horizontal navigation bar with one tappable cell for each of HOME, CALENDAR, MAP and SHIP, each
 * cell stacking an icon above an underline strip. Icons, padding and the initially underlined item
 * come from styled XML attributes, read once into Config during construction. A tap reads the Item
 * stored as the cell's tag, records it in selectedItem and reports it to the ItemSelectListener. A
 * tap does not move the underline; callers change it through setUnderline and hideAllUnderline.
 */
package com.obrilio.travelapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrilio.travelapp.R;
import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.travelapp.view.util.SideValuesBuilder;

import java.util.ArrayList;

public class CruiseawayNavigationView extends LinearLayout {
	
	/**
	 * Last item tapped; it stays null until the first click and is not changed by setUnderline.
	 */
	private Item selectedItem;
	private ArrayList<LinearLayout> itemViews;
	private Config config;
	private ItemSelectListener listener;

	public CruiseawayNavigationView(Context context) {
		super(context);
		initialize(context, null);
	}

	public CruiseawayNavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context, attrs);
	}
	
	/**
	 * Config must exist before the cells are built, because createItemView reads icons, padding
	 * and the selected item from it.
	 */
	private void initialize(Context context, AttributeSet attrs) {
		this.config = new Config(context, attrs);
		this.itemViews = createItemViews();
		addItemViewsToLayout();
	}
	
	/**
	 * NOTHING gets no cell, so the bar always holds exactly these four cells.
	 */
	private ArrayList<LinearLayout> createItemViews() {
		ArrayList<LinearLayout> result = new ArrayList<LinearLayout>(5);
		
		result.add(createItemView(Item.HOME));
		result.add(createItemView(Item.CALENDAR));
		result.add(createItemView(Item.MAP));		
		result.add(createItemView(Item.SHIP));

		return result;
	}

	private LinearLayout createItemView(Item item) {
		LinearLayout result = new LinearLayout(getContext());
		result.setGravity(8);
		result.setOrientation(LinearLayout.VERTICAL);
		result.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		View underLine = new View(getContext());
		underLine.setBackgroundColor(getResources().getColor(
				R.color.text_inverse));

		underLine.setVisibility(View.INVISIBLE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
		// The underline is 5 dp tall; at density 2.0 that gives 10 px.
		params.height = dpToPx(5, getContext());
		underLine.setLayoutParams(params);
		// The tag 22 is how hideAllUnderline and setUnderline find this strip again later.
		underLine.setTag(22);

		ImageView image = new ImageView(getContext());
		// Only the four real items reach this call; getItemConfig throws for NOTHING.
		ItemConfig itemConfig = config.getItemConfig(item);
		// Only the cell of the item configured in XML starts underlined; when that value matches
		// no Item, selectedItem is null and no cell starts underlined.
		boolean visible = item == config.selectedItem;
		underLine.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		image.setBackground(null);
		image.setPadding(
				config.itemPadding.left, 
				config.itemPadding.top, 
				config.itemPadding.right, 
				config.itemPadding.bottom);
		image.setImageDrawable(itemConfig.icon);
		image.setId(View.generateViewId());
		image.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));

		result.addView(image);
		result.addView(underLine);

		// The Item tag is read back by the click listener and matched by setUnderline.
		result.setTag(item);
		result.setOnClickListener(itemViewClickListener);
		return result;
	}

	private void addItemViewsToLayout() {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		for(int i = 0; i < itemViews.size(); ++i) {
			View view = itemViews.get(i);
			// Every cell gets weight 1, so the four cells share the bar's width equally.
			LayoutParams params = createLayoutPrams();
			this.addView(view, params);
		}
	}
	
	private LinearLayout.LayoutParams createLayoutPrams() {
		return new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
	}
	
	private View.OnClickListener itemViewClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// The tag set in createItemView is always an Item, so this cast cannot fail for the
			// cells built here.
			selectedItem = (Item) view.getTag();
			notifyItemSelected();
		}
	};
	
	private void notifyItemSelected() {
		if(this.listener != null) {
			this.listener.onItemSelected(this.selectedItem);
		}
	}
	
	public void setItemSelectListener(ItemSelectListener listener) {
		this.listener = listener;
	}	
	
	/**
	 * findViewWithTag also checks the view it is called on, so the cell whose own tag equals item
	 * matches itself. Passing NOTHING or null matches no cell and just leaves every underline
	 * hidden.
	 */
	public void setUnderline(Item item) {
		hideAllUnderline();
		for(LinearLayout itemLayout : itemViews) {
			LinearLayout foo = (LinearLayout) itemLayout.findViewWithTag(item);
			if(foo != null) {
				View underline = foo.findViewWithTag(22);
				underline.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void hideAllUnderline() {
		for(LinearLayout itemLayout : itemViews) {
			itemLayout.findViewWithTag(22).setVisibility(View.INVISIBLE);
		}		
	}

	/**
	 * Rounds to the nearest pixel, e.g. 5 dp at density 1.5 gives 7.5, which rounds to 8.
	 */
	public static int dpToPx(int dp, Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		return Math.round((float) dp * density);
	}

	/**
	 * Id de cada menú del navigation
	 *
	 */
	public static enum Item {
		HOME(1, FragmentType.CRUISEAWAY_TOP_MENU, R.string.my_travel), 
		CALENDAR(2, FragmentType.PROGRAM, R.string.program), 
		MAP(3, FragmentType.CRUISE_MAP, R.string.map), 
		SHIP(4, FragmentType.EXTRA_MENU, R.string.guideservice), 		
		/**
		 * NOTHING has no cell in the bar and reuses SHIP's fragment type and title.
		 */
		NOTHING(0, FragmentType.EXTRA_MENU, R.string.guideservice);  
		
		private final int id;
		private final FragmentType fragmentType;
		private final int titleResId;
		
		Item(int id, FragmentType fragmentType, int titleResId) {
			this.id = id;
			this.fragmentType = fragmentType;
			this.titleResId = titleResId;
		}
		
		public int getId() {
			return this.id;
		}
		
		public FragmentType getFragmentType() {
			return this.fragmentType;
		}
		
		public int getTitleResId() {
			return this.titleResId;
		}
		
		/**
		 * Linear search over the ids 0 to 4; any other id, such as Config's default of 10, returns
		 * null instead of throwing.
		 */
		public static Item valueOf(int id) {
			for(Item item : Item.values()) {
				if(item.id == id) {
					return item;
				}
			}
			return null;
		}
		
		public static void ensureValid(Item item) {
			if(item == null) {
				throw new IllegalArgumentException("item == null");
			}
		}
	}
	
	public static interface ItemSelectListener {
		public void onItemSelected(Item selectedItem);
	}			
	
	/**
	 * Holds the values parsed from the view's XML attributes; attributes are read by raw index
	 * into the NlMainNavigationView styleable.
	 */
	private static class Config {
		private final static int DEFAULT_TEXT_COLOR = Color.BLACK;
		private final static int DEFAULT_SELECTED_TEXT_COLOR = Color.WHITE;
		private final static int DEFAULT_TEXT_SIZE = 11;
		private final static int DEFAULT_HORISONAL_ITEM_PADDING = 0;
		private final static int DEFAULT_ITEM_PADDING = 15;
		
		public final Rect itemPadding;
		
		public Item selectedItem;
		
		public float textSize;
		public int textColor;
		public int selectedTextColor;
		
		public ItemConfig home;		
		public ItemConfig calendar;		
		public ItemConfig map;		
		public ItemConfig ship;		
		
		public Config(Context context, AttributeSet attributes) {
			TypedArray arr = context.obtainStyledAttributes(attributes, R.styleable.NlMainNavigationView);
			
			this.textSize = arr.getDimension(22, DEFAULT_TEXT_SIZE);
			this.textColor = arr.getColor(21, DEFAULT_TEXT_COLOR);
			this.selectedTextColor = arr.getColor(19, DEFAULT_SELECTED_TEXT_COLOR);
			// When the attribute is absent, the default 10 matches no Item id, so selectedItem
			// becomes null.
			this.selectedItem = Item.valueOf(arr.getInteger(18, 10));
			
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();			
			
			int defaultItemPadding = SizeUnit.DP.toPixel(DEFAULT_ITEM_PADDING, metrics);
			int defaultHorisontalItemPadding = SizeUnit.DP.toPixel(DEFAULT_HORISONAL_ITEM_PADDING, metrics);
			this.itemPadding = new SideValuesBuilder(arr)
					.setGeneralIndex(8, defaultItemPadding)
					.setLeftIndex(10, defaultHorisontalItemPadding)
					.setTopIndex(12)
					.setRightIndex(11, defaultHorisontalItemPadding)
					.setBottomIndex(9)
					.buildRect();
			
			this.home = new ItemConfig(arr.getDrawable(7));
			
			this.calendar = new ItemConfig(arr.getDrawable(2));
			
			this.map = new ItemConfig(arr.getDrawable(13));
			
			this.ship = new ItemConfig(arr.getDrawable(20));
			
			// Recycled only after every value, including the four icon drawables, has been read
			// from the array.
			arr.recycle();
		}	
		
		/**
		 * Maps each of the four shown items to its icon config; NOTHING falls to the default
		 * branch and throws.
		 */
		public ItemConfig getItemConfig(Item item) {
			switch (item) {
				case HOME:
					return this.home;
					
				case CALENDAR:
					return this.calendar;
					
				case MAP:
					return this.map;
					
				case SHIP:
					return this.ship;
	
				default:
					throw new IllegalArgumentException("Invalid item id: " + item);
			}
		}
	}
	
	private static class ItemConfig {
		private final Drawable icon;
		
		public ItemConfig(Drawable icon) {
			this.icon = icon;
		}
	}
	
	
}
