/*
 * RestWorker calls one of these per query, from its worker thread.
 */
package com.solsatra.GLSocialLib.GameAPI;

public interface RestManagerListener {
    void onRestError(String error);
    void onRestResponse(String result);
}
