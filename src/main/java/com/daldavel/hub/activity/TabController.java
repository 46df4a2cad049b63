/*
 * Hosts the hub dashboard as a tab screen in which each tab runs a child activity group (home,
 * friends and, when the settings enable more games, games) inside a TabHost bound to this group's
 * LocalActivityManager. tabTags maps tab indexes to tags and tabEffects maps the same indexes to
 * highlight images, so both must follow the tab order. onResume selects the tab index that
 * Dashboard reports and posts a TabControllerRunnable to refresh the effects a second later.
 * onDestroy unhooks the listener, releases the indicators, recycles the views and closes the
 * Dashboard if it is still open.
 */
package com.daldavel.hub.activity;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.api.ui.Dashboard;
import com.daldavel.hub.internal.CSHubInternal;
import com.daldavel.hub.util.Util;

import java.util.ArrayList;

public class TabController extends ActivityGroup {

    /**
     * Package-private so that TabControllerRunnable can read it; it stays null when onCreate stops
     * early and is set back to null in onDestroy, which is what the runnable checks.
     */
    TabHost tabHost;
    private LocalActivityManager localActivityManager;
    private ArrayList<String> tabTags = null;
    private Button exitButton = null;
    private ImageView tabEffect1 = null;
    private ImageView tabEffect2 = null;
    private ImageView tabEffect3 = null;
    /**
     * Created with the instance, unlike tabTags; index 2 only exists when the games tab was added.
     */
    private ArrayList<ImageView> tabEffects = new ArrayList<ImageView>();

