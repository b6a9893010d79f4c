/*
 * Shows the app's five main sections as a row of radio buttons styled as icon-over-text tabs.
 * Construction reads XML attributes into a Config, then builds one RadioButton per Item with its
 * text, icon, and normal or selected text color. The buttons are added with equal weight to a
 * horizontal layout. Each button carries its Item as a tag, so a click can recolor all buttons,
 * record the Item and hand it to the registered ItemSelectListener. Item ties each tab to the
 * numeric id used by the nlSelectedItem attribute, a FragmentType and a title string resource.
 */
package com.obrilio.travelapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obrilio.travelapp.R;
import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.travelapp.view.util.SideValuesBuilder;

import java.util.ArrayList;

public class NlMainNavigationView extends RadioGroup {
    /**
     * Called on every tab click, including a click on the tab that is already selected.
     */
    public interface ItemSelectListener {
        public void onItemSelected(Item item);
    }

    public static enum Item {
        /**
         * The ids 1 to 5 are the values accepted by nlSelectedItem through Item.valueOf(int).
         */
        MY_TRAVEL(1, FragmentType.NL_TOP_MENU, R.string.my_travel),
            EVENTS(2, FragmentType.NL_EVENTS, R.string.events),
            ATTRACTIONS(3, FragmentType.NL_CATEGORY_OVERVIEW, R.string.attractions),
            MAP(4, FragmentType.NL_MAP, R.string.map),
            GUIDE_SERVICE(5, FragmentType.NL_GUIDE_SERVICE, R.string.guideservice);

        private final int id;

        private final FragmentType fragmentType;

        private final int titleResId;

        Item(final int id, final FragmentType fragmentType, final int titleResId) {
            this.id = id;
            this.fragmentType = fragmentType;
            this.titleResId = titleResId;
        }

        public int getId() {
            return id;
        }

        public FragmentType getFragmentType() {
            return fragmentType;
        }

        public int getTitleResId() {
            return titleResId;
        }

        /**
         * Linear search over the five values. For example, 3 returns ATTRACTIONS, while 0 or 6
         * throws IllegalArgumentException.
         */
        public static Item valueOf(final int id) {
            for (final Item item : Item.values()) {
                if (item.id == id) {
                    return item;
                }
            }

            throw new IllegalArgumentException("Invalid item id: " + id);
        }

        /**
         * Throws only for null; any non-null Item passes.
         */
        public static void ensureValid(final Item item) {
            if (item == null) {
                throw new IllegalArgumentException("item == null");
            }
        }
    }

    //#################################################################################################
    //# Static / member
    //#################################################################################################

    private static class Config {
        /**
         * Passed as the getDimension default, so it is used as 11 pixels with no density scaling.
         */
        private static final int DEFAULT_TEXT_SIZE = 11;

        private static final int DEFAULT_TEXT_COLOR = 0xFF000000;

        /**
         * As an ARGB int, -1 is 0xFFFFFFFF, which is opaque white.
         */
        private static final int DEFAULT_SELECTED_TEXT_COLOR = -1;

        /**
         * Default general item padding in dp, converted to pixels in the constructor.
         */
        private static final int DEFAULT_ITEM_PADDING = 15;

        /**
         * Default for the left and right item padding in dp.
         */
        private static final int DEFAULT_HORISONAL_ITEM_PADDING = 0;

        public float textSize;

        public int textColor;

        public int selectedTextColor;

        public Item selectedItem;

        public final Rect itemPadding;

        public ItemConfig myTravel;

        public ItemConfig events;

        public ItemConfig attractions;

        public ItemConfig map;

        public ItemConfig guideService;

