/*
 * Drives the account calls of the Unity bridge against the running hub server and checks each JSON
 * reply that comes back through the message queue. Each test starts from the base class's bridge,
 * which is initialized on the 18080 server with "OnEvent" as its event callback. Session state is
 * then built with login, logout and guest login, in order, because most calls depend on who is
 * logged in. Replies are read strictly in order, so every call's answer must be consumed before
 * the next one is checked.
 */
package com.daldavel.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daldavel.defensetechnica.normal.freefull.google.global.android.common.HubUnityController;
import com.daldavel.hub.api.CSHub;
import com.daldavel.hub.api.asyncdelegate.AsyncDelegateLogin;
import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.TempUser;
import com.daldavel.hub.api.ui.Dashboard;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The account calls of the bridge against the server stand-in. */
public class AccountJobsTest extends HubTestBase {

    /**
     * A bridge without Initialize refuses calls. The third argument of Initialize picks the
     * server: false gives port 18080 and true gives 18081, as the forgot-password URL shows.
     */
    @Test
    public void initializeGuardsEveryCallAndPicksTheServer() throws Exception {
        HubUnityController fresh = new HubUnityController(game);
        fresh.Login("Hub", "OnLogin", "alice", "secret");
        assertFailure("OnLogin", "Hub module is not initialized.");

        hub.GetProperty("property_find_password_url");
        assertEquals("http://localhost:18080/forgot", hub.property);
        hub.Initialize("7", "unity_gamedata", true);
        hub.GetProperty("property_find_password_url");
        assertEquals("http://localhost:18081/forgot", hub.property);
        login("alice", "secret");
    }

    /**
     * With empty callback names, the dashboard login sends no event, so the next message is the
     * OnInfo reply. Once the names are set, the same steps end with a "dashboard_login" event when
     * the dashboard closes.
     */
    @Test
    public void eventCallbackGetsEventsOnlyWhenSet() throws Exception {
        hub.SetEventCBFunction("", "");
        hub.DashBoardOpen();
        login("alice", "secret");
        Dashboard.close();
        hub.GetPlayerInfo("Hub", "OnInfo");
        reply("OnInfo"); // no event came before it

        hub.SetEventCBFunction("Hub", "OnEvent");
        hub.Logout("Hub", "OnLogout");
        assertSuccess("OnLogout");
        hub.DashBoardOpen();
        login("alice", "secret");
        Dashboard.close();
        assertEquals("dashboard_login", reply("OnEvent").getString("message"));
    }

    /**
     * A wrong password fails, and a second login while a member is logged in is refused rather
     * than replacing the session.
     */
    @Test
    public void loginChecksThePasswordAndRefusesASecondLogin() throws Exception {
        hub.Login("Hub", "OnLogin", "alice", "wrong");
        assertFailure("OnLogin", "Wrong nickname or password.");
        login("alice", "secret");
        assertEquals("alice", CSHub.getCurrentUser().nickname);
        hub.Login("Hub", "OnLogin", "ben", "benpw");
        assertFailure("OnLogin", "Already logined. Try login after logout current user.");
    }

    /**
     * Logout fails when nobody is logged in, and clears the login state when it succeeds.
     */
    @Test
    public void logoutEndsTheSession() throws Exception {
        hub.Logout("Hub", "OnLogout");
        assertFailure("OnLogout", "No login user.");
        login("alice", "secret");
        hub.Logout("Hub", "OnLogout");
        assertSuccess("OnLogout");
        assertFalse(CSHub.isUserLoggedIn());
    }

    /**
     * A new bridge on the same game resumes the member's stored session. After logout, and after a
     * guest login, nothing is resumed, so auto login only brings back member sessions.
     */
    @Test
    public void autoLoginResumesAMemberSessionOnly() throws Exception {
        login("alice", "secret");
        HubUnityController restarted = new HubUnityController(game);
        restarted.Initialize("7", "unity_gamedata", false);
        restarted.AutoLogin("Hub", "OnAuto");
        assertSuccess("OnAuto");
        assertEquals("alice", CSHub.getCurrentUser().nickname);

        restarted.Logout("Hub", "OnLogout");
        assertSuccess("OnLogout");
        restarted.AutoLogin("Hub", "OnAuto");
        assertFailure("OnAuto", "No session data.");

        restarted.GuestLogin("Hub", "OnGuest");
        assertSuccess("OnGuest");
        hub.Initialize("7", "unity_gamedata", false);
        hub.AutoLogin("Hub", "OnAuto");
        assertFailure("OnAuto", "No session data.");
    }

    /**
     * The first guest login shows exactly one toast once the UI thread runs. After logout, a
     * second guest login reuses the same uid instead of creating another guest.
     */
    @Test
    public void guestLoginCreatesTheGuestOnceAndIsHeardOnce() throws Exception {
        hub.GuestLogin("Hub", "OnGuest");
        assertSuccess("OnGuest");
        CurrentUser guest = CSHub.getCurrentUser();
        assertTrue(guest.isTemp());
        idle();
        assertEquals(1, ShadowToast.shownToastCount());

        hub.Logout("Hub", "OnLogout");
        assertSuccess("OnLogout");
        hub.GuestLogin("Hub", "OnGuest");
        assertSuccess("OnGuest");
        assertEquals(guest.uid, CSHub.getCurrentUser().uid);
    }

