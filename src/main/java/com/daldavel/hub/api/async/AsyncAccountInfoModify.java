/*
 * Sends a modify request for one account field of the current user. Once the server accepts it,
 * the new value is written into that user object and reported to the delegate. request saves the
 * type, value and user for onResult, which runs on the request's worker thread.
 */
package com.daldavel.hub.api.async;

import android.app.Activity;

import com.daldavel.hub.api.CSHubType.HubAccountInfoType;
import com.daldavel.hub.api.asyncdelegate.AsyncDelegateAccountInfoModify;
import com.daldavel.hub.api.resource.CurrentUser;

import java.util.HashMap;

/** Changes one field of the current user's account, on the server and then in the user. */
public class AsyncAccountInfoModify extends AsyncRequest {
    private final AsyncDelegateAccountInfoModify delegate;
    private HubAccountInfoType type;
    private String value;
    /**
     * Captured when the request is made, so the change lands on the user who was current then,
     * even if another user logs in before the reply.
     */
    private CurrentUser user;

    public AsyncAccountInfoModify(Activity activity, AsyncDelegateAccountInfoModify delegate) {
        super(activity, delegate);
        this.delegate = delegate;
    }

    /** password, where given, goes along for a server that asks for it again. */
    public void request(HubAccountInfoType type, String value, String password) {
        this.type = type;
        this.value = value;
        user = currentUser();
        send("modify", user, "field", type.field, "value", value, "passwd", password);
    }

    @Override
    protected void onResult(HashMap<String, Object> reply) {
        // A type without a case here leaves the user unchanged but is still reported as a success.
        switch (type) {
            case HubAccountInfoType_Gender:
                user.gender = value;
                break;
        }
        delegate.onSuccess(user, type, value);
    }
}
