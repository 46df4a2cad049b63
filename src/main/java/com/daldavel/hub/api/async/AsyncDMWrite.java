/*
 * Sends a direct message through the dmwrite action, with the opponent's uid as "to" and the text
 * as "msg", signed with the sender's session. Once the server accepts it, the delegate gets
 * onSuccess with either the reply map or null, depending on withReply.
 */
package com.daldavel.hub.api.async;

import android.app.Activity;

import com.daldavel.hub.api.asyncdelegate.AsyncDelegateDMWrite;
import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.dm.DirectMessage;

import java.util.HashMap;

/** Sends a direct message from user to the message's opponent. */
public class AsyncDMWrite extends AsyncRequest {
    private final AsyncDelegateDMWrite delegate;
    /**
     * Kept from request for onResult; a second request on the same object before the first reply
     * overwrites it.
     */
    private boolean withReply;

    public AsyncDMWrite(Activity activity, AsyncDelegateDMWrite delegate) {
        super(activity, delegate);
        this.delegate = delegate;
    }

    /** The reply (with the server's "dmid") reaches onSuccess only when withReply is true. */
    public void request(CurrentUser user, DirectMessage message, boolean withReply) {
        this.withReply = withReply;
        send("dmwrite", user, "to", message.getOpponentUserUid(), "msg", message.getMsgContext());
    }

    @Override
    protected void onResult(HashMap<String, Object> reply) {
        delegate.onSuccess(withReply ? reply : null);
    }
}
