/*
 * Shows a two-button choice dialog with a title, an HTML message whose links can be tapped, and
 * button labels supplied by the caller. Every value arrives through the constructor and is applied
 * in initContent, which BaseDialog calls from onCreate after inflating the layout. Each button
 * calls the matching listener method, if a listener was given, and then dismisses the dialog.
 */
package com.daltanex.framework.dialog;

import android.app.Activity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daltanex.framework.utils.DrawableUtils;
import com.daltanex.framework.utils.ResUtils;
import com.daltanex.framework.utils.SizeUtils;

public class ChooseDialog extends BaseDialog {

    public final String title;

    public final String message;

    public final String leftText;

    public final String rightText;

    public final ChooseListener listener;

    @Override
    public String getLayoutName() {
        return "iqif_dialog_choose";
    }

    @Override
    public void initContent() {
        TextView tvTitle = findViewById(ResUtils.getId(activity, "tv_title"));
        tvTitle.setText(title);
        TextView tvMsg = findViewById(ResUtils.getId(activity, "iqi_usdk_dialog_choose_tv_msg"));
        // The message is parsed as HTML, so its tags are rendered rather than shown.
        // LinkMovementMethod is what makes the anchors respond to taps.
        tvMsg.setText(Html.fromHtml(message));
        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
        Button btnCancel = findViewById(ResUtils.getId(activity, "iqi_usdk_dialog_choose_btn_left"));
        btnCancel.setBackground(DrawableUtils.roundRect(activity, "iqif_btn_cancel_color", SizeUtils.dp2px(5.0F)));
        btnCancel.setText(leftText);
        btnCancel.setOnClickListener(this::onCancelClick);
        Button btnConfirm = findViewById(ResUtils.getId(activity, "iqi_usdk_dialog_choose_btn_right"));
        btnConfirm.setBackground(DrawableUtils.roundRect(activity, "iqif_btn_confirm_color", SizeUtils.dp2px(5.0F)));
        btnConfirm.setText(rightText);
        btnConfirm.setOnClickListener(this::onConfirmClick);
    }

    public ChooseDialog(Activity activity, String title, String message, String leftText, String rightText, ChooseListener listener) {
        super(activity);
        this.title = title;
        this.message = message;
        this.leftText = leftText;
        this.rightText = rightText;
        this.listener = listener;
    }

    /**
     * The listener is called first and dismiss second. With a null listener, the button only
     * closes the dialog.
     */
    public final void onCancelClick(View v) {
        if (listener != null) {
            listener.onCancel();
        }
        dismiss();
    }

    public final void onConfirmClick(View v) {
        if (listener != null) {
            listener.onConfirm();
        }
        dismiss();
    }

    /**
     * Receives the result: onConfirm for the right button and onCancel for the left.
     */
    public interface ChooseListener {
        void onConfirm();

        void onCancel();
    }

}
