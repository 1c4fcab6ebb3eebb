// Host driver: stands in for the phone and the person holding it (the app's host, Robolectric, has no screen or finger).
// It lives in a TEST source root (stubs/java-driver, added in pom.xml with build-helper's add-test-source) because it
// needs Robolectric, a test-scope dependency. main() starts the web API stand-in on a loopback port in this JVM,
// points -Dhookup.baseUrl at it, then starts the app like a launcher: the launch intent of the manifest's launcher
// activity (the Application the manifest names comes first). It only taps, types and presses keys on the app's windows,
// and follows the activities the app starts. Steps, one a line (from -Dscript=file and/or arguments split at ';'):
//   click <id-name or visible text> | type <id-name> <text> | back | pick <list-id-name> <index> | wait <ms> | shot <name>
//   swipe <id-name> left|right|up|down | hold <id-name or text> <ms> | as <email> <password> <api-path> [<json>] | relaunch | camera | permission allow|deny | location <latitude> <longitude> [<country-iso>, <state>, <city>]
// In a typed text, {code} stands for the newest verification code the web API stand-in mailed (its log is the mailbox).
// The phone's own parts answer as the user lets them: its camera app takes a picture, its permission prompt grants or
// denies what the app asked for last, its location provider reports a fix (its geocoder answers the place given with it),
// its microphone records (silence), and its gallery holds a picture.
// After the start and after each step: <out>/NN-<step>.png (native graphics) and .txt (views, toasts, windows, notes).
// Start: mvn -B -ntp -q test-compile exec:exec@start [-Dscript=stubs/drive-example.txt] [-Dsteps="click mLoginTv;back"]
package driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.text.Layout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import webapi.WebApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {Drive.Microphone.class, Drive.BackKey.class, Drive.Places.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Drive {

    /** The phone's microphone: what a MediaRecorder records from it is a clip of silence (AMR-NB frames) as long as the recording. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        private long started;

        @Implementation
        @Override
        protected void start() {
            super.start();
            started = SystemClock.uptimeMillis();
        }

        @Implementation
        @Override
        protected void stop() {
            super.stop();
            if (getOutputPath() != null) {
                byte[] frame = new byte[32];
                frame[0] = 0x3C;
                try (FileOutputStream clip = new FileOutputStream(getOutputPath())) {
                    clip.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
                    for (long t = started; t < SystemClock.uptimeMillis(); t += 20) {
                        clip.write(frame);
                    }
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** The phone's back key on a screen: as on Android 13 and later, the screen finishes after its transition (its own finish()). */
    @Implements(Activity.class)
    public static class BackKey extends ShadowActivity {
        @org.robolectric.annotation.RealObject
        private Activity screen;

        @Implementation
        @Override
        protected void onBackPressed() {
            screen.finishAfterTransition();
        }
    }

    public static void main(String[] args) throws Exception {
        // The user's mailbox: the stand-in "e-mails" verification codes into its log; `type <id> {code}` types the newest.
        System.setOut(new java.io.PrintStream(new java.io.FileOutputStream(java.io.FileDescriptor.out), true) {
            @Override
            public void println(String line) {
                java.util.regex.Matcher code = java.util.regex.Pattern.compile("verification code is (\\d+)").matcher(String.valueOf(line));
                if (code.find()) {
                    System.setProperty("drive.mailedCode", code.group(1));
                }
                super.println(line);
            }
        });
        String data = System.getProperty("webapi.data", "");
        WebApiServer server = new WebApiServer(Integer.getInteger("webapi.port", 0), data.isEmpty() ? null : Paths.get(data),
                Paths.get(System.getProperty("webapi.seed", "").isEmpty() ? "stubs/webapi/seed.json" : System.getProperty("webapi.seed")));
        server.start(0, true);
        System.setProperty("hookup.baseUrl", "http://127.0.0.1:" + server.getListeningPort() + "/");
        List<String> steps = new ArrayList<>();
        String script = System.getProperty("script", "");
        if (!script.isEmpty()) {
            steps.addAll(Files.readAllLines(Paths.get(script)));
        }
        for (String arg : args) {
            steps.addAll(List.of(arg.split(";")));
        }
        System.setProperty("drive.steps", String.join("\n", steps));
        // An app that ends its own process (System.exit) ends this run too: say so, and during which step.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            String step = System.getProperty("drive.step", "");
            if (!step.isEmpty()) {
                String said = "step: " + step + "\nthe app ended its process\n";
                System.out.println("[drive] " + said.trim());
                try {
                    Files.write(Paths.get(System.getProperty("drive.out", "target/drive"), "exit.txt"), said.getBytes(StandardCharsets.UTF_8));
                } catch (java.io.IOException ignored) {
                    // nothing more can be said
                }
            }
        }));
        Result result = new JUnitCore().run(Request.method(Drive.class, "drive"));
        System.clearProperty("drive.step");
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Real time and the app's clock move on together in slices, so that network and image threads can answer. */
    private static final long SLICE = 50;
    private static final long SETTLE = Long.getLong("drive.settle", 1000);

    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<Activity, Activity> resultTo = new HashMap<>();
    /** Requests for a result that left the app (the phone's camera app ...), with the screen that waits for the answer. */
    private final Deque<Map.Entry<Intent, Activity>> outside = new ArrayDeque<>();
    private final List<Object> answeredPermissions = new ArrayList<>();
    private final java.util.Set<String> deniedOnce = new java.util.HashSet<>();
    private final List<String> notes = new ArrayList<>();
    private File out;
    private int shots;
    private int toastsSeen;

    @Test
    public void drive() throws Exception {
        out = new File(System.getProperty("drive.out", "target/drive"));
        out.mkdirs();
        for (File old : out.listFiles()) {
            old.delete();
        }
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // The phone's two cameras: "0" looks back, "1" looks at the user.
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        for (int facing : new int[]{CameraCharacteristics.LENS_FACING_BACK, CameraCharacteristics.LENS_FACING_FRONT}) {
            CameraCharacteristics lens = ShadowCameraCharacteristics.newCameraCharacteristics();
            shadowOf(lens).set(CameraCharacteristics.LENS_FACING, facing);
            shadowOf(cameras).addCamera(facing == CameraCharacteristics.LENS_FACING_BACK ? "0" : "1", lens);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String failed = act(() -> launch(launch));
        record("launch", failed);
        failed = failed != null ? failed : act(this::settle);
        record("start", failed);
        for (String line : System.getProperty("drive.steps", "").split("\n")) {
            line = line.trim();
            if (failed != null || line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String step = line;
            System.setProperty("drive.step", step);
            failed = act(() -> {
                if (step(step)) {
                    run(SETTLE);
                }
            });
            record(line, failed);
        }
        if (failed != null) {
            throw new AssertionError(failed);
        }
    }

    private void launch(Intent launch) {
        this.launcher = launch;
        open(launch);
    }

    /** The start settles when the launcher activity hands over to the next screen, or after 10 s. */
    private void settle() throws InterruptedException {
        Activity first = top();
        for (long t = 0; t < 10_000 && top() == first && first != null; t += SLICE) {
            run(SLICE);
        }
    }

    private Intent launcher;

    private interface Action {
        void run() throws Exception;
    }

    /** Runs one step; a step that cannot be done, or a crash of the app, ends the run. */
    private static String act(Action action) {
        try {
            action.run();
            return null;
        } catch (Throwable e) {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            return e instanceof StepFailed ? "step failed: " + e.getMessage() : "app crashed: " + trace;
        }
    }

    /** A step that the screen does not allow, or that is written wrong. */
    private static class StepFailed extends RuntimeException {
        StepFailed(String message) {
            super(message);
        }
    }

    /** Does one step; false for the ones that need no settling afterwards. */
    private boolean step(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        if (w.length < (w[0].matches("pick|swipe|location|hold") ? 3 : w[0].matches("click|type|wait|permission") ? 2 : 1)) {
            throw new StepFailed("too short: " + line);
        }
        switch (w[0]) {
            case "click":
                tap(line.substring(6).trim());
                return true;
            case "type":
                View field = find(w[1], true);
                field.requestFocus();
                field.onCreateInputConnection(new EditorInfo()).commitText(w.length > 2 ? w[2].replace("{code}", System.getProperty("drive.mailedCode", "")) : "", 1);
                return true;
            case "back":
                List<View> roots = windows();
                for (int i = roots.size() - 1; i >= 0; i--) {
                    if ((params(roots.get(i)).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                        key(roots.get(i), KeyEvent.KEYCODE_BACK);
                        return true;
                    }
                }
                throw new StepFailed("no window takes keys");
            case "pick":
                pick(find(w[1], true), (int) number(w[2]));
                return true;
            case "swipe":
                swipe(w[1], w[2]);
                return true;
            case "hold":
                hold(find(line.substring(5, line.lastIndexOf(' ')).trim(), false), number(line.substring(line.lastIndexOf(' '))));
                return true;
            case "as":
                String[] a = line.split("\\s+", 5);
                if (a.length < 4) {
                    throw new StepFailed("too short: " + line);
                }
                other(a[1], a[2], a[3], a.length > 4 ? a[4] : "{}");
                return true;
            case "camera":
                camera();
                return true;
            case "permission":
                permission(w[1].equals("allow"));
                return true;
            case "location":
                String[] l = line.split("\\s+", 4);
                location(Double.parseDouble(l[1]), Double.parseDouble(l[2]), l.length > 3 ? l[3] : "");
                return true;
            case "relaunch":
                // The user closes the app's screens and starts it again from the launcher; what it stored stays.
                while (!stack.isEmpty()) {
                    stack.peek().get().finish();
                    close(stack.peek(), false);
                }
                launch(launcher);
                settle();
                return true;
            case "wait":
                run(number(w[1]));
                return false;
            case "shot":
                return false;
            default:
                throw new StepFailed("unknown step: " + line);
        }
    }

    private static long number(String word) {
        try {
            return Long.parseLong(word.trim());
        } catch (NumberFormatException e) {
            throw new StepFailed("not a number: " + word);
        }
    }

    private Bitmap frame;

    private void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += SLICE) {
            Thread.sleep(SLICE);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SLICE));
            follow();
            // The phone draws a frame: what moves on as it is drawn (a scroller's fling, an animation) moves on.
            for (View root : windows()) {
                if (root.getWidth() > 0 && root.getHeight() > 0) {
                    if (frame == null || frame.getWidth() < root.getWidth() || frame.getHeight() < root.getHeight()) {
                        frame = Bitmap.createBitmap(Math.max(root.getWidth(), 720), Math.max(root.getHeight(), 1280), Bitmap.Config.ARGB_8888);
                    }
                    draw(root, new Canvas(frame));
                }
            }
        }
    }

    /** Draws a window as the phone's frame does: its views' animations see this frame's time. */
    private static void draw(View root, Canvas canvas) {
        ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        root.draw(canvas);
    }

    // ---- activities: starts the app asks for, finishes, results

    private Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    private void follow() {
        for (boolean changed = true; changed; ) {
            changed = false;
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                open(next);
                changed = true;
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (c.get().isFinishing()) {
                    close(c, true);
                    changed = true;
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
        // The screen that waits for a result: the topmost one that is not closing (a closing one may hand on a start).
        Activity caller = stack.stream().map(ActivityController::get).filter(a -> !a.isFinishing()).findFirst().orElse(null);
        if (caller != null) {
            ShadowActivity.IntentForResult request = shadowOf(caller).peekNextStartedActivityForResult();
            if (request != null && request.intent.filterEquals(intent)) {
                shadowOf(caller).getNextStartedActivityForResult();
            } else {
                caller = null;
            }
        }
        if (resolved == null || !app.getPackageName().equals(resolved.activityInfo.packageName)) {
            notes.add("started outside the app: " + intent);
            if (caller != null) {
                outside.push(Map.entry(intent, caller));
            }
            return;
        }
        ActivityInfo info = resolved.activityInfo;
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            stack.forEach(c -> c.get().finish());
        }
        ActivityController<? extends Activity> existing = null;
        for (ActivityController<? extends Activity> c : stack) {
            boolean reuse = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                    || ((info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) && c == stack.peek());
            if (reuse && !c.get().isFinishing() && c.get().getClass().getName().equals(info.name)) {
                existing = c;
            }
        }
        if (existing != null) {
            boolean onTop = existing == stack.peek();
            while (stack.peek() != existing) {
                stack.peek().get().finish();
                close(stack.peek(), false);
            }
            if (onTop) {
                existing.pause().newIntent(intent).resume();
            } else {
                existing.newIntent(intent).restart().resume();
            }
            return;
        }
        ActivityController<? extends Activity> below = stack.peek();
        if (below != null) {
            below.pause();
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(info.name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
        stack.push(c);
        if (caller != null) {
            resultTo.put(c.get(), caller);
        }
        if (below != null && !translucent(c.get())) {
            below.stop();
        }
    }

    private void close(ActivityController<? extends Activity> c, boolean resumeBelow) {
        boolean wasTop = c == stack.peek();
        if (wasTop) {
            c.pause();
        }
        c.stop().destroy();
        stack.remove(c);
        Activity caller = resultTo.remove(c.get());
        if (caller != null) {
            ShadowActivity done = shadowOf(c.get());
            shadowOf(caller).receiveResult(c.get().getIntent(), done.getResultCode(), done.getResultIntent());
        }
        if (wasTop && resumeBelow && !stack.isEmpty()) {
            stack.peek().restart().resume();
        }
    }

    private static boolean translucent(Activity activity) {
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        boolean translucent = a.getBoolean(0, false);
        a.recycle();
        return translucent;
    }

    // ---- windows: those of the activities on screen (the top one and any it lets show through), then dialogs, popups

    private List<View> windows() {
        List<Activity> shown = new ArrayList<>();
        for (ActivityController<? extends Activity> c : stack) {
            shown.add(c.get());
            if (!translucent(c.get())) {
                break;
            }
        }
        List<View> roots = new ArrayList<>();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            Activity owner = activityOf(root.getContext());
            boolean decor = shown.stream().anyMatch(a -> a.getWindow().peekDecorView() == root);
            boolean appWindow = owner == null && params(root).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
            if (root.getVisibility() == View.VISIBLE && (decor || shown.contains(owner) || appWindow)) {
                roots.add(root);
            }
        }
        return roots;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static WindowManager.LayoutParams params(View root) {
        return (WindowManager.LayoutParams) root.getLayoutParams();
    }

    /** Where a window sits on the screen, from its gravity and offsets, as the window manager places it. */
    private static Rect frame(View root, Rect screen) {
        WindowManager.LayoutParams lp = params(root);
        Rect frame = new Rect();
        Gravity.apply(Gravity.getAbsoluteGravity(lp.gravity, View.LAYOUT_DIRECTION_LTR), root.getWidth(), root.getHeight(), screen, lp.x, lp.y, frame);
        return frame;
    }

    // ---- finding views and touching them

    /** The topmost view with that id name or text; else the topmost clickable one whose text holds it; else any such. */
    private View find(String name, boolean byIdOnly) throws InterruptedException {
        List<View> roots = windows();
        for (int pass = 0; pass < 3; pass++) {
            for (int i = roots.size() - 1; i >= 0; i--) {
                View v = find(roots.get(i), name, pass, byIdOnly);
                if (v != null) {
                    // The user scrolls it into sight first, as a finger can only touch what is on the screen, and waits
                    // until it stands still (a list or a tab strip may still be scrolling on its own). The rectangle is in
                    // the view's own scrolled content (a centred one-line title scrolls its text far to the right).
                    v.requestRectangleOnScreen(new Rect(v.getScrollX(), v.getScrollY(), v.getScrollX() + v.getWidth(), v.getScrollY() + v.getHeight()), true);
                    int[] before = {-1, -1};
                    int[] now = new int[2];
                    for (int wait = 0; wait < 40 && !java.util.Arrays.equals(before, now); wait++) {
                        v.getLocationInWindow(before);
                        run(SLICE);
                        v.getLocationInWindow(now);
                    }
                    return v;
                }
            }
        }
        throw new StepFailed("no view shown " + (byIdOnly ? "with id " : "with id or text ") + name);
    }

    private View find(View v, String name, int pass, boolean byIdOnly) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) v).getChildAt(i), name, pass, byIdOnly);
                if (found != null) {
                    return found;
                }
            }
        }
        if (pass == 0 && name.equals(idName(v))) {
            return v;
        }
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription();
        if (byIdOnly || text == null) {
            return null;
        }
        boolean match = pass == 0 ? text.toString().equals(name) : text.toString().contains(name) && (pass == 2 || v.isClickable());
        return match ? v : null;
    }

    /** A finger tap on the view's middle, or on the words when they are part of a longer text (a link there). */
    private void tap(String name) throws InterruptedException {
        View v = find(name, false);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        if (v instanceof TextView && ((TextView) v).getLayout() != null && !name.equals(idName(v))) {
            TextView tv = (TextView) v;
            Layout layout = tv.getLayout();
            int middle = tv.getText().toString().indexOf(name) + name.length() / 2;
            int line = layout.getLineForOffset(middle);
            x = at[0] + tv.getTotalPaddingLeft() - tv.getScrollX() + layout.getPrimaryHorizontal(middle);
            y = at[1] + tv.getTotalPaddingTop() - tv.getScrollY() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        }
        View root = v.getRootView();
        List<View> roots = windows();
        for (int i = roots.indexOf(root) + 1; i > 0 && i < roots.size(); i++) {
            if ((params(roots.get(i)).flags & WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH) != 0) {
                touch(roots.get(i), MotionEvent.ACTION_OUTSIDE, -1, -1);
            }
        }
        touch(root, MotionEvent.ACTION_DOWN, x, y);
        touch(root, MotionEvent.ACTION_UP, x, y);
    }

    private static void touch(View root, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void key(View root, int code) {
        long now = SystemClock.uptimeMillis();
        root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
        root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
    }

    /** Scrolls the list to the item at that adapter position and taps it. */
    private void pick(View list, int index) throws InterruptedException {
        View item = null;
        if (list instanceof RecyclerView) {
            ((RecyclerView) list).scrollToPosition(index);
            run(4 * SLICE);
            RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForAdapterPosition(index);
            item = holder == null ? null : holder.itemView;
        } else if (list instanceof AbsListView) {
            ((AbsListView) list).setSelection(index);
            run(4 * SLICE);
            item = ((AbsListView) list).getChildAt(index - ((AbsListView) list).getFirstVisiblePosition());
        }
        if (item == null) {
            throw new StepFailed("no item " + index + " in " + idName(list));
        }
        hold(item, 0);
    }

    /**
     * A finger drag from the view's middle, the way the word says: sideways across most of the window, as a card is swiped
     * off (near the edge the card is flicked: the drag runs on past it); up or down across most of the view, as a wheel is
     * turned. The finger goes to the topmost such view wholly on the screen (a pager keeps its other pages, with the same
     * ids, beside the shown one).
     */
    private void swipe(String name, String way) throws InterruptedException {
        View v = null;
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0 && v == null; i--) {
            v = onScreen(roots.get(i), name);
        }
        v = v != null ? v : find(name, true);
        float[] middle = middle(v);
        float x = middle[0];
        float y = middle[1];
        float dx = way.equals("left") ? -1 : way.equals("right") ? 1 : 0;
        float dy = way.equals("up") ? -1 : way.equals("down") ? 1 : 0;
        if (dx == 0 && dy == 0) {
            throw new StepFailed("swipe which way: " + way);
        }
        View root = v.getRootView();
        float reach = 0.07f * (dx != 0 ? root.getWidth() : v.getHeight());
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), i == 0 ? MotionEvent.ACTION_DOWN : i == 10
                    ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, x + dx * reach * i, y + dy * reach * i, 0);
            root.dispatchTouchEvent(e);
            e.recycle();
            run(SLICE);
        }
    }

    private static View onScreen(View v, String name) {
        if (!v.isShown()) {
            return null;
        }
        for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
            View found = onScreen(((ViewGroup) v).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        Rect shown = new Rect();
        boolean whole = v.getGlobalVisibleRect(shown) && shown.width() == v.getWidth() && shown.height() == v.getHeight();
        return whole && name.equals(idName(v)) ? v : null;
    }

    /**
     * Another member, on a phone of their own, logs in and does one thing: a POST of that API path with those fields, where
     * {now} is the server's time (s), and with what the log-in handed their phone (token, chat user and its token).
     */
    private void other(String email, String password, String path, String json) throws Exception {
        JsonObject login = new JsonObject();
        login.addProperty("email", email);
        login.addProperty("password", password);
        JsonObject reply = post("api/login/login", login);
        JsonObject fields = JsonParser.parseString(json.replace("{now}", reply.get("server_time").getAsString())).getAsJsonObject();
        // What their phone holds after the log-in (the token, the chat pair) goes with the call.
        reply.getAsJsonObject("data").entrySet().forEach(e -> fields.add(e.getKey(), e.getValue()));
        notes.add(email + " did " + path + ": " + post(path, fields));
    }

    private static JsonObject post(String path, JsonObject code) throws Exception {
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(System.getProperty("hookup.baseUrl") + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream body = http.getOutputStream()) {
            body.write(("code=" + java.net.URLEncoder.encode(code.toString(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
        }
        JsonObject reply = JsonParser.parseString(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        if (reply.get("status").getAsInt() != 1) {
            throw new StepFailed(path + " refused: " + reply);
        }
        return reply;
    }

    /** A finger held on the view's middle for that long (0: a tap). */
    private void hold(View v, long ms) throws InterruptedException {
        float[] middle = middle(v);
        touch(v.getRootView(), MotionEvent.ACTION_DOWN, middle[0], middle[1]);
        run(ms);
        touch(v.getRootView(), MotionEvent.ACTION_UP, middle[0], middle[1]);
    }

    /** The view's middle in its window. */
    private static float[] middle(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new float[]{at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    /** The phone's camera app: takes a picture, writes it where the app asked, and hands back OK. */
    private void camera() throws Exception {
        Map.Entry<Intent, Activity> request = outside.stream()
                .filter(r -> MediaStore.ACTION_IMAGE_CAPTURE.equals(r.getKey().getAction())).findFirst()
                .orElseThrow(() -> new StepFailed("no camera was asked for"));
        outside.remove(request);
        Bitmap picture = photo();
        Uri output = request.getKey().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Intent data = new Intent();
        if (output != null) {
            try (OutputStream file = app.getContentResolver().openOutputStream(output)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 95, file);
            }
        } else {
            data.putExtra("data", Bitmap.createScaledBitmap(picture, 180, 240, true));
        }
        shadowOf(request.getValue()).receiveResult(request.getKey(), Activity.RESULT_OK, data);
    }

    /** A picture as the phone's camera takes it. */
    private static Bitmap photo() {
        // A face-coloured disc on a blue ground, with the grain of a real sensor (a flat picture would be too small a file).
        int[] pixels = new int[720 * 960];
        java.util.Random grain = new java.util.Random(1);
        for (int i = 0; i < pixels.length; i++) {
            int x = i % 720 - 360;
            int y = i / 720 - 420;
            int base = x * x + y * y < 220 * 220 ? Color.rgb(240, 200, 160) : Color.rgb(90, 140, 200);
            int n = grain.nextInt(48) - 24;
            pixels[i] = Color.rgb(Math.max(0, Math.min(255, Color.red(base) + n)), Math.max(0, Math.min(255, Color.green(base) + n)),
                    Math.max(0, Math.min(255, Color.blue(base) + n)));
        }
        return Bitmap.createBitmap(pixels, 720, 960, Bitmap.Config.ARGB_8888);
    }

    /** The phone's media store: its gallery holds one picture its camera took before this run. */
    public static class Gallery extends android.content.ContentProvider {
        private File picture;

        @Override
        public boolean onCreate() {
            picture = new File(getContext().getExternalFilesDir(null), "DCIM/Camera/IMG_0001.jpg");
            picture.getParentFile().mkdirs();
            try (FileOutputStream file = new FileOutputStream(picture)) {
                photo().compress(Bitmap.CompressFormat.JPEG, 95, file);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            return true;
        }

        /** A page past the first (offset above 0) is empty. */
        @Override
        public android.database.Cursor query(Uri uri, String[] projection, android.os.Bundle queryArgs, android.os.CancellationSignal cancel) {
            boolean later = queryArgs != null && (queryArgs.getInt(android.content.ContentResolver.QUERY_ARG_OFFSET, 0) > 0
                    || String.valueOf(queryArgs.getString(android.content.ContentResolver.QUERY_ARG_SQL_LIMIT)).matches(".*offset\\s+[1-9].*"));
            return query(uri, projection, null, null, later ? "offset 1" : null);
        }

        /** Every query is answered with the one picture, in the columns asked for; a page past the first is empty. */
        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            Map<String, Object> row = new HashMap<>();
            row.put(MediaStore.MediaColumns._ID, 1L);
            row.put(MediaStore.MediaColumns.DATA, picture.getPath());
            row.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
            row.put(MediaStore.MediaColumns.WIDTH, 720);
            row.put(MediaStore.MediaColumns.HEIGHT, 960);
            row.put(MediaStore.MediaColumns.SIZE, picture.length());
            row.put(MediaStore.MediaColumns.DISPLAY_NAME, picture.getName());
            row.put(MediaStore.MediaColumns.BUCKET_ID, 1L);
            row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, "Camera");
            row.put(MediaStore.MediaColumns.DATE_ADDED, picture.lastModified() / 1000);
            row.put(MediaStore.MediaColumns.DATE_MODIFIED, picture.lastModified() / 1000);
            row.put(MediaStore.MediaColumns.DURATION, 0L);
            row.put(MediaStore.MediaColumns.ORIENTATION, 0);
            row.put("count", 1);
            String[] columns = projection != null ? projection : row.keySet().toArray(new String[0]);
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns);
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            if (order == null || !order.matches("(?s).*offset\\s+[1-9].*")) {
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return android.os.ParcelFileDescriptor.open(picture, android.os.ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The phone's permission prompt, answered for the newest request the app made that has no answer yet. */
    private void permission(boolean allow) {
        for (ActivityController<? extends Activity> c : stack) {
            ShadowActivity.PermissionsRequest request = shadowOf(c.get()).getLastRequestedPermission();
            if (request == null || answeredPermissions.contains(request)) {
                continue;
            }
            answeredPermissions.add(request);
            if (allow) {
                shadowOf(app).grantPermissions(request.requestedPermissions);
            } else {
                shadowOf(app).denyPermissions(request.requestedPermissions);
            }
            // As Android 11 and later: after a first denial the app may explain and ask again; after a grant or a second denial not.
            for (String p : request.requestedPermissions) {
                shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, !allow && deniedOnce.add(p));
            }
            int[] results = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            // Handed back as the system's prompt does, so the screen may ask again (Android answers a request made while one is open with nothing).
            Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
            shadowOf(c.get()).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
            return;
        }
        throw new StepFailed("no permission was asked for");
    }

    /** The phone's location providers get a fresh fix here; a place given with it is what its geocoder answers there. */
    private void location(double latitude, double longitude, String place) {
        if (!place.isEmpty()) {
            String[] parts = place.split("\\s*,\\s*", 3);
            Address address = new Address(Locale.ENGLISH);
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            address.setCountryCode(parts[0]);
            address.setAdminArea(parts.length > 1 ? parts[1] : null);
            address.setLocality(parts.length > 2 ? parts[2] : null);
            Places.known.put(List.of(latitude, longitude), address);
        }
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(latitude);
            fix.setLongitude(longitude);
            fix.setTime(System.currentTimeMillis());
            shadowOf(manager).simulateLocation(fix);
        }
    }

    /** The phone's geocoder: it knows the places given with the fixes (`location` step) and no other. */
    @Implements(Geocoder.class)
    public static class Places {
        public static final Map<List<Double>, Address> known = new java.util.concurrent.ConcurrentHashMap<>();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address here = known.get(List.of(latitude, longitude));
            return here == null ? new ArrayList<>() : new ArrayList<>(List.of(here));
        }
    }

    // ---- output: screenshot and text dump

    private void record(String step, String failed) throws Exception {
        String name = String.format("%02d-%s", shots++, step.replaceFirst("^shot\\s+", "").replaceAll("[^A-Za-z0-9]+", "-"));
        name = name.length() > 48 ? name.substring(0, 48) : name;
        StringBuilder text = new StringBuilder("step: " + step + "\nactivity: " + (top() == null ? "(none: the app is closed)" : top().getClass().getName()) + "\n");
        List<View> roots = windows();
        Bitmap screen = null;
        Canvas canvas = null;
        Rect display = new Rect();
        for (View root : roots) {
            WindowManager.LayoutParams lp = params(root);
            if (screen == null && root.getWidth() > 0 && root.getHeight() > 0) {
                screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                canvas = new Canvas(screen);
                display.set(0, 0, root.getWidth(), root.getHeight());
            }
            Rect frame = frame(root, display);
            text.append("window \"").append(lp.getTitle()).append("\" at ").append(frame.toShortString()).append('\n');
            if (canvas != null) {
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
                }
                canvas.save();
                canvas.translate(frame.left, frame.top);
                draw(root, canvas);
                canvas.restore();
            }
            views(root, "  ", text);
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Toast toast = toasts.get(toastsSeen);
            Object said = ReflectionHelpers.getField(Shadow.extract(toast), "text");
            text.append("toast: ").append(said != null || toast.getView() == null ? said : words(toast.getView())).append('\n');
        }
        notes.forEach(n -> text.append("note: ").append(n).append('\n'));
        notes.clear();
        if (failed != null) {
            text.append(failed).append('\n');
        }
        if (screen != null) {
            try (FileOutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
        }
        Files.write(new File(out, name + ".txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        System.out.println("[drive] " + name + ": " + (top() == null ? "(app closed)" : top().getClass().getSimpleName())
                + (failed == null ? "" : "\n" + failed) + " -> " + new File(out, name + ".txt"));
    }

    /** Each view shown, with its class, id name, text or hint, position in a list, and state; bare layouts only by their children. */
    private void views(View v, String indent, StringBuilder text) {
        if (!v.isShown()) {
            return;
        }
        String id = idName(v);
        boolean bare = v instanceof ViewGroup && id == null && !v.isClickable() && !(v instanceof AdapterView) && !(v instanceof RecyclerView);
        if (!bare) {
            text.append(indent).append(v.getClass().getSimpleName());
            if (id != null) {
                text.append(" #").append(id);
            }
            if (v.getParent() instanceof RecyclerView) {
                text.append(" [item ").append(((RecyclerView) v.getParent()).getChildAdapterPosition(v)).append(']');
            } else if (v.getParent() instanceof AdapterView) {
                text.append(" [item ").append(((AdapterView<?>) v.getParent()).getPositionForView(v)).append(']');
            }
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                text.append(tv.getText().length() > 0 ? " \"" + tv.getText() + "\"" : "");
                text.append(tv.getHint() != null && tv.getText().length() == 0 ? " hint=\"" + tv.getHint() + "\"" : "");
            } else if (v instanceof WebView) {
                text.append(" url=").append(((WebView) v).getUrl());
            } else if (v.getContentDescription() != null) {
                text.append(" \"").append(v.getContentDescription()).append('"');
            }
            text.append(v.isEnabled() ? "" : " [disabled]");
            text.append(v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? " [checked]" : " [unchecked]") : "");
            text.append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                views(((ViewGroup) v).getChildAt(i), bare ? indent : indent + "  ", text);
            }
        }
    }

    /** The words of a view that isn't on a window (a toast's own view). */
    private static String words(View v) {
        if (v instanceof ViewGroup) {
            StringBuilder all = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all.append(all.length() > 0 ? " " : "").append(words(((ViewGroup) v).getChildAt(i)));
            }
            return all.toString().trim();
        }
        return v instanceof TextView && v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