        public Config(final Context context, final AttributeSet attrs) {
            final TypedArray style = context.obtainStyledAttributes(attrs, R.styleable.NlMainNavigationView);

            // getDimension returns float pixels; createItemView applies the value with
            // COMPLEX_UNIT_PX.
            textSize = style.getDimension(R.styleable.NlMainNavigationView_nlTextSize, DEFAULT_TEXT_SIZE);
            textColor = style.getColor(R.styleable.NlMainNavigationView_nlTextColor, DEFAULT_TEXT_COLOR);
            selectedTextColor = style.getColor(R.styleable.NlMainNavigationView_nlSelectedTextColor,
                    DEFAULT_SELECTED_TEXT_COLOR);
            // An nlSelectedItem value outside 1 to 5 makes Item.valueOf throw during construction,
            // which stops the view from being built.
            selectedItem = Item.valueOf(style.getInteger(R.styleable.NlMainNavigationView_nlSelectedItem,
                    Item.MY_TRAVEL.getId()));

            final DisplayMetrics dm = context.getResources().getDisplayMetrics();
            final int defaultPadding = SizeUnit.DP.toPixel(DEFAULT_ITEM_PADDING, dm);
            final int defaultClusterPadding = SizeUnit.DP.toPixel(DEFAULT_HORISONAL_ITEM_PADDING, dm);
            // The general padding attribute defaults to 15dp, and left and right have their own
            // 0dp defaults. Top and bottom are given no separate default.
            itemPadding = new SideValuesBuilder(style).
                    setGeneralIndex(R.styleable.NlMainNavigationView_nlItemPading, defaultPadding).
                    setLeftIndex(R.styleable.NlMainNavigationView_nlItemPadingLeft, defaultClusterPadding).
                    setTopIndex(R.styleable.NlMainNavigationView_nlItemPadingTop).
                    setRightIndex(R.styleable.NlMainNavigationView_nlItemPadingRight,
                            defaultClusterPadding).
                    setBottomIndex(R.styleable.NlMainNavigationView_nlItemPadingBottom).buildRect();

            // Each text and icon is null when its attribute is not set.
            this.myTravel = new ItemConfig(style.getString(R.styleable.NlMainNavigationView_nlMyTravelText),
                    style.getDrawable(R.styleable.NlMainNavigationView_nlMyTravelIcon));
            this.events = new ItemConfig(style.getString(R.styleable.NlMainNavigationView_nlEventsText),
                    style.getDrawable(R.styleable.NlMainNavigationView_nlEventsIcon));
            this.attractions = new ItemConfig(style.getString(R.styleable.NlMainNavigationView_nlAttractionsText),
                    style.getDrawable(R.styleable.NlMainNavigationView_nlAttractionsIcon));
            this.map = new ItemConfig(style.getString(R.styleable.NlMainNavigationView_nlMapText),
                    style.getDrawable(R.styleable.NlMainNavigationView_nlMapIcon));
            this.guideService = new ItemConfig(style.getString(R.styleable.NlMainNavigationView_nlGuideServiceText),
                    style.getDrawable(R.styleable.NlMainNavigationView_nlGuideServiceIcon));

            // Comes after the last read, because the TypedArray must not be used once it is
            // recycled.
            style.recycle();
        }

        public ItemConfig getItemConfig(final Item item) {
            // A null item throws NullPointerException at this switch. No current Item reaches the
            // default branch.
            switch (item) {
            case MY_TRAVEL:
                return myTravel;
            case EVENTS:
                return events;
            case ATTRACTIONS:
                return attractions;
            case MAP:
                return map;
            case GUIDE_SERVICE:
                return guideService;
            default:
                throw new IllegalArgumentException("Invalid item id: " + item);
            }
        }
    }

    /**
     * Text and icon for one tab, taken from the XML attributes and applied once in createItemView.
     */
    private static class ItemConfig {
        private final String text;

        private final Drawable icon;

        public ItemConfig(final String text, final Drawable icon) {
            this.text = text;
            this.icon = icon;
        }
    }

    /**
     * Updated on each click and passed to the listener. It is not set from config.selectedItem.
     */
    private Item selectedItem = Item.MY_TRAVEL;

    private ItemSelectListener listener;

    private Config config;

