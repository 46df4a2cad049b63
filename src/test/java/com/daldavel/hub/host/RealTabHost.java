package com.daldavel.hub.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.LinkedHashMap;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow only records tabs; this empty shadow takes its place so that
 * TabHost runs as on a device (indicators in the TabWidget, each tab's activity started).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** The same for a tab's spec. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /**
     * Robolectric can't start an activity inside another; this runs each tab's activity through
     * Robolectric's own lifecycle: the shown one resumed with the group, the one it replaces paused.
     */
    @Implements(LocalActivityManager.class)
    public static class RealLocalActivityManager {
        private final LinkedHashMap<String, ActivityController<? extends Activity>> activities = new LinkedHashMap<>();
        private ActivityController<? extends Activity> current;
        private boolean resumed;

        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            ActivityController<? extends Activity> started = activities.get(id);
            if (started == null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                started = Robolectric.buildActivity(type, intent).create().start().postCreate(null);
                activities.put(id, started);
            }
            if (started != current) {
                dispatchPause(false);
                current = started;
                dispatchResume();
            }
            return started.get().getWindow();
        }

        @Implementation
        protected Activity getActivity(String id) {
            return activities.containsKey(id) ? activities.get(id).get() : null;
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return current == null ? null : current.get();
        }

        @Implementation
        protected void dispatchResume() {
            if (current != null && !resumed) {
                current.resume();
                resumed = true;
            }
        }

        @Implementation
        protected void dispatchPause(boolean finishing) {
            if (current != null && resumed) {
                current.pause();
                resumed = false;
            }
        }

        @Implementation
        protected void dispatchDestroy(boolean finishing) {
            removeAllActivities();
        }

        @Implementation
        protected void removeAllActivities() {
            dispatchPause(true);
            for (ActivityController<? extends Activity> controller : activities.values()) {
                controller.stop().destroy();
            }
            activities.clear();
            current = null;
        }
    }
}
