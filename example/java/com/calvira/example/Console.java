package com.calvira.example;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerImpl;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the game's part: starts the SDK inside the game's activity under Robolectric, with the server
 * stand-ins on 127.0.0.1, then reads commands, one a line, from standard input:
 * <pre>
 *   js &lt;Helper&gt; &lt;function&gt; &lt;json&gt;   call com.rentatro.kms.bridge.helpers.&lt;Helper&gt;.&lt;function&gt;(json), as the game's JS does
 *   rn &lt;method&gt; [json array of arguments]   call a ComponentReactModule method, as React Native JS does
 *   tap &lt;id name or shown text&gt; [n]      tap a view of the screen that is showing (or its n-th item)
 *   type &lt;id name&gt; &lt;text&gt;              type text into a field of the screen that is showing
 *   back                                 press back on the screen that is showing
 *   account &lt;type&gt; &lt;name&gt;              sign an account of another service in on the device
 *   screen                               list the views and texts shown
 *   wait &lt;ms&gt;                            let the SDK work for a while
 *   quit
 * </pre>
 * It prints each JS string that reaches evalString, each React Native event, each analytics event, each
 * return value and the screen that is showing, with any new toast and the windows that the SDK adds.
 * The device's clock moves on with the time that the host lets pass; screens get the lifecycle and
 * results that Android gives them.
 */
