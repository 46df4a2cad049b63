/*
 * Drives HubUnityController from a text script under Robolectric, playing the Unity side. run()
 * builds a bare Activity and hands it to a new controller. For each script line it splits the line
 * into words, finds the public method with that name and that many arguments, converts each word
 * to the parameter's type and invokes the method. After each call, settle() pumps the main looper,
 * starts any activities the call launched, tears down those that finished and prints new toasts,
 * until messages and activities stop changing. The launched list and lastToast carry over between
 * lines, so later calls see activities opened by earlier ones.
 */
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavel.defensetechnica.normal.freefull.google.global.android.common.HubUnityController;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does Unity's part and no more. Under Robolectric it creates the game's Activity and
 * the real HubUnityController, then calls its methods by name from the script in -Dhub.script,
 * one call a line ("Name arg arg ...", "quoted text" for spaces, long[] as 1,2,3, byte[] as text).
 * UnitySendMessage prints each answer; this prints `property` after GetProperty and
 * `GameDataDownloaded` after GameDataDownload, as Unity reads those fields, and launches the
 * activities that the hub starts.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptExample {
    /**
     * Group 1 is the inside of a double-quoted run and group 2 is any other run of non-blanks. An
     * unclosed quote falls to group 2 with the quote character kept.
     */
    private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|(\\S+)");
    /**
     * Controllers of activities that the hub started and that are still alive; endFinished drops
     * and destroys those that finish.
     */
    private final ArrayList<ActivityController<? extends Activity>> launched = new ArrayList<ActivityController<? extends Activity>>();
    /**
     * The latest toast already printed, compared by identity so the same toast is not printed
     * again on every settle round.
     */
    private Toast lastToast;

    @Test
    public void run() throws Exception {
        // setup() runs the activity through create, start and resume, so the controller gets a
        // live Activity.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        HubUnityController hub = new HubUnityController(game);
        // Reads the whole script at once from the path in the hub.script system property; a
        // missing property or file ends the test with an exception.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("hub.script")))) {
            ArrayList<String> words = new ArrayList<String>();
            // Example: the line Name 1,2 "a b" gives the words Name, 1,2 and a b.
            for (Matcher m = WORD.matcher(line); m.find();) {
                words.add(m.group(1) != null ? m.group(1) : m.group(2));
            }
            // Blank lines and lines whose first word starts with # are skipped; a quoted "#x" also
            // counts, because the quotes are already gone.
            if (words.isEmpty() || words.get(0).startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            // The method is chosen by name and word count alone, so among overloads with the same
            // count the first one that getMethods returns is used, and that order is unspecified.
            Method method = find(words.get(0), words.size() - 1);
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                args[i] = convert(types[i], words.get(i + 1));
            }
            // Exceptions thrown by the hub arrive wrapped in InvocationTargetException and end the
            // run.
            method.invoke(hub, args);
            // Lets the call's worker threads, UI posts and launched activities play out before the
            // results are read.
            settle();
            // property is read directly; GameDataDownloaded is private, so it is read by
            // reflection and printed as UTF-8 text, or as null when unset.
            if (method.getName().equals("GetProperty")) {
                System.out.println("property = " + hub.property);
            } else if (method.getName().equals("GameDataDownload")) {
                Field field = HubUnityController.class.getDeclaredField("GameDataDownloaded");
                field.setAccessible(true);
                byte[] data = (byte[]) field.get(hub);
                System.out.println("GameDataDownloaded = " + (data == null ? null : new String(data, StandardCharsets.UTF_8)));
            }
        }
    }

    /**
     * Searches public methods, inherited ones included; no match throws IllegalArgumentException
     * naming the method and the count.
     */
    private static Method find(String name, int argumentCount) {
        for (Method method : HubUnityController.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == argumentCount) {
                return method;
            }
        }
        throw new IllegalArgumentException("No method " + name + " with " + argumentCount + " arguments");
    }

    /**
     * Makes a word into an int, boolean, byte[] or long[]; every other type gets the word as a
     * String, so invoke throws IllegalArgumentException for a parameter of any other non-String
     * type.
     */
    private static Object convert(Class<?> type, String word) {
        if (type == int.class) {
            // A word that isn't a number throws NumberFormatException.
            return Integer.parseInt(word);
        } else if (type == boolean.class) {
            // Any word other than true, in any letter case, becomes false.
            return Boolean.parseBoolean(word);
        } else if (type == byte[].class) {
            return word.getBytes(StandardCharsets.UTF_8);
        } else if (type == long[].class) {
            // Example: the quoted word "1, 2,3" gives {1, 2, 3} because each part is trimmed;
            // split drops trailing empties, so "1,2," gives {1, 2}, while "1,,3" throws
            // NumberFormatException.
            String[] parts = word.split(",");
            long[] values = new long[parts.length];
            for (int i = 0; i < parts.length; i++) {
                values[i] = Long.parseLong(parts[i].trim());
            }
            return values;
        }
        return word;
    }

    /** Runs the UI thread, launches and ends activities, until nothing new happens for a while. */
    private void settle() throws InterruptedException {
        // Stops after five quiet rounds in a row or after 100 rounds; each round sleeps 100 ms, so
        // a call takes at least half a second and at most about ten.
        int quiet = 0;
        for (int round = 0; round < 100 && quiet < 5; round++) {
            // Growth of UnityPlayer.messages counts as activity, which covers replies sent from
            // worker threads.
            int before = UnityPlayer.messages.size();
            shadowOf(Looper.getMainLooper()).idle();
            // The non-short-circuit | runs both every round, so finished activities are closed
            // even in a round that also launched new ones.
            boolean changed = launchStarted() | endFinished();
            Toast toast = ShadowToast.getLatestToast();
            if (toast != null && toast != lastToast) {
                lastToast = toast;
                // A toast with a custom view prints the text of all its TextViews; a plain text
                // toast prints its text.
                System.out.println("Toast: " + (toast.getView() != null ? texts(toast.getView()) : ShadowToast.getTextOfLatestToast()));
            }
            // The sleep gives worker threads time to post to the looper before the next idle.
            Thread.sleep(100);
            // Any launch, close or new message resets the quiet count to zero.
            quiet = changed || UnityPlayer.messages.size() != before ? 0 : quiet + 1;
        }
    }

    /**
     * Drains every intent the application has started since the last call and returns true when
     * there was at least one.
     */
    private boolean launchStarted() {
        boolean any = false;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            any = true;
            // An implicit intent, such as ACTION_VIEW on a link, is only printed with its data
            // URI.
            if (intent.getComponent() == null) {
                System.out.println("Opened " + intent.getData());
                continue;
            }
            try {
                // Only ClassNotFoundException is handled; a class that isn't an Activity throws
                // from asSubclass.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println("Launched " + type.getSimpleName());
                // Passing the intent lets the new activity read its extras; setup() brings it to
                // resumed.
                launched.add(Robolectric.buildActivity(type, intent).setup());
            } catch (ClassNotFoundException e) {
                System.out.println("Can't launch " + intent);
            }
        }
        return any;
    }

    private boolean endFinished() {
        boolean any = false;
        // Iterates over a copy, so removing from launched inside the loop can't throw
        // ConcurrentModificationException.
        for (ActivityController<? extends Activity> controller : new ArrayList<ActivityController<? extends Activity>>(launched)) {
            if (controller.get().isFinishing()) {
                any = true;
                launched.remove(controller);
                // Finishing only flags the activity; this walks it through the rest of its
                // lifecycle so that onDestroy runs.
                controller.pause().stop().destroy();
                System.out.println("Closed " + controller.get().getClass().getSimpleName());
            }
        }
        return any;
    }

    /**
     * Collects the text of every TextView under view, depth-first, each followed by a space, and
     * the outer trim drops the last one. Buttons extend TextView and count too. Example: a layout
     * holding TextViews Hi and there gives Hi there.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder text = new StringBuilder();
        // A view that is neither a TextView nor a ViewGroup yields an empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString().trim();
    }
}
