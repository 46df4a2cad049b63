package com.daldavel.hub.api.asyncdelegate;

/** A session key login ends like a login: with the user now logged in. */
public interface AsyncDelegateSessionKeyLogin extends AsyncDelegateLogin {
}
