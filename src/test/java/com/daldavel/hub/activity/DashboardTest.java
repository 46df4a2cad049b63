/*
 * Drives the dashboard's tab activity as Android would after DashBoardOpen: typing into the Home
 * tab, touching tab indicators and pressing exit. It checks the events the hub sends back to
 * Unity. Home is found through the tab activity's LocalActivityManager, and each tab's effect
 * image is judged by the alpha its animation reaches. Closing the dashboard, by the exit button or
 * by the game finishing, reports a login or logout event on "OnEvent".
 */
package com.daldavel.hub.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.TextView;

import com.daldavel.hub.HubTestBase;
import com.daldavel.hub.R;
import com.daldavel.hub.api.ui.Dashboard;
import com.daldavel.hub.internal.CSHubInternal;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The dashboard opens, logs in and out on Home, switches tabs, closes, tells Unity. */
public class DashboardTest extends HubTestBase {

    /**
     * DashBoardOpen itself sets the open flag, before the tab activity is launched.
     */
    private ActivityController<TabController> open() {
        hub.DashBoardOpen();
        assertTrue(Dashboard.isOpen());
        return launch(TabController.class);
    }

    private static ActivityGroupHome home(TabController tabs) {
        return (ActivityGroupHome) tabs.getLocalActivityManager().getActivity("ActivityGroupHome");
    }

    /** The alpha at which a tab's effect image ends. */
    private static float effectAlpha(TabController tabs, int effectId) {
        Animation animation = tabs.findViewById(effectId).getAnimation();
        // Sampling 10000 ms after a start time of 0 reads the animation well past its end.
        animation.setStartTime(0);
        Transformation transformation = new Transformation();
        animation.getTransformation(10000, transformation);
        return transformation.getAlpha();
    }

    @Test
    public void homeLogsInSwitchesTabsAndClosesWithALoginEvent() throws Exception {
        TabController tabs = open().get();
        idle();
        final ActivityGroupHome home = home(tabs);
        // The panel is hidden before any login.
        assertEquals(View.GONE, home.findViewById(R.id.hub_myinfo).getVisibility());
        ((EditText) home.findViewById(R.id.hub_myinfo_login_name)).setText("alice");
        ((EditText) home.findViewById(R.id.hub_myinfo_login_password)).setText("bad");
        home.findViewById(R.id.hub_myinfo_login_btn).performClick();
        // A failed login shows the server's message as a toast.
        await(() -> "Wrong nickname or password.".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) home.findViewById(R.id.hub_myinfo_login_password)).setText("secret");
        home.findViewById(R.id.hub_myinfo_login_btn).performClick();
        await(() -> home.findViewById(R.id.hub_myinfo).getVisibility() == View.VISIBLE);
        assertEquals("alice", ((TextView) home.findViewById(R.id.hub_myinfo_name)).getText().toString());
        // The single toast counted is the earlier failure message.
        assertEquals(1, ShadowToast.shownToastCount()); // no welcome toast while the dashboard is open

        // Tab 1 is current, so its effect ends visible and tab 2's effect ends hidden.
        assertEquals(1f, effectAlpha(tabs, R.id.hub_effect_for_tab_1), 0.01f);
        assertEquals(0f, effectAlpha(tabs, R.id.hub_effect_for_tab_2), 0.01f);
        View friendsIndicator = tabs.tabHost.getTabWidget().getChildTabViewAt(1);
        // A down and an up at the same point make a tap, which the indicator handles as a tab
        // switch.
        friendsIndicator.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        friendsIndicator.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(1, tabs.tabHost.getCurrentTab());
        assertEquals(0f, effectAlpha(tabs, R.id.hub_effect_for_tab_1), 0.01f);
        assertEquals(1f, effectAlpha(tabs, R.id.hub_effect_for_tab_2), 0.01f);
        Animation switched = tabs.findViewById(R.id.hub_effect_for_tab_2).getAnimation();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the resume runnable settles the effects
        // A new animation object shows that the runnable replaced the tap's animation, and the
        // second tab's effect stays visible.
        assertNotSame(switched, tabs.findViewById(R.id.hub_effect_for_tab_2).getAnimation());
        assertEquals(1f, effectAlpha(tabs, R.id.hub_effect_for_tab_2), 0.01f);

        // Exit finishes the activity and clears the open flag. Because a member logged in on Home,
        // it also sends "dashboard_login".
        tabs.findViewById(R.id.hubExitBtn).performClick();
        assertTrue(tabs.isFinishing());
        assertFalse(Dashboard.isOpen());
        assertEquals("dashboard_login", reply("OnEvent").getString("message"));
    }

    /**
     * Logging out on Home and then finishing the game makes the dashboard finish on its next
     * restart, and destroying it sends "dashboard_logout".
     */
    @Test
    public void logoutOnHomeGivesALogoutEventWhenTheGameFinishes() throws Exception {
        login("alice", "secret");
        ActivityController<TabController> controller = open();
        idle();
        final ActivityGroupHome home = home(controller.get());
        home.findViewById(R.id.hub_myinfo_logout_btn).performClick();
        // The login button appearing shows that Home switched to its logged-out layout.
        await(() -> home.findViewById(R.id.hub_myinfo_login_btn) != null);

        game.finish();
        // Restarting after the game has finished makes the tab activity finish itself.
        controller.pause().stop().restart();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertFalse(Dashboard.isOpen());
        assertEquals("dashboard_logout", reply("OnEvent").getString("message"));
    }

    /**
     * With the dashboard closed, login shows a custom toast view that holds the nickname and a
     * welcome line.
     */
    @Test
    public void welcomeToastOnLoginWithTheDashboardClosed() throws Exception {
        login("alice", "secret");
        idle();
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("alice", ((TextView) toast.findViewById(R.id.unity_AutoLogin_Username)).getText().toString());
        assertEquals("Welcome back!", ((TextView) toast.findViewById(R.id.unity_AutoLogin_Welcome)).getText().toString());
    }

    /**
     * With the hub's mainActivity cleared, creating the tab activity makes it finish at once
     * instead of crashing.
     */
    @Test
    public void withoutTheGameActivityTheDashboardClosesWithoutACrash() throws Exception {
        Field mainActivity = CSHubInternal.class.getDeclaredField("mainActivity");
        mainActivity.setAccessible(true);
        mainActivity.set(CSHubInternal.getInstance(), null); // as after the process was restarted
        ActivityController<TabController> controller = Robolectric.buildActivity(TabController.class).create();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }
}
