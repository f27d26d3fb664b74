/*
 * Store type plus a callback run when a fresh data file starts.
 */
package app.datareport.store;

public interface DataStore {

    interface StoreCallback {
        void onReady(DataStore store);
    }

}
