/*
 * Sends the name, password and the hub's device id to the login action. Once the server accepts
 * them, it builds a CurrentUser from the reply and makes it the hub's current user before calling
 * the delegate, so the delegate already sees the user logged in.
 */
package com.daldavel.hub.api.async;

import android.app.Activity;

import com.daldavel.hub.api.asyncdelegate.AsyncDelegateLogin;
import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.internal.CSHubInternal;

import java.util.HashMap;

/** Logs a member in by name and password; the user becomes the hub's current user. */
public class AsyncLogin extends AsyncRequest {
    private final AsyncDelegateLogin delegate;

    public AsyncLogin(Activity activity, AsyncDelegateLogin delegate) {
        super(activity, delegate);
        this.delegate = delegate;
    }

    public void request(String nickname, String password) {
        // Sent without a session, with the null user.
        send("login", null, "nickname", nickname, "passwd", password, "did", CSHubInternal.getInstance().getDid());
    }

    @Override
    protected void onResult(HashMap<String, Object> reply) {
        CurrentUser user = new CurrentUser(reply);
        CSHubInternal.getInstance().loginUser(user);
        delegate.onSuccess(user);
    }
}
