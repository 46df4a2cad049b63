/*
 * Checks the join page launched from the bridge, and the transfer of a guest into a new member.
 * The transfer test pauses and resumes the shared server and holds the hub's lock. This proves
 * that OnResultFromJoin returns at once, and that the guest's logout and the member's login run in
 * order on other threads. Each of them is reported only after its answer.
 */
package com.daldavel.hub.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.daldavel.defensetechnica.normal.freefull.google.global.android.common.HubUnityController;
import com.daldavel.hub.HubTestBase;
import com.daldavel.hub.R;
import com.daldavel.hub.api.CSHub;
import com.daldavel.hub.api.resource.TempUser;
import com.daldavel.hub.internal.CSHubInternal;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The join page, and a guest becoming a member. */
public class JoinTest extends HubTestBase {

    /**
     * The join page must be the next activity the hub started; each field is filled and the join
     * button pressed.
     */
    private static ActivityJoin join(String name, String password) {
        ActivityJoin page = launch(ActivityJoin.class).get();
        ((EditText) page.findViewById(R.id.hub_join_name)).setText(name);
        ((EditText) page.findViewById(R.id.hub_join_password)).setText(password);
        ((EditText) page.findViewById(R.id.hub_join_email)).setText(name + "@example.com");
        page.findViewById(R.id.hub_join_btn).performClick();
        return page;
    }

    @Test
    public void joinCreatesAMemberAndRefusesATakenName() throws Exception {
        hub.DashBoardOpenForJoin();
        ActivityJoin page = join("bob", "bobpw");
        await(page::isFinishing);
        // A successful join finishes the page and keeps the new name and password in HubConstant.
        assertEquals("bob", HubConstant.getJoinTempUsername());
        assertEquals("bobpw", HubConstant.getJoinTempPassword());
        login("bob", "bobpw");

        hub.DashBoardOpenForJoin();
        ActivityJoin again = join("bob", "other");
        // A taken name shows the server's message as a toast and keeps the page open.
        await(() -> "Nickname already in use.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void guestBecomesAMemberOnlyWhenTheJoinSucceeded() throws Exception {
        hub.GuestLogin("Hub", "OnGuest");
        assertSuccess("OnGuest");
        hub.DashBoardOpenForJoinAsGuestTrans();
        await(join("carol", "carolpw")::isFinishing);
        // False keeps the guest logged in, even though the join itself went through.
        hub.OnResultFromJoin(false);
        assertTrue(CSHub.getCurrentUser().isTemp());

        hub.DashBoardOpenForJoinAsGuestTrans();
        await(join("carla", "carlapw")::isFinishing);
        signalServer("-STOP");
        hub.OnResultFromJoin(true);
        assertTrue(UnityPlayer.messages.isEmpty()); // the caller goes on while the server answers
        await(() -> inHubCode("RosemaryHttp.request")); // the guest's logout is asked for
        synchronized (CSHubInternal.getInstance()) { // and answered, but can't end while this holds the hub
            signalServer("-CONT");
            // A hub thread in logoutUser is waiting on the CSHubInternal monitor held here. The
            // server is frozen again, so the next request also waits.
            await(() -> inHubCode("logoutUser"));
            signalServer("-STOP");
        }
        await(() -> !inHubCode("HubUnityController")); // the member's login is asked for
        assertTrue(UnityPlayer.messages.isEmpty()); // and not reported before its answer
        signalServer("-CONT");
        // After the server resumes, the event reports a successful transfer, the temp user is gone
        // and the new member has no friends yet.
        JSONObject event = reply("OnEvent");
        assertEquals("join_as_guest", event.getString("message"));
        assertEquals("success", event.getString("result"));
        assertFalse(TempUser.getInstance().isExist());
        hub.GetPlayerInfo("Hub", "OnInfo");
        assertEquals("0", reply("OnInfo").getString("friend_count"));

        // A restarted bridge resumes the new member's session, so the transfer stored it for auto
        // login.
        HubUnityController restarted = new HubUnityController(game);
        restarted.Initialize("7", "unity_gamedata", false);
        restarted.AutoLogin("Hub", "OnAuto");
        assertSuccess("OnAuto");
        assertEquals("carla", CSHub.getCurrentUser().nickname);
    }

    /**
     * With the server stopped, the guest's logout fails, the transfer reports a failed
     * "join_as_guest" event, and the guest stays logged in.
     */
    @Test
    public void aFailedGuestLogoutEndsTheTransferWithAFailureEvent() throws Exception {
        hub.GuestLogin("Hub", "OnGuest");
        assertSuccess("OnGuest");
        hub.DashBoardOpenForJoinAsGuestTrans();
        await(join("dora", "dorapw")::isFinishing);
        stopServer();
        hub.OnResultFromJoin(true);
        JSONObject event = reply("OnEvent");
        assertEquals("join_as_guest", event.getString("message"));
        assertEquals("failed", event.getString("result"));
        // Waits until no hub thread runs, since an empty text matches every hub frame. The empty
        // queue afterwards then proves that no member login was reported.
        await(() -> !inHubCode(""));
        assertTrue(UnityPlayer.messages.isEmpty()); // no member login followed
        assertTrue(CSHub.getCurrentUser().isTemp());
        // startServer restores the shared server for later tests.
        startServer();
    }

    /** Whether a thread, not this one, is in a method of the hub whose "Class.method" holds text. */
    private static boolean inHubCode(String text) {
        // The current thread is skipped because its own stack always holds this test method, which
        // would match an empty text.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                String method = frame.getClassName() + "." + frame.getMethodName();
                if (thread.getKey() != Thread.currentThread() && method.startsWith("com.daldavel.") && method.contains(text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
