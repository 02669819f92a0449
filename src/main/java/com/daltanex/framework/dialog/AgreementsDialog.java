/*
 * Shows a dialog that lists agreements as tappable links and reports the user's choice. On
 * creation it loads the agreements from AgreementManager and builds an HTML string: a start text,
 * one anchor for each agreement that is not TYPE_3, an end text, then a second paragraph. It hands
 * that string to setLinkText on the message view. Tapping a link opens a WebViewDialog for the
 * matching agreement. Each button calls the listener, if one is set, and then dismisses.
 */
package com.daltanex.framework.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daltanex.framework.bean.AgreementInfo;
import com.daltanex.framework.ext.ClickableSpanExtKt;
import com.daltanex.framework.manager.AgreementManager;
import com.daltanex.framework.utils.DrawableUtils;
import com.daltanex.framework.utils.ResUtils;
import com.daltanex.framework.utils.SizeUtils;

import java.util.List;

import kotlin.Unit;

public class AgreementsDialog extends BaseDialog {

    public final AgreementListener listener;

    public static final String TAG = "AgreementsDialog";

    @Override
    public String getLayoutName() {
        return "iqif_dialog_agreements";
    }

    /**
     * Nothing is done here because all content is set up in onCreate once super.onCreate has
     * inflated the layout and returned.
     */
    @Override
    public void initContent() {
    }

    public AgreementsDialog(Activity activity, AgreementListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<AgreementInfo> agreements = AgreementManager.INSTANCE.loadAgreements(activity);
        StringBuilder sb = new StringBuilder();
        String pre = ResUtils.getString(activity, "iqif_agreements_content_start");
        sb.append(pre);
        for (AgreementInfo agreement : agreements) {
            if (agreement.getType() != AgreementInfo.TYPE_3) {
                // Each link is written as an anchor whose href is the agreement URL, with the
                // title inside 《 》 and a trailing space separating it from the next link.
                sb.append("<font>").append("<a href=").append(agreement.getUrl()).append(">")
                        .append("《").append(agreement.getTitle()).append("》")
                        .append("</a></font>").append(" ");
            }
        }
        String after = ResUtils.getString(activity, "iqif_agreements_content_end");
        sb.append(after);
        sb.append("<br>").append(ResUtils.getString(activity, "iqif_agreements_content2"));
        String content = sb.toString();
        TextView tvMsg = findViewById(ResUtils.getId(activity, "tv_msg"));
        // Plain text is black and links are a light blue. Clicks come back to onLinkClicked
        // together with the same agreements list that built the text.
        ClickableSpanExtKt.setLinkText(tvMsg, content, (view, url) -> onLinkClicked(agreements, view, url), Color.BLACK, Color.parseColor("#72C2FF"), 0, false);

        Button btnCancel = findViewById(ResUtils.getId(activity, "btn_left"));
        btnCancel.setBackground(DrawableUtils.roundRect(activity, "iqif_btn_cancel_color", SizeUtils.dp2px(5.0F)));
        btnCancel.setOnClickListener(this::onCancelClick);
        Button btnConfirm = findViewById(ResUtils.getId(activity, "btn_right"));
        btnConfirm.setBackground(DrawableUtils.roundRect(activity, "iqif_btn_confirm_color", SizeUtils.dp2px(5.0F)));
        btnConfirm.setOnClickListener(this::onConfirmClick);
    }

    /**
     * Checks the url against every agreement, so two agreements that share a URL each open a
     * dialog, while no match or an empty list opens nothing. It returns null to satisfy the
     * Unit-returning callback.
     */
    public final Unit onLinkClicked(List<AgreementInfo> agreements, View view, String url) {
        for (AgreementInfo agreement : agreements) {
            if (agreement.getUrl().equals(url)) {
                WebViewDialog webViewDialog = new WebViewDialog(activity, agreement.getTitle(), agreement.getUrl());
                webViewDialog.show();
            }
        }
        return null;
    }

    /**
     * The listener runs before dismiss, so it executes while the dialog is still showing. With a
     * null listener, the button only closes the dialog.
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
     * Exactly one of these is called per button press: onConfirm for the right button and onCancel
     * for the left.
     */
    public interface AgreementListener {
        void onConfirm();

        void onCancel();
    }

}
