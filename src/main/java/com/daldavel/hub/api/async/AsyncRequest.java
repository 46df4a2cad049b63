/*
 * Base of the hub's server calls. A subclass's request method calls send with an action name and
 * key/value strings. send posts them on a new thread through the shared HTTP client, and the reply
 * map chooses onResult or fail. Neither path returns to the UI thread, so delegates must post
 * there before touching views, as the activities do with runOnUiThread. Each send starts its own
 * thread, and nothing orders or cancels those threads.
 */
package com.daldavel.hub.api.async;

import android.app.Activity;

import com.daldavel.hub.api.asyncdelegate.AsyncDelegate;
import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.httpclient.HttpClient;
import com.daldavel.hub.internal.CSHubInternal;
import com.daldavel.hub.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One request to the hub server, sent on a worker thread. A reply with result "100" goes to
 * onResult, any other to the delegate's onFail, both on that worker thread.
 */
public abstract class AsyncRequest {
    protected final Activity activity;
    private final AsyncDelegate delegate;

    protected AsyncRequest(Activity activity, AsyncDelegate delegate) {
        this.activity = activity;
        this.delegate = delegate;
    }

    /**
     * Called only for result "100"; the subclass reads the fields it needs from the reply and
     * reports to its own delegate.
     */
    protected abstract void onResult(HashMap<String, Object> reply);

    /** Sends action signed with user's session (none when user is null). */
    public void send(final String action, final CurrentUser user, final String... params) {
        new Thread(new Runnable() {
            public void run() {
                HashMap<String, Object> reply = HttpClient.getRosemaryHttp().request(action, user, params);
                // Calling equals on the "100" literal sends a missing or non-string result down
                // the fail path instead of throwing.
                if ("100".equals(reply.get("result"))) {
                    onResult(reply);
                } else {
                    fail(reply);
                }
            }
        }).start();
    }

    /** Hands on the server's "code|text" message as text, or its errormsg. */
    private void fail(HashMap<String, Object> reply) {
        // Example: a resultmsg of "code|Bad password" passes on Bad password; a resultmsg with no
        // second part gives the offline-network string; with no resultmsg, errormsg is used, and
        // it may be null.
        String message = (String) reply.get("errormsg");
        if (reply.containsKey("resultmsg")) {
            ArrayList<String> parts = Util.stringToArrayListByToken((String) reply.get("resultmsg"), "|");
            message = parts.size() > 1 ? parts.get(1)
                    : activity.getString(Resource.R("R.string.HUB_ERRORMSG_NETWORK_OFFLINE"));
        }
        // The raw reply and its result code go along, so a delegate can tell failures apart.
        delegate.onFail(reply, (String) reply.get("result"), message);
    }

    /**
     * Null when nobody is logged in; the subclasses pass it on to send as the session's user.
     */
    protected static CurrentUser currentUser() {
        return CSHubInternal.getInstance().getCurrentUser();
    }
}
