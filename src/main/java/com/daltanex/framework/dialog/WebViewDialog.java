/*
 * Shows a web page in a dialog sized to 85% of the screen, with a title and a close button.
 * initContent sets the size and ranges, which BaseDialog.show then applies. The page stays hidden
 * behind a progress bar until the WebChromeClient reports 100% progress, at which point the bar
 * hides and the page appears.
 */
package com.daltanex.framework.dialog;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltanex.framework.ext.ScreenExtKt;
import com.daltanex.framework.ext.WebViewExtKt;
import com.daltanex.framework.utils.ResUtils;

public class WebViewDialog extends BaseDialog {

    public final String title;

    public final String url;

    @Override
    public String getLayoutName() {
        return "iqif_dialog_webview";
    }

    @Override
    public void initContent() {
        // Width and its maximum are both 85% of the screen with a minimum of 0, so computeWidth
        // returns exactly that. On a screen 1080 px wide, that is 918 px.
        setWidth((int) (ScreenExtKt.getWidthPixel(activity) * 0.85f));
        setHeight((int) ((ScreenExtKt.getHeightPixel(activity)) * 0.85f));
        setWidthRange(0, (int) (ScreenExtKt.getWidthPixel(activity) * 0.85f));
        setHeightRange(0, (int) ((ScreenExtKt.getHeightPixel(activity)) * 0.85f));
        // Replaces the close listener that BaseDialog attached to iv_close; both listeners only
        // dismiss the dialog.
        findViewById(ResUtils.getId(activity, "iv_close")).setOnClickListener(this::onCloseClick2);
        TextView tvTitle = findViewById(ResUtils.getId(activity, "tv_title"));
        tvTitle.setText(title);
        ProgressBar progressBar = findViewByName("progress_bar");
        progressBar.setVisibility(View.VISIBLE);

        WebView webView = findViewById(ResUtils.getId(activity, "webview"));
        WebViewExtKt.init(webView);
        // INVISIBLE rather than GONE keeps the WebView's layout space while the page loads.
        webView.setVisibility(View.INVISIBLE);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                    webView.setVisibility(View.VISIBLE);
                }
            }
        });
        webView.getSettings().setDisplayZoomControls(true);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.loadUrl(url);
    }

    public WebViewDialog(Activity activity, String title, String url) {
        super(activity);
        this.title = title;
        this.url = url;
    }


    private void onCloseClick2(View v) {
        dismiss();
    }

}
