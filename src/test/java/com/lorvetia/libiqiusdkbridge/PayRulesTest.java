package com.lorvetia.libiqiusdkbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daltanex.framework.bean.OrderInfo;
import com.google.gson.JsonObject;

import org.junit.Test;

import cn.uc.gamesdk.UCGameSdk;

/**
 * Pay after login: paid results (a test's own call on the UC and backend stand-ins), the
 * timeout, server errors and the guards.
 */
public class PayRulesTest extends AppTestBase {
    private static final String ORDER_JSON = "{\"productId\":\"gem_60\",\"cpOrderId\":\"cp-7\",\"cpExtras\":\"slot=1\"}";

    @Test
    public void aPaidOrderIsQueriedUntilTheServerConfirmsIt() {
        IQIUSdkWrapUnity unity = loggedIn();
        UCGameSdk.defaultSdk().answerNextPayAsPaid();
        unity.pay(ORDER_JSON, ROLE_JSON);
        // markPaid returns false until the app has created an order for cp-7, so this waits for
        // createOrder before marking it paid.
        assertTrue(device.runUntil(() -> backend.markPaid("cp-7"), 5_000));
        JsonObject paid = json(awaitUnity("pay_onSuccess"));
        assertEquals("cp-7", paid.get("cpOrderId").getAsString());
        assertEquals("slot=1", paid.get("cpExtras").getAsString());
        // The backend keeps the last queryOrder's decoded data under data.json, tying the reported
        // sdkOrderId to the order the app polled.
        assertEquals(json(backend.lastForm("/client/queryOrder").get("data.json")).get("usdk_order_id").getAsString(),
                paid.get("sdkOrderId").getAsString());
    }

    @Test
    public void aPaidAnswerWithoutTheServersResultFailsAtTheTimeout() {
        IQIUSdkWrapUnity unity = loggedIn();
        UCGameSdk.defaultSdk().answerNextPayAsPaid();
        unity.pay(ORDER_JSON, ROLE_JSON);
        // Nothing marks the order paid, so every query answers WAIT_PAY.
        assertTrue(device.runUntil(() -> !unity("pay_onFailed").isEmpty(), 40_000));
        assertEquals("code:12 msg:暂时无法查询到支付结果。", json(unity("pay_onFailed").get(0)).get("msg").getAsString());
        assertTrue(unity("pay_onSuccess").isEmpty());
    }

    @Test
    public void aServerErrorOnTheOrderFailsThePay() {
        IQIUSdkWrapUnity unity = loggedIn();
        unity.pay("{\"productId\":\"nope\",\"cpOrderId\":\"cp-8\"}", ROLE_JSON);
        assertEquals("code:1005 msg:unknown product: nope", json(awaitUnity("pay_onFailed")).get("msg").getAsString());
    }

    @Test
    public void theOrderIsKeptForTheHooksAndASecondPayWithinTwoSecondsFails() {
        IQIUSdkWrapUnity unity = loggedIn();
        unity.pay(ORDER_JSON, ROLE_JSON);
        unity.pay(ORDER_JSON, ROLE_JSON);
        assertEquals("点击支付按钮太频繁，请稍后再试。", json(awaitUnity("pay_onFailed")).get("msg").getAsString());
        awaitUnity("pay_onCancel");
        OrderInfo cancelled = null;
        for (HookRecorder.Call call : HookRecorder.CALLS) {
            if (call.name.equals("onAfterPayCancel")) {
                // The last matching call wins; with none, cancelled stays null and the asserts
                // throw.
                cancelled = (OrderInfo) call.args[1];
            }
        }
        assertEquals("60钻石", cancelled.getProductName());
        assertEquals(600, cancelled.getPriceByCent());
    }
}
