/*
 * Declares the failure callback that each request delegate interface in this package extends with
 * its own onSuccess.
 */
package com.daldavel.hub.api.asyncdelegate;

/**
 * What every request delegate hears on failure: the server's reply (or null), its result code and
 * the text of its message. Delegates are called on the request's worker thread.
 */
public interface AsyncDelegate {
    void onFail(Object returnObj, String code, String message);
}
