/*
 * Runs an interactive session of the app as a single JUnit test. run() resets the backend, counts
 * Volley requests in flight, reads stdin on a daemon thread and launches the launcher activity,
 * then alternates main-looper ticks with commands typed by a person. The stack of Entry records
 * holds each activity's controller with its caller and request code. start pushes an entry and
 * pauses and stops the one below, while follow, called twice per tick, brings up requested
 * activities and closes finishing ones, handing their results to the caller. An intent naming no
 * activity class of the app becomes outsideRequest, answered by file, back, allow or deny, and
 * view lookups search the top dialog before the top activity, visiting only shown views.
 */
package com.quarovo.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import unnamed.RequestQueueHolder;

/**
 * The host's part for a person trying the app (started by {@link TryIt}): starts the backend stand-in,
 * launches the manifest's launcher activity, brings up each activity the app starts (handing results
 * back as the system would), lets the main looper run in step with real time, and reads commands.
 * Its name keeps it out of surefire's test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TryItRun {

    private static final String HELP = String.join("\n",
            "commands:",
            "  views                      the views on screen (activity and dialog): id, type, text",
            "  click ID [N]               tap the N-th view with that id (list rows), or a view by its text or description",
            "  type ID TEXT               type TEXT into a field",
            "  pick N [ID]                choose item N of a list (a spinner or list view)",
            "  date YYYY-MM-DD | time HH:MM   set the open date or time picker and confirm it",
            "  swipe ID left|right|up|down",
            "  back                       the back key (also: cancels a system picker)",
            "  file PATH                  answer a system picker (e.g. for an image) with that file",
            "  allow | deny               answer the system's permission request",
            "  location LAT LNG           turn the device's location on, at that place",
            "  start [NAME]               start an activity of the manifest (without NAME: list them)",
            "  restart                    close the app's activities and launch it again (data kept)",
            "  network on|off             switch the device's network",
            "  push KEY=VALUE ...         deliver a push message",
            "  wait [SECONDS]             let time pass (default 1)",
            "  shot [FILE]                save a PNG screenshot (default target/tryit/screen-NN.png)",
            "  help | quit");

    /** The permissions a permission request of the system asks for (an extra of its intent). */
    private static final String PERMISSIONS_ASKED = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    /** One activity on the back stack, with who started it for which result. */
    private static final class Entry {
        /**
         * Null only in outsideRequest, where the entry just carries the caller and request code.
         */
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        /**
         * Negative when the activity was not started for a result; follow then delivers no
         * onActivityResult for it.
         */
        final int requestCode;
        /**
         * An entry is made only after its controller reached resume(), hence true; the three flags
         * let start, show, close and follow skip lifecycle steps already taken.
         */
        boolean resumed = true;
        boolean stopped;
        boolean shown;

        Entry(ActivityController<? extends Activity> controller, Activity caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The back stack, top activity last; every entry here has a controller.
     */
    private final List<Entry> stack = new ArrayList<>();
    /**
     * Updated by the queue listener and read by settle, which keeps waiting while it is above
     * zero.
     */
    private final AtomicInteger requestsInFlight = new AtomicInteger();
    /**
     * The activity built most recently; follow polls its shadow for activities started for a
     * result.
     */
    private Activity anyActivity;
    /** A request for a result that only the system could answer (its pickers, its permission requests), with its intent. */
    private Entry outsideRequest;
    /**
     * Only read while outsideRequest is set; the next outside request replaces it.
     */
    private Intent outsideIntent;
    /**
     * How many toasts follow has already printed, so each is printed once.
     */
    private int toastsSeen;
    /**
     * Numbers default screenshot names; the first is screen-01.png.
     */
    private int shots;
    /** What the screen's frames are drawn into, so scrolls and drawers move on as on a device. */
    private Bitmap frame;

    @Test
    public void run() throws Exception {
        File log = new File("target/tryit/stderr.log");
        log.getParentFile().mkdirs();
        // The app's stderr, including the stack traces threw prints, goes to the log file with
        // auto-flush, leaving stdout for the prompt and command output.
        System.setErr(new PrintStream(new FileOutputStream(log), true));
        TestSupport.startBackend();
        // REQUEST_QUEUED raises the count and REQUEST_FINISHED lowers it, so the count is the
        // requests queued and not yet finished.
        RequestQueueHolder.getRequestQueue(app).addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                requestsInFlight.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                requestsInFlight.decrementAndGet();
            }
        });
        BlockingQueue<String> input = new LinkedBlockingQueue<>();
        // Reading on its own thread keeps the main loop from blocking on stdin; end of input or a
        // read error appends quit, which ends the session.
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    input.add(line);
                }
            } catch (Exception ignored) {
                // end of input
            }
            input.add("quit");
        });
        // A daemon thread, so a reader still waiting on stdin does not keep the JVM alive.
        reader.setDaemon(true);
        reader.start();

        System.out.println("backend stand-in on 127.0.0.1:8089; the app's log in target/tryit/stderr.log; type help for the commands");
        // The first prompt appears only after the launcher activity's startup has settled.
        launch();
        settle();
        while (true) {
            System.out.print("> ");
            System.out.flush();
            String line;
            // poll does not block, so while no command is typed the app keeps running, 20 ms per
            // tick in step with real time.
            while ((line = input.poll()) == null) {
                tick();
            }
            line = line.trim();
            if (line.equals("quit")) {
                break;
            }
            // A failing command, from the app or from a malformed line such as one missing its
            // argument, is reported and the loop goes on.
            try {
                command(line);
            } catch (Throwable e) {
                threw(e);
            }
            // After each command the app runs until quiet, so the next views shows its effect.
            settle();
        }
        // On quit every activity is closed from the top down.
        while (!stack.isEmpty()) {
            close(stack.get(stack.size() - 1));
        }
    }

    private void command(String line) throws Exception {
        // An empty line gives one empty word, so words[0] always exists and reaches the empty
        // case.
        String[] words = line.isEmpty() ? new String[] {""} : line.split("\\s+");
        // Everything after the first space: for "type comment hello there", rest is "comment hello
        // there", and the type case cuts off the id to keep "hello there".
        String rest = line.contains(" ") ? line.substring(line.indexOf(' ') + 1).trim() : "";
        // While the system's picker or request waits, only the screen commands are refused; back,
        // file, allow, deny and the others still run.
        if (outsideRequest != null && Arrays.asList("click", "type", "pick", "date", "time", "swipe").contains(words[0])) {
            System.out.println("(the system's picker or request is in front: answer it first)");
            return;
        }
        switch (words[0]) {
            case "":
                break;
            case "help":
                System.out.println(HELP);
                break;
            case "views":
                printViews();
                break;
            case "click":
                // N counts only with exactly three words whose third is digits: "click row 2"
                // takes the second view with id row, while "click Sign in" looks up id Sign with N
                // 1 and, finding none, falls back to the text "Sign in".
                View view = find(words.length > 1 ? words[1] : "", words.length == 3 && words[2].matches("\\d+") ? Integer.parseInt(words[2]) : 1);
                if (view == null) {
                    view = findByText(rest);
                }
                if (view == null) {
                    System.out.println("no such view on screen");
                } else {
                    tap(view);
                }
                break;
            case "type":
                View field = find(words[1], 1);
                if (field instanceof EditText) {
                    ((EditText) field).setText(rest.substring(words[1].length()).trim());
                } else {
                    System.out.println("no text field " + words[1]);
                }
                break;
            case "pick":
                // N is 1-based on the command line and 0-based for pick.
                pick(Integer.parseInt(words[1]) - 1, words.length > 2 ? words[2] : null);
                break;
            case "date":
            case "time":
                setPicker(words[0], words[1]);
                break;
            case "swipe":
                swipe(find(words[1], 1), words[2]);
                break;
            case "file":
            case "back":
                if (outsideRequest != null) {
                    // file answers with the file's URI and RESULT_OK; back answers RESULT_CANCELED
                    // with no data.
                    Intent picked = words[0].equals("file") ? new Intent().setData(Uri.fromFile(new File(rest).getAbsoluteFile())) : null;
                    shadowOf(outsideRequest.caller).receiveResult(outsideIntent,
                            picked != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, picked);
                    answered();
                    break;
                }
                // With nothing outside waiting, back goes to the top activity's newest dialog
                // first, otherwise to the top activity.
                Dialog dialog = shownDialog();
                if (words[0].equals("file")) {
                    System.out.println("no picker is waiting for a file");
                } else if (dialog != null) {
                    dialog.onBackPressed();
                } else if (!stack.isEmpty()) {
                    top().onBackPressed();
                }
                break;
            case "allow":
            case "deny":
                // Only an outside request whose intent carries permission names can be answered; a
                // picker's intent leaves asked null.
                String[] asked = outsideRequest == null ? null : outsideIntent.getStringArrayExtra(PERMISSIONS_ASKED);
                if (asked == null) {
                    System.out.println("no permission request is waiting");
                    break;
                }
                // A new int array is all zeros, the value of PERMISSION_GRANTED, so allow needs no
                // fill; deny fills every entry.
                int[] results = new int[asked.length];
                if (words[0].equals("allow")) {
                    // allow also grants the permissions in the shadow application, so later
                    // permission checks by the app find them granted.
                    shadowOf(app).grantPermissions(asked);
                } else {
                    Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                }
                // through the activity's result dispatch, which ends the request and calls onRequestPermissionsResult
                shadowOf(outsideRequest.caller).receiveResult(outsideIntent, Activity.RESULT_OK,
                        new Intent().putExtra(PERMISSIONS_ASKED, asked).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
                answered();
                break;
            case "location":
                LocationManager locations = app.getSystemService(LocationManager.class);
                shadowOf(locations).setLocationEnabled(true);
                // Both providers are enabled and given the same fix, so it is set for whichever of
                // the two the app uses.
                for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    Location fix = new Location(provider);
                    fix.setLatitude(Double.parseDouble(words[1]));
                    fix.setLongitude(Double.parseDouble(words[2]));
                    fix.setTime(System.currentTimeMillis());
                    shadowOf(locations).setProviderEnabled(provider, true);
                    shadowOf(locations).simulateLocation(fix);
                }
                break;
            case "start":
                startByName(rest);
                break;
            case "restart":
                while (!stack.isEmpty()) {
                    close(stack.get(stack.size() - 1));
                }
                launch();
                break;
            case "network":
                // Any word other than on switches the network off.
                TestSupport.setOnline(rest.equals("on"));
                break;
            case "push":
                Map<String, String> message = new LinkedHashMap<>();
                for (int i = 1; i < words.length; i++) {
                    // A word without = becomes a key with an empty value.
                    String[] pair = words[i].split("=", 2);
                    message.put(pair[0], pair.length > 1 ? pair[1] : "");
                }
                push(message);
                break;
            case "wait":
                // Seconds may be fractional: "wait 0.5" ticks for 500 ms, and no argument gives
                // 1000 ms.
                long end = System.currentTimeMillis() + (long) (1000 * (rest.isEmpty() ? 1 : Double.parseDouble(rest)));
                while (System.currentTimeMillis() < end) {
                    tick();
                }
                break;
            case "shot":
                screenshot(rest.isEmpty() ? null : rest);
                break;
            default:
                System.out.println("unknown command; type help");
        }
    }

    /** Delivers a push message as the host would; the app's push receiver hooks in here. */
    private void push(Map<String, String> message) throws Exception {
        // The intent is limited to the app's package, and each message pair becomes a string
        // extra.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        message.forEach(intent::putExtra);
        // The manifest decides which service handles the action; when none does, resolveService
        // yields null and the command fails with the error run reports.
        String service = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
        // The service is created and given one start command with no flags and start id 1.
        Robolectric.buildService(Class.forName(service).asSubclass(Service.class), intent).create().startCommand(0, 1);
    }

    /** After the system answered a request: it brings the caller to the front, also one that asked from onCreate. */
    private void answered() {
        // An activity that asked the system from onCreate was never shown by start; it is shown
        // here unless it is finishing.
        for (Entry entry : stack) {
            if (entry.controller.get() == outsideRequest.caller && !outsideRequest.caller.isFinishing()) {
                show(entry);
            }
        }
        // Cleared last, so commands that touch the screen are accepted again.
        outsideRequest = null;
    }

    // ---- the host: activities, time ----

    private Activity top() {
        // Needs a non-empty stack.
        return stack.get(stack.size() - 1).controller.get();
    }

    private void launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // No caller and request code -1, so the launcher activity hands no result to anyone.
        start(launcher, null, -1);
    }

    private void startByName(String name) throws Exception {
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities) {
            // A manifest entry matches by simple or full class name; with an empty name every
            // simple name is listed and nothing starts.
            String simple = info.name.substring(info.name.lastIndexOf('.') + 1);
            if (name.isEmpty()) {
                System.out.println("  " + simple);
            } else if (simple.equals(name) || info.name.equals(name)) {
                // The current top becomes the caller, but request code -1 means no result is
                // handed back.
                start(new Intent().setClassName(app, info.name), stack.isEmpty() ? null : top(), -1);
                return;
            }
        }
        if (!name.isEmpty()) {
            System.out.println("no activity " + name + " in the manifest");
        }
    }

    /** Brings up the activity an intent names, over the current one, as the system does. */
    private void start(Intent intent, Activity caller, int requestCode) {
        ComponentName component = intent.getComponent();
        // An implicit intent is resolved through the package manager; if nothing resolves,
        // component stays null and the lookup below throws, sending the intent to the outside
        // case.
        if (component == null) {
            ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
            if (resolved != null) {
                component = new ComponentName(resolved.activityInfo.packageName, resolved.activityInfo.name);
            }
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (Exception e) {
            // An outside intent that expects no result is only reported, as the session cannot
            // show another app.
            if (requestCode < 0 || caller == null) {
                System.out.println("(outside the app: the system would open " + intent + ")");
                return;
            }
            // a picker of the system (e.g. for an image) or its permission request: the person answers it
            outsideRequest = new Entry(null, caller, requestCode);
            outsideIntent = intent;
            if (intent.hasExtra(PERMISSIONS_ASKED)) {
                System.out.println("(the system asks for " + Arrays.toString(intent.getStringArrayExtra(PERMISSIONS_ASKED)) + ": allow or deny)");
            } else {
                System.out.println("(the system's picker for " + intent + ": file PATH picks a file, back cancels)");
            }
            return;
        }
        // CLEAR_TOP closes the nearest activity of the same class and all above it, then builds a
        // new instance: with A, B, C stacked, starting B this way closes C and B and puts a new B
        // over A.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).controller.get().getClass() == type) {
                    while (stack.size() > i) {
                        close(stack.get(stack.size() - 1));
                    }
                    break;
                }
            }
        }
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // The activity below is paused before the new one is created and stopped only once it is
        // up.
        if (below != null && below.resumed) {
            below.controller.pause();
            below.resumed = false;
        }
        Entry entry = new Entry(Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume(), caller, requestCode);
        stack.add(entry);
        // follow polls this activity's shadow for the next requested activity.
        anyActivity = entry.controller.get();
        // its window is shown (which lets queued work run) unless it already asked for another activity
        if (shadowOf(anyActivity).peekNextStartedActivityForResult() == null && !anyActivity.isFinishing()) {
            show(entry);
        }
        // One that is finishing is left unstopped; follow closes it later.
        if (below != null && !below.stopped && !below.controller.get().isFinishing()) {
            below.controller.stop();
            below.stopped = true;
        }
        System.out.println("== " + type.getSimpleName() + (intent.getExtras() != null ? " " + intent.getExtras() : ""));
    }

    private static void show(Entry entry) {
        if (!entry.shown) {
            // visible() attaches the window and topActivityResumed marks it the top resumed
            // activity; the shown flag keeps this to once per entry.
            entry.controller.visible().topActivityResumed(true);
            entry.shown = true;
        }
    }

    /** Pauses, stops and destroys an activity, with the dialogs its windows showed, and takes it off the stack. */
    private void close(Entry entry) {
        // Skips lifecycle steps already taken, so an activity that start paused or stopped is not
        // paused or stopped again.
        if (entry.resumed) {
            entry.controller.pause();
        }
        if (!entry.stopped) {
            entry.controller.stop();
        }
        // Dialogs whose context unwraps to this activity are dismissed before it is destroyed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && activityOf(dialog) == entry.controller.get()) {
                dialog.dismiss();
            }
        }
        entry.controller.destroy();
        stack.remove(entry);
    }

    /** What the system does between two frames: starts requested activities, removes finished ones. */
    private boolean follow() {
        boolean changed = false;
        // until no activity asks for another: one started from onResume comes up before any later work runs
        while (anyActivity != null && shadowOf(anyActivity).peekNextStartedActivityForResult() != null) {
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            // Every pending request is drained before any of them starts.
            for (ShadowActivity.IntentForResult next; (next = shadowOf(anyActivity).getNextStartedActivityForResult()) != null; ) {
                started.add(next);
            }
            // The application's shadow list is cleared as well, so it does not keep intents
            // already handled here.
            shadowOf(app).clearNextStartedActivities();
            // Taking them yields the newest first; reversing brings them up in the order the app
            // started them.
            Collections.reverse(started);
            for (ShadowActivity.IntentForResult next : started) {
                // Each comes up over the current top, which is taken as its caller.
                start(next.intent, stack.isEmpty() ? null : top(), next.requestCode);
                changed = true;
            }
        }
        // Scans from the top down, closing every finishing activity.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            if (!entry.controller.get().isFinishing()) {
                continue;
            }
            close(entry);
            changed = true;
            if (stack.isEmpty()) {
                System.out.println("(the app closed: restart, start NAME or quit)");
            } else if (i == stack.size()) {
                Entry back = stack.get(stack.size() - 1);
                if (entry.requestCode >= 0 && entry.caller == back.controller.get()) {
                    ShadowActivity result = shadowOf(entry.controller.get());
                    shadowOf(back.controller.get()).callOnActivityResult(entry.requestCode, result.getResultCode(), result.getResultIntent());
                }
                if (back.stopped) {
                    back.controller.restart();
                    back.stopped = false;
                }
                back.controller.resume();
                back.resumed = true;
                show(back);
                System.out.println("== back on " + back.controller.get().getClass().getSimpleName());
            }
        }
        List<android.widget.Toast> toasts = shadowOf(app).getShownToasts();
        // toastsSeen only grows, so a toast is printed once however many ticks follow.
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            System.out.println("(toast) " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        return changed;
    }

    /** 20 ms of time: the main looper's clock moves with real time, so delays and animations run. */
    private boolean tick() {
        try {
            // an activity that was asked for comes up before any later work runs, as on a device
            boolean changed = follow();
            // The looper's clock advances 20 ms, then the thread sleeps 20 ms, so network replies
            // on other threads keep pace with it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            draw();
            Thread.sleep(20);
            // True when either follow changed the stack; settle treats that as activity.
            return follow() || changed;
        } catch (Throwable e) {
            threw(e);
            // An exception counts as a change, so settle keeps running.
            return true;
        }
    }

    /** Draws a frame of the top activity's window when something in it asked to be drawn again. */
    private void draw() {
        View screen = stack.isEmpty() ? null : top().getWindow().getDecorView();
        // No frame for an empty stack, a window not yet laid out (width 0) or one with nothing to
        // redraw.
        if (screen == null || screen.getWidth() == 0 || !screen.isDirty()) {
            return;
        }
        // The bitmap is reused and replaced only when the window's size changes.
        if (frame == null || frame.getWidth() != screen.getWidth() || frame.getHeight() != screen.getHeight()) {
            frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        }
        screen.draw(new Canvas(frame));
    }

    /** An exception out of the app: reported, and the session goes on. */
    private static void threw(Throwable e) {
        // The short message goes to stdout; printStackTrace writes to stderr, which run sent to
        // the log file.
        System.out.println("the app threw: " + e + " (stack in target/tryit/stderr.log)");
        e.printStackTrace();
    }

    /** Runs until no request is in flight and nothing has changed for 300 ms (at most 15 s). */
    private void settle() {
        long end = System.currentTimeMillis() + 15_000;
        // A change or a request in flight restarts the quiet period: if the last request finishes
        // 1.2 s in and nothing else changes, settle returns at about 1.5 s.
        long quietSince = System.currentTimeMillis();
        // Gives up after 15 s even if the app never quiets down.
        while (System.currentTimeMillis() < end) {
            if (tick() || requestsInFlight.get() > 0) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 300) {
                return;
            }
        }
    }

    // ---- the screen ----

    /** The newest dialog shown in the top activity's window. */
    private Dialog shownDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searched from the end for the newest dialog that is showing and belongs to the top
        // activity.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && !stack.isEmpty() && activityOf(dialogs.get(i)) == top()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** The activity whose window a dialog belongs to: its context unwrapped. */
    private static Activity activityOf(Dialog dialog) {
        Context context = dialog.getContext();
        // Unwraps ContextWrapper layers, such as a theme wrapper, until an Activity appears; a
        // chain ending elsewhere gives null.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** A finger's tap: the view, or its nearest ancestor, that takes touches gets it (a list row: its list). */
    private static void tap(View view) {
        // Walks up from the view; the first clickable or long-clickable one decides: if disabled a
        // message is printed, if clickable it is clicked, and if only long-clickable nothing
        // happens.
        for (View target = view; target != null; ) {
            ViewParent parent = target.getParent();
            if (target.isClickable() || target.isLongClickable()) {
                if (!target.isEnabled()) {
                    System.out.println("(disabled: the tap does nothing)");
                } else if (target.isClickable()) {
                    target.performClick();
                }
                return;
            }
            // A view that takes no touches itself but sits directly in an AdapterView becomes an
            // item click of that list at the view's position.
            if (parent instanceof AdapterView && target.isEnabled()) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                return;
            }
            target = parent instanceof View ? (View) parent : null;
        }
        // Reached when no view up to the root takes touches.
        System.out.println("(nothing takes the tap)");
    }

    /** The content of what is on screen: the dialog's window first (it is on top), then the activity's. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog dialog = shownDialog();
        // The dialog's content comes first, so find and findByText prefer views in the dialog.
        if (dialog != null) {
            roots.add(dialog.findViewById(android.R.id.content));
        }
        if (!stack.isEmpty()) {
            roots.add(top().findViewById(android.R.id.content));
        }
        return roots;
    }

    private void printViews() {
        if (stack.isEmpty()) {
            System.out.println("(no activity)");
            return;
        }
        System.out.println(top().getClass().getSimpleName());
        Dialog dialog = shownDialog();
        // One count map serves both roots, so repeated ids are numbered on in the order find
        // visits them: the number printed after an id is the N that click ID N takes.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (View root : roots()) {
            if (dialog != null && root == dialog.findViewById(android.R.id.content)) {
                System.out.println(" dialog " + dialog.getClass().getSimpleName() + ":");
            } else if (dialog != null) {
                System.out.println(" under the dialog:");
            }
            print(root, 1, counts);
        }
    }

    private void print(View view, int depth, Map<String, Integer> counts) {
        // An unshown view hides its whole subtree, matching collect.
        if (!view.isShown()) {
            return;
        }
        // The content root is printed without its id.
        String id = view.getId() == android.R.id.content ? null : idName(view);
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        // An empty field shows its hint in brackets.
        if (view instanceof TextView && text.isEmpty() && ((TextView) view).getHint() != null) {
            text = "[" + ((TextView) view).getHint() + "]";
        }
        // The content description is shown only for a view with no text or hint.
        String description = text.isEmpty() && view.getContentDescription() != null ? " (" + view.getContentDescription() + ")" : "";
        if (id != null || !text.isEmpty() || !description.isEmpty()) {
            StringBuilder line = new StringBuilder("  ".repeat(depth));
            if (id != null) {
                int n = counts.merge(id, 1, Integer::sum);
                line.append('#').append(id).append(n > 1 ? " " + n : "").append(' ');
            }
            line.append(view.getClass().getSimpleName());
            if (!text.isEmpty()) {
                line.append(" \"").append(text.replace("\n", "\\n")).append('"');
            }
            line.append(description);
            if (!view.isEnabled()) {
                line.append(" (disabled)");
            }
            System.out.println(line);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children indent one level deeper only under a view that printed a line, so
                // unnamed layout containers add no depth.
                print(group.getChildAt(i), id != null || !text.isEmpty() || !description.isEmpty() ? depth + 1 : depth, counts);
            }
        }
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            // An id missing from the app's resources, such as a generated one, throws here and is
            // treated as having no name.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return null;
        }
    }

    /** The n-th shown view with that id name, dialog first. */
    private View find(String id, int n) {
        List<View> found = new ArrayList<>();
        for (View root : roots()) {
            collect(root, v -> id.equals(idName(v)), found);
        }
        // n is 1-based; fewer matches than n gives null.
        return found.size() >= n ? found.get(n - 1) : null;
    }

    private View findByText(String text) {
        List<View> found = new ArrayList<>();
        for (View root : roots()) {
            // Matches text or content description, ignoring case; the first match in
            // dialog-then-activity order wins.
            collect(root, v -> v instanceof TextView && ((TextView) v).getText().toString().equalsIgnoreCase(text)
                    || v.getContentDescription() != null && v.getContentDescription().toString().equalsIgnoreCase(text), found);
        }
        return found.isEmpty() ? null : found.get(0);
    }

    private static void collect(View view, java.util.function.Predicate<View> test, List<View> found) {
        // Preorder walk that skips unshown subtrees, so views hidden by a parent are never found.
        if (!view.isShown()) {
            return;
        }
        if (test.test(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), test, found);
            }
        }
    }

    private void pick(int position, String id) {
        List<View> lists = new ArrayList<>();
        for (View root : roots()) {
            collect(root, v -> v instanceof AdapterView && (id == null || id.equals(idName(v))), lists);
        }
        if (lists.isEmpty()) {
            System.out.println("no list on screen");
            return;
        }
        // Without an id, the first list found is used, dialog first.
        AdapterView<?> list = (AdapterView<?>) lists.get(0);
        // A spinner gets a selection; other lists get an item click on the row's view.
        if (list instanceof android.widget.AbsSpinner) {
            list.setSelection(position);
        } else {
            // The child index is the position minus the first visible one: position 7 with row 5
            // at the top is child 2; a row off screen gives a null view.
            View row = list.getChildAt(position - list.getFirstVisiblePosition());
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
    }

    /** Sets the shown date or time picker (a picker fragment with an OnDateSet/OnTimeSet listener) and confirms it. */
    private void setPicker(String kind, String value) throws Exception {
        // Splits on - or :, so a time such as 14:30 gives hour 14 and minute 30.
        String[] parts = value.split("[-:]");
        for (Fragment fragment : top().getFragmentManager().getFragments()) {
            String getter = kind.equals("date") ? "getOnDateSetListener" : "getOnTimeSetListener";
            Method get;
            try {
                // The first fragment of the top activity with a public listener getter of the
                // right kind is used, then dismissed, a cast that needs it to be a DialogFragment;
                // others are skipped.
                get = fragment.getClass().getMethod(getter);
            } catch (NoSuchMethodException e) {
                continue;
            }
            Object listener = get.invoke(fragment);
            for (Method set : listener.getClass().getMethods()) {
                if (set.getName().equals(kind.equals("date") ? "onDateSet" : "onTimeSet")) {
                    // The listener's class need not be public, so the method is made accessible
                    // before it is invoked.
                    set.setAccessible(true);
                    if (kind.equals("date")) {
                        // The month is typed as 1 to 12 and passed minus one, as the date listener
                        // counts months from 0.
                        set.invoke(listener, fragment, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
                    } else {
                        set.invoke(listener, fragment, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), 0);
                    }
                }
            }
            ((DialogFragment) fragment).dismiss();
            return;
        }
        System.out.println("no " + kind + " picker open");
    }

    private void swipe(View view, String direction) {
        if (view == null) {
            System.out.println("no such view on screen");
            return;
        }
        // The distance is half the view's size: left on a 360 px wide view moves the finger 180 px
        // to the left; any other direction word moves it 0.
        float dx = direction.equals("left") ? -view.getWidth() / 2f : direction.equals("right") ? view.getWidth() / 2f : 0;
        float dy = direction.equals("up") ? -view.getHeight() / 2f : direction.equals("down") ? view.getHeight() / 2f : 0;
        TestSupport.swipe(view, dx, dy);
    }

    private void screenshot(String name) throws Exception {
        View screen = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = shownDialog();
        // A shown dialog is drawn after the canvas is tinted with that colour, centred on the
        // bitmap at its window's size.
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // Without a name, files are numbered screen-01.png, screen-02.png and so on through the
        // session.
        File file = new File(name != null ? name : String.format("target/tryit/screen-%02d.png", ++shots));
        // Parent folders are created first, also for a relative name, which the absolute path
        // resolves.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getPath());
    }
}
