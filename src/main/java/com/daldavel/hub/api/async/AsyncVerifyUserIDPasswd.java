/*
 * Asks the server, through the "verifypasswd" action, whether a password matches, sending the
 * request as the current user. Any reply that reaches onResult is passed on to the delegate's
 * onSuccess.
 */
package com.daldavel.hub.api.async;

import android.app.Activity;

import com.daldavel.hub.api.asyncdelegate.AsyncDelegateVerifyUserIDPasswd;

import java.util.HashMap;

/** Checks a password against the current user's. */
public class AsyncVerifyUserIDPasswd extends AsyncRequest {
    /**
     * Kept with its own type so that onResult can call onSuccess, which the base AsyncDelegate
     * does not declare.
     */
    private final AsyncDelegateVerifyUserIDPasswd delegate;

    public AsyncVerifyUserIDPasswd(Activity activity, AsyncDelegateVerifyUserIDPasswd delegate) {
        super(activity, delegate);
        this.delegate = delegate;
    }

    public void request(String password) {
        send("verifypasswd", currentUser(), "passwd", password);
    }

    @Override
    protected void onResult(HashMap<String, Object> reply) {
        // The reply's contents are never read, because reaching onResult is itself the answer.
        delegate.onSuccess();
    }
}
