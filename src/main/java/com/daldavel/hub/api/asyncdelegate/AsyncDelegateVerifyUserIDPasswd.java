/*
 * Callback for a password check; onSuccess carries nothing, because a match is the whole answer.
 */
package com.daldavel.hub.api.asyncdelegate;

public interface AsyncDelegateVerifyUserIDPasswd extends AsyncDelegate {
    void onSuccess();
}
