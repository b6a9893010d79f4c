/*
 * Builds WebService instances whose url the stored ConnectionProvider supplies, asked again on
 * each create call, so each new service uses the connection returned at that moment.
 */
package com.obrilio.travelapp.webservice;

public final class WebServiceFactory {

    /**
     * Set only in the constructor, which rejects null.
     */
    private ConnectionProvider connectionStringProvider;

    public WebServiceFactory(ConnectionProvider urlProvider) {
        if (urlProvider == null) {
            throw new IllegalArgumentException("urlProvider == null");
        }

        this.connectionStringProvider = urlProvider;
    }

    public WebService createWebService() {
        return new WebService(createWebServiceUrl());
    }

    public WebService createWebService(RequestListener<?> listener) {
        return new WebService(createWebServiceUrl(), listener);
    }

    private String createWebServiceUrl() {
        return connectionStringProvider.getConnection().createWebServiceUrl();
    }
}
