/*
 * Fetches a profile by the hub's stored last login ID through the userinfo action, sent without a
 * session, and wraps the whole reply map in a User for the delegate.
 */
package com.daldavel.hub.api.async;

import android.app.Activity;

import com.daldavel.hub.api.asyncdelegate.AsyncDelegateLastLoginInfo;
import com.daldavel.hub.api.resource.User;
import com.daldavel.hub.internal.CSHubInternal;

import java.util.HashMap;

/** The profile of the member who last logged in on this device; needs nobody logged in. */
public class AsyncLastLoginInfo extends AsyncRequest {
    private final AsyncDelegateLastLoginInfo delegate;

    public AsyncLastLoginInfo(Activity activity, AsyncDelegateLastLoginInfo delegate) {
        super(activity, delegate);
        this.delegate = delegate;
    }

    public void request() {
        send("userinfo", null, "nickname", CSHubInternal.getInstance().getLastLoginID());
    }

    @Override
    protected void onResult(HashMap<String, Object> reply) {
        delegate.onSuccess(new User(reply));
    }
}
