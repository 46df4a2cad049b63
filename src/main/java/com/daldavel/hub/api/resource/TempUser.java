/*
 * Manages one guest account per device through a singleton. join creates the account on the server
 * and stores its uid, nickname and a random password in LocalStorage; login reads them back to
 * sign in; remove deletes them. A volatile lock gates all three and starts out locked, so
 * setLock(false) must come first. Every method takes the main activity from CSHubInternal, so the
 * hub must already be initialized.
 */
package com.daldavel.hub.api.resource;

import android.app.Activity;

import com.daldavel.hub.api.async.AsyncRequest;
import com.daldavel.hub.api.asyncdelegate.AsyncDelegate;
import com.daldavel.hub.api.asyncdelegate.AsyncDelegateLogin;
import com.daldavel.hub.internal.CSHubInternal;

import java.util.HashMap;
import java.util.UUID;

/**
 * The device's guest account, kept in LocalStorage. It is locked except while the game unlocks it:
 * while locked it neither joins, logs in nor removes.
 */
public class TempUser {
    /**
     * Join callback: on success it gets the new uid, the nickname and the generated password.
     */
    public interface AsyncDelegateJoinTempUser extends AsyncDelegate {
        void onSuccess(String uid, String nickname, String pw);
    }

    private static final String TEMP_UID = "HUB_TEMPUSER_UID";
    private static final String TEMP_NICKNAME = "HUB_TEMPUSER_NICKNAME";
    private static final String TEMP_PASSWORD = "HUB_TEMPUSER_PASSWORD";
    /**
     * The failure message sent while the account is locked; the result code is null in that case.
     */
    private static final String LOCKED = "The guest account is locked.";
    private static final TempUser instance = new TempUser();

    /**
     * Volatile so that a setLock on one thread is seen by join, login or remove on another.
     */
    private volatile boolean lock = true;

    public static TempUser getInstance() {
        return instance;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    private static Activity activity() {
        return CSHubInternal.getInstance().getMainActivity();
    }

    public boolean isExist() {
        return LocalStorage.getDataValueWithKey(activity(), TEMP_UID) != null;
    }

    /** Creates a guest account on the server and keeps its name and password. */
    public void join(final AsyncDelegateJoinTempUser delegate) {
        if (lock) {
            // Fails at once on the calling thread, with no reply and no code, and nothing is sent.
            delegate.onFail(null, null, LOCKED);
            return;
        }
        // A random UUID string serves as the guest's password and is kept locally once the server
        // accepts the join.
        final String password = UUID.randomUUID().toString();
        new AsyncRequest(activity(), delegate) {
            @Override
            protected void onResult(HashMap<String, Object> reply) {
                HashMap<String, String> kvp = new HashMap<String, String>();
                // The uid and nickname come from the reply, while the password is the local one,
                // not anything from the server.
                kvp.put(TEMP_UID, (String) reply.get("uid"));
                kvp.put(TEMP_NICKNAME, (String) reply.get("nickname"));
                kvp.put(TEMP_PASSWORD, password);
                // Saved before the delegate hears of success, so isExist is already true when
                // onSuccess runs.
                LocalStorage.setHashValueWithKey(activity, kvp);
                delegate.onSuccess(kvp.get(TEMP_UID), kvp.get(TEMP_NICKNAME), password);
            }
        }.send("join", null, "temp", "Y", "passwd", password);
    }

    /** Logs the guest in on the server; the caller makes it the hub's current user. */
    public void login(final AsyncDelegateLogin delegate) {
        if (lock) {
            delegate.onFail(null, null, LOCKED);
            return;
        }
        // Read once so that the request and both storage lookups use the same activity.
        Activity activity = activity();
        // Signs in by the stored nickname and password plus the device id; if join never ran, the
        // stored values are null.
        new AsyncRequest(activity, delegate) {
            @Override
            protected void onResult(HashMap<String, Object> reply) {
                // Only builds the CurrentUser; CSHubInternal.loginUser is not called here.
                delegate.onSuccess(new CurrentUser(reply));
            }
        }.send("login", null, "nickname", LocalStorage.getDataValueWithKey(activity, TEMP_NICKNAME),
                "passwd", LocalStorage.getDataValueWithKey(activity, TEMP_PASSWORD),
                "did", CSHubInternal.getInstance().getDid());
    }

    /** Forgets the guest account on this device. */
    public void remove() {
        // Unlike join and login, remove does nothing while locked and tells no one.
        if (!lock) {
            LocalStorage.removeDataValueWithKey(activity(), TEMP_UID, TEMP_NICKNAME, TEMP_PASSWORD);
        }
    }
}
