/*
 * Switches the Home tab between a login form and the current user's info. refresh reads the hub's
 * current user. With none, it hides the info panel and adds the login fragment under LOGIN_TAG;
 * with one, it shows the nickname and removes the fragment. refresh runs on every resume and,
 * through showResult, after each login or logout finishes on a worker thread; a failure is first
 * shown as a toast.
 */
package com.daldavel.hub.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavel.hub.R;
import com.daldavel.hub.api.async.AsyncLogout;
import com.daldavel.hub.api.asyncdelegate.AsyncDelegateLogout;
import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.User;
import com.daldavel.hub.internal.CSHubInternal;

/**
 * The Home tab: the login form (FragmentActivitySimple) while nobody is logged in, else the
 * user's name with a logout button.
 */
public class ActivityGroupHome extends FragmentActivity {
    /**
     * The tag by which refresh finds the login fragment, so repeated refreshes reuse it instead of
     * stacking new ones.
     */
    private static final String LOGIN_TAG = "login";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hub_activity_home);
        findViewById(R.id.hub_myinfo_logout_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                logout();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    /** Shows what fits the hub's current user. */
    void refresh() {
        CurrentUser user = CSHubInternal.getInstance().getCurrentUser();
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment login = fragmentManager.findFragmentByTag(LOGIN_TAG);
        findViewById(R.id.hub_myinfo).setVisibility(user == null ? View.GONE : View.VISIBLE);
        // With no user and no form, the form is added; with no user and a form already there,
        // nothing changes.
        if (user == null && login == null) {
            fragmentManager.beginTransaction().add(R.id.hub_home_container, new FragmentActivitySimple(), LOGIN_TAG).commit();
        } else if (user != null) {
            ((TextView) findViewById(R.id.hub_myinfo_name)).setText(user.nickname);
            // Removing it keeps the form from showing once a user is logged in.
            if (login != null) {
                fragmentManager.beginTransaction().remove(login).commit();
            }
        }
    }

    /** Runs on the UI thread: a refresh after success, the server's message after a failure. */
    void showResult(final String failure) {
        // Callers are worker threads of the async requests, so views are touched only inside the
        // posted runnable.
        runOnUiThread(new Runnable() {
            public void run() {
                if (failure != null) {
                    Toast.makeText(ActivityGroupHome.this, failure, Toast.LENGTH_SHORT).show();
                }
                // Refreshes after a failure too, so the view always matches the hub's state.
                refresh();
            }
        });
    }

    /**
     * On success AsyncLogout has already cleared the hub's user, so the refresh brings back the
     * login form.
     */
    private void logout() {
        new AsyncLogout(this, new AsyncDelegateLogout() {
            @Override
            public void onSuccess(User user) {
                showResult(null);
            }

            @Override
            public void onFail(Object returnObj, String code, String message) {
                showResult(message);
            }
        }).request();
    }
}
