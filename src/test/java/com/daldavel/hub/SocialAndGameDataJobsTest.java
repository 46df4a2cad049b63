/*
 * Exercises the friend, profile, message and game data calls of the bridge with a logged-in member
 * or guest, reading each JSON reply in order. Tests that stop the shared server start it again at
 * the end, so later tests find it listening.
 */
package com.daldavel.hub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daldavel.defensetechnica.normal.freefull.google.global.android.common.HubUnityController;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Friends, profiles, messages and game data through the bridge. */
public class SocialAndGameDataJobsTest extends HubTestBase {

    /**
     * Pages are a size and an offset. With three friends, size 2 at offset 0 gives two, offset 2
     * gives the third, and offset 4 gives an empty string instead of an array. Size 0 is refused.
     */
    @Test
    public void friendListPagesAgreeWithTheFriendCount() throws Exception {
        login("alice", "secret");
        hub.GetPlayerInfo("Hub", "OnInfo");
        assertEquals("3", reply("OnInfo").getString("friend_count"));
        hub.GetFriendList("Hub", "OnFriends", 2, 0);
        JSONArray page = reply("OnFriends").getJSONArray("friend_array");
        assertEquals(2, page.length());
        assertEquals("ben", page.getJSONObject(0).getString("username"));
        hub.GetFriendList("Hub", "OnFriends", 2, 2);
        assertEquals("dan", reply("OnFriends").getJSONArray("friend_array").getJSONObject(0).getString("username"));
        hub.GetFriendList("Hub", "OnFriends", 2, 4);
        assertEquals("", reply("OnFriends").getString("friend_array"));
        hub.GetFriendList("Hub", "OnFriends", 0, 0);
        assertFailure("OnFriends", "Invalid paging.");

        // With the server gone, the call reports offline instead of hanging, and startServer
        // restores the server for the next tests.
        stopServer();
        hub.GetFriendList("Hub", "OnFriends", 2, 0);
        assertFailure("OnFriends", "The network is offline.");
        startServer();
    }

    /**
     * The server is frozen during the call, and the two-friend page arrives only after it resumes.
     */
    @Test
    public void friendListDoesNotHoldTheCallerWhileTheServerAnswers() throws Exception {
        login("alice", "secret");
        assertTrue(returnsBeforeTheServerAnswers(() -> hub.GetFriendList("Hub", "OnFriends", 2, 0)));
        assertEquals(2, reply("OnFriends").getJSONArray("friend_array").length());
    }

    /**
     * The unknown uid 4242 is dropped, which leaves two profiles, and missing fields read "n/a".
     */
    @Test
    public void profilesOfKnownUidsOnly() throws Exception {
        login("alice", "secret");
        hub.GetUserBasicProfiles("Hub", "OnProfiles", new long[] { 1003, 4242, 1002 });
        JSONArray profiles = reply("OnProfiles").getJSONArray("profiles");
        assertEquals(2, profiles.length());
        assertEquals("ben", profiles.getJSONObject(0).getString("username"));
        assertEquals("n/a", profiles.getJSONObject(1).getString("gender"));
    }

    /**
     * A message needs an existing recipient uid and a member sender; a guest is refused outright.
     */
    @Test
    public void messagesGoToExistingMembersAndNotFromGuests() throws Exception {
        login("alice", "secret");
        hub.MessageWrite("Hub", "OnMessage", "1002", "See you");
        assertSuccess("OnMessage");
        hub.MessageWrite("Hub", "OnMessage", "4242", "Anyone?");
        assertFailure("OnMessage", "No such user.");
        hub.Logout("Hub", "OnLogout");
        assertSuccess("OnLogout");
        hub.GuestLogin("Hub", "OnGuest");
        assertSuccess("OnGuest");
        hub.MessageWrite("Hub", "OnMessage", "1002", "Hi");
        assertFailure("OnMessage", "This is unsupported functionality.");
    }

    /**
     * Upload without overwrite fails once data exists, and upload with overwrite replaces the
     * data. Download stores the bytes in the private GameDataDownloaded field, which is read here
     * by reflection.
     */
    @Test
    public void gameDataIsSavedOverwrittenOnlyWhenAskedAndDownloaded() throws Exception {
        login("ben", "benpw");
        hub.GameDataCheck("Hub", "OnCheck");
        assertEquals("not exist", reply("OnCheck").getString("gamedata_check"));
        hub.GameDataUpload("Hub", "OnUpload", false, "level 1".getBytes());
        assertSuccess("OnUpload");
        hub.GameDataCheck("Hub", "OnCheck");
        assertEquals("exist", reply("OnCheck").getString("gamedata_check"));
        hub.GameDataUpload("Hub", "OnUpload", false, "level 2".getBytes());
        assertFailure("OnUpload", "Game data already exists.");
        hub.GameDataUpload("Hub", "OnUpload", true, "level 3".getBytes());
        assertSuccess("OnUpload");
        hub.GameDataDownload("Hub", "OnDownload");
        assertSuccess("OnDownload");
        Field downloaded = HubUnityController.class.getDeclaredField("GameDataDownloaded");
        downloaded.setAccessible(true);
        assertArrayEquals("level 3".getBytes(), (byte[]) downloaded.get(hub));
        hub.GameDataDownloadComplete("Hub", "OnComplete");
        assertSuccess("OnComplete");

        // Initialize with another name gives a separate data slot, which holds nothing for the
        // same member.
        hub.Initialize("7", "other_slot", false);
        login("ben", "benpw");
        hub.GameDataDownload("Hub", "OnDownload");
        assertFailure("OnDownload", "No game data.");
    }
}
