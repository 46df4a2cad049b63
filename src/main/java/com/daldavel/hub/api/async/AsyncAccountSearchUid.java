/*
 * Looks up profiles for several uids in one searchuid request. The uids are sent comma-joined, and
 * the list parsed from the reply's "users" goes to the delegate together with the user who asked.
 */
package com.daldavel.hub.api.async;

import android.app.Activity;
import android.text.TextUtils;

import com.daldavel.hub.api.asyncdelegate.AsyncDelegateAccountSearchUid;
import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.User;

import java.util.HashMap;

/** The profiles that the server holds for a list of uids, in the server's order. */
public class AsyncAccountSearchUid extends AsyncRequest {
    private final AsyncDelegateAccountSearchUid delegate;
    private CurrentUser user;

    public AsyncAccountSearchUid(Activity activity, AsyncDelegateAccountSearchUid delegate) {
        super(activity, delegate);
        this.delegate = delegate;
    }

    public void request(CurrentUser user, String[] uids) {
        this.user = user;
        // Example: uids {"7", "9"} are sent as "7,9"; an empty array sends an empty string.
        send("searchuid", user, "uids", TextUtils.join(",", uids));
    }

    @Override
    protected void onResult(HashMap<String, Object> reply) {
        delegate.onSuccess(user, User.list(reply.get("users")));
    }
}
