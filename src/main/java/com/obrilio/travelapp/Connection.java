package com.obrilio.travelapp;

import android.util.DisplayMetrics;

import java.net.URL;

/**
 * Representation of a connection.
 */
public interface Connection extends Comparable<Connection> {

    /**
     * @return the default web service host name of the form: {@code www.domain.com}
     */
    String getWebServiceHost();

    /**
     * @return the host name of the service that receives normal pictures.
     *         The host name is of the form: {@code www.domain.com}
     */
    String getPicServiceHost();

    /**
     * @return the host name of the service that receives large pictures.
     *         The host name is of the form: {@code www.domain.com}
     */
    String getPicLargeServiceHost();

    /**
     * @return the name of this connection.
     */
    String getName();

    /**
     * @return true if this is a development connection.
     */
    boolean isDevelopment();

    /**
     * @return a web service URL in simple string format.
     */
    String createWebServiceUrl();

    /**
     * Creates a URL for a large picture.
     *
     * @param metrics The device display metrics.
     * @param pictureId The picture ID.
     * @return the URL of the picture represented by {@code pictureId}.
     */
    URL createLargePictureServiceUrl(DisplayMetrics metrics, long pictureId);

    /**
     * Creates a URL for a normal picture.
     *
     * @param metrics The device display metrics.
     * @param pictureId The picture ID.
     * @return the URL of the picture represented by {@code pictureId}.
     */
    URL createPictureServiceUrl(DisplayMetrics metrics, long pictureId);

    /**
     * Creates a link to the given path. The link is a normal HTTP URL.
     *
     * @param pathToQuestionnaireOnHost The path to the specific questionnaire.
     *
     * @return the link to the path.
     */
    String createQuestionnaireLink(String pathToQuestionnaireOnHost);

}
