/*
 * Serves as the base for the framework's sized dialogs. Subclasses name a layout and fill it in
 * initContent, while this class sizes the window. The constructor calls setupWindow, which picks a
 * default size from the screen and its orientation. onCreate inflates the named layout into a
 * white FrameLayout, wires an optional close view and then calls initContent. show applies the
 * clamped size after super.show, so size changes made before show, including those made in
 * initContent, take effect.
 */
package com.daltanex.framework.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.daltanex.framework.ext.ScreenExtKt;
import com.daltanex.framework.utils.ResUtils;
import com.daltanex.framework.utils.SizeUtils;
import com.daltanex.framework.utils.WindowUtils;

public abstract class BaseDialog extends AlertDialog {

    public final Activity activity;

    public int width;

    public int height;

    public int minWidth;

    public int maxWidth;

    public int minHeight;

    public int maxHeight;

    public abstract String getLayoutName();

    public abstract void initContent();

    public BaseDialog(Activity activity) {
        super(activity, ResUtils.getStyleId("iqic_dialog_theme"));
        this.activity = activity;
        setupWindow();
    }

    public BaseDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
        setupWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(activity);
        layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(activity).inflate(ResUtils.getLayoutId(activity, getLayoutName()), layout);
        layout.setBackgroundColor(Color.WHITE);
        setContentView(layout);

        // The close view is optional. A layout without a view named iv_close gets no close wiring
        // here.
        View ivClose = findViewByName("iv_close");
        if (ivClose != null) {
            ivClose.setOnClickListener(this::onCloseClick);
        }

        initContent();
    }

    @Override
    public void show() {
        // The layout is applied after super.show. On the first show that call runs onCreate and
        // initContent, so sizes a subclass sets there are already in place.
        super.show();
        if (getWindow() != null) {
            getWindow().setLayout(computeWidth(), computeHeight());
        }
    }

    public final void onCloseClick(View v) {
        dismiss();
    }

    public BaseDialog setWidth(int width) {
        this.width = width;
        return this;
    }

    public BaseDialog setHeight(int height) {
        this.height = height;
        return this;
    }

    /**
     * The minimum is floored at 0, and the maximum is raised to at least the minimum and then
     * capped at the screen width. For example, (-10, 5000) on a 1080 px screen gives 0 to 1080. If
     * the minimum exceeds the screen width, the maximum ends up below it.
     */
    public BaseDialog setWidthRange(int minWidth, int maxWidth) {
        this.minWidth = Math.max(0, minWidth);
        this.maxWidth = Math.min(Math.max(this.minWidth, maxWidth), ScreenExtKt.getWidthPixel(activity));
        return this;
    }

    public BaseDialog setHeightRange(int minHeight, int maxHeight) {
        this.minHeight = Math.max(0, minHeight);
        this.maxHeight = Math.min(Math.max(this.minHeight, maxHeight), ScreenExtKt.getHeightPixel(activity));
        return this;
    }

    /**
     * The maximum wins over the minimum. With min 600 and max 1260, a width of 864 returns 864 and
     * a width of 1500 returns 1260.
     */
    public final int computeWidth() {
        return Math.min(Math.max(minWidth, width), maxWidth);
    }

    public final int computeHeight() {
        return Math.min(Math.max(minHeight, height), maxHeight);
    }

    public <T extends View> T findViewByName(String name) {
        return findViewById(ResUtils.getId(activity, name));
    }

    /**
     * Runs from the constructor, before onCreate, so it only sets defaults that subclasses may
     * override later. Back presses and outside touches do not close the dialog, so closing needs
     * an explicit dismiss.
     */
    public final void setupWindow() {
        WindowUtils.setFullscreen(getWindow());
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        int screenWidth = ScreenExtKt.getWidthPixel(activity);
        int screenHeight = ScreenExtKt.getHeightPixel(activity);
        minWidth = 0;
        minHeight = 0;
        maxWidth = screenWidth;
        maxHeight = screenHeight;
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape uses 60% of the screen width and 80% of its height, clamped to 240–480 dp
            // wide and 200–360 dp tall. For example, on a 2400x1080 px screen at 3 px per dp,
            // width 1440 fits 720–1440 and height 864 fits 600–1080.
            width = (int) (screenWidth * 0.6f);
            height = (int) (screenHeight * 0.8f);
            setWidthRange(SizeUtils.dp2px(240f), SizeUtils.dp2px(480f));
            setHeightRange(SizeUtils.dp2px(200f), SizeUtils.dp2px(360f));
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = (int) (screenWidth * 0.8f);
            height = (int) (screenHeight * 0.6f);
            setHeightRange(SizeUtils.dp2px(240f), SizeUtils.dp2px(480f));
            setWidthRange(SizeUtils.dp2px(200f), SizeUtils.dp2px(360f));
        }
    }

}
