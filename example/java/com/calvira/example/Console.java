package com.calvira.example;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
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
 *   screen                               list the views and texts shown
 *   wait &lt;ms&gt;                            let the SDK work for a while
 *   quit
 * </pre>
 * It prints each JS string that reaches evalString, each React Native event, each return value and the screen
 * that is showing, with any new toast.
 */
@RunWith(RobolectricTestRunner.class)
public class Console {

    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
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
        System.out.println("> starting " + GameActivity.class.getName());
        screens.add(Robolectric.buildActivity(GameActivity.class).setup());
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
                System.out.println("error: " + t);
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
                    System.out.println("tapped: " + v.performClick());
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

    /** Runs the main looper and starts the activities the SDK asked for, until things settle. */
    private void settle(int rounds) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            while (next != null) {
                start(next);
                next = shadowOf(app).getNextStartedActivity();
            }
            for (int j = screens.size() - 1; j > 0; j--) {
                if (screens.get(j).get().isFinishing()) {
                    screens.remove(j).pause().stop().destroy();
                }
            }
            Thread.sleep(50);
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        if (intent.getComponent() == null) {
            System.out.println("intent (no screen): " + intent);
            return;
        }
        try {
            Class<? extends Activity> cls =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            System.out.println("> starting " + cls.getName());
            screens.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (Throwable t) {
            System.out.println("could not start " + intent + ": " + t);
        }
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
        View root = foreground();
        int id = root.getResources().getIdentifier(key, "id", RuntimeEnvironment.getApplication().getPackageName());
        View v = id != 0 ? root.findViewById(id) : null;
        return v != null ? v : findText(root, key);
    }

    private View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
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
