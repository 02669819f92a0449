/*
 * Checks how ChooseDialog computes its size: a requested width or height is clamped into the range
 * set for it, and a width range reaching past the screen is itself cut to the screen's width.
 */
package com.daltanex.framework.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.daltanex.framework.ext.ScreenExtKt;
import com.lorvetia.libiqiusdkbridge.AppTestBase;

import org.junit.Test;

/**
 * A dialog's size is clamped into its range, and the range into the screen.
 */
public class DialogRulesTest extends AppTestBase {

    @Test
    public void sizeIsClampedIntoTheRangeAndTheRangeIntoTheScreen() {
        device.launchApp();
        Activity activity = device.topActivity();
        int screen = ScreenExtKt.getWidthPixel(activity);
        ChooseDialog dialog = new ChooseDialog(activity, "title", "message", "left", "right", null);
        dialog.setWidthRange(0, screen * 2);
        dialog.setWidth(screen * 3);
        // The range 0 to twice the screen is cut to 0 to screen, so a request of three screens
        // yields exactly one screen.
        assertEquals(screen, dialog.computeWidth());
        dialog.setWidthRange(screen / 2, screen);
        dialog.setWidth(1);
        assertEquals(screen / 2, dialog.computeWidth());
        dialog.setHeightRange(10, 20);
        dialog.setHeight(1);
        assertEquals(10, dialog.computeHeight());
    }
}
