/*
 * Lists the nicknames of the current user's friends in a plain ListView and reloads them on every
 * resume. onCreate builds the adapter. onResume clears it and, when the hub has a current user,
 * fetches the friend list on a new thread, then hands the names back to the UI thread to replace
 * the adapter's contents.
 */
package com.daldavel.hub.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.User;
import com.daldavel.hub.internal.CSHubInternal;
import com.daldavel.hub.rosemary.RosemaryType;
import com.daldavel.hub.rosemary.RosemaryWSFriend;

import java.util.ArrayList;
import java.util.HashMap;

/** The Friends tab: the names of the logged-in member's friends; empty with nobody logged in. */
public class ActivityGroupFriends extends Activity {
    /** How many friends the tab lists at most. */
    static final int FRIEND_PAGE_SIZE = 100;

    /**
     * Touched only on the UI thread; the worker thread only builds a list.
     */
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        setContentView(listView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared first, so a logged-out user sees an empty list rather than the previous user's
        // friends.
        adapter.clear();
        final CurrentUser user = CSHubInternal.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                HashMap<String, Object> reply = new RosemaryWSFriend().friendList(user, user.uid, FRIEND_PAGE_SIZE, 0,
                        RosemaryType.FriendType.All.getCode());
                final ArrayList<String> names = new ArrayList<String>();
                // Any result other than "100" leaves names empty, so a failed request shows an
                // empty list.
                if ("100".equals(reply.get("result"))) {
                    for (User friend : (ArrayList<User>) reply.get("friends")) {
                        names.add(friend.nickname);
                    }
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Cleared again because two overlapping resumes could otherwise both add
                        // their names.
                        adapter.clear();
                        adapter.addAll(names);
                    }
                });
            }
        }).start();
    }
}
