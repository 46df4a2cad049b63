/*
 * Callback for a search by uid: on success it gets the current user and the members found.
 */
package com.daldavel.hub.api.asyncdelegate;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.User;
import java.util.ArrayList;

public interface AsyncDelegateAccountSearchUid extends AsyncDelegate {
    void onSuccess(CurrentUser user, ArrayList<User> friends);
}
