/*
 * Callback for last login info; on success it gets that member's public profile.
 */
package com.daldavel.hub.api.asyncdelegate;

import com.daldavel.hub.api.resource.User;

public interface AsyncDelegateLastLoginInfo extends AsyncDelegate {
    void onSuccess(User returnObj);
}
