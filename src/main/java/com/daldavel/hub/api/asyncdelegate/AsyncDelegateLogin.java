/*
 * Callback for a login; on success it gets the logged-in user together with its session.
 */
package com.daldavel.hub.api.asyncdelegate;

import com.daldavel.hub.api.resource.CurrentUser;

public interface AsyncDelegateLogin extends AsyncDelegate {
    void onSuccess(CurrentUser currentUser);
}
