/*
 * Clears every value in the "facebook-session" preferences file with a synchronous commit.
 */
package com.daldavel.hub.facebook;

import android.content.Context;

/** The stored Facebook session of the hub; a hub login or logout clears it. */
public class SessionStore {
    private static final String KEY = "facebook-session";

    public static void clear(Context context) {
        context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
