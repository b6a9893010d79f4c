/*
 * Builds menu icon views from the item_menu_icon layout and can append them to a FlowLayout grid.
 * Callers set per-item fields through the chained setters, then call build, appendToContainer or
 * appendToContainerManual; each of these uses the fields and then resets them, so every item must
 * be set up afresh. Item width and height are worked out once, from the screen width, in the
 * constructor. A running count of appended items decides where each row starts. A click either
 * launches a fragment through a MenuIconClickListener made from the fields or calls a listener the
 * caller supplied.
 */
package com.obrilio.travelapp.view.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrilio.travelapp.DbService;
import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.AppMenuItem;
import com.obrilio.travelapp.data.entities.PhotoSet;
import com.obrilio.travelapp.data.entities.SubPage;
import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.travelapp.view.fragment.FragmentLauncher;
import com.obrilio.travelapp.view.fragment.LaunchData;
import com.obrilio.travelapp.view.layout.FlowLayout;
import com.obrilio.util.StringUtils;

/**
 * Создает представление для item_menu_icon.xml
 */
public class MenuItemBuilder {
    private static final int DEFAULT_ITEM_PER_ROW = 4;

    private DbService dbService;
    private FlowLayout targetContainer;
    private FragmentLauncher fragmentLaunchListener;
    private Resources resources;
    private LayoutInflater inflater;

    /**
     * The view made by the latest build; each build replaces it.
     */
    private View view;
    private int itemMargin;
    private int itemHeight, itemWidth;
    /**
     * Counts only items added to the container, not those from a bare build, and decides which
     * item starts a new row.
     */
    private int itemsAppended;
    private float textSizeInSp;

    private final int itemsPerRow;
    /**
     * Scales the share of the screen width that the whole row of icons takes up; 1.0 means the
     * full width.
     */
    private double itemSizeСoefficient;

    private Bitmap iconImage;
    private Long entityId;
    private FragmentType itemType;
    private String title;
    private Object data;
    private Object extraData;
    private ProgressBar progresView;
    private View.OnClickListener newListener;

    public MenuItemBuilder(DbService dbService,
                           FlowLayout targetContainer,
                           FragmentLauncher fragmentLaunchListener,
                           LayoutInflater inflater,
                           Resources resources){
        this(dbService, targetContainer, fragmentLaunchListener,
                resources, inflater,4, 1.0);
    }

    /**
     * @param dbService
     * @param targetContainer контейнер, куда будут помещаться кнопки
     * @param fragmentLaunchListener обеспечивает переключение фрагментов
     * @param resources
     * @param inflater компонент для создания icon_view
     * @param itemsPerRow кол-во кнопок с одной строке
     * @param itemSizeСoefficient коофициент для изменения размера иконок
     */
    public MenuItemBuilder(DbService dbService,
                           FlowLayout targetContainer,
                           FragmentLauncher fragmentLaunchListener,
                           Resources resources,
                           LayoutInflater inflater,
                           int itemsPerRow,
                           double itemSizeСoefficient){
        if(dbService == null)
            throw new IllegalArgumentException("dbService == null");
        if(targetContainer == null)
            throw new IllegalArgumentException("targetContainer == null");
        if(fragmentLaunchListener == null)
            throw new IllegalArgumentException("fragmentLaunchListener == null");
        if(resources == null)
            throw new IllegalArgumentException("resources == null");
        if(inflater == null)
            throw new IllegalArgumentException("inflater == null");
        // At least one item per row is required, because itemsPerRow is used as a divisor for the
        // item size and as the modulus that decides where rows start.
        if(itemsPerRow < 1) throw new IllegalArgumentException("itemsPerRow must be >= 1");
        this.dbService = dbService;
        this.targetContainer = targetContainer;
        this.fragmentLaunchListener = fragmentLaunchListener;
        this.resources = resources;
        this.inflater = inflater;
        this.itemsPerRow = itemsPerRow;
        this.itemSizeСoefficient = itemSizeСoefficient;
        // Sizes depend only on itemsPerRow and the coefficient, so they are fixed for the life of
        // this builder.
        calculateItemSizes();
        resetMenuIconParams();
    }

    private void calculateItemSizes() {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        itemMargin =
                (int) resources.getDimension(R.dimen.menu_icon_margin);
        double itemSize = metrics.widthPixels * itemSizeСoefficient;
        // The cast binds before the division, so the division is on integers; with a 1080 px wide
        // screen, coefficient 1.0, 4 per row and an 8 px margin, 1080/4 = 270, and 270 - 16 = 254
        // px for both sides, so icons are square.
        itemWidth = itemHeight =  ((int)itemSize/itemsPerRow)-itemMargin*2;
    }

    private void resetMenuIconParams(){
        // Per-item fields are cleared after each build so the next item starts clean.
        // textSizeInSp is not cleared and carries over to later items.
        iconImage = null;
        entityId = null;
        data = null;
        extraData = null;
        itemType = null;
        newListener = null;
        title = StringUtils.emptyString();
    }

    public MenuItemBuilder setIconImageFromResource(int resId){
        iconImage = BitmapFactory.decodeResource(resources, resId);
        return this;
    }

    public MenuItemBuilder setIconImageFromPhotoset(PhotoSet photos){
        // A missing photo set falls back to the no_image_square resource; otherwise the set's
        // first picture is used, with the same resource passed as its placeholder.
        if(photos != null){
            iconImage = photos.getFirstPictureBitmap(R.drawable.no_image_square);
        }else{
            iconImage = BitmapFactory.decodeResource(resources, R.drawable.no_image_square);
        }
        return this;
    }

