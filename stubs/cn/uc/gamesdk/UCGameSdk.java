package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

/**
 * Stand-in for the UC game SDK (a sign-in and billing service that is not part of this build).
 * It prints (and logs under the tag "UCGameSdk") each call it receives, and answers by calling
 * the registered receivers' {@code @Subscribe(event = N)} methods on the main thread:
 * init 1, or 2 with a message when no game id was given; login 4 with a session id it makes;
 * logout 13; exit 15; pay 8 alone, which the channel reads as unpaid. It answers a pay as paid
 * (7, then 8), an exit as cancelled (16) or a logout as failed (14) only after a test's own call to
 * {@link #answerNextPayAsPaid()}, {@link #answerNextExitAsCancelled()} or
 * {@link #answerNextLogoutAsFailed()}.
 * A session id is "account.random": the device's one account, then a part new at each login.
 */
public class UCGameSdk {
    private static final UCGameSdk DEFAULT = new UCGameSdk();

    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<>();
    private final String accountId = "uc" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    private boolean nextPayPaid = false;
    private boolean nextExitCancelled = false;
    private boolean nextLogoutFailed = false;

    public static UCGameSdk defaultSdk() {
        return DEFAULT;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) {
        print("initSdk", params);
        Object gameParams = params.get("gameParams");
        if (gameParams instanceof ParamInfo && ((ParamInfo) gameParams).getGameId() > 0) {
            answer(1);
        } else {
            answer(2, "no game id");
        }
    }

    public void login(Activity activity, String params) {
        print("login", params);
        answer(4, accountId + "." + UUID.randomUUID().toString().replace("-", ""));
    }

    public void logout(Activity activity, String params) {
        print("logout", params);
        boolean failed = nextLogoutFailed;
        nextLogoutFailed = false;
        answer(failed ? 14 : 13);
    }

    public void exit(Activity activity, String params) {
        print("exit", params);
        boolean cancelled = nextExitCancelled;
        nextExitCancelled = false;
        answer(cancelled ? 16 : 15);
    }

    public void pay(Activity activity, SDKParams params) {
        print("pay", params);
        boolean paid = nextPayPaid;
        nextPayPaid = false;
        if (paid) {
            answer(7);
        }
        answer(8);
    }

    public void submitRoleData(Activity activity, SDKParams params) {
        print("submitRoleData", params);
    }

    /**
     * Test hook: the next pay is answered as paid (7, then 8).
     */
    public void answerNextPayAsPaid() {
        nextPayPaid = true;
    }

    /**
     * Test hook: the next exit is answered as cancelled (16).
     */
    public void answerNextExitAsCancelled() {
        nextExitCancelled = true;
    }

    /**
     * Test hook: the next logout is answered as failed (14).
     */
    public void answerNextLogoutAsFailed() {
        nextLogoutFailed = true;
    }

    private static void print(String call, Object params) {
        String line = "UCGameSdk." + call + "(" + params + ")";
        System.out.println(line);
        Log.i("UCGameSdk", line);
    }

    private void answer(int event, Object... args) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (SDKEventReceiver receiver : receivers) {
                for (Method method : receiver.getClass().getDeclaredMethods()) {
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    if (subscribe != null && subscribe.event() == event) {
                        try {
                            method.setAccessible(true);
                            method.invoke(receiver, args);
                        } catch (ReflectiveOperationException e) {
                            throw new IllegalStateException("event " + event + " handler failed", e);
                        }
                    }
                }
            }
        });
    }
}
