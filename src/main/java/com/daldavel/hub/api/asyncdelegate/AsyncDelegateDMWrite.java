/*
 * Callback for writing a direct message; on success it gets the reply as an untyped object.
 */
package com.daldavel.hub.api.asyncdelegate;

public interface AsyncDelegateDMWrite extends AsyncDelegate {
    void onSuccess(Object returnObj);
}