    //====================================
    // override methods.
    //====================================
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CSHubInternal.log("mj", "TabController onActivityResult");
    }

    /**
     * Left empty, so a back press does nothing here; onKeyDown also forwards the back key to it.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CSHubInternal.log("mj", "Local : " + newConfig.locale);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The theme is set before super.onCreate so that it applies to the views inflated
        // afterwards.
        this.setTheme(Resource.R("R.style.HubTheme"));

        super.onCreate(savedInstanceState);

        CSHubInternal.log("hub", "onCreate " + this.getClass().getSimpleName());

        // If this throws a NullPointerException, the activity finishes at once with tabHost still
        // null, which onDestroy checks for.
        try {
            setContentView(Resource.R(CSHubInternal.getInstance().getMainActivity().getPackageName(), "layout",
                    "hub_tab_controller"));
        } catch (NullPointerException e) {
            finish();
            return;
        }

        // set local activity manager
        localActivityManager = getLocalActivityManager();
        // set tabHost
        tabHost = (TabHost) findViewById(Resource.R("R.id.hubTabHost"));
        // The TabHost must be set up with the manager before adding tabs whose content is an
        // Intent, because those activities run inside this group.
        tabHost.setup(localActivityManager);

        // set tab blending
        tabEffect1 = (ImageView) findViewById(Resource.R("R.id.hub_effect_for_tab_1"));
        tabEffect2 = (ImageView) findViewById(Resource.R("R.id.hub_effect_for_tab_2"));
        tabEffect3 = (ImageView) findViewById(Resource.R("R.id.hub_effect_for_tab_3"));

        tabTags = new ArrayList<String>();

        // The flag is read once and decides the tag list, the effect list and the tabs added
        // below, so all three agree on the tab count.
        boolean isEnableMoreGames = CSHubInternal.getInstance().getSettings().isEnableMoreGames();

        if (isEnableMoreGames) {
            tabTags.add(ActivityGroupHome.class.getSimpleName());
            tabTags.add(ActivityGroupFriends.class.getSimpleName());
            tabTags.add(ActivityGroupGames.class.getSimpleName());
            tabEffects.add(tabEffect1);
            tabEffects.add(tabEffect2);
            tabEffects.add(tabEffect3);

        } else {
            tabTags.add(ActivityGroupHome.class.getSimpleName());
            tabTags.add(ActivityGroupFriends.class.getSimpleName());
            tabEffects.add(tabEffect1);
            tabEffects.add(tabEffect2);

            // The third effect is hidden because there is no third tab to highlight.
            tabEffect3.setVisibility(View.GONE);
        }

        exitButton = (Button) findViewById(Resource.R("R.id.hubExitBtn"));

        // set intent for home activity.
        Intent intent1 = new Intent().setClass(this, ActivityGroupHome.class);
        // Tags are the class simple names, which lets onResume select a tab with a tabTags entry;
        // the last TabIndicator argument is the index handed to its touch listener.
        TabSpec tabSpec1 = tabHost
                .newTabSpec(ActivityGroupHome.class.getSimpleName())
                .setIndicator(new TabIndicator(this, Resource.R("R.drawable.hub_tab_home"), 0))
                .setContent(intent1);
        tabHost.addTab(tabSpec1);
        // set intent for friendlist activity
        Intent intent2 = new Intent().setClass(this, ActivityGroupFriends.class);
        TabSpec tabSpec2 = tabHost
                .newTabSpec(ActivityGroupFriends.class.getSimpleName())
                .setIndicator(new TabIndicator(this, Resource.R("R.drawable.hub_tab_friends"), 1))
                .setContent(intent2);
        tabHost.addTab(tabSpec2);

        if (isEnableMoreGames) {
            // set intent for game activity
            Intent intent3 = new Intent().setClass(this, ActivityGroupGames.class);
            TabSpec tabSpec3 = tabHost
                    .newTabSpec(ActivityGroupGames.class.getSimpleName())
                    .setIndicator(new TabIndicator(this, Resource.R("R.drawable.hub_tab_games"), 2))
                    .setContent(intent3);
            tabHost.addTab(tabSpec3);
        }

        tabHost.setOnTabChangedListener(new TabChangeListener(this));

        // onCreate runs on the UI thread, so runOnUiThread runs TabInitRunnable right away, after
        // the tab-change listener is attached.
        runOnUiThread(new TabInitRunnable(this));
    }

    @Override
    protected void onDestroy() {

        CSHubInternal.log("hub", "onDestroy " + this.getClass().getSimpleName());

        super.onDestroy();

        // onCreate stopped early, before the tabs were set up.
        if (tabHost == null) {
            return;
        }

        // The listener is removed first so that it cannot react to the teardown below.
        tabHost.setOnTabChangedListener(null);

        // Each tab widget child is cast to TabIndicator, because every tab added in onCreate uses
        // one.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            ((TabIndicator) tabHost.getTabWidget().getChildAt(i)).release();
        }

        tabHost.clearAllTabs();
        tabHost = null;
        tabTags.clear();
        tabTags = null;

        exitButton = null;

        tabEffects.clear();
        tabEffects = null;

        tabEffect1 = null;
        tabEffect2 = null;
        tabEffect3 = null;

        // The child tab activities are removed before the window's view tree is recycled.
        localActivityManager.removeAllActivities();
        localActivityManager = null;

        Util.recursiveRecycle(getWindow().getDecorView());

        // Close is called only while Dashboard still reports open, so a close already done through
        // closeHub is not repeated.
        if (Dashboard.isOpen()) {
            Dashboard.close();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        CSHubInternal.log("mj", "TabController keyCode : " + keyCode);

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();

        }
        // Every key is reported as unhandled, including a back key after it has been forwarded to
        // the empty onBackPressed.
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        CSHubInternal.log("hub", "onNewIntent " + this.getClass().getSimpleName());

        // Replacing the stored intent makes later getIntent calls see the newest launch intent.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        CSHubInternal.log("hub", "onPause " + this.getClass().getSimpleName());

    }

    @Override
    protected void onResume() {
        super.onResume();

        CSHubInternal.log("hub", "onResume " + this.getClass().getSimpleName());

        // Example: an index of 1 looks up tabTags.get(1), the friends group's simple name, which
        // setCurrentTabByTag then selects.
        int currentTabIndex = Dashboard.getTabIndex();

        // Rebuilds the full three-tab tag and effect lists when onCreate did not create them.
        if (tabTags == null) {
            tabTags = new ArrayList<String>();
            tabTags.add(ActivityGroupHome.class.getSimpleName());
            tabTags.add(ActivityGroupFriends.class.getSimpleName());
            tabTags.add(ActivityGroupGames.class.getSimpleName());
            tabEffects.add(tabEffect1);
            tabEffects.add(tabEffect2);
            tabEffects.add(tabEffect3);
        }

        String currentTabTag = tabTags.get(currentTabIndex);
        tabHost.setCurrentTabByTag(currentTabTag);

        // After one second, TabControllerRunnable calls updateTabEffects with the current tab as
        // both the old and the new index.
        this.getWindow().getDecorView().postDelayed(new TabControllerRunnable(this), 1000);
    }

    @Override
    protected void onStart() {
        super.onStart();

        CSHubInternal.log("hub", "onStart " + this.getClass().getSimpleName());

        try {
            // Leaves the hub when the main activity is finishing; a null main activity is ignored
            // through the caught exception.
            if (HubConstant.mainActivity.isFinishing()) {
                finish();
            }
        } catch (NullPointerException e) {
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

    }

    //====================================
    // Custom methods.
    //====================================
    void updateTabEffects(TabHost tabHost, int currentTabIndex, int newTabIndex) {
        // Equal indexes mean a refresh: every tab gets a 50 ms animation, with the given tab
        // raised to full alpha and its effect shown, and each other tab dimmed to 0.4 with its
        // effect hidden. Different indexes animate only the two tabs involved, fading the old tab
        // out over 200 ms and the new one in over 150 ms. A NullPointerException is printed
        // instead of being thrown.
        try {
            if (currentTabIndex == newTabIndex) {
                for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
                    if (i == newTabIndex) {
                        animateTabAlpha(newTabIndex, 50, true);
                        animateTabEffect(newTabIndex, 50, true);
                    } else {
                        animateTabAlpha(i, 50, false);
                        animateTabEffect(i, 50, false);
                    }
                }

            } else {
                animateTabAlpha(currentTabIndex, 200, false);
                animateTabEffect(currentTabIndex, 200, false);

                animateTabAlpha(newTabIndex, 150, true);
                animateTabEffect(newTabIndex, 150, true);
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fill-after keeps the final alpha on the tab view, so a dimmed tab stays at 0.4 until its
     * next animation.
     */
    private void animateTabAlpha(int tabIndex, long durationMillis, boolean in) {
        AlphaAnimation alphaAnimation;
        if (in)
            alphaAnimation = new AlphaAnimation(0.4f, 1.0f);
        else
            alphaAnimation = new AlphaAnimation(1.0f, 0.4f);
        alphaAnimation.setDuration(durationMillis);
        alphaAnimation.setFillEnabled(true);
        alphaAnimation.setFillAfter(true);
        tabHost.getTabWidget().getChildAt(tabIndex).startAnimation(alphaAnimation);
    }

    /**
     * Combines a fade between 0 and 1 with a scale between 0.7 and 1, pivoting at the horizontal
     * centre and the bottom edge, so the effect image grows up from its base.
     */
    private void animateTabEffect(int tabIndex, long durationMillis, boolean in) {

        AnimationSet aniSet = new AnimationSet(true);

        AlphaAnimation alphaAnimation;
        if (in)
            alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        else
            alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(durationMillis);
        alphaAnimation.setFillEnabled(true);
        alphaAnimation.setFillAfter(true);


        ScaleAnimation scaleAnimation;
        if (in)
            scaleAnimation = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 1.0f);
        else
            scaleAnimation = new ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 1.0f);
        scaleAnimation.setDuration(durationMillis);

        // Fill-after on the set holds both the final alpha and the final scale, since the scale
        // animation sets no fill of its own.
        aniSet.setFillAfter(true);
        aniSet.addAnimation(alphaAnimation);
        aniSet.addAnimation(scaleAnimation);

        tabEffects.get(tabIndex).startAnimation(aniSet);
    }

    /**
     * Re-enables the exit button and then asks Dashboard to close.
     */
    public void closeHub() {
        exitButton.setEnabled(true);
        Dashboard.close();
    }

    public void clickBtnHubClose(View v) {
        closeHub();

    }

    //====================================
    // Component classes.
    //====================================
    class TabIndicator extends RelativeLayout {
        private ImageView icon;

        /**
         * Builds a tab header holding one icon, 26 dp tall with 7 dp of top padding and centred
         * vertically; dp values are converted through the display density, e.g. 26 dp is 52 px at
         * density 2.0. The index goes to a TabTouchListener attached to the whole indicator.
         */
        public TabIndicator(Context context, int resid, int index) {
            super(context);

            icon = new ImageView(context);
            icon.setFocusable(false);
            icon.setScaleType(ScaleType.FIT_CENTER);
            icon.setImageDrawable(getResources().getDrawable(resid));

            int iconTopPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, getResources()
                    .getDisplayMetrics());

            int iconHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, getResources()
                    .getDisplayMetrics());

            icon.setPadding(0, iconTopPadding, 0, 0);
            addView(icon, LayoutParams.FILL_PARENT, iconHeight);

            // The params are read after addView, which created them from the width and height
            // given there.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) icon.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            icon.setLayoutParams(params);

            setOnTouchListener(new TabTouchListener(this, index));
        }

        /**
         * Removes the icon, then recycles the activity's whole decor view tree through
         * Util.recursiveRecycle.
         */
        public void release() {

            removeAllViews();
            icon = null;
            Util.recursiveRecycle(TabController.this.getWindow().getDecorView());
        }
    }
}