    /**
     * Does the same as setIconImageFromResource: it decodes the given resource.
     */
    public MenuItemBuilder setIconImageFromPhotoset(int resId){
        iconImage = BitmapFactory.decodeResource(resources, resId);
        return this;
    }

    /**
     * Kept boxed so that an item without an id passes null into the launch data.
     */
    public MenuItemBuilder setEntityId(long id){
        this.entityId = id;
        return this;
    }

    public MenuItemBuilder setOnClickListener(View.OnClickListener newListener) {
        this.newListener = newListener;
        return this;
    }

    /**
     * @param itemType тип вызываемого при клике фрагмента. не null
     */
    public MenuItemBuilder setItemType(FragmentType itemType){
        if(itemType == null)
            throw new IllegalArgumentException("itemType == null");
        this.itemType = itemType;
        return this;
    }

    public MenuItemBuilder setTitle(String title){
        // A null title is stored as an empty string, so the text view and the word-fit check
        // always get a non-null value.
        this.title = title == null ? StringUtils.emptyString() : title;
        return this;
    }

    public MenuItemBuilder setData(Object data){
        this.data = data;
        return this;
    }

    public MenuItemBuilder setExtraData(Object data){
        this.extraData = data;
        return this;
    }

    public MenuItemBuilder setTitleFromResource(int resId){
        this.title = resources.getString(resId);
        return this;
    }

    /**
     * Устанавливает параметры из AppMenuItem. Что бы добавить к данным передаваемые в фрагмент,
     * придеться переопределить этот метод в дочерних классах
     */
    public MenuItemBuilder setViewFromAppMenuItem(AppMenuItem entity){
        // The entity must not be null; its name and photo set are read directly.
        setTitle(entity.getName());
        setIconImageFromPhotoset(entity.getPhotoSet());
        return this;
    }

    /**
     * То же что и #setViewFromAppMenuItem(AppMenuItem entity), только использует SubPage
     * @param entity не null
     */
    public MenuItemBuilder setViewFromAppMenuItem(SubPage entity){
        setTitle(entity.getTitle());
        setIconImageFromPhotoset(entity.getMenuIconPhotoSet());
        return this;
    }

    /**
     * Задает текст и картинку из ресурса.
     */
    public MenuItemBuilder setViewTextAndPicture(String text, int imgResId){
        setTitle(text);
        setIconImageFromPhotoset(imgResId);
        return this;
    }

    /**
     * Inflation must come first because the later steps look up its children; the reset must come
     * last so the click listener is built from the fields before they are cleared. The view is not
     * added to the container here.
     */
    public View build(){
        createIconView();
        setupIconImageView();
        setupIconTextView();
        setupIconClickListener();
        resetMenuIconParams();
        return view;
    }

    public View appendToContainer(){
        build();
        targetContainer.addView(view, createItemLayoutParams());
        itemsAppended++;
        return view;
    }

    /**
     * Same steps as build, but the click goes to the listener given to setOnClickListener, so no
     * item type or launch data is needed.
     */
    public View appendToContainerManual(){
        createIconView();
        setupIconImageView();
        setupIconTextView();
        setupIconClickListenerManual();
        resetMenuIconParams();
        targetContainer.addView(view, createItemLayoutParams());
        itemsAppended++;
        return view;
    }

    private void createIconView() {
        // Passing the container lets the layout's root parameters be resolved, but attachToRoot is
        // false, so the view is added later with its own size and margins.
        view = inflater.inflate(R.layout.item_menu_icon, targetContainer, false);
    }

    private void setupIconImageView() {
        ImageView imgView = (ImageView) view.findViewById(R.id.menu_icon_image);
        resources.getDimension(R.dimen.menu_icon_corner_raius);
        if(iconImage != null){
            imgView.setImageBitmap(iconImage);
        }else{
            imgView.setImageDrawable(null);
        }
    }

    public MenuItemBuilder setTextSize(float textSizeInSp){
        this.textSizeInSp = textSizeInSp;
        return this;
    }

    private void setupIconTextView() {
        TextView textView = (TextView) view.findViewById(R.id.menu_icon_text);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // When the first word of the title cannot fit in one item width, the text is kept to a
        // single ellipsized line; otherwise it may wrap onto two lines.
        boolean firstWordFitText =
                ViewUtils.isFirstWordFitsTextView(title, textView, itemWidth);
        textView.setSingleLine(!firstWordFitText);
        textView.setMaxLines((!firstWordFitText) ? 1 : 2);
        textView.setText(title);
        // The text size is changed only for two-per-row grids; the other layouts keep the size
        // from the layout file.
        if(itemsPerRow != 2) return;

        // A size of zero means none was set, and 18 sp is used instead.
        if(textSizeInSp != 0f){
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeInSp);
        }else{
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
    }

    private void setupIconClickListener() {
        // The launch data takes a snapshot of the current fields, which are cleared right after
        // this in build.
        LaunchData launchData = new LaunchData.Builder(itemType)
                .setTitle(title)
                .setItemId(entityId)
                .setData(data)
                .setExtraData(extraData)
                .build();
        view.setOnClickListener(
                new MenuIconClickListener(fragmentLaunchListener, launchData));
    }

    private void setupIconClickListenerManual() {
        view.setOnClickListener(newListener);
    }

    private FlowLayout.LayoutParams createItemLayoutParams(){
        FlowLayout.LayoutParams params =
                new FlowLayout.LayoutParams(itemWidth, itemHeight);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);
        // With 4 per row, the items with counts 0, 4, 8 and so on each start a new row.
        if(itemsAppended%itemsPerRow == 0) params.newLine = true;
        return params;
    }
}
