/*
 * Simulates an Android host around the game under Robolectric. start points system properties at
 * the passport server and launches the given activity with a launcher intent; each line call
 * performs one scripted action and then settles. settle idles the main looper and turns activities
 * the top one started into new controllers on its own back stack. It also tears down finished
 * activities, delivers their results, and appends the new UnityPlayer messages to unity. start
 * must come before line, view or top, which read that stack and the base index start records; play
 * replays a session file named by the session property, and the tests share the same driver.
 */
package com.selrerex.fxeg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norlavex.support.components.EglsBase;
import com.norlavex.support.interfaces.SDKActionHandler;
import com.norlavex.unity.EglsUnity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import stubs.passport.PassportServer;

/**
 * The host's part of a run, and nothing more: starts the passport stand-in, points the SDK at it,
 * launches MainActivity as Android launches it and plays a session, one line at a time. A JSON line
 * is a Unity message; "tap id", "type id text", "back", "allow" and "deny" are the player's touches,
 * "wait n" lets n seconds pass.
 * After each line it runs the main looper until idle and reports what Unity received, the activity
 * on top and any toast. Run: mvn -q test -Dtest=SessionPlayer -Dsession=examples/start.txt
 * Tests use the same class to drive a job through the program's own path.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionPlayer {
    /**
     * Started by start, which writes the host returned by its start into the egls.passport.host
     * property; each caller stops it at the end.
     */
    public final PassportServer server = new PassportServer();
    /**
     * Unity messages received since start, in order; settle appends only the new tail of
     * UnityPlayer.messages, counted from base.
     */
    public final List<String> unity = new ArrayList<>();
    /**
     * Readable events that tests search as text: activities finished, intents that resolve to no
     * game activity, and the game's exit.
     */
    public final List<String> log = new ArrayList<>();
    /**
     * Activity controllers in start order, the last being the activity on top; push adds to it and
     * finishFinished removes from it.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Request code each controller was started with, -1 for the launched activity; keyed by
     * controller instance.
     */
    private final Map<ActivityController<?>, Integer> requestCodes = new IdentityHashMap<>();
    /**
     * Permission requests and toasts already handled, by identity, so a request is answered once
     * and a toast printed once.
     */
    private final Map<Object, Boolean> seen = new IdentityHashMap<>();
    /**
     * How many unity entries report has already printed.
     */
    private int shown;
    /**
     * Size of UnityPlayer.messages when start ran; messages recorded before this start are
     * skipped.
     */
    private int base;
    /**
     * Counter for screenshot file names, giving 01, 02 and so on.
     */
    private int shot;
    /**
     * Set once the game called System.exit; top returns null from then on.
     */
    private boolean ended;

    /** What System.exit throws here: the game's process ends, the host's goes on. */
    static class GameExit extends SecurityException {
    }

    static {
        // Every permission check passes, and an exit becomes GameExit only when some frame on the
        // calling stack belongs to a class under com.norlavex.; exits from other code go ahead.
        System.setSecurityManager(new SecurityManager() {
            // Left empty, so no other operation is denied while this manager is installed.
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Walks the current call stack to find whether the exit request came through the
                // game's classes.
                for (StackTraceElement e : new Throwable().getStackTrace()) {
                    if (e.getClassName().startsWith("com.norlavex.")) {
                        throw new GameExit();
                    }
                }
            }
        });
    }
    /**
     * Set only by play, so screenshots are written for a replayed session file but not when tests
     * drive the class.
     */
    private boolean screens;

    @Test
    public void play() throws Exception {
        // Without -Dsession this test does nothing, so a normal test run passes it by.
        String session = System.getProperty("session");
        if (session == null) {
            return;
        }
        screens = true;
        List<String> lines = Files.readAllLines(new File(session).toPath(), StandardCharsets.UTF_8);
        // Meta lines are applied in a first pass before start, because meta values must be in
        // place when the game launches; 'meta NAME VALUE' splits on single spaces.
        for (String line : lines) {
            if (line.startsWith("meta ")) {
                meta(line.split(" ")[1], line.split(" ")[2]);
            }
        }
        start();
        report("start");
        for (String line : lines) {
            // Blank lines, lines starting with # and meta lines are skipped in the second pass.
            if (!line.trim().isEmpty() && !line.startsWith("#") && !line.startsWith("meta ")) {
                System.out.println("> " + line);
                line(line);
                report(line);
            }
        }
        server.stop();
    }

    /** Sets a manifest meta-data value before the start, as a build with that setting would have. */
    public SessionPlayer meta(String name, String value) {
        // Writes into the package info Robolectric holds for the app, so the value reads back as
        // manifest meta-data.
        Application app = RuntimeEnvironment.getApplication();
        android.os.Bundle meta = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // An optional minus and digits only become an int: '1' uses putInt, while '1.0' or 'abc'
        // use putString; a number beyond int range throws NumberFormatException.
        if (value.matches("-?[0-9]+")) {
            meta.putInt(name, Integer.parseInt(value));
        } else {
            meta.putString(name, value);
        }
        return this;
    }

    /** Starts the passport stand-in and launches the game as the launcher does. */
    public SessionPlayer start() throws Exception {
        return start(MainActivity.class);
    }

    /** The same with another game activity (a game that calls EglsPlatform itself). */
    public SessionPlayer start(Class<? extends Activity> game) throws Exception {
        System.setProperty("egls.passport.host", server.start());
        System.setProperty("egls.wechat.api", "http://" + System.getProperty("egls.passport.host"));
        // Recorded before launch, so settle copies only messages produced after this point.
        base = UnityPlayer.messages.size();
        // A MAIN/LAUNCHER intent, the shape the launcher sends for a cold start.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), game);
        // -1 means nobody waits for a result when this activity finishes.
        push(Robolectric.buildActivity(game, launch), -1);
        settle();
        return this;
    }

    /** Plays one session line and waits until the program is idle. */
    public SessionPlayer line(String line) throws Exception {
        // A GameExit raised while acting ends the game instead of failing the test, and exited
        // rethrows any other runtime exception; settle still runs afterwards to collect pending
        // messages.
        try {
            act(line);
        } catch (RuntimeException e) {
            exited(e);
        }
        settle();
        return this;
    }

    private void act(String line) {
        // At most three parts, so the last keeps its spaces: 'type et_x hello world' gives [type,
        // et_x, hello world].
        String[] w = line.trim().split(" ", 3);
        // A line starting with { goes unchanged to the Unity entry point; even '{}' is passed on,
        // and tests use it as a step after which settle runs.
        if (line.trim().startsWith("{")) {
            EglsUnity.onHandleUnityMessage(line.trim());
        } else if (w[0].equals("tap") && w.length > 2) {  // an item of a list: tap <list-id> <position>
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view(w[1]);
            int i = Integer.parseInt(w[2]);
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        } else if (w[0].equals("tap")) {
            view(w[1]).performClick();
        } else if (w[0].equals("type")) {
            ((TextView) view(w[1])).setText(w.length > 2 ? w[2] : "");
        } else if (w[0].equals("code")) {  // types the stand-in's last code (or new password) for an address
            ((TextView) view(w[1])).setText(server.lastCode(w[2]));
        } else if (w[0].equals("touch")) {
            // Without offsets the touch presses and lifts in place; 'touch id 30 0' drags 30 px
            // right, and the offsets must be two numbers.
            touch(view(w[1]), w.length > 2 ? w[2].split(" ") : new String[]{"0", "0"});
        } else if (w[0].equals("back")) {
            // A showing dialog takes the back press before the activity does.
            Dialog d = dialog();
            if (d != null) {
                d.onBackPressed();
            } else {
                // A down and then an up event, so views that act on the key release see a full
                // press.
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        } else if (w[0].equals("page")) {  // the web view on top loads its page and runs the page's script calls
            // Uses the first WebView found depth-first in the top activity's window.
            runPage(find(top().getWindow().getDecorView(), android.webkit.WebView.class));
        } else if (w[0].equals("wait")) {  // the player lets seconds pass (timers run)
            // Advances the main looper's clock by n seconds and runs delayed posts due in that
            // time, without real sleeping.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(Long.parseLong(w[1])));
        } else if (w[0].equals("allow") || w[0].equals("deny")) {
            answerPermission(w[0].equals("allow"));
        } else {
            throw new IllegalArgumentException("unknown session line: " + line);
        }
    }

    /** What the SDK tells the game's SDKActionHandler from now on ("onHandleExit [true]"); the game still gets it. */
    public List<String> recordSdkCalls() {
        // Wraps the current handler in a proxy that logs the method name and arguments, such as
        // 'onHandleShare [0, 4, ]', and then forwards the call; the game must already have set its
        // handler, or the forwarded call has no target.
        final List<String> calls = new ArrayList<>();
        final SDKActionHandler game = EglsBase.getSDKActionHandler();
        EglsBase.setSDKActionHandler((SDKActionHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SDKActionHandler.class}, (p, m, a) -> {
                    // Arrays.toString gives 'null' for a call with no arguments.
                    calls.add(m.getName() + " " + Arrays.toString(a));
                    return m.invoke(game, a);
                }));
        return calls;
    }

    /** Presses the view's centre, moves the finger by dx dy in steps and lifts it, through the window. */
    private void touch(View v, String[] by) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Coordinates are in window space because events go to the root view; a 100x40 view at
        // (10,20) with offsets 30 0 goes down at (60,40), moves in five 10 ms steps of 6 px to
        // (90,40), and lifts there at 60 ms.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        float dx = Float.parseFloat(by[0]), dy = Float.parseFloat(by[1]);
        View root = v.getRootView();
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= 5; i++) {
            int what = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, what, x + dx * i / 5, y + dy * i / 5, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** The last message Unity received for this action. */
    public JSONObject lastUnity(int action) throws Exception {
        // Searches newest first, so a repeated action returns its latest message; a message with
        // no action field counts as action 0.
        for (int i = unity.size() - 1; i >= 0; i--) {
            JSONObject o = new JSONObject(unity.get(i).substring(unity.get(i).indexOf('{')));
            if (o.optInt("action") == action) {
                return o;
            }
        }
        throw new AssertionError("Unity got no " + action + " message in " + unity);
    }

    private void exited(RuntimeException e) {
        // GameExit may arrive wrapped one level deep, for example inside an exception from a
        // looper task; only that case and the bare exception count as an exit.
        if (!(e instanceof GameExit) && !(e.getCause() instanceof GameExit)) {
            throw e;
        }
        ended = true;
        log.add("the game ended (System.exit)");
    }

    public Activity top() {
        // Returns null both before any launch and after the game exited, even though controllers
        // remain on the stack.
        return stack.isEmpty() || ended ? null : stack.get(stack.size() - 1).get();
    }

    /** The view with this id name in the dialog on top, or else in the activity on top. */
    public View view(String idName) {
        Application app = RuntimeEnvironment.getApplication();
        // getIdentifier returns 0 for a name that is not in the app's resources.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        Dialog d = dialog();
        // The dialog is searched first, so an id present in both the dialog and the activity
        // resolves to the dialog's view.
        View v = d != null ? d.getWindow().getDecorView().findViewById(id) : null;
        if (v == null && top() != null) {
            v = top().getWindow().getDecorView().findViewById(id);
        }
        if (v == null) {
            throw new IllegalStateException("no view " + idName + " on " + top());
        }
        return v;
    }

    private Dialog dialog() {
        // Only the latest dialog is considered, and a dismissed one counts as none.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private void push(ActivityController<? extends Activity> c, int requestCode) {
        // The previous top is paused before the new activity is set up, the order Android uses.
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        stack.add(c);
        requestCodes.put(c, requestCode);
        // setup runs create, start, post-create, resume and visible, so the new activity is on
        // screen when push returns.
        c.setup();
    }

    private void answerPermission(boolean allow) {
        // Goes bottom to top for the first activity whose latest request is still unanswered;
        // seen.put returns null only the first time. Every permission in that request gets the
        // same outcome.
        for (ActivityController<? extends Activity> c : stack) {
            ShadowActivity.PermissionsRequest r = shadowOf(c.get()).getLastRequestedPermission();
            if (r != null && seen.put(r, true) == null) {
                int[] results = new int[r.requestedPermissions.length];
                for (int i = 0; i < results.length; i++) {
                    results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                }
                if (allow) {
                    // Also grants in the shadow application, so later permission checks agree with
                    // the answer.
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
                }
                c.get().onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
                return;
            }
        }
        // Also thrown when every open request was already answered.
        throw new IllegalStateException("no permission prompt is open");
    }

    /** Runs the main looper, starts what was started and finishes what finished, until quiet. */
    private void settle() throws Exception {
        int quiet = 0;
        // Stops after 4 quiet rounds in a row, or after 400 rounds in all. A quiet round has no
        // start or finish, an idle looper and no other thread running game code. Busy rounds sleep
        // 5 ms and reset the count, quiet ones sleep 25 ms, so about 100 ms pass with nothing
        // happening before it returns.
        for (int round = 0; round < 400 && quiet < 4; round++) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException e) {
                exited(e);
            }
            // A non-short-circuit | makes both calls run every round, so a start and a finish in
            // the same round are both handled.
            boolean changed = startStarted() | finishFinished();
            boolean busy = gameThreadRuns();
            if (changed || !shadowOf(Looper.getMainLooper()).isIdle() || busy) {
                quiet = 0;
                if (busy) {
                    Thread.sleep(5); // a game thread is still talking to a server
                }
            } else {
                quiet++;
                Thread.sleep(25);
            }
        }
        // Copies from base plus what is already held: with base 3, 5 entries held and a list size
        // of 10, entries 8 and 9 are appended.
        synchronized (UnityPlayer.messages) {
            unity.addAll(UnityPlayer.messages.subList(base + unity.size(), UnityPlayer.messages.size()));
        }
    }

    /** The browser's part: fetches the last loaded page and calls name.method('text') on the page's interfaces. */
    private static void runPage(android.webkit.WebView web) {
        try {
            // Fetches the last URL the web view was told to load and scans the HTML for calls of
            // the form name.method('text'); bridge.done('ok') would call done("ok") on the
            // interface registered as bridge.
            String url = shadowOf(web).getLastLoadedUrl();
            String html = new String(new java.net.URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
            // The argument is taken literally, up to the first quote followed by a closing
            // parenthesis, with no unescaping.
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\w+)\\.(\\w+)\\('(.*?)'\\)").matcher(html);
            while (m.find()) {
                Object o = shadowOf(web).getJavascriptInterface(m.group(1));
                // Only methods that take a single String parameter are looked up.
                o.getClass().getMethod(m.group(2), String.class).invoke(o, m.group(3));
            }
        } catch (Exception e) {
            // Any network or reflection failure becomes one unchecked exception, which line passes
            // to exited.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Searches depth-first in pre-order, checking the view itself and then each child's subtree in
     * order; returns the first match, or null if there is none.
     */
    public static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            T t = find(((android.view.ViewGroup) v).getChildAt(i), cls);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** Whether another thread is running the game's code (a request in flight). */
    private static boolean gameThreadRuns() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            // Only other threads in the RUNNABLE state count; waiting or sleeping threads report
            // other states.
            if (t.getKey() != Thread.currentThread() && t.getKey().getState() == Thread.State.RUNNABLE) {
                for (StackTraceElement e : t.getValue()) {
                    if (e.getClassName().startsWith("com.norlavex.")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Takes at most one started activity per call from the top activity; settle's loop picks up
     * the rest in later rounds.
     */
    private boolean startStarted() throws Exception {
        if (stack.isEmpty()) {
            return false;
        }
        ShadowActivity.IntentForResult started = shadowOf(stack.get(stack.size() - 1).get()).getNextStartedActivityForResult();
        if (started == null) {
            return false;
        }
        Intent intent = started.intent;
        ComponentName cn = intent.getComponent();
        // Implicit intents are resolved through the package manager. If nothing matches, or the
        // class is not an Activity on the classpath, the intent is only logged as outside the
        // game, which is how StartRefusedTest finds the app-settings intent.
        if (cn == null) {
            ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            cn = ri == null ? null : new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        Class<?> cls = null;
        try {
            cls = cn == null ? null : Class.forName(cn.getClassName());
        } catch (ClassNotFoundException e) {
            cls = null;
        }
        if (cls == null || !Activity.class.isAssignableFrom(cls)) {
            log.add("outside the game: " + intent);
            System.out.println("  outside the game: " + intent);
            // Returns true even though nothing was pushed, so settle counts the round as a change.
            return true;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> ac = (Class<? extends Activity>) cls;
        // Keeps the request code of the start so finishFinished can deliver the result to the
        // starter.
        push(Robolectric.buildActivity(ac, intent), started.requestCode);
        return true;
    }

    private boolean finishFinished() throws Exception {
        // Scans top down and handles one activity per call; settle calls it again in later rounds.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            Activity a = c.get();
            if (a.isFinishing() || a.isDestroyed()) {
                // The result code and data are read before teardown.
                int resultCode = shadowOf(a).getResultCode();
                Intent data = shadowOf(a).getResultIntent();
                stack.remove(i);
                // An activity already destroyed is only dropped; any other is paused, stopped and
                // destroyed in lifecycle order.
                if (!a.isDestroyed()) {
                    c.pause().stop().destroy();
                }
                // push stored a code for every controller on the stack.
                int requestCode = requestCodes.remove(c);
                // Only removing the top activity gives the one below its result and resume, since
                // after removal i equals the stack size only then. With 3 activities and the top
                // at i=2 removed, the size becomes 2, so index 1 is resumed.
                if (i > 0 && i == stack.size()) {
                    Activity parent = stack.get(i - 1).get();
                    if (requestCode >= 0) {
                        // onActivityResult is protected, so it is called by reflection; a -1
                        // request code, as for the launch, gets no result.
                        Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                        m.setAccessible(true);
                        m.invoke(parent, requestCode, resultCode, data);
                    }
                    stack.get(i - 1).resume();
                }
                log.add("finished " + a.getClass().getSimpleName());
                return true;
            }
        }
        return false;
    }

    private void report(String line) throws Exception {
        // Prints only messages added since the last report.
        for (String m : unity.subList(shown, unity.size())) {
            System.out.println("  unity <- " + m);
        }
        shown = unity.size();
        System.out.println("  on top: " + (top() == null ? "(the game has ended)" : top().getClass().getName()));
        Toast t = ShadowToast.getLatestToast();
        // Only the latest toast is looked at, and each toast is printed once.
        if (t != null && seen.put(t, true) == null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (screens && top() != null) {
            View v = top().getWindow().getDecorView();
            // The size is at least 1x1, since createBitmap rejects zero sizes, which a window not
            // yet laid out can have.
            Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b);
            v.draw(canvas);
            Dialog d = dialog();
            if (d != null) {
                View dv = d.getWindow().getDecorView();
                // A showing dialog is drawn centred over the activity's image.
                canvas.translate((b.getWidth() - dv.getWidth()) / 2f, (b.getHeight() - dv.getHeight()) / 2f);
                dv.draw(canvas);
            }
            File dir = new File("target/screens");
            dir.mkdirs();
            // Names look like 03-tap_btn_permission_ok.png: the counter, then the line with each
            // run of other characters turned into _.
            File f = new File(dir, String.format("%02d-%s.png", ++shot, line.replaceAll("[^A-Za-z0-9]+", "_")));
            try (FileOutputStream o = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            System.out.println("  screen: " + f);
        }
    }
}
