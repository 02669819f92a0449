/*
 * Shows a loading box that cannot be cancelled, with an optional title and a group of radio
 * buttons that are checked one after another. show posts rotateTask on the dialog's Handler, and
 * each run checks the next button, wrapping back to the first, then reposts itself after 500 ms.
 * dismiss removes the pending run, which stops the cycle.
 */
package com.daltanex.framework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daltanex.framework.utils.DrawableUtils;
import com.daltanex.framework.utils.ResUtils;
import com.daltanex.framework.utils.SizeUtils;

public class LoadingDialog extends Dialog {
	public TextView titleView;
	public RadioGroup radioGroup;
	/**
	 * Starts at -1 so that the first run moves to index 0.
	 */
	public int currentIndex = -1;
	public int childCount;
	public final Handler handler = new Handler();

	public LoadingDialog(Context context) {
		super(context);
		initView(context, null);
	}

	public LoadingDialog(Context context, CharSequence title) {
		super(context);
		initView(context, title);
	}

	public final void initView(Context context, CharSequence title) {
		// requestFeature has to run before setContentView adds any content, which is why it comes
		// first.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(ResUtils.getLayoutId(context, "iqif_dialog_loading"));

		View layoutRoot = findViewById(ResUtils.getId(context, "layout_root"));
		layoutRoot.setBackground(DrawableUtils.roundRect(Color.WHITE, SizeUtils.dp2px(5.0F)));

		setCanceledOnTouchOutside(false);
		setCancelable(false);
		
		radioGroup = findViewById(ResUtils.getId(context, "rg"));
		radioGroup.setVisibility(View.VISIBLE);
		// Counted once here, so buttons added to the group later are not part of the cycle.
		childCount = radioGroup.getChildCount();
		
		titleView = findViewById(ResUtils.getId(context, "tv_title"));
		if (!TextUtils.isEmpty(title)) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		} else {
			titleView.setVisibility(View.GONE);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Removing the callback ends the 500 ms loop. Without it, the task would keep reposting
		// itself after the dialog is gone.
		handler.removeCallbacks(rotateTask);
	}

	@Override
	public void setTitle(CharSequence title) {
		if (!TextUtils.isEmpty(title)) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		} else {
			titleView.setVisibility(View.GONE);
		}
	}

	@Override
	public void show() {
		super.show();
		if (radioGroup != null) {
			// start cycling the loading dots
			handler.postDelayed(rotateTask, 500);
		}
	}

	public final Runnable rotateTask = new Runnable() {
		@Override
		public void run() {
			currentIndex ++;
			// The index wraps to 0 after the last child. For example, with 3 buttons it goes 0, 1,
			// 2, 0.
			if (currentIndex >= childCount || currentIndex < 0) {
				currentIndex = 0;
			}
			RadioButton child = (RadioButton) radioGroup.getChildAt(currentIndex);
			child.setChecked(true);
			// Removing before posting keeps at most one pending run of this task, even if show was
			// called more than once.
			handler.removeCallbacks(this);
			handler.postDelayed(this, 500);
		}
	};

}
