/*
 * A fragment that inflates the login layout and attaches a LoginButtonClickListener, given this
 * fragment, to the login button.
 */
package com.daldavel.hub.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.daldavel.hub.R;

public class FragmentActivitySimple extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflate the login layout.
        FrameLayout flParent = (FrameLayout) inflater.inflate(R.layout.hub_activity_login, container, false);

        // Register the login button.
        Button dashboardBtn = (Button) flParent.findViewById(R.id.hub_myinfo_login_btn);
        dashboardBtn.setOnClickListener(new LoginButtonClickListener(this));

        // The layout was inflated with attachToRoot false, so the framework adds this returned
        // view to the container itself.
        return flParent;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
