package com.lorvetia.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.View;

import com.daltanex.backend.BackendServer;
import com.daltanex.framework.constant.ApiEndpoint;
import com.lorvetia.libiqiusdkbridge.IQIUSdkWrapUnity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The start: Robolectric plays Android and creates the app from its manifest, then launches the
 * launcher activity; from there the app runs itself. This class plays only the parts outside the
 * app, one action a line from standard input:
 * <pre>
 *   tap VIEW_ID_NAME           the player taps that view of the dialog (or activity) on screen
 *   unity METHOD [ARG ...]     Unity calls IQIUSdkWrapUnity.currentInstance.METHOD(ARG ...);
 *                              an ARG is a whole number, a word, a "quoted string" or JSON
 *   wait MS                    time passes
 * </pre>
 * After each line it lets the main looper and the request threads run until things settle. The
 * backend stand-in runs on this machine at the address _server_url_ names in the shipped config.
 */
public class AppStart {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("start failed: " + failure.getTrace());
        }
        // Robolectric leaves its main thread running, so the JVM is ended here.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        private static final long STEP_MS = 20;
        private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
        private final Set<Dialog> seenDialogs = new HashSet<>();
        private Application app;

        @Test
        public void run() throws Exception {
            app = RuntimeEnvironment.getApplication();
            BackendServer backend = BackendServer.start(URI.create(ApiEndpoint.baseUrl).getPort());
            System.out.println("backend stand-in at " + backend.baseUrl());
            try {
                launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
                settle(0);
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
                String line;
                while (!appEnded() && (line = in.readLine()) != null) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    System.out.println("> " + line);
                    act(tokens(line));
                    settle(0);
                }
                if (appEnded()) {
                    System.out.println("the app ended its process");
                }
            } finally {
                backend.stop();
            }
        }

        private void act(List<String> words) throws Exception {
            switch (words.get(0)) {
                case "tap":
                    tap(words.get(1));
                    break;
                case "wait":
                    settle(Long.parseLong(words.get(1)));
                    break;
                case "unity":
                    callUnity(words.get(1), words.subList(2, words.size()));
                    break;
                default:
                    System.out.println("unknown action: " + words.get(0) + " (tap, unity or wait)");
            }
        }

        private void tap(String idName) {
            int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
            View view = null;
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (int i = dialogs.size() - 1; i >= 0 && view == null && id != 0; i--) {
                if (dialogs.get(i).isShowing()) {
                    view = dialogs.get(i).findViewById(id);
                }
            }
            if (view == null && id != 0 && !activities.isEmpty()) {
                view = activities.get(activities.size() - 1).get().findViewById(id);
            }
            if (view == null) {
                System.out.println("no view " + idName + " on screen");
            } else {
                view.performClick();
            }
        }

        private void callUnity(String name, List<String> args) throws Exception {
            IQIUSdkWrapUnity unity = IQIUSdkWrapUnity.currentInstance;
            if (unity == null) {
                System.out.println("Unity is not running yet");
                return;
            }
            for (Method method : IQIUSdkWrapUnity.class.getMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.size()) {
                    Class<?>[] types = method.getParameterTypes();
                    Object[] values = new Object[args.size()];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = types[i] == int.class ? Integer.valueOf(args.get(i)) : args.get(i);
                    }
                    try {
                        Object returned = method.invoke(unity, values);
                        if (method.getReturnType() != void.class) {
                            System.out.println(name + " returned " + returned);
                        }
                    } catch (InvocationTargetException e) {
                        System.out.println(name + " threw " + e.getCause());
                    }
                    return;
                }
            }
            System.out.println("IQIUSdkWrapUnity has no " + name + " taking " + args.size() + " arguments");
        }

        /**
         * Runs the main looper on Robolectric's clock beside real time, so that the request
         * threads answer too, for at least minMs, then until nothing is due soon.
         */
        private void settle(long minMs) throws InterruptedException {
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            int quietSteps = 0;
            for (long elapsed = 0; elapsed < minMs + 30_000 && quietSteps < 10 && !appEnded(); elapsed += STEP_MS) {
                Thread.sleep(STEP_MS);
                looper.idleFor(java.time.Duration.ofMillis(STEP_MS));
                launchStartedActivities();
                long next = looper.getNextScheduledTaskTime().toMillis();
                boolean quiet = next == 0 || next - SystemClock.uptimeMillis() > 250;
                quietSteps = elapsed >= minMs && quiet ? quietSteps + 1 : 0;
            }
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && seenDialogs.add(dialog)) {
                    System.out.println("[on screen: " + dialog.getClass().getSimpleName() + "]");
                }
            }
        }

        /**
         * Starts each activity the app asked for, as Android would, then ends the finished ones.
         */
        private void launchStartedActivities() {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                launch(intent);
            }
            for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
                if (controller.get().isFinishing()) {
                    controller.pause().stop().destroy();
                    activities.remove(controller);
                }
            }
        }

        @SuppressWarnings("unchecked")
        private void launch(Intent intent) {
            try {
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                System.out.println("[activity: " + type.getSimpleName() + "]");
                activities.add(Robolectric.buildActivity(type, intent).setup());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        private boolean appEnded() {
            return ShadowProcess.wasKilled(Process.myPid());
        }

        /**
         * Splits a line into words; a JSON object or array, or a "quoted string", is one word.
         */
        private static List<String> tokens(String line) {
            List<String> words = new ArrayList<>();
            int i = 0;
            while (i < line.length()) {
                char c = line.charAt(i);
                if (Character.isWhitespace(c)) {
                    i++;
                    continue;
                }
                int start = i;
                if (c == '{' || c == '[' || c == '"') {
                    int depth = 0;
                    boolean inString = false;
                    for (; i < line.length(); i++) {
                        char ch = line.charAt(i);
                        if (inString) {
                            if (ch == '\\') {
                                i++;
                            } else if (ch == '"') {
                                inString = false;
                                if (depth == 0) {
                                    i++;
                                    break;
                                }
                            }
                        } else if (ch == '"') {
                            inString = true;
                        } else if (ch == '{' || ch == '[') {
                            depth++;
                        } else if ((ch == '}' || ch == ']') && --depth == 0) {
                            i++;
                            break;
                        }
                    }
                    String word = line.substring(start, Math.min(i, line.length()));
                    words.add(c == '"' ? word.substring(1, word.length() - 1).replace("\\\"", "\"") : word);
                } else {
                    while (i < line.length() && !Character.isWhitespace(line.charAt(i))) {
                        i++;
                    }
                    words.add(line.substring(start, i));
                }
            }
            return words;
        }
    }
}
