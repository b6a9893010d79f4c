/*
 * Runs deleteAllTravelsAndPictures on a background thread and tells a listener when the work
 * starts and ends. AsyncTask calls onPreExecute, then doInBackground on a worker thread, then
 * onPostExecute. Both listener callbacks run on the main thread, so the listener can show and hide
 * a progress screen directly.
 */
package com.obrilio.travelapp;

import android.os.AsyncTask;

public class DeleteAllTravelsTask extends AsyncTask<Void, Void, Void> {

    private DbService dbService;

    private DeleteTravelsListener deleteTravelsListener;

    /**
     * An AsyncTask instance can execute only once, so each call builds a fresh task.
     */
    public static void run(DbService dbService, DeleteTravelsListener listener) {
        new DeleteAllTravelsTask(dbService, listener).execute();
    }

    public DeleteAllTravelsTask(DbService dbService, DeleteTravelsListener listener) {
        if (dbService == null) {
            throw new IllegalArgumentException("dbService == null");
        }

        // Rejecting null here means both callbacks can call the listener without a check.
        if (listener == null) {
            throw new IllegalArgumentException("deleteTravelsListener == null");
        }

        this.dbService = dbService;
        this.deleteTravelsListener = listener;
    }

    @Override
    protected void onPreExecute() {
        deleteTravelsListener.onTravelDeleteStarted();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        dbService.deleteAllTravelsAndPictures();
        return null;
    }

    @Override
    protected void onPostExecute(final Void aVoid) {
        deleteTravelsListener.onTravelDeleteFinished();
    }

    public interface DeleteTravelsListener {

        /**
         * When this method is called the application could
         * initiate a progress screen.
         */
        void onTravelDeleteStarted();

        /**
         * When this method is called the application should
         * remove the progress screen and continue.
         */
        void onTravelDeleteFinished();

    }

}
