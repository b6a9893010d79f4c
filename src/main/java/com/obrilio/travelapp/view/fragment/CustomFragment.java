package com.obrilio.travelapp.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.obrilio.travelapp.DbService;
import com.obrilio.travelapp.adl.AppDependedLogic;
import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.travelapp.view.util.KeyBoardUtils;
import com.obrilio.travelapp.webservice.RequestListener;
import com.obrilio.travelapp.webservice.WebService;
import com.obrilio.travelapp.webservice.WebServiceFactory;

/**
 * A standard fragment in the application.
 * <br/><br/>
 * If a Fragment intends to handle a back event, it should override the {@link #onKeyDown(int, KeyEvent)} method and return true.
 *
 **/
public abstract class CustomFragment extends Fragment {

	/**
	 * The title is set from LaunchData and may be null if the launcher gave none.
	 */
	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Data-objects are associated to the fragment at instantiation.
	 */
	private Object data;

	private Long itemId;

	private AppDependedLogic appDependedLogic;

	private Object extraData;

	/**
	 * Hook to the database.
	 */
	protected DbService dbservice;

	/**
	 * Fragment type constant.
	 */
	private FragmentType fragmentType;

	private String title;

	/**
	 * When this field is true the method <code>onDatabaseReady</code> will be called while onResume.
	 *
	 * @see #onResume()
	 */
	private boolean dbServiceInitialized;

	private WebServiceFactory webServiceFactory;

	/**
	 * Whether the fragment is currently attached.
	 */
	private boolean isAttached;

	protected final FragmentType getFragmentType() {
		return fragmentType;
	}

	/**
	 * Check this before getItemId, because an unset id makes getItemId throw.
	 */
	protected final boolean itemIdInitialized() {
		return itemId != null;
	}

	protected final long getItemId() {
		if (itemId == null) {
			throw new IllegalStateException("ItemId is not initialized. Check itemIdInitialized() before calling getItemId()");
		}
		return itemId;
	}

	@SuppressWarnings("unchecked")
	protected final <T> T getData() {
		return (T) data;
	}

	protected final <T> T getData(Class<T> clz) {
		if (clz == null) {
			throw new IllegalArgumentException("dataType == null");
		}
		// Fails here with a ClassCastException when the data is not of that type. Null data passes
		// through as null.
		return clz.cast(data);
	}

	@SuppressWarnings("unchecked")
	protected final <T> T getExtraData() {
		return (T) extraData;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// For onCreateOptionsMenu to be called we have to add this call:
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
	}

	/**
	 * A default implementation that should be overridden only if there is a need for a direct reference to the database.
	 */
	protected void onDatabaseReady() {
	}

	/**
	 * Copies every launch field, overwriting any earlier values, including the title, with
	 * whatever the LaunchData holds, null or not.
	 */
	public final void setLaunchData(LaunchData launchData) {
		if (launchData == null) {
			throw new IllegalArgumentException("launchData == null");
		}
		data = launchData.getData();
		itemId = launchData.getItemId();
		fragmentType = launchData.getFragmentType();
		extraData = launchData.getExtraData();
		setTitle(launchData.getTitle());
	}

	/**
	 * Setting the service arms a single onDatabaseReady call on the next onResume. Calling it
	 * again re-arms that call.
	 */
	public final void setDbSevice(DbService dbservice) {

		if (dbservice == null) {
			throw new IllegalArgumentException("dbservice == null");
		}

		this.dbservice = dbservice;
		dbServiceInitialized = true;

		this.webServiceFactory = dbservice.getWebServiceFactory();
		this.appDependedLogic = AppDependedLogic.getForApp(dbservice.getApplicationContext());

	}

	@Override
	public void onResume() {
		super.onResume();

		// onDatabaseReady() runs once after the database service has been set.
		if (dbServiceInitialized) {
			onDatabaseReady();
			// The flag is cleared after the callback, so later resumes do not reload the data
			// unless the service is set again.
			dbServiceInitialized = false;
		}
	}

	protected final void invalidateMenu() {
		getActivity().supportInvalidateOptionsMenu();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		isAttached = true;

		// The keyboard is hidden only when the context is an Activity.
		if (context instanceof Activity) {
			KeyBoardUtils.hideSoftKeyBoard((Activity) context);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		isAttached = false;
	}

	public boolean isAttached() {
		return isAttached;
	}

	/**
	 * A default implementation that does nothing
	 *
	 * @param keyCode One of the enumerated values from {@link KeyEvent.Callback}
	 */
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		return false;
	}

	protected final AppDependedLogic getAppDependedLogic() {
		return appDependedLogic;
	}

	/**
	 * This needs setDbSevice to have run first, because the factory is taken from the service.
	 */
	protected final WebService createWebService() {
		return webServiceFactory.createWebService();
	}

	protected final WebService createWebService(RequestListener<?> listener) {
		return webServiceFactory.createWebService(listener);
	}

}
