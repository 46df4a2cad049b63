/*
 * Callback for an account change: on success it gets the user, the field that changed and the new
 * value.
 */
package com.daldavel.hub.api.asyncdelegate;

import com.daldavel.hub.api.CSHubType;
import com.daldavel.hub.api.resource.CurrentUser;

public interface AsyncDelegateAccountInfoModify extends AsyncDelegate {
    void onSuccess(CurrentUser user, CSHubType.HubAccountInfoType type, String modifiedValue);
}
