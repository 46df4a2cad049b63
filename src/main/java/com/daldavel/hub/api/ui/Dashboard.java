/*
 * Keeps the dashboard's state in static fields. open guards against a double open or close,
 * tabIndex tells TabController which tab to show, and tabController is the live instance. open
 * registers lifecycle callbacks on the Application, which fill and clear tabController so that
 * close can finish it, and then starts TabController. Both open and close tell CSHubInternal's
 * delegate. Nothing is synchronized; the lifecycle callbacks run on the main thread.
 */
package com.daldavel.hub.api.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.daldavel.hub.activity.ActivityJoin;
import com.daldavel.hub.activity.TabController;
import com.daldavel.hub.internal.CSHubInternal;

/**
 * Opens and closes the hub's dashboard (TabController) over the game's activity. The delegate hears
 * onDashboardAppear on open and onDashboardDisappear on close.
 */
public class Dashboard {
    /** The Home tab's index; Friends is 1 and Games 2. */
    public static final int TAB_HOME = 0;

    /**
     * Set by open and cleared only by close, so it follows those calls rather than whether a
     * TabController exists.
     */
    private static boolean open = false;
    /**
     * Read through getTabIndex, and keeps the last opened tab after close.
     */
    private static int tabIndex = TAB_HOME;
    /**
     * The live TabController, or null. It is set in onActivityCreated, so it is still null right
     * after startActivity returns.
     */
    private static Activity tabController = null;
    /**
     * The Application the callbacks were registered on, so that each Application is registered
     * only once.
     */
    private static Application trackedApplication = null;

    public static boolean isOpen() {
        return open;
    }

    /** The tab that the dashboard shows when it comes up. */
    public static int getTabIndex() {
        return tabIndex;
    }

    public static void open() {
        open(TAB_HOME);
    }

    /** Does nothing while the dashboard is open. */
    public static void open(int tab) {
        // A second open while the dashboard is open ignores its tab argument and keeps the first
        // tab.
        if (open) {
            return;
        }
        open = true;
        // Stored before startActivity so that TabController can read it as it comes up.
        tabIndex = tab;
        Activity mainActivity = CSHubInternal.getInstance().getMainActivity();
        // Registered before the start so that onActivityCreated catches the new TabController.
        track(mainActivity.getApplication());
        // The delegate hears of the open before the activity starts.
        CSHubInternal.getInstance().getDelegate().onDashboardAppear();
        mainActivity.startActivity(new Intent(mainActivity, TabController.class));
    }

    public static void close() {
        if (!open) {
            return;
        }
        open = false;
        // Nothing is finished when no TabController has been created yet or one is already
        // finishing; the delegate hears of the close either way.
        if (tabController != null && !tabController.isFinishing()) {
            tabController.finish();
        }
        CSHubInternal.getInstance().getDelegate().onDashboardDisappear();
    }

    /** Opens the page where a new member joins. */
    public static void startJoinPage(Activity activity) {
        activity.startActivity(new Intent(activity, ActivityJoin.class));
    }

    /** Keeps hold of the TabController that open starts, so that close can finish it. */
    private static void track(Application application) {
        // Compared by identity, so a different Application gets its own registration.
        if (trackedApplication == application) {
            return;
        }
        trackedApplication = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Any TabController that is created becomes the tracked one, even one not started
                // by open.
                if (activity instanceof TabController) {
                    tabController = activity;
                }
            }

            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed activity is the tracked one, so a newer
                // TabController is kept.
                if (activity == tabController) {
                    tabController = null;
                }
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
