/*
 * Fetches the daily forecast for all destinations of the active travel and stores it through the
 * DbService, either blocking via request or in the background via requestAsync. Both paths end in
 * processWeatherData, which writes a non-null result and then calls the overridable
 * dataReceivedAndStored hook. The travel and user are read once in the constructor, so a requester
 * keeps working with the travel that was active at that time.
 */
package com.obrilio.travelapp.webservice;

import android.util.Log;

import com.FensaLio.WebServices.TravelWebService.VectorDestinationForecastWSModel;
import com.obrilio.travelapp.DbService;
import com.obrilio.travelapp.data.entities.Travel;
import com.obrilio.travelapp.data.entities.User;

public class ForecastRequester
{
	private static final String TAG = ForecastRequester.class.getSimpleName();
	
	private DbService dbService;
	private WebService travelWebService;
	
	private Travel travel;
	private User user;
	
	public ForecastRequester(DbService dbService)
	{
		this.dbService = dbService;
		// Results of requestAsync reach this class through the ServiceListener passed here.
		this.travelWebService = dbService.getWebServiceFactory()
				.createWebService(new ServiceListener());
		
		travel = dbService.getActiveTravel();
		user = dbService.getUser();
	}
	
	public final void request()
	{
		if (travel != null)
		{
			try
			{
				VectorDestinationForecastWSModel result = 
						travelWebService.getDailyForecastForAllDestinations(travel.getServerId(), user.getServerId());
				
				processWeatherData(result);
			}
			catch (Exception e)
			{
				Log.e(TAG, "Failed to call webserveice method GetDailyForecastForAllDestinationsAsync()", e);
			}
		}
		else
			Log.w(TAG, "Travel == null");
	}
	
	public final void requestAsync()
	{
		if(travel != null)
			travelWebService.getDailyForecastForAllDestinationsAsync(travel.getServerId(), user.getServerId());
		else
			Log.w(TAG, "Travel == null");
	}
	
	private void processWeatherData(VectorDestinationForecastWSModel result)
	{
		if(result != null)
		{
			dbService.updateDestinationsForecast(result);
			dataReceivedAndStored();
		}
	}
	
	/**
	 * Called only after a non-null result has been stored; subclasses can override it to react.
	 */
	public void dataReceivedAndStored() 
	{
		//Nothing to do in here
	}
	
	private class ServiceListener extends RequestListenerAdapter<VectorDestinationForecastWSModel>
	{
		@Override
		public void onRequestFinished(VectorDestinationForecastWSModel result) 
		{
			processWeatherData(result);
		}
		
		@Override
		public void onRequestFailed(Exception e) 
		{
			Log.e(TAG, "Failed to get forecast data", e);
		}
	}
}
