/*
 * Selects its tab when the touch is released, reaching the TabHost through the indicator's
 * context, which must be the TabController.
 */
package com.daldavel.hub.activity;

import android.view.MotionEvent;
import android.view.View;

/** A touch on a tab's indicator selects the tab at its index. */
class TabTouchListener implements View.OnTouchListener {
    private final View indicator;
    private final int index;

    TabTouchListener(View indicator, int index) {
        this.indicator = indicator;
        this.index = index;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            ((TabController) indicator.getContext()).tabHost.setCurrentTab(index);
        }
        // Returning true consumes every event, so the indicator's own click handling never runs.
        return true;
    }
}
