/*
 * Sends the "sessionlogin" action with a saved uid, device id and session key, and leaves the
 * handling of the reply to AsyncLogin, so the delegate ends up with the logged-in user.
 */
package com.daldavel.hub.api.async;

import android.app.Activity;

import com.daldavel.hub.api.asyncdelegate.AsyncDelegateSessionKeyLogin;

/** Resumes a saved session (uid, device id, session key); it ends as a login does. */
public class AsyncSessionKeyLogin extends AsyncLogin {

    public AsyncSessionKeyLogin(Activity activity, AsyncDelegateSessionKeyLogin delegate) {
        super(activity, delegate);
    }

    public void request(String uid, String did, String sessionkey) {
        // The user argument is null because the saved uid and session key travel as plain params.
        send("sessionlogin", null, "uid", uid, "did", did, "sessionkey", sessionkey);
    }
}
