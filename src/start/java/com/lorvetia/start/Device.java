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

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays Android for the app under Robolectric: starts the activities the app asks for, ends the
 * finished ones, and runs the main looper on Robolectric's clock beside real time, so that the
 * request threads answer too. The start and the tests drive the app through it.
 */
public class Device {
    private static final long STEP_MS = 20;

    private final Application app;
    private final long realMsPerStep;
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

    /**
     * realMsPerStep: real milliseconds slept for each 20 ms of the app's clock (20 keeps the two
     * in step).
     */
    public Device(Application app, long realMsPerStep) {
        this.app = app;
        this.realMsPerStep = realMsPerStep;
    }

    public void launchApp() {
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Runs for at least minMs of the app's clock, then until nothing is due soon.
     */
    public void settle(long minMs) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        int quietSteps = 0;
        for (long elapsed = 0; elapsed < minMs + 30_000 && quietSteps < 10 && !appEnded(); elapsed += STEP_MS) {
            step();
            long next = looper.getNextScheduledTaskTime().toMillis();
            boolean quiet = next == 0 || next - SystemClock.uptimeMillis() > 250;
            quietSteps = elapsed >= minMs && quiet ? quietSteps + 1 : 0;
        }
    }

    /**
     * Runs until done holds, at most maxMs of the app's clock; returns whether it held.
     */
    public boolean runUntil(BooleanSupplier done, long maxMs) {
        for (long elapsed = 0; elapsed < maxMs; elapsed += STEP_MS) {
            if (done.getAsBoolean()) {
                return true;
            }
            step();
        }
        return done.getAsBoolean();
    }

    /**
     * The player taps the view with this id name on the top dialog that has it, else on the top
     * activity; returns false when none is on screen.
     */
    public boolean tap(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View view = null;
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0 && view == null && id != 0; i--) {
            if (dialogs.get(i).isShowing()) {
                view = dialogs.get(i).findViewById(id);
            }
        }
        if (view == null && id != 0 && !activities.isEmpty()) {
            view = topActivity().findViewById(id);
        }
        if (view != null) {
            view.performClick();
        }
        return view != null;
    }

    public Activity topActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    public ActivityController<? extends Activity> controllerOf(Class<? extends Activity> type) {
        for (ActivityController<? extends Activity> controller : activities) {
            if (type.isInstance(controller.get())) {
                return controller;
            }
        }
        return null;
    }

    public boolean appEnded() {
        return ShadowProcess.wasKilled(Process.myPid());
    }

    private void step() {
        try {
            Thread.sleep(realMsPerStep);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        launchStartedActivities();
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
}
