/*
 * Callbacks for the stages of a request, with the result typed as T.
 */
package com.obrilio.travelapp.webservice;

public interface RequestListener<T>
{
	public void onRequestStarted();
	public void onRequestEnded();
	public void onRequestFailed(Exception e);
	public void onRequestFinished(T result);
}
