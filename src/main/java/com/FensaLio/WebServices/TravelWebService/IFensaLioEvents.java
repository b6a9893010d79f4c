package com.FensaLio.WebServices.TravelWebService;

/**
 * Callbacks for the lifecycle of a service request; Data in FensaLioFinished is untyped, so the
 * handler casts it according to methodName.
 */
public interface IFensaLioEvents  {
	public void FensaLioStartedRequest();
	public void FensaLioFinished(String methodName, Object Data);
	public void FensaLioFinishedWithException(Exception ex);
	public void FensaLioEndedRequest();
    
}
