package com.lorvetia.libiqiusdkbridge;

import com.daltanex.framework.lifecycle.ISDKLifecycle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test hook: an SDK lifecycle that AppTestBase registers with LifecycleManager beside the ones the
 * app loads. It records each call with its arguments (the activity left out).
 */
public class HookRecorder implements InvocationHandler {
    public static final List<Call> CALLS = new CopyOnWriteArrayList<>();

    public static final class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = args;
        }
    }

    public static ISDKLifecycle create() {
        return (ISDKLifecycle) Proxy.newProxyInstance(HookRecorder.class.getClassLoader(),
                new Class<?>[]{ISDKLifecycle.class}, new HookRecorder());
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws ReflectiveOperationException {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        // Every hook takes the activity first.
        CALLS.add(new Call(method.getName(), Arrays.copyOfRange(args, 1, args.length)));
        return null;
    }
}
