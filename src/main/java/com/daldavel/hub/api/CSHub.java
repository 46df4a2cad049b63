/*
 * Static entry points for the game; each forwards to the CSHubInternal singleton, so every caller
 * shares one state.
 */
package com.daldavel.hub.api;

import android.app.Activity;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.internal.CSHubInternal;

/** The public face of the hub; all state is in CSHubInternal. */
public class CSHub {

    public static void initialize(Activity activity, CSHubSettings settings, CSHubDelegate delegate) {
        CSHubInternal.getInstance().initialize(activity, settings, delegate);
    }

    /** Points every later request at the test server. */
    public static void useTestServer() {
        CSHubInternal.getInstance().useTestServer();
    }

    public static void setLastLoginID(String id) {
        CSHubInternal.getInstance().setLastLoginID(id);
    }

    public static boolean isUserLoggedIn() {
        return CSHubInternal.getInstance().isUserLoggedIn();
    }

    public static CurrentUser getCurrentUser() {
        return CSHubInternal.getInstance().getCurrentUser();
    }

    /**
     * The same call that AsyncLogin makes after a successful login, for a user obtained some other
     * way.
     */
    public static void loginUser(CurrentUser user) {
        CSHubInternal.getInstance().loginUser(user);
    }
}
