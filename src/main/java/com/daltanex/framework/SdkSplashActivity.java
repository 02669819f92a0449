/*
 * Abstract launch activity that starts SDK initialization, optionally plays a sequence of fading
 * splash images, and waits for the init request to answer. Once it has, it shows the user
 * agreement and hands control to the subclass through onSplashStop. onCreate runs the steps in a
 * fixed order: load image ids and timings, build the image view, then either play the animation or
 * start a countdown timer. When the animation ends it checks the network flag once; the timer
 * polls it. The volatile networkResponded flag, set by the init callback, is the shared state that
 * every check reads. A failed check shows a retry dialog that reruns init and the countdown, and
 * stopSplash guards with splashStopped so the subclass hook fires at most once.
 */
package com.daltanex.framework;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daltanex.framework.constant.SdkConstants;
import com.daltanex.framework.dialog.AgreementsDialog;
import com.daltanex.framework.dialog.ChooseDialog;
import com.daltanex.framework.manager.AgreementManager;
import com.daltanex.framework.manager.ConfigManager;
import com.daltanex.framework.manager.HttpManager;
import com.daltanex.framework.manager.LifecycleManager;
import com.daltanex.framework.utils.AppUtils;
import com.daltanex.framework.utils.LoadingUtils;
import com.daltanex.framework.utils.Logger;
import com.daltanex.framework.utils.Requests;
import com.daltanex.framework.utils.ResUtils;
import com.daltanex.framework.utils.WindowUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public abstract class SdkSplashActivity extends Activity {

    public static final String SPLASH_LOG_TAG = "iqif.splash";
    /**
     * Base wait for the init response in milliseconds; startCountDown stretches it to outlast the
     * animation when images exist.
     */
    public static final int TIMEOUT_MS = 5000;
    /**
     * Floors for the per-image fade and hold times; loadAnimConfig only uses configured values
     * strictly above them.
     */
    public static final int MIN_ANIM_DURATION = 250;
    public static final int MIN_STAY_DURATION = 1500;

    /**
     * Drawable ids found by loadSplashResIds in index order; an empty list means no splash images,
     * which switches the flow to the plain countdown.
     */
    public final List<Integer> splashResIds = new ArrayList<>();

    /**
     * Created only in setupSplashView when there are images; the animators in playSplashAnimation
     * target its alpha.
     */
    public ImageView splashImage;
    public CountDownTimer countDownTimer;
    public AnimatorSet splashAnimator;

    /**
     * Stays 0 until loadAnimConfig sets it to the full length of all image cycles.
     */
    public int totalAnimDuration = 0;
    public int animDuration = MIN_ANIM_DURATION;
    public int stayDuration = MIN_STAY_DURATION;

    /**
     * splashStopped is set once by stopSplash; networkResponded is written by the init callback
     * and the debug skip path and read by every checkNetwork call.
     */
    public volatile boolean splashStopped = false;
    public volatile boolean networkResponded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        WindowUtils.setFullscreen(getWindow());
        Logger.d(SPLASH_LOG_TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // An instance that is not the task root finishes at once, so none of the init or splash
        // steps run for it.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        // With both the skip and debug flags set, the flag is raised before init is even sent, so
        // the first check goes straight to the agreements.
        if (ConfigManager.INSTANCE.getBoolean(SdkConstants.KEY_SKIP_SPLASH) && ConfigManager.INSTANCE.getBoolean(SdkConstants.KEY_DEBUG_MODE)) {
            networkResponded = true;
        }
        LifecycleManager.INSTANCE.onSplashCreate(this);
        doSdkInit(this);
        // Order matters: prepareSplash must fill splashResIds before setupSplashView tests it and
        // before totalAnimDuration is computed, and startSplashFlow needs the splashImage that
        // setupSplashView creates.
        prepareSplash();
        setupSplashView();
        startSplashFlow();
    }

    @Override
    public void onDestroy() {
        Logger.d(SPLASH_LOG_TAG, "onDestroy");
        super.onDestroy();
        try {
            // The timer and the splash animation are cancelled so that neither its onFinish nor
            // the animation's end can open a dialog after the activity is gone.
            cancelCountDown();
            if (splashAnimator != null) {
                splashAnimator.removeAllListeners();
                splashAnimator.cancel();
            }
            LoadingUtils.hide();
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Public entry that reruns the same flow as onActivityResult: the animation when images exist,
     * the countdown otherwise.
     */
    public void startSplash() {
        startSplashFlow();
    }

    /**
     * Subclass hook, reached only through stopSplash and after LifecycleManager.onSplashStop.
     */
    public abstract void onSplashStop();

    /**
     * 发起sdk初始化
     */
    public final void doSdkInit(Activity activity) {
        Logger.d(SPLASH_LOG_TAG, "do sdk init");
        LifecycleManager.INSTANCE.onBeforeInit(this);
        HttpManager.INSTANCE.initSdk(activity, new Requests.ResponseCallback() {
            @Override
            public void onSuccess(@NotNull String resp) {
                // Only success raises the flag; onError leaves it false, so the running countdown
                // or the end of the animation decides whether the failure dialog appears.
                networkResponded = true;
            }

            @Override
            public void onError(int code, @NotNull String msg) {

            }
        });
    }


    /**
     * 开始执行倒计时延迟判断
     */
    public final void startCountDown() {
        LoadingUtils.show(this);
        try {
            Logger.d(SPLASH_LOG_TAG, "check network response by countdown timer");
            // Example: three images with default timings give totalAnimDuration (250*2+1500)*3 =
            // 6000, so the timeout is max(5000, 6200) = 6200 ms; with no images it is 5000.
            int timeOut = splashResIds.isEmpty() ? TIMEOUT_MS : Math.max(TIMEOUT_MS, totalAnimDuration + 200);
            final int period = 300;
            // Ticks poll the flag without showing a dialog; only onFinish, after the full timeout,
            // shows the failure dialog.
            countDownTimer = new CountDownTimer(timeOut, period) {
                @Override
                public void onFinish() {
                    Logger.e(SPLASH_LOG_TAG, "countdown timer onFinish");
                    Logger.d(SPLASH_LOG_TAG, "show init failed dialog");
                    LoadingUtils.hide();
                    showInitFailedDialog(SdkSplashActivity.this);
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    Logger.d(SPLASH_LOG_TAG, "countdown timer onTick");
                    checkNetwork(false);
                }
            };
            countDownTimer.start();
        } catch (Exception e) {
            // If the timer cannot be created or started, the failure dialog is shown straight away
            // instead of after a wait.
            showInitFailedDialog(this);
        }
    }

    /**
     * 取消倒计时
     */
    public final void cancelCountDown() {
        try {
            Logger.d(SPLASH_LOG_TAG, "cancel CountDownTimer");
            if (countDownTimer != null) {
                countDownTimer.cancel();
                // Clearing the field makes later calls do nothing, such as the one from stopSplash
                // after checkNetwork has already cancelled.
                countDownTimer = null;
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * canShowDialog is false for timer ticks, which keep waiting, and true at the end of the
     * animation, where no further check follows.
     */
    public final void checkNetwork(Boolean canShowDialog) {
        Logger.d(SPLASH_LOG_TAG, "check network has response");
        if (networkResponded) {
            cancelCountDown();
            LoadingUtils.hide();
            // The timer is cancelled before moving on, so a later tick or onFinish cannot run a
            // second check or show the failure dialog.
            showAgreements();
        } else {
            if (canShowDialog) {
                showInitFailedDialog(this);
            }
        }
    }

    /**
     * Texts are looked up by resource name at call time. Confirm resends init and starts a fresh
     * countdown rather than replaying the images; cancel calls AppUtils.killApp.
     */
    public final void showInitFailedDialog(final Activity activity) {
        String title = ResUtils.getString(activity, "iqif_init_failed_title");
        String msg = ResUtils.getString(activity, "iqif_init_failed_msg");
        String cancel = ResUtils.getString(activity, "iqif_init_failed_cancel");
        String confirm = ResUtils.getString(activity, "iqif_init_failed_confirm");
        new ChooseDialog(activity, title, msg, cancel, confirm, new ChooseDialog.ChooseListener() {
            @Override
            public void onConfirm() {
                doSdkInit(activity);
                startCountDown();
            }

            @Override
            public void onCancel() {
                AppUtils.killApp(250);
            }
        }).show();
    }

    /**
     * 展示用户协议
     */
    public final void showAgreements() {
        try {
            Logger.d(SPLASH_LOG_TAG, "handleAgreementsDialog");
            // Each early return below ends the splash without a dialog: missing data, switch off,
            // version 0, or a version equal to the cached one.
            JSONObject agreementData = AgreementManager.INSTANCE.loadAgreementJson(this);
            if (agreementData == null || TextUtils.isEmpty(agreementData.toString())) {
                Logger.e(SPLASH_LOG_TAG, "agreements is null");
                stopSplash();
                return;
            }
            //判断协议sw
            if (!agreementData.optBoolean("switch")) {
                Logger.d(SPLASH_LOG_TAG, "sdk not show agreements");
                stopSplash();
                return;
            }
            //判断协议版本号
            final int version = agreementData.optInt("version");
            Logger.d(SPLASH_LOG_TAG, "agreements version:" + version);
            if (version == 0) {
                Logger.d(SPLASH_LOG_TAG, "agreements version is 0");
                stopSplash();
                return;
            }

            // Example: server version 3 with cached version 2 shows the dialog; after confirm the
            // cache holds 3, so a later launch with version 3 skips it.
            int cacheVersion = AgreementManager.INSTANCE.getAgreementVersion(this);
            Logger.d(SPLASH_LOG_TAG, "agreements cache version:" + cacheVersion);
            if (version == cacheVersion) {
                Logger.d(SPLASH_LOG_TAG, "agreements version is same with cache");
                stopSplash();
                return;
            }
            Logger.d(SPLASH_LOG_TAG, "show agreements dialog");
            new AgreementsDialog(this, new AgreementsDialog.AgreementListener() {
                @Override
                public void onConfirm() {
                    //同意用户协议，缓存一下本地状态
                    AgreementManager.INSTANCE.setAgreementVersion(getApplication(), version);
                    // The version stored above is what later launches compare against at the
                    // cacheVersion check.
                    AgreementManager.INSTANCE.setAgreementGranted(getApplication());
                    stopSplash();
                }

                @Override
                public void onCancel() {
                    AppUtils.killApp(250);
                }
            }).show();
        } catch (Exception e) {
            // Any failure while reading or showing the agreements still ends the splash, so the
            // subclass hook is reached.
            e.printStackTrace();
            Logger.e(SPLASH_LOG_TAG, "some error");
            stopSplash();
        }

    }

    /**
     * 读取闪屏图片资源id
     */
    public final void loadSplashResIds() {
        // Ids are probed at SPLASH_PREFIX plus 0, 1, 2 and so on, stopping at the first name that
        // resolves to 0; with names ending 0, 1 and 3, only two images load.
        int index = 0;
        while (true) {
            int id = ResUtils.getDrawableId(this, SdkConstants.SPLASH_PREFIX + index);
            if (id != 0) {
                splashResIds.add(id);
                index++;
            } else {
                break;
            }
        }
        Logger.d(SPLASH_LOG_TAG, "init res ids " + splashResIds.size());
    }

    /**
     * 读取动画参数
     */
    public final void loadAnimConfig() {
        // Must run after loadSplashResIds because the total multiplies by the image count; with no
        // images the total is 0.
        int animTime = ConfigManager.INSTANCE.getInt("_hu_splash_single_anim_duration_");
        // A configured 200 keeps the 250 default and 400 replaces it; the same strict comparison
        // applies to the stay time.
        if (animTime > MIN_ANIM_DURATION) {
            animDuration = animTime;
        }
        Logger.d(SPLASH_LOG_TAG, "single splash anim time:" + animDuration);

        int stayTime = ConfigManager.INSTANCE.getInt("_hu_splash_single_stay_duration_");
        if (stayTime > MIN_STAY_DURATION) {
            stayDuration = stayTime;
        }
        Logger.d(SPLASH_LOG_TAG, "single splash stay time:" + stayDuration);

        //每次闪屏动画，渐渐显示动画，保持显示动画，渐渐消失动画。
        totalAnimDuration = (animDuration * 2 + stayDuration) * splashResIds.size();
        Logger.d(SPLASH_LOG_TAG, "total splash anim time:" + totalAnimDuration);
    }

    /**
     * 初始化闪屏页UI
     */
    public final void setupSplashView() {
        // Without images no content view is set and splashImage stays null; startSplashFlow then
        // takes the countdown branch and never animates it.
        if (splashResIds.isEmpty()) {
            return;
        }
        FrameLayout container = new FrameLayout(this);
        container.setBackgroundColor(Color.TRANSPARENT);
        splashImage = new ImageView(this);
        splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(splashImage, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        setContentView(container, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 准备闪屏页：图片资源和动画参数
     */
    public final void prepareSplash() {
        loadSplashResIds();
        loadAnimConfig();
    }

    /**
     * 执行闪屏页动画
     */
    public final void startSplashFlow() {
        Logger.d(SPLASH_LOG_TAG, "start Splash And CountDown");
        // The branches are exclusive: without images the timer waits up to its timeout, and with
        // images the animation's end performs a single check.
        if (splashResIds.isEmpty()) {
            startCountDown();
        } else {
            playSplashAnimation(splashResIds);
        }
    }

    /**
     * 展示闪屏页
     */
    public final void playSplashAnimation(List<Integer> resIds) {
        Logger.d(SPLASH_LOG_TAG, "start Splash Animation");
        List<Animator> splashAnims = new ArrayList<>();
        for (final Integer resId : resIds) {
            AnimatorSet animatorSet = new AnimatorSet();
            // The fade-out starts after the fade-in plus the hold, so one set lasts animDuration*2
            // + stayDuration, for example 250+1500+250 = 2000 ms with defaults, matching one unit
            // of totalAnimDuration.
            ObjectAnimator showAnim = ObjectAnimator.ofFloat(splashImage, "alpha", 0, 1).setDuration(animDuration);
            showAnim.setInterpolator(new DecelerateInterpolator());
            ObjectAnimator disAnim = ObjectAnimator.ofFloat(splashImage, "alpha", 1, 0).setDuration(animDuration);
            //延迟开始
            disAnim.setStartDelay(animDuration + stayDuration);
            disAnim.setInterpolator(new DecelerateInterpolator());
            animatorSet.playTogether(showAnim, disAnim);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The image is swapped when its own set starts, while alpha begins at the
                    // fade-in's start value of 0.
                    splashImage.setImageResource(resId);
                }
            });
            splashAnims.add(animatorSet);
        }
        AnimatorSet finalAnim = new AnimatorSet();
        splashAnimator = finalAnim;
        // The images play one after another. Both end and cancel lead to checkNetwork(true), which
        // shows the failure dialog at once if init has not answered yet; onDestroy removes this
        // listener before it cancels.
        finalAnim.playSequentially(splashAnims);
        finalAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Logger.d(SPLASH_LOG_TAG, "on Animation End");
                checkNetwork(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Logger.e(SPLASH_LOG_TAG, "on Animation Cancel");
                super.onAnimationCancel(animation);
                checkNetwork(true);
            }
        });
        finalAnim.start();
    }

    /**
     * synchronized together with splashStopped makes the hand-over happen once even if several
     * paths call it; later calls only cancel the timer and hide loading again.
     */
    public final synchronized void stopSplash() {
        cancelCountDown();
        LoadingUtils.hide();
        Logger.d(SPLASH_LOG_TAG, "delayOnSplashStop");
        if (!splashStopped) {
            Logger.d(SPLASH_LOG_TAG, "delayOnSplashStop callback to cp.");
            splashStopped = true;
            LifecycleManager.INSTANCE.onSplashStop(SdkSplashActivity.this);
            onSplashStop();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d(SPLASH_LOG_TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from another activity reruns the splash flow, replaying the images or
        // restarting the countdown.
        startSplashFlow();
    }
}
