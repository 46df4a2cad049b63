/*
 * Sends logout with the current user's session. Once the server accepts it, the hub's user is
 * cleared before the delegate is told which user was logged out.
 */
package com.daldavel.hub.api.async;

import android.app.Activity;

import com.daldavel.hub.api.asyncdelegate.AsyncDelegateLogout;
import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.internal.CSHubInternal;

import java.util.HashMap;

/** Ends the current user's session. */
public class AsyncLogout extends AsyncRequest {
    private final AsyncDelegateLogout delegate;
    /**
     * Held from request time, because the hub no longer has this user when onSuccess is called.
     */
    private CurrentUser user;

    public AsyncLogout(Activity activity, AsyncDelegateLogout delegate) {
        super(activity, delegate);
        this.delegate = delegate;
    }

    public void request() {
        user = currentUser();
        send("logout", user);
    }

    @Override
    protected void onResult(HashMap<String, Object> reply) {
        CSHubInternal.getInstance().logoutUser();
        delegate.onSuccess(user);
    }
}
