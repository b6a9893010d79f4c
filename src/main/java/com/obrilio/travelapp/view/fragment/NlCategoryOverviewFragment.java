/*
 * Shows the categories of the first destination of the active travel as a list of buttons, under a
 * header with that destination's picture and name. Tapping a button asks the host activity to open
 * the attraction overview for that category. onCreateView builds the views and keeps the inflater.
 * onDatabaseReady, which runs after that, fills the header and sets the adapter. The adapter gives
 * each row one ViewHolder whose click listener is reused, and its launch data is swapped each time
 * the row is bound to a category.
 */
package com.obrilio.travelapp.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.Category;
import com.obrilio.travelapp.data.entities.Destination;
import com.obrilio.travelapp.data.entities.Picture;
import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.travelapp.view.MultiClickIngoreDecorator;
import com.obrilio.travelapp.view.NlMainNavigationView;
import com.obrilio.travelapp.view.PictureView;
import com.obrilio.util.CollectionUtils;

import java.util.List;

public class NlCategoryOverviewFragment extends NlBaseFragment {

  /**
   * Kept from onCreateView because onDatabaseReady needs it later to build the adapter.
   */
  private LayoutInflater inflater;
  private FragmentLauncher fragmentLauncher;
  private ListView categoriesList;
  private PictureView destinationPicture;
  private TextView destinationName;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      // The host must implement FragmentLauncher; if it does not, the failed cast is rethrown as a
      // ClassCastException with a clearer message, so attaching fails at once.
      fragmentLauncher = (FragmentLauncher)activity;
    } catch (ClassCastException e) {
      throw new ClassCastException("The activiy must implenent FragmentLauncher");
    } 
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    this.inflater = inflater;
    View rootView = inflater.inflate(R.layout.fragment_nl_category_overview, null);
    View headerView = inflater.inflate(R.layout.header_nl_category_overview, null);
    destinationPicture = (PictureView) headerView.findViewById(R.id.nl_header_destination_picture);
    destinationName = (TextView) headerView.findViewById(R.id.nl_header_destination_name);
    categoriesList = (ListView) rootView.findViewById(R.id.nl_attraction_overview_list);
    // The empty view is shown while the list has no rows, which includes the whole time before
    // onDatabaseReady sets an adapter.
    categoriesList.setEmptyView(rootView.findViewById(R.id.empty));
    // Added as a list header so the picture and name scroll with the categories; adapter positions
    // below still count only categories.
    categoriesList.addHeaderView(headerView);
    setMainNavigationView((NlMainNavigationView) rootView.findViewById(R.id.nl_main_navigation));
    ignoreMainNavigationItems(NlMainNavigationView.Item.ATTRACTIONS);
    return rootView;
  }

  @Override
  protected void onDatabaseReady() {
    // With no destination nothing is filled: the header keeps its inflated defaults and the list
    // keeps no adapter.
    Destination destination = dbservice.getFirstDestinationFromActiveTravel();
    if (destination != null) {
      // The picture is null when the destination has no title photo set; setPicture also gets a
      // drawable resource for that case.
      Picture picture = destination.getTitlePhotoSet() != null
          ? destination.getTitlePhotoSet().findTitlePictureOrAny() : null;
      destinationPicture.setPicture(picture, R.drawable.no_image_wide);
      destinationName.setText(destination.getName());
      // The destination itself is passed as the Iterable of categories.
      categoriesList.setAdapter(new CategoryAdapter(destination, inflater, fragmentLauncher));
    } 
  }

  /**
   * Serves the destination's categories as rows, one button per category.
   */
  private static class CategoryAdapter extends BaseAdapter {

    private final List<Category> categories;
    private final LayoutInflater inflater;
    private final FragmentLauncher fragmentLauncher;

    public CategoryAdapter(Iterable<Category> desinationCategories, LayoutInflater inflater, FragmentLauncher fragmentLauncher) {
      // Null arguments are rejected here so that failures show at construction rather than later
      // in getView.
      if (desinationCategories == null) throw new IllegalArgumentException("categories == null");
      if (inflater == null) throw new IllegalArgumentException("inflater == null");
      if (fragmentLauncher == null) throw new IllegalArgumentException("fragmentLauncher == null");
      // Copied into a List so that getCount, getItem and getItemId can index by position.
      this.categories = CollectionUtils.toArrayList(desinationCategories);
      this.inflater = inflater;
      this.fragmentLauncher = fragmentLauncher;
    }

    @Override
    public int getCount() {
      return categories.size();
    }

    @Override
    public Object getItem(int position) {
      return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
      // The row id is the category's own id.
      return categories.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // Recycled rows already carry their ViewHolder in the tag, so only new rows are inflated and
      // given a holder.
      View reuseView = reacteateViewIfNeeded(convertView, parent);
      ViewHolder holder = (ViewHolder) reuseView.getTag();
      Category category = categories.get(position);
      holder.setCategory(category);
      return reuseView;
    }

    private View reacteateViewIfNeeded(View convertView, ViewGroup parent) {
      if (convertView == null) {
        // Passing parent with false gives the row the parent's layout params without attaching it;
        // the ListView attaches it itself.
        convertView = inflater.inflate(R.layout.nl_category_overview_item, parent, false);
        convertView.setTag(new ViewHolder(convertView, fragmentLauncher));
      } 
      return convertView;
    }

  }

  /**
   * Holds a row's button and the single listener that launches the row's current category.
   */
  private static class ViewHolder {
    private final Button button;
    private final FragmentLauncher fragmentLauncher;
    private final LaunchFragmentClickListener listener;
    
    public ViewHolder(View listItem, FragmentLauncher fragmentLauncher) {
      this.fragmentLauncher = fragmentLauncher;
      button = (Button) listItem.findViewById(R.id.nl_category_overview_item);
      // One listener per row, created once; setCategory replaces its launch data, so a recycled
      // row launches the category it now shows.
      listener = new LaunchFragmentClickListener(fragmentLauncher);
      MultiClickIngoreDecorator clickDecorator = new MultiClickIngoreDecorator();
      clickDecorator.setListener(listener);
      // 5 * 1000 = 5000 is passed as the decorator's click-ignore time; the decorator, not the
      // listener, is set on the button.
      clickDecorator.setClickIngoreTime(CLICK_IGNORE_TIME);
      button.setOnClickListener(clickDecorator);
    }

    public void setCategory(Category category) {
      button.setText(category.getName());
      listener.setLaunchData(createLaunchData(category));
    }

    private LaunchData createLaunchData(Category category) {
      // The launch opens NL_ATTRACTION_OVERVIEW, with the category id as the item id and the
      // category name as the title.
      return LaunchData
          .newFragment(FragmentType.NL_ATTRACTION_OVERVIEW)
          .setItemId(category.getId())
          .setTitle(category.getName())
          .build();
    }
    
    private static final int CLICK_IGNORE_TIME = 5 * 1000;

  }

}
