/*
 * Shows a contact screen built from the first guide participant in the local database and the
 * first accommodation of the current travel, followed by a row of three menu tiles. onCreateView
 * only looks up the views and keeps the inflater; nothing is filled until onDatabaseReady, which
 * sets the guide's photo, description and phone buttons and then builds the tiles. The dial, mail,
 * homepage and Facebook actions each hand the user off to another app through an intent. onAttach
 * must succeed first, because the host activity's FragmentLauncher is stored there and later
 * passed to the menu builder.
 */
package com.obrilio.travelapp.view.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.Accomodation;
import com.obrilio.travelapp.data.entities.Participant;
import com.obrilio.travelapp.enums.ParticipantCategory;
import com.obrilio.travelapp.view.CruiseawayNavigationView;
import com.obrilio.travelapp.view.PictureView;
import com.obrilio.travelapp.view.layout.FlowLayout;
import com.obrilio.travelapp.view.util.MenuItemBuilder;

import java.util.List;

public class ContactNewFragment extends CruiseBaseFragment {

	private static final String TAG = ExtraMenuFragment.class.getSimpleName();


	private PictureView menuPicture;
	private TextView menuTitle;
	/**
	 * First participant of category GUIDE; it stays null when there are none, and then neither
	 * phone button gets a click listener.
	 */
	private Participant guide;
	/**
	 * Set in onAttach and handed to MenuItemBuilder when the tiles are created.
	 */
	private FragmentLauncher fragmentLauncher;
	private TextView description;
	/**
	 * Kept from onCreateView because createMenuItems runs later, in onDatabaseReady, and needs an
	 * inflater for the tiles.
	 */
	private LayoutInflater inflater;

	private FlowLayout menuItemsContainer;
    private CruiseawayNavigationView navigationView;

