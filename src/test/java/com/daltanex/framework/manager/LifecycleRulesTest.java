package com.daltanex.framework.manager;

import static org.junit.Assert.assertEquals;

import com.daltanex.channel.uc.ActivityLifecycle;
import com.daltanex.channel.uc.ApplicationLifecycle;
import com.lorvetia.libiqiusdkbridge.AppTestBase;
import com.lorvetia.libiqiusdkbridge.HookRecorder;
import com.lorvetia.libiqiusdkbridge.IQIUSdkWrapUnity;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * LifecycleManager loads the channel's lifecycles by kind and runs the SDK hooks around each flow.
 */
public class LifecycleRulesTest extends AppTestBase {

    private static List<Class<?>> kinds(String list) throws ReflectiveOperationException {
        List<Class<?>> kinds = new ArrayList<>();
        for (Object lifecycle : (List<?>) field(LifecycleManager.class, LifecycleManager.INSTANCE, list)) {
            // A proxy counts as its handler's kind, so the test base's recorder shows as HookRecorder.
            kinds.add(Proxy.isProxyClass(lifecycle.getClass()) ? Proxy.getInvocationHandler(lifecycle).getClass() : lifecycle.getClass());
        }
        return kinds;
    }

    @Test
    public void channelLifecyclesLoadByKindAndHooksRunAroundEachFlowInOrder() throws Exception {
        assertEquals(Arrays.asList(ApplicationLifecycle.class), kinds("applicationLifecycles"));
        assertEquals(Arrays.asList(ActivityLifecycle.class), kinds("activityLifecycles"));
        // The app as shipped loads no SDK lifecycle: the only one is the test base's recorder.
        assertEquals(Arrays.asList(HookRecorder.class), kinds("sdkLifecycles"));

        IQIUSdkWrapUnity unity = loggedIn();
        unity.logout();
        awaitUnity("logout_onSuccess");
        List<String> hooks = new ArrayList<>();
        for (HookRecorder.Call call : HookRecorder.CALLS) {
            hooks.add(call.name);
        }
        assertEquals(Arrays.asList("onSplashCreate", "onBeforeInit", "onSplashStop", "onAgreeProtocol",
                "onBeforeChannelInit", "onAfterInitSuccess", "onBeforeLogin", "onAfterLoginSuccess",
                "onBeforeLogout", "onAfterLogoutSuccess"), hooks);
    }
}
