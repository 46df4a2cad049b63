/*
 * Asks the server for a page of friends through RosemaryHttp, and when the result is "100" turns
 * the reply's JSON array into Users in place.
 */
package com.daldavel.hub.rosemary;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.User;
import com.daldavel.hub.httpclient.HttpClient;

import java.util.HashMap;

/** The server's friend lists; calls block. */
public class RosemaryWSFriend {

    /**
     * A page of uid's friends of the given kind, asked as user: the reply's "result", and on
     * success "friends" as an ArrayList of User.
     */
    public HashMap<String, Object> friendList(CurrentUser user, String uid, int count, int offset, String friendType) {
        // Signed with the user's session, and a null friendType is left out. count and offset go
        // as decimals, for example 20 and 40 for the third page of 20.
        HashMap<String, Object> reply = HttpClient.getRosemaryHttp().request("friendlist", user, "target", uid,
                "count", String.valueOf(count), "offset", String.valueOf(offset), "type", friendType);
        // Only result "100" converts the list; other replies, including the offline "-1", keep
        // "friends" as received or absent.
        if ("100".equals(reply.get("result"))) {
            reply.put("friends", User.list(reply.get("friends")));
        }
        return reply;
    }
}
