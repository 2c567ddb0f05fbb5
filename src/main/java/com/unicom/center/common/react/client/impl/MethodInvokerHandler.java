/*
 * Dynamic-proxy handler that forwards each call made on the proxy to the wrapped target by
 * reflection and hands back its return value.
 */
package com.unicom.center.common.react.client.impl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MethodInvokerHandler implements InvocationHandler {

    private Object target;

    public MethodInvokerHandler(Object target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        // args is null for methods without parameters, which Method.invoke accepts.
        Object invoke = method.invoke(target, args);
        if (invoke instanceof Void) {
            return null;
        }
        return invoke;
    }
}