@RunWith(RobolectricTestRunner.class)
public class Console {

    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /** How each screen was started (its intent and request code); null for the game's. */
    private final List<IntentForResult> startedWith = new ArrayList<>();
    private int analyticsPrinted;
    private Object reactModule;
    private Toast lastToast;

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Console.class);
        result.getFailures().forEach(f -> System.out.println("FAILED: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        StandIns.start();
        Cocos2dxJavascriptJavaBridge.listener = js -> System.out.println("JS <- " + js);
        StandIns.onReactEvent((name, data) -> System.out.println("RN event <- " + name + " " + data));
        Device.announceBattery(76);
        System.out.println("> starting " + GameActivity.class.getName());
        screens.add(Robolectric.buildActivity(GameActivity.class).setup());
        startedWith.add(null);
        settle(40);
        printScreen();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (line.equals("quit")) {
                break;
            }
            try {
                command(line);
            } catch (Throwable t) {
                System.out.println("error: " + (t instanceof InvocationTargetException ? t.getCause() : t));
            }
            settle(20);
            printScreen();
        }
        StandIns.stop();
    }

    private void command(String line) throws Exception {
        String[] part = line.split("\\s+", 2);
        String rest = part.length > 1 ? part[1] : "";
        switch (part[0]) {
            case "js": {
                String[] a = rest.split("\\s+", 3);
                Class<?> helper = Class.forName("com.rentatro.kms.bridge.helpers." + a[0]);
                Method m = helper.getMethod(a[1], String.class);
                System.out.println("return: " + m.invoke(null, a.length > 2 ? a[2] : "{}"));
                break;
            }
            case "rn": {
                String[] a = rest.split("\\s+", 2);
                callReact(a[0], new JSONArray(a.length > 1 ? a[1] : "[]"));
                break;
            }
            case "tap": {
                String[] a = rest.split("\\s+(?=\\d+$)");
                View v = find(a[0]);
                if (v != null && a.length > 1) {
                    int n = Integer.parseInt(a[1]);
                    if (v instanceof AdapterView) {
                        AdapterView<?> list = (AdapterView<?>) v;
                        View item = list.getChildAt(n - list.getFirstVisiblePosition());
                        System.out.println("tapped: " + list.performItemClick(item, n, list.getItemIdAtPosition(n)));
                        break;
                    }
                    v = ((ViewGroup) v).getChildAt(n);
                }
                if (v == null) {
                    System.out.println("no view " + rest);
                } else {
                    System.out.println("tapped: " + (v.isClickable() ? v.performClick() : touch(v)));
                }
                break;
            }
            case "type": {
                String[] a = rest.split("\\s+", 2);
                View v = find(a[0]);
                if (v instanceof EditText) {
                    ((EditText) v).setText(a.length > 1 ? a[1] : "");
                } else {
                    System.out.println("no field " + a[0]);
                }
                break;
            }
            case "back":
                top().onBackPressed();
                break;
            case "account": {
                String[] a = rest.split("\\s+", 2);
                Device.signIn(a[0], a[1]);
                break;
            }
            case "wait":
                settle(Math.max(1, Integer.parseInt(rest.trim()) / 50));
                break;
            case "screen":
                break;
            default:
                System.out.println("unknown command: " + part[0]);
        }
    }

    /** Calls a ComponentReactModule method with arguments converted from JSON, as React Native JS does. */
    private void callReact(String name, JSONArray args) throws Exception {
        if (reactModule == null) {
            reactModule = StandIns.reactModule(top());
        }
        for (Method m : reactModule.getClass().getMethods()) {
            if (!m.getName().equals(name) || m.getParameterCount() != args.length()) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                values[i] = StandIns.toReact(types[i], args.get(i), name);
            }
            Object r = m.invoke(reactModule, values);
            if (m.getReturnType() != void.class) {
                System.out.println("return: " + r);
            }
            return;
        }
        System.out.println("no React method " + name + " with " + args.length() + " arguments");
    }

    /**
     * Runs the main looper, its clock moving on with the time that passes, does the device's part, and
     * starts and finishes the screens the SDK asked for, until things settle.
     */
    private void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Device.download();
            IntentForResult next;
            while ((next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                start(next);
            }
            for (int j = screens.size() - 1; j > 0; j--) {
                if (screens.get(j).get().isFinishing()) {
                    finish(j);
                }
            }
            printAnalytics();
            Thread.sleep(50);
        }
    }

    /** Starts a screen over the top one, which is paused, then stopped once the new one shows. */
    @SuppressWarnings("unchecked")
    private void start(IntentForResult started) {
        Intent intent = started.intent;
        if (intent.getComponent() == null) {
            System.out.println("intent (no screen): " + intent);
            if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getDataString() != null
                    && intent.getDataString().startsWith("http")) {
                Device.browse(intent.getDataString());
            }
            return;
        }
        ActivityController<? extends Activity> below = screens.get(screens.size() - 1);
        below.pause();
        try {
            Class<? extends Activity> cls =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            System.out.println("> starting " + cls.getName());
            screens.add(Robolectric.buildActivity(cls, intent).setup());
            startedWith.add(started);
            below.stop();
        } catch (Throwable t) {
            below.resume();
            System.out.println("could not start " + intent + ": " + t);
        }
    }

    /** Ends a finished screen; when it was on top, the one below comes back and gets its result. */
    private void finish(int j) {
        ActivityController<? extends Activity> done = screens.remove(j);
        IntentForResult started = startedWith.remove(j);
        if (j == screens.size()) {
            done.pause();
            ActivityController<? extends Activity> below = screens.get(j - 1);
            below.restart();
            if (started.requestCode >= 0) {
                shadowOf(below.get()).receiveResult(started.intent, shadowOf(done.get()).getResultCode(),
                        shadowOf(done.get()).getResultIntent());
            }
            below.resume();
            done.stop();
        }
        done.destroy();
    }

    /** Each event that the analytics SDK delivered since the last call, with its properties. */
    private void printAnalytics() {
        List<JSONObject> events = ThinkingAnalyticsSDK.getDeliveredEvents();
        for (; analyticsPrinted < events.size(); analyticsPrinted++) {
            JSONObject event = events.get(analyticsPrinted);
            System.out.println("analytics <- " + event.optString("#event_name", event.optString("#type")) + " "
                    + event.optJSONObject("properties"));
        }
    }

    /** A tap as a finger gives it, down then up, to the first view up from v that takes the touch. */
    private boolean touch(View v) {
        long now = SystemClock.uptimeMillis();
        for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0))) {
                return v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
            }
        }
        return false;
    }

    /** The windows that the SDK added through the WindowManager itself (the float ball), not Android's own. */
    private List<View> sdkWindows() {
        List<View> windows = new ArrayList<>();
        ShadowWindowManagerImpl manager = Shadow.extract((WindowManagerImpl) top().getWindowManager());
        for (View v : manager.getViews()) {
            if (!v.getClass().getName().matches("(android|com\\.android)\\..*")) {
                windows.add(v);
            }
        }
        return windows;
    }

    private Activity top() {
        return screens.get(screens.size() - 1).get();
    }

    /** The root of what is showing: a popup, a dialog, or the top activity. */
    private View foreground() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            return popup.getContentView();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            return dialog.getWindow().getDecorView();
        }
        return top().getWindow().getDecorView();
    }

    private View find(String key) {
        List<View> roots = sdkWindows();
        roots.add(0, foreground());
        int id = roots.get(0).getResources().getIdentifier(key, "id",
                RuntimeEnvironment.getApplication().getPackageName());
        for (View root : roots) {
            View v = id != 0 ? root.findViewById(id) : null;
            v = v != null ? v : findText(root, key);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private View findText(View v, String text) {
        CharSequence shown = v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription();
        if (shown != null && text.contentEquals(shown) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void printScreen() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            System.out.println("toast:");
            if (toast.getView() != null) {
                printViews(toast.getView(), "  ");
            } else {
                System.out.println("  \"" + ShadowToast.getTextOfLatestToast() + "\"");
            }
        }
        View root = foreground();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String over = root == top().getWindow().getDecorView() ? "" : " + " + (dialog != null && dialog.isShowing()
                ? dialog.getClass().getName() : "popup");
        System.out.println("screen: " + top().getClass().getName() + over);
        printViews(root, "  ");
        for (View window : sdkWindows()) {
            System.out.println("window: " + window.getClass().getName());
            printViews(window, "  ");
        }
    }

    private void printViews(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = "#" + v.getResources().getResourceEntryName(v.getId());
            } catch (Exception ignored) {
                // views with ids made in code
            }
        }
        boolean leaf = !(v instanceof ViewGroup);
        if (leaf || !id.isEmpty()) {
            String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\""
                    : v.getContentDescription() != null ? " (" + v.getContentDescription() + ")" : "";
            if (v instanceof CompoundButton) {
                text = (((CompoundButton) v).isChecked() ? " [x]" : " [ ]") + text;
            }
            String hint = v instanceof EditText && ((EditText) v).getHint() != null
                    ? " hint \"" + ((EditText) v).getHint() + "\"" : "";
            System.out.println(indent + v.getClass().getSimpleName() + id + text + hint);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printViews(((ViewGroup) v).getChildAt(i), indent + (leaf || !id.isEmpty() ? "  " : ""));
            }
        }
    }
}
