/*
 * Shows weather for one destination of the active travel at a time: today's icon with day, minimum
 * and maximum temperatures, plus four small cells for the next four days. Destinations are read
 * from the database and sorted by day of travel, and the one closest to the current date is shown
 * first. The previous/next buttons or a horizontal fling step through the sorted list. When the
 * database is ready, fresh forecasts are requested from the server (if online and no request is
 * running) and stored data is rendered at once. The screen is rendered again after the server
 * result is saved, if the fragment is still attached.
 */
package com.obrilio.travelapp.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.FensaLio.WebServices.TravelWebService.VectorDestinationForecastWSModel;
import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.DayTime;
import com.obrilio.travelapp.data.entities.Destination;
import com.obrilio.travelapp.data.entities.DestinationWeather;
import com.obrilio.travelapp.data.entities.Travel;
import com.obrilio.travelapp.data.entities.User;
import com.obrilio.travelapp.data.entities.weather.Description;
import com.obrilio.travelapp.data.entities.weather.Temperature;
import com.obrilio.travelapp.data.entities.weather.Weather;
import com.obrilio.travelapp.webservice.RequestListenerAdapter;
import com.obrilio.travelapp.webservice.WebService;
import com.obrilio.util.NetworkUtils;
import com.obrilio.util.TemperatureConverter;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ForecastFragment extends CustomFragment{
	private static final String TAG = ForecastFragment.class.getSimpleName();
	private TextView previousDestinationButton;
	private TextView nextDestinationButton;
	private TextView destinationName;
	private ImageView todayWeatherIcon;
	private TextView temperatureDay;
	private TextView temperatureMin;
	private TextView temperatureMax;
	private View weatherMini1;
	private View weatherMini2;
	private View weatherMini3;
	private View weatherMini4;
	
	/**
	 * Sorted in update(); currentDestinationIndex indexes this list and is kept within 0..size-1
	 * by the availability checks.
	 */
	private List<Destination> destinations;
	private int currentDestinationIndex=0;
	private GestureDetector gestureDetector;
	private View view;
	/**
	 * Set when a forecast request starts and cleared in the listener's onRequestEnded, so at most
	 * one request runs at a time.
	 */
	private boolean isCurrentlyUpdating=false;
	
	/**
	 * One listener instance serves every forecast request.
	 */
	private final WeatherServiceListener weatherServiceListener=new WeatherServiceListener();
	private final Comparator<Destination> destinationComparator=new DestinationDayOfTravelComparator();
	/**
	 * dayTime and currentDate are both captured once per update(), so all cells use the same today
	 * and day/night icon variant until the next update.
	 */
	private DayTime dayTime;
	private Date currentDate;
	/**
	 * Set in onAttach and onDatabaseReady, cleared in onDetach; checked before re-rendering when a
	 * forecast arrives.
	 */
	private boolean isAttached;
	/**
	 * EEE gives the abbreviated weekday name in the device locale, such as Mon, for the mini
	 * cells.
	 */
	private SimpleDateFormat shortDayNameFormat=new SimpleDateFormat("EEE", Locale.getDefault());
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_forecast, null);

		previousDestinationButton = (TextView) view.findViewById(R.id.previous_destination_button);
		nextDestinationButton = (TextView) view.findViewById(R.id.next_destination_button);
		destinationName = (TextView) view.findViewById(R.id.destination_name);
		todayWeatherIcon = (ImageView) view.findViewById(R.id.today_weather_icon);
		temperatureDay  = (TextView) view.findViewById(R.id.temperature_day);
		temperatureMin = (TextView) view.findViewById(R.id.temperature_min);
		temperatureMax = (TextView) view.findViewById(R.id.temperature_max);

		weatherMini1 = view.findViewById(R.id.weather_mini1);
		weatherMini2 = view.findViewById(R.id.weather_mini2);
		weatherMini3 = view.findViewById(R.id.weather_mini3);
		weatherMini4 = view.findViewById(R.id.weather_mini4);

		initializeButtonListeners();
		initializeSwipeListener();
		return view;
	}

	private void requestForecastData() {
		// Skipped when offline or while a request is in flight; the listener's onRequestEnded
		// reopens the gate.
		if(!isCurrentlyUpdating && NetworkUtils.isNetworkAvailable(getActivity())){
			isCurrentlyUpdating=true;
			WebService webservice=createWebService(weatherServiceListener);
			Travel travel = dbservice.getActiveTravel();
			User user = dbservice.getUser();
			// Asynchronous; the result is saved and shown by
			// weatherServiceListener.onRequestFinished.
			webservice.getDailyForecastForAllDestinationsAsync(travel.getServerId(), user.getServerId());
		}
	}

	private void initializeSwipeListener() {
		initializeGestureDetector();
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The value returned is the inverse of the detector's result: an event the
				// detector reports as handled is returned as unhandled, and the other way round.
				return !gestureDetector.onTouchEvent(event);
			}
		});
	}

	private void initializeGestureDetector() {
		ViewConfiguration configuration = ViewConfiguration.get(getActivity());
		// The system touch slop serves as the minimum horizontal distance and the minimum fling
		// velocity as the speed threshold, both scaled to the screen density.
		final int swipeMinDistance = configuration.getScaledTouchSlop();
		final int swipeTresholdVelocity = configuration.getScaledMinimumFlingVelocity();
		
		gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener(){
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return false;
			}
			
			@Override
		    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A leftward fling goes to the next destination and a rightward one to the
				// previous. For example, with a slop of 16, moving fast from x=300 to x=200 gives
				// 100 > 16 and steps forward. Going through performClick reuses the bounds checks
				// of the button handlers.
				if (e1.getX() - e2.getX() > swipeMinDistance && Math.abs(velocityX) > swipeTresholdVelocity){
	            	nextDestinationButton.performClick();
	            } else if (e2.getX() - e1.getX() > swipeMinDistance && Math.abs(velocityX) > swipeTresholdVelocity){
	            	previousDestinationButton.performClick();
	            }
	            return false;
		    }
		});
	}

	private void initializeButtonListeners() {
		previousDestinationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPreviousDestinationWeather();
			}
		});
		nextDestinationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewNextDestinationWeather();
			}
		});
	}
	
	private void viewPreviousDestinationWeather() {
		// The index moves only within bounds, so the first and last destinations are never stepped
		// past.
		if(previousDestinationAvailable()){
			setCurrentDestinationIndex(currentDestinationIndex-1);
		}
	}

	private void viewNextDestinationWeather() {
		if(nextDestinationAvailAble()){
			setCurrentDestinationIndex(currentDestinationIndex+1);
		}
	}
	
	@Override
	public void onDatabaseReady() {
		isAttached=true;
		// The request goes out first, then stored data is shown right away without waiting for the
		// server.
		requestForecastData();
		update();
	}

	private void update() {
		destinations = dbservice.getDestinationsForActiveTravel();
		// With no destinations nothing is rendered, and the views keep their inflated state.
		if(!destinations.isEmpty()){
			Collections.sort(destinations,destinationComparator);
			currentDate = new Date();
			dayTime = DayTime.getFor(currentDate);
			// The active travel decides which sorted destination is closest to the current date.
			setCurrentDestinationIndex(getClosestDestinationIndex());
		}
	}
	
	private int getClosestDestinationIndex() {
		Travel travel=dbservice.getActiveTravel();
		return travel.getClosestDestinationIndex(destinations, currentDate);
	}

	private void setCurrentDestinationIndex(int newIndex) {
		// Each index change redraws the buttons, today's weather and the four mini cells.
		currentDestinationIndex=newIndex;
		updateViews();
	}

	private void updateViews() {
		updateButtons();
		updateTodayWeather();
		updateWeatherMini();
	}

	private void updateButtons() {
		// A button shows only when a neighbour exists in that direction; INVISIBLE keeps its space
		// in the layout, unlike GONE.
		boolean prevVisible = destinations.size()>0 && previousDestinationAvailable();
		boolean nextVisible = destinations.size()>0 && nextDestinationAvailAble();
		previousDestinationButton.setEnabled(prevVisible);
		nextDestinationButton.setEnabled(nextVisible);
		previousDestinationButton.setVisibility(visibleIf(prevVisible));
		nextDestinationButton.setVisibility(visibleIf(nextVisible));
	}

	private boolean previousDestinationAvailable() {
		return currentDestinationIndex>0;
	}
	
	private boolean nextDestinationAvailAble() {
		// For a list of 3, next is available at indices 0 and 1 but not at 2.
		return currentDestinationIndex<destinations.size()-1;
	}

	private void updateTodayWeather() {
		Destination destination = destinations.get(currentDestinationIndex);
		destinationName.setText( destination.getName() );
		// Offset 0 from currentDate selects today's entry; null means no stored forecast for
		// today, shown as the no-weather text.
		Weather todayWeather = destination.getWeather().getWeatherWithDateOffset(0,currentDate);
		if(todayWeather!=null){
			Description todayWeatherDescription = todayWeather.getDescription();
			todayWeatherIcon.setImageResource( todayWeatherDescription.getIconResourceId(dayTime) );
			Temperature temp = todayWeather.getTemperature();
			setTemperature(temperatureDay, R.string.temperature_day_format, temp.getDay());
			setTemperature(temperatureMin, R.string.temperature_min_format, temp.getMin());
			setTemperature(temperatureMax, R.string.temperature_max_format, temp.getMax());
		}else{
			temperatureDay.setText(R.string.no_weather);
			temperatureMin.setText(R.string.no_weather);
			temperatureMax.setText(R.string.no_weather);
		}
	}

	private void updateWeatherMini() {
		Destination destination = destinations.get(currentDestinationIndex);
		DestinationWeather destinationWeather = destination.getWeather();
		// Offsets 1 to 4 fill the four cells with the following days, and each cell falls back to
		// placeholders when its day has no forecast.
		updateWeatherMini(weatherMini1,destinationWeather.getWeatherWithDateOffset(1,currentDate));
		updateWeatherMini(weatherMini2,destinationWeather.getWeatherWithDateOffset(2,currentDate));
		updateWeatherMini(weatherMini3,destinationWeather.getWeatherWithDateOffset(3,currentDate));
		updateWeatherMini(weatherMini4,destinationWeather.getWeatherWithDateOffset(4,currentDate));
	}

	private void updateWeatherMini(View weatherMiniRoot,Weather weather) {
		// Child ids are looked up inside the given cell root, so the same ids serve all four
		// cells.
		TextView day = (TextView) weatherMiniRoot.findViewById(R.id.weather_mini_day);
		ImageView icon = (ImageView) weatherMiniRoot.findViewById(R.id.weather_mini_icon);
		TextView temperature = (TextView) weatherMiniRoot.findViewById(R.id.weather_mini_temperature);
		if(weather!=null){
			Temperature temp = weather.getTemperature();
			Description desc = weather.getDescription();

			// The weekday comes from the forecast's own date, not from the offset.
			day.setText(shortDayNameFormat.format(weather.getDate()));
			setTemperature(temperature, R.string.temperature_day_format, temp.getDay());
			icon.setImageResource( desc.getIconResourceId(dayTime) );
		}else{
			day.setText(R.string.no_weather);
			temperature.setText(R.string.no_weather);
			icon.setImageResource(R.drawable.weather_unknown);
		}
	}
	
	private void setTemperature(TextView textView,int resStringId,double value){
		// Values are treated as Kelvin; the format string gets the converted number and the
		// converter's symbol as its two arguments.
		TemperatureConverter tc= TemperatureConverter.KELVIN_TO_CELSIUS;
		String text=getString(resStringId, tc.convert(value),tc.getSymbol());
		textView.setText(text);
	}
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		isAttached=true;
	}
	
	@Override
	public void onDetach() {
		isAttached=false;
		// Cleared before the superclass call, so a forecast arriving after detach is still saved
		// to the database but the screen is not rebuilt.
		super.onDetach();
	}
	
	private int visibleIf(boolean isVisible){
		return isVisible?View.VISIBLE:View.INVISIBLE;
	}
	
	private class WeatherServiceListener extends RequestListenerAdapter<VectorDestinationForecastWSModel>{
		@Override
		public void onRequestEnded() {
			// Runs when the request ends, which lets a later requestForecastData start a new one.
			isCurrentlyUpdating=false;
		}

		@Override
		public void onRequestFinished(VectorDestinationForecastWSModel result) {
			// A null result changes nothing; otherwise the forecast is saved first and the screen
			// is then rebuilt from the database.
			if(result!=null){
				dbservice.updateDestinationsForecast(result);
				if(isAttached){
					update();
				}
			}
		}
	}
	
	private class DestinationDayOfTravelComparator implements Comparator<Destination>{
		@Override
		public int compare(Destination lhs, Destination rhs) {
			// Ascending by day of travel; for example, day 2 sorts before day 5 because 2 - 5 is
			// negative.
			return lhs.getDayOfTravel()-rhs.getDayOfTravel();
		}
	}
}