	private Button receptionNumber, managerNumber;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_contact_new, null);

		menuPicture = (PictureView) fragmentView
				.findViewById(R.id.ex_tv_contact_picture);
		menuItemsContainer = (FlowLayout) fragmentView
				.findViewById(R.id.ex_tv_contact_container);
		menuTitle = (TextView) fragmentView
				.findViewById(R.id.ex_tv_contact_title);
		description = (TextView) fragmentView
				.findViewById(R.id.ex_tv_contact_description);
		navigationView = (CruiseawayNavigationView) fragmentView
				.findViewById(R.id.cr_main_navigation_contact);
		receptionNumber = (Button) fragmentView.findViewById(R.id.ex_bt_phone_reception);
		managerNumber = (Button) fragmentView.findViewById(R.id.ex_bt_phone_manager);

		setMainNavigationView(navigationView);
		this.inflater = inflater;
		return fragmentView;
	}

	@Override
	protected void onDatabaseReady() {
        // Both steps read dbservice and fill views found in onCreateView, so they run in this
        // callback rather than at view creation.
        initializePhotoAndDescription();
        createMenuItems();
	}

    private void initializePhotoAndDescription() {
        List<Participant> iCruiseGuides = dbservice.getParticipantsByCategory(ParticipantCategory.GUIDE);
        final Accomodation myFirstAccomodationForCurrentTravel = dbservice.getMyFirstAccomodationForCurrentTravel();

        // A null or empty guide list leaves the whole contact block as the layout defines it: no
        // picture, description, phone text or listeners are set.
        if (iCruiseGuides != null && !iCruiseGuides.isEmpty()){
            // Only the first guide is used; any further guides are ignored.
            guide = iCruiseGuides.get(0);
            menuPicture.setImageBitmap(guide.getPhotoSet().getFirstPictureBitmap(R.drawable.no_image));
            menuPicture.setCornerRadius(15);

            menuTitle.setText("Contact us");
            // The text is set but hidden; INVISIBLE still reserves the title's space in the
            // layout, unlike GONE.
            menuTitle.setVisibility(View.INVISIBLE);

            // Starts empty so that a null description clears the view instead of passing null to
            // Html.fromHtml.
            CharSequence stringDescription = "";
            if (guide.getDescripion() != null){
                stringDescription = Html.fromHtml(guide.getDescripion());
            }
            description.setText(stringDescription);

            String guideNumber = "Cruise manager " +guide.getPhoneNumber();
            managerNumber.setText(guideNumber);
            // This runs only when a guide exists and the current travel has an accommodation
            // with an address.
            if (myFirstAccomodationForCurrentTravel != null && myFirstAccomodationForCurrentTravel.getAddress() != null) {
            String cruisePhoneNumber = "Ship reception " + myFirstAccomodationForCurrentTravel.getAddress().getPhone();
            receptionNumber.setText(cruisePhoneNumber);

            receptionNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_DIAL only opens the dialer with the number filled in, so no call
                    // permission is needed; the phone is read again from the captured
                    // accommodation at click time.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + myFirstAccomodationForCurrentTravel.getAddress().getPhone()));
                    startActivity(callIntent);
                }
            });
            }

            // Set outside the accommodation check, so the manager button still dials even when the
            // reception button gets no listener.
            managerNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the guide field at click time, so it dials whichever guide the latest
                    // onDatabaseReady stored.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + guide.getPhoneNumber()));
                    startActivity(callIntent);
                }
            });
        }

    }


	private void createMenuItems() {
		try
        {
            // One builder is configured and appended three times; the tiles are added to the
            // container in the order Homepage, Mail us, Like us.
            MenuItemBuilder builder = new MenuItemBuilder(dbservice, menuItemsContainer, fragmentLauncher, getResources(), inflater, 3, 0.9);

            builder.setViewTextAndPicture("Homepage", R.drawable.ic_home).setTextSize(10.0f)
                    .setOnClickListener(getHomePageListener())
                    .appendToContainerManual();

            builder.setViewTextAndPicture("Mail us", R.drawable.ic_email_2).setTextSize(10.0f)
                    .setOnClickListener(getMailUsListener())
                    .appendToContainerManual();

            // Add Facebook
            builder.setViewTextAndPicture("Like us", R.drawable.ic_facebook).setOnClickListener(getFbListener()).setTextSize(10.0f).appendToContainerManual();

        } catch (Exception e)
        {
            // Reset the stored revision when building the menu fails
            dbservice.updateRevision(-1);
        }
	}

	private View.OnClickListener getFbListener()
	{
		// Opens the agency page in the Facebook app when it is installed and enabled, otherwise
		// through whatever app handles the plain https link.
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				PackageManager pm = getContext().getPackageManager();
				Uri uri = Uri.parse("https://www.facebook.com/pg/ExampleTravelAgency/posts/?ref=page_internal");
				// A missing app throws NameNotFoundException, which is swallowed so the web URI
				// stays; a disabled app also keeps the web URI.
				try
				{
					ApplicationInfo applicationInfo = pm.getApplicationInfo("com.facebook.katana", 0);
					if (applicationInfo.enabled)
					{
						// The app-specific scheme wraps the same page URL as its href parameter.
						uri = Uri.parse("fb://facewebmodal/f?href=" + "https://www.facebook.com/pg/ExampleTravelAgency/posts/?ref=page_internal");
					}
				} catch (PackageManager.NameNotFoundException ignored)
				{
				}

				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				getContext().startActivity(i);

			}
		};
	}

	private View.OnClickListener getMailUsListener()
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				// The message/rfc822 type limits the chooser to apps that declare they handle
				// email messages.
				emailIntent.setType("message/rfc822");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
						new String[]{"info@travel-agency.example"});
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "subject of email");
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "body of email");
				try {
					// The chooser is wrapped so that having no matching app shows a toast instead
					// of throwing out of the click handler.
					startActivity(Intent.createChooser(emailIntent, "Send mail..."));
				} catch (ActivityNotFoundException exception) {
					Toast.makeText(getContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	private View.OnClickListener getHomePageListener()
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Read at click time from the active travel, so it follows whichever travel is
				// current when the tile is tapped.
				String travelAgencyHomePage = dbservice.getActiveTravel().getTravelAgencyHomePage();
				Intent i = new Intent(Intent.ACTION_VIEW);
				if (!travelAgencyHomePage.startsWith("http")) {
					travelAgencyHomePage = "http://" + travelAgencyHomePage;
				}
				i.setData(Uri.parse(travelAgencyHomePage));
				getContext().startActivity(i);
			}
		};
	}

	private View.OnClickListener getPhoneListener()
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getActivity().startActivity(
						new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + guide.getPhoneNumber())));
			}
		};
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try
		{
			// The failed cast is rethrown with a message naming the required interface, so
			// attaching to the wrong activity fails at once.
			fragmentLauncher = (FragmentLauncher) activity;
		} catch (ClassCastException ex)
		{
			throw new ClassCastException(activity.toString()
					+ " must implement FragmentLauncher");
		}


	}
}
