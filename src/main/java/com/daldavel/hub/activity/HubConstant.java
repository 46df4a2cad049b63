/*
 * Static holders shared by the hub's screens and the game: the game's activity, the credentials
 * the join page created last, and the forgotten-password address built from the server URL.
 */
package com.daldavel.hub.activity;

import android.app.Activity;

import com.daldavel.hub.internal.CSHubInternal;

/** Values that the hub's screens share with the game. */
public class HubConstant {
    /** The game's activity, set when the hub is initialized. */
    public static Activity mainActivity = null;

    /**
     * Set through the package-private setter, which ActivityJoin calls after a successful join;
     * null until then, and replaced by each later join.
     */
    private static String joinTempUsername = null;
    private static String joinTempPassword = null;

    /** The name and password of the account that the join page created last. */
    public static String getJoinTempUsername() {
        return joinTempUsername;
    }

    public static String getJoinTempPassword() {
        return joinTempPassword;
    }

    static void setJoinTempUser(String username, String password) {
        joinTempUsername = username;
        joinTempPassword = password;
    }

    /** The server's page for finding a forgotten password. */
    public static String HubGetForgotURL() {
        // Concatenates without a separator, so the server URL must end in a slash for the path to
        // come out as .../forgot.
        return CSHubInternal.getInstance().getServerURL() + "forgot";
    }
}
