/*
 * Implemented by the game and handed to CSHub.initialize, which passes it on to CSHubInternal.
 */
package com.daldavel.hub.api;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.User;

/** What the game hears from the hub: each login and logout once, and the dashboard opening and closing. */
public interface CSHubDelegate {
    void userLoggedIn(CurrentUser user);

    void userLoggedOut(User user);

    void onDashboardAppear();

    void onDashboardDisappear();
}
