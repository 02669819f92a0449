package com.lorvetia.start;

import android.app.Dialog;

import com.daltanex.backend.BackendServer;
import com.daltanex.framework.constant.ApiEndpoint;
import com.lorvetia.libiqiusdkbridge.IQIUSdkWrapUnity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
        private final Set<Dialog> seenDialogs = new HashSet<>();
        private Device device;

        @Test
        public void run() throws Exception {
            device = new Device(RuntimeEnvironment.getApplication(), 20);
            BackendServer backend = BackendServer.start(URI.create(ApiEndpoint.baseUrl).getPort());
            System.out.println("backend stand-in at " + backend.baseUrl());
            try {
                device.launchApp();
                settle(0);
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
                String line;
                while (!device.appEnded() && (line = in.readLine()) != null) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    System.out.println("> " + line);
                    act(tokens(line));
                    settle(0);
                }
                if (device.appEnded()) {
                    System.out.println("the app ended its process");
                }
            } finally {
                backend.stop();
            }
        }

        private void act(List<String> words) throws Exception {
            switch (words.get(0)) {
                case "tap":
                    if (!device.tap(words.get(1))) {
                        System.out.println("no view " + words.get(1) + " on screen");
                    }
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
         * Lets the app run until things settle, then names the dialogs that came up.
         */
        private void settle(long minMs) {
            device.settle(minMs);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && seenDialogs.add(dialog)) {
                    System.out.println("[on screen: " + dialog.getClass().getSimpleName() + "]");
                }
            }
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