    /**
     * Holds the buttons in Item declaration order, which is also their child order in the layout.
     */
    private ArrayList<RadioButton> itemViews;

    //#################################################################################################
    //# Construction and initialization
    //#################################################################################################

    public NlMainNavigationView(final Context context) {
        super(context);
        initialize(context, null);
    }

    public NlMainNavigationView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    private void initialize(final Context context, final AttributeSet attrs) {
        // Config must exist before createItemViews, since every button reads its colors, size,
        // padding, text and icon from it.
        this.config = new Config(context, attrs);
        this.itemViews = createItemViews();

        addItemViewsToLayout();
    }

    private ArrayList<RadioButton> createItemViews() {
        // @formatter:off
        final ArrayList<RadioButton> views = new ArrayList<RadioButton>(5);

        views.add(createItemView(Item.MY_TRAVEL));
        views.add(createItemView(Item.EVENTS));
        views.add(createItemView(Item.ATTRACTIONS));
        views.add(createItemView(Item.MAP));
        views.add(createItemView(Item.GUIDE_SERVICE));

        return views;
        // @formatter:on
    }

    private RadioButton createItemView(final Item item) {
        final RadioButton view = new RadioButton(getContext());
        final ItemConfig itemConfig = this.config.getItemConfig(item);

        // The initial checked state and text color are set here; clicks recolor the items in
        // itemViewClickListener.
        final boolean selected = (item == this.config.selectedItem);
        final int textColor = selected ? this.config.selectedTextColor : this.config.textColor;

        view.setChecked(selected);
        view.setTextColor(textColor);
        // The tag holds the Item so the click listener can map the clicked view back to its tab.
        view.setTag(item);
        view.setText(itemConfig.text);
        // A transparent button drawable hides the radio circle and the null background removes the
        // default one. The icon is then placed above the text.
        view.setButtonDrawable(new ColorDrawable(0x00000000));
        view.setBackground(null);
        view.setEllipsize(TextUtils.TruncateAt.END);
        // Limits each tab label to two lines, ellipsized at the end.
        view.setMaxLines(2);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.config.textSize);
        view.setPadding(this.config.itemPadding.left, this.config.itemPadding.top, this.config.itemPadding.right,
                this.config.itemPadding.bottom);
        view.setCompoundDrawablesWithIntrinsicBounds(null, itemConfig.icon, null, null);

        // itemViewClickListener is a field initializer. It runs after super() returns and before
        // initialize, so it is already non-null here.
        view.setOnClickListener(this.itemViewClickListener);
        // RadioGroup tracks the checked button by id, so each button needs a unique one.
        view.setId(View.generateViewId());

        return view;
    }

    private void addItemViewsToLayout() {
        setOrientation(LinearLayout.HORIZONTAL);

        for (int i = 0; i < this.itemViews.size(); i++) {
            addView(this.itemViews.get(i), createLayoutPrams());
        }
    }

    private RadioGroup.LayoutParams createLayoutPrams() {
        // Every tab gets weight 1, so the five tabs share the row's width equally.
        return new RadioGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
    }

    //#################################################################################################
    //# Item selection
    //#################################################################################################

    private OnClickListener itemViewClickListener = new OnClickListener() {
        @Override
        public void onClick(final View view) {
            selectedItem = (Item) view.getTag();
            // Compares views by identity: only the clicked button gets the selected color and all
            // others get the normal color. RadioGroup itself handles the checked state.
            for (final RadioButton itemView : itemViews) {
                itemView.setTextColor(itemView == view ? config.selectedTextColor : config.textColor);
            }
            notifyItemSelected();
        }
    };

    private void notifyItemSelected() {
        // With no listener registered, the click still updates colors and selectedItem but
        // notifies no one.
        if (this.listener != null) {
            this.listener.onItemSelected(selectedItem);
        }
    }

    public void setItemSelectListener(final ItemSelectListener listener) {
        this.listener = listener;
    }
}
