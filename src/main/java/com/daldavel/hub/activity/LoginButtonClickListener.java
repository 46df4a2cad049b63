/*
 * Handles the login button on the Home tab's form. It reads the name and password fields from the
 * fragment's view and sends them with AsyncLogin. The outcome goes to
 * ActivityGroupHome.showResult, which refreshes the tab on success or shows the server's message
 * on failure. text is also used by ActivityJoin to read its form fields.
 */
package com.daldavel.hub.activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.daldavel.hub.R;
import com.daldavel.hub.api.async.AsyncLogin;
import com.daldavel.hub.api.asyncdelegate.AsyncDelegateLogin;
import com.daldavel.hub.api.resource.CurrentUser;

/** Logs in with the name and password of the login form on the Home tab. */
class LoginButtonClickListener implements View.OnClickListener {
    private final Fragment fragment;

    LoginButtonClickListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        View form = fragment.getView();
        // The fragment must be attached to an ActivityGroupHome, or this cast throws.
        final ActivityGroupHome home = (ActivityGroupHome) fragment.getActivity();
        new AsyncLogin(home, new AsyncDelegateLogin() {
            @Override
            public void onSuccess(CurrentUser currentUser) {
                home.showResult(null);
            }

            @Override
            public void onFail(Object returnObj, String code, String message) {
                home.showResult(message);
            }
        }).request(text(form, R.id.hub_myinfo_login_name), text(form, R.id.hub_myinfo_login_password));
    }

    /**
     * id must name a TextView, or a subclass such as EditText, under parent; otherwise this
     * throws.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
