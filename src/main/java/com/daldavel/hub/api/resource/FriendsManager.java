/*
 * A plain holder for two counts, which CurrentUser fills from its reply; the fields are public and
 * nothing here changes them.
 */
package com.daldavel.hub.api.resource;

/** The logged-in member's friend counts, as the server gave them at login. */
public class FriendsManager {
    public int game_friends_count;
    public int other_friends_count;

    public FriendsManager(int gameFriends, int otherFriends) {
        game_friends_count = gameFriends;
        other_friends_count = otherFriends;
    }
}
