/*
 * Callback for a logout; on success it gets the member who logged out, as a profile.
 */
package com.daldavel.hub.api.asyncdelegate;

import com.daldavel.hub.api.resource.User;

public interface AsyncDelegateLogout extends AsyncDelegate {
    void onSuccess(User user);
}
