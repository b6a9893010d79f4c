package com.obrilio.travelapp.webservice;

/**
 * No-op implementation so listeners override only the callbacks they need.
 */
public class RequestListenerAdapter<T> implements RequestListener<T>
{

	@Override
	public void onRequestStarted()
	{
		//Nothing to do in here
	}

	@Override
	public void onRequestEnded()
	{
		//Nothing to do in here
	}

	@Override
	public void onRequestFailed(Exception e)
	{
		//Nothing to do in here
	}

	@Override
	public void onRequestFinished(T result)
	{
		//Nothing to do in here
	}

}
