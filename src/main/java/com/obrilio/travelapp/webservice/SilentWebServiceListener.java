/*
 * Implements every callback of the web-service event interface with an empty body, so it can be
 * supplied wherever such a listener is required and all events are ignored.
 */
package com.obrilio.travelapp.webservice;

import com.FensaLio.WebServices.TravelWebService.IFensaLioEvents;

public final class SilentWebServiceListener implements IFensaLioEvents
{
	@Override
	public void FensaLioEndedRequest()
	{
		//Do nothing;
	}
	
	@Override
	public void FensaLioFinished(String methodName, Object data)
	{
		//Do nothing;
	}
	
	@Override
	public void FensaLioFinishedWithException(Exception ex)
	{
		//Do nothing;
	}
	
	@Override
	public void FensaLioStartedRequest()
	{
		//Do nothing;
	}
}
