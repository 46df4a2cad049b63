/*
 * Sends the join form's name, password and email to the server's join action. The request runs on
 * a worker thread. On success it stores the name and password through HubConstant.setJoinTempUser
 * and finishes the activity; on failure it posts a toast with the server's message to the UI
 * thread.
 */
package com.daldavel.hub.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.daldavel.hub.R;
import com.daldavel.hub.api.async.AsyncRequest;
import com.daldavel.hub.api.asyncdelegate.AsyncDelegate;

import java.util.HashMap;

/**
 * The join page: creates a member account on the server. On success it keeps the name and
 * password in HubConstant and closes; on failure it shows the server's message and stays.
 */
public class ActivityJoin extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hub_activity_join);
        findViewById(R.id.hub_join_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                join();
            }
        });
    }

    private void join() {
        // The decor view is the root of the whole window, so the fields of the layout set in
        // onCreate are found under it.
        View form = getWindow().getDecorView();
        // The values are read at the click, on the UI thread, before the request starts.
        final String username = LoginButtonClickListener.text(form, R.id.hub_join_name);
        final String password = LoginButtonClickListener.text(form, R.id.hub_join_password);
        new AsyncRequest(this, new AsyncDelegate() {
            @Override
            public void onFail(Object returnObj, String code, final String message) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(ActivityJoin.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }) {
            @Override
            protected void onResult(HashMap<String, Object> reply) {
                // Runs on the worker thread; the credentials are stored before finish() closes the
                // page.
                HubConstant.setJoinTempUser(username, password);
                finish();
            }
        }.send("join", null, "nickname", username, "passwd", password,
                "email", LoginButtonClickListener.text(form, R.id.hub_join_email));
    }
}