    /**
     * The server is frozen during the call, so an empty queue at return proves that the reply
     * comes later, from another thread.
     */
    @Test
    public void guestLoginDoesNotHoldTheCallerWhileTheServerAnswers() throws Exception {
        assertTrue(returnsBeforeTheServerAnswers(() -> hub.GuestLogin("Hub", "OnGuest")));
        assertSuccess("OnGuest");
    }

    /**
     * While the guest is logged in, remove leaves the temp user in place, and its own login is
     * refused as locked. The delegate writes its result into the same message queue, so
     * assertFailure can read it.
     */
    @Test
    public void lockedTempUserNeitherLogsInNorRemoves() throws Exception {
        hub.GuestLogin("Hub", "OnGuest");
        assertSuccess("OnGuest");
        TempUser.getInstance().remove();
        assertTrue(TempUser.getInstance().isExist());
        TempUser.getInstance().login(new AsyncDelegateLogin() {
            public void onSuccess(CurrentUser currentUser) {
                UnityPlayer.UnitySendMessage("Hub", "OnTemp", "{\"result\":\"success\"}");
            }

            public void onFail(Object returnObj, String code, String message) {
                UnityPlayer.UnitySendMessage("Hub", "OnTemp", "{\"result\":\"failed\",\"message\":\"" + message + "\"}");
            }
        });
        assertFailure("OnTemp", "The guest account is locked.");
    }

    /**
     * The call fails before any login. After a member logs out, it reports that member's name and
     * email.
     */
    @Test
    public void lastLoginInformationNeedsNobodyLoggedIn() throws Exception {
        hub.GetLastLoginInformation("Hub", "OnLast");
        assertEquals("failed", reply("OnLast").getString("result"));
        login("alice", "secret");
        hub.Logout("Hub", "OnLogout");
        assertSuccess("OnLogout");
        hub.GetLastLoginInformation("Hub", "OnLast");
        JSONObject last = reply("OnLast");
        assertEquals("alice", last.getString("username"));
        assertEquals("alice@example.com", last.getString("email"));
    }

    /**
     * The password is checked against the logged-in member, and the check is refused for a guest.
     */
    @Test
    public void verifyUserPasswordForMembersOnly() throws Exception {
        login("alice", "secret");
        hub.VerifyUserPassword("Hub", "OnVerify", "secret");
        assertSuccess("OnVerify");
        hub.VerifyUserPassword("Hub", "OnVerify", "nope");
        assertFailure("OnVerify", "Password does not match.");
        hub.Logout("Hub", "OnLogout");
        assertSuccess("OnLogout");
        hub.GuestLogin("Hub", "OnGuest");
        assertSuccess("OnGuest");
        hub.VerifyUserPassword("Hub", "OnVerify", "secret");
        assertFailure("OnVerify", "Can't do this as guest.");
    }

    /**
     * Values come from the server's data, and fields it lacks read "n/a". A guest's name starts
     * with "Guest", and the guest has no friend count or gender.
     */
    @Test
    public void playerInfoOfMemberAndGuest() throws Exception {
        login("alice", "secret");
        hub.GetPlayerInfo("Hub", "OnInfo");
        JSONObject member = reply("OnInfo");
        assertEquals("1001", member.getString("uid"));
        assertEquals("010-1234-5678", member.getString("phone_number"));
        assertEquals("Korea", member.getString("country_name"));
        assertEquals("n/a", member.getString("avatar_url"));
        assertEquals("3", member.getString("friend_count"));
        hub.Logout("Hub", "OnLogout");
        assertSuccess("OnLogout");

        hub.GuestLogin("Hub", "OnGuest");
        assertSuccess("OnGuest");
        hub.GetPlayerInfo("Hub", "OnInfo");
        JSONObject guest = reply("OnInfo");
        assertTrue(guest.getString("username").startsWith("Guest"));
        assertEquals("n/a", guest.getString("friend_count"));
        assertEquals("n/a", guest.getString("gender"));
    }

    /**
     * The session key is null before login. Afterwards the properties mirror the current user's
     * did and sessionkey, the app id is the package name, and the session JSON carries the same
     * values.
     */
    @Test
    public void propertiesOfTheSession() throws Exception {
        hub.GetProperty("property_session_key");
        assertNull(hub.property);
        login("alice", "secret");
        CurrentUser user = CSHub.getCurrentUser();
        hub.GetProperty("property_udid");
        assertEquals(user.did, hub.property);
        hub.GetProperty("property_session_key");
        assertEquals(user.sessionkey, hub.property);
        hub.GetProperty("property_appid");
        assertEquals(game.getPackageName(), hub.property);
        hub.GetProperty("property_session_info_json");
        JSONObject session = new JSONObject(hub.property);
        assertEquals("1001", session.getString("uid"));
        assertEquals(user.did, session.getString("did"));
        assertEquals(user.sessionkey, session.getString("sessionkey"));
    }

    /**
     * The gender survives logout and a fresh login, so it was stored on the server and not only in
     * the local user.
     */
    @Test
    public void modifiedGenderShowsInPlayerInfo() throws Exception {
        login("erin", "erinpw");
        hub.ModifiyGender("Hub", "OnGender", "M");
        assertSuccess("OnGender");
        hub.Logout("Hub", "OnLogout");
        assertSuccess("OnLogout");
        login("erin", "erinpw");
        hub.GetPlayerInfo("Hub", "OnInfo");
        assertEquals("M", reply("OnInfo").getString("gender"));
    }
}
