/*
 * Holds the hub's shared state in one singleton. initialize sets the activity, settings, delegate
 * and live server URL and clears the user; it must run before anything else here, because the
 * other methods read mainActivity. loginUser and logoutUser swap the current user under the
 * object's lock and then tell the delegate outside it. The last login id and the device id persist
 * in LocalStorage.
 */
package com.daldavel.hub.internal;

import android.app.Activity;
import android.util.Log;

import com.daldavel.hub.activity.HubConstant;
import com.daldavel.hub.api.CSHubDelegate;
import com.daldavel.hub.api.CSHubSettings;
import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.LocalStorage;
import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.api.resource.User;

import java.util.HashMap;
import java.util.UUID;

/** The hub's one state: the game's activity, settings, delegate, server and current user. */
public class CSHubInternal {
    /**
     * LocalStorage keys, which share the preferences file with TempUser's keys.
     */
    private static final String LAST_LOGIN_ID = "HUB_LAST_LOGIN_ID";
    private static final String DEVICE_ID = "HUB_DID";
    private static final CSHubInternal instance = new CSHubInternal();

    private Activity mainActivity;
    private CSHubSettings settings;
    private CSHubDelegate delegate;
    private String serverURL;
    /**
     * Guarded by this object's lock; the other fields are set in initialize and read without the
     * lock.
     */
    private CurrentUser currentUser;

    public static CSHubInternal getInstance() {
        return instance;
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    /** Starts a fresh hub on the live server, with nobody logged in. */
    public synchronized void initialize(Activity activity, CSHubSettings settings, CSHubDelegate delegate) {
        mainActivity = activity;
        // Also copied into HubConstant for code that reads it there.
        HubConstant.mainActivity = activity;
        this.settings = settings;
        this.delegate = delegate;
        // A new initialize drops any logged-in user without telling the delegate.
        currentUser = null;
        // Resource.R gives 0 for a missing string, and getString(0) then throws
        // Resources.NotFoundException.
        serverURL = activity.getString(Resource.R("R.string.hub_server_url"));
    }

    public void useTestServer() {
        // Replaces the URL until the next initialize sets the live one again, so it must be called
        // after initialize.
        serverURL = mainActivity.getString(Resource.R("R.string.hub_test_server_url"));
    }

    public String getServerURL() {
        return serverURL;
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    public CSHubSettings getSettings() {
        return settings;
    }

    public CSHubDelegate getDelegate() {
        return delegate;
    }

    public synchronized CurrentUser getCurrentUser() {
        return currentUser;
    }

    public synchronized boolean isUserLoggedIn() {
        return currentUser != null;
    }

    /** Makes user the current user; the delegate hears it once, so a repeated call does nothing. */
    public void loginUser(CurrentUser user) {
        synchronized (this) {
            // Compares identity, not equality: a new CurrentUser for the same member replaces the
            // old one, and the delegate hears again.
            if (user == currentUser) {
                return;
            }
            currentUser = user;
        }
        // Called outside the lock, so the delegate runs without holding this object.
        delegate.userLoggedIn(user);
    }

    public void logoutUser() {
        User user;
        synchronized (this) {
            // Read and cleared together, so two logouts tell the delegate only once.
            user = currentUser;
            currentUser = null;
        }
        // Logging out with nobody logged in does nothing.
        if (user != null) {
            delegate.userLoggedOut(user);
        }
    }

    public void setLastLoginID(String id) {
        HashMap<String, String> kvp = new HashMap<String, String>();
        kvp.put(LAST_LOGIN_ID, id);
        // Written at once with commit, so a later getLastLoginID reads it back.
        LocalStorage.setHashValueWithKey(mainActivity, kvp);
    }

    public String getLastLoginID() {
        return LocalStorage.getDataValueWithKey(mainActivity, LAST_LOGIN_ID);
    }

    /** This device's id, made once and kept. */
    public synchronized String getDid() {
        // Synchronized so that two first calls on different threads do not each make an id.
        String did = LocalStorage.getDataValueWithKey(mainActivity, DEVICE_ID);
        if (did == null) {
            // A random UUID made on first use, which stays until the app's data is cleared.
            did = UUID.randomUUID().toString();
            HashMap<String, String> kvp = new HashMap<String, String>();
            kvp.put(DEVICE_ID, did);
            LocalStorage.setHashValueWithKey(mainActivity, kvp);
        }
        return did;
    }
}
