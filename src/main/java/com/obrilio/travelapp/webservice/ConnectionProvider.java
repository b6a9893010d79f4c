/*
 * Single-method interface through which callers obtain a Connection.
 */
package com.obrilio.travelapp.webservice;

import com.obrilio.travelapp.Connection;

public interface ConnectionProvider
{
	public Connection getConnection();
}
