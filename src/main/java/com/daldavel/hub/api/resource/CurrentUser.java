/*
 * Builds the logged-in user from the same reply map that User reads. It adds the session fields, a
 * guest flag and a FriendsManager, all read once in the constructor.
 */
package com.daldavel.hub.api.resource;

import java.util.Map;

/** The logged-in user: the profile plus the session (device id and session key). */
public class CurrentUser extends User {
    public String did;
    public String sessionkey;
    private final boolean temp;
    private final FriendsManager friendsManager;

    public CurrentUser(Map<String, Object> map) {
        super(map);
        did = (String) map.get("did");
        sessionkey = (String) map.get("sessionkey");
        // Only the exact string "Y" marks a guest; a missing or different value gives false.
        temp = "Y".equals(map.get("temp"));
        friendsManager = new FriendsManager(count(map.get("game_friends_count")), count(map.get("other_friends_count")));
    }

    /**
     * Counts arrive as decimal strings. A missing one reads as 0, and a non-numeric one throws
     * NumberFormatException out of the constructor.
     */
    private static int count(Object value) {
        return value == null ? 0 : Integer.parseInt((String) value);
    }

    /** A guest (temporary) account. */
    public boolean isTemp() {
        return temp;
    }

    public FriendsManager getFriendsManager() {
        return friendsManager;
    }
}
