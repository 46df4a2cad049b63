/*
 * Gives each test class a running hub server, and each test a fresh activity with an initialized
 * bridge. Helpers read replies in order, run the main looper, pause the server and launch started
 * activities. The server process is static and shared by all tests of a class. The static message
 * queue is cleared before each test.
 */
package com.daldavel.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.daldavel.defensetechnica.normal.freefull.google.global.android.common.HubUnityController;
import com.daldavel.hub.api.ui.Dashboard;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the server stand-in for each test class, and an initialized bridge for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class HubTestBase {
    /**
     * Static, so it outlives single tests; a test that stops it must start it again before it
     * ends.
     */
    private static Process server;
    protected Activity game;
    protected HubUnityController hub;

    @BeforeClass
    public static void startServer() throws Exception {
        // Java's single-file launcher runs the server with its data file and both ports. Merged
        // stderr lets the loop below see every line the server prints.
        server = new ProcessBuilder("java", "stubs/server/HubServer.java", "src/test/resources/hub-data.txt", "18080", "18081")
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        // Reads until the 18081 line, which comes last. A null line means the process ended, and
        // fail then throws out of the loop.
        for (String line = ""; !line.contains("listening on 18081"); line = out.readLine()) {
            if (line == null) {
                fail("The server stand-in did not start");
            }
        }
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.destroyForcibly();
        // Waiting for the exit frees both ports before the next start.
        server.waitFor();
    }

    /** Makes call while the server stand-in is held still; true when it returned before any answer. */
    protected static boolean returnsBeforeTheServerAnswers(Runnable call) throws Exception {
        signalServer("-STOP");
        try {
            call.run();
            // The server is frozen, so a queued message here could only come from a call that did
            // not wait for the network.
            return UnityPlayer.messages.isEmpty();
        } finally {
            // This sits in finally, so an exception from the call still leaves the server running.
            signalServer("-CONT");
        }
    }

    /** "-STOP" holds the server stand-in still, "-CONT" lets it go on; requests wait meanwhile. */
    protected static void signalServer(String signal) throws Exception {
        new ProcessBuilder("kill", signal, String.valueOf(server.pid())).start().waitFor();
    }

    @Before
    public void setUpHub() {
        // The queue is static and would otherwise carry replies from the previous test.
        UnityPlayer.messages.clear();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        hub = new HubUnityController(game);
        hub.Initialize("7", "unity_gamedata", false);
        hub.SetEventCBFunction("Hub", "OnEvent");
    }

    @After
    public void closeDashboard() {
        // Closing here means a dashboard left open by one test does not carry into the next.
        Dashboard.close();
    }

    /** The next message to Unity, which must go to callback; the UI thread runs meanwhile. */
    protected JSONObject reply(String callback) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
            // Idling first lets replies posted to the main looper reach the queue; the loop gives
            // up after ten seconds.
            idle();
            String[] message = UnityPlayer.messages.poll(20, TimeUnit.MILLISECONDS);
            if (message != null) {
                // The first message must belong to this callback, so a stray event fails the test
                // instead of being skipped.
                assertEquals(callback, message[1]);
                return new JSONObject(message[2]);
            }
        }
        throw new AssertionError("No reply to " + callback);
    }

    protected void assertSuccess(String callback) throws Exception {
        assertEquals("success", reply(callback).getString("result"));
    }

    protected void assertFailure(String callback, String message) throws Exception {
        JSONObject json = reply(callback);
        assertEquals("failed", json.getString("result"));
        assertEquals(message, json.getString("message"));
    }

    protected void login(String name, String password) throws Exception {
        hub.Login("Hub", "OnLogin", name, password);
        assertSuccess("OnLogin");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the UI thread until condition holds. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // Checks the condition, then sleeps 20 ms and idles the looper between checks, failing
        // after ten seconds.
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out");
            }
            idle();
        }
    }

    /** Launches, as Android would, the activity that the hub started last, which must be of type. */
    protected static <T extends Activity> ActivityController<T> launch(Class<T> type) {
        // getNextStartedActivity consumes the intent, so each launch takes the next activity the
        // hub started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }
}
