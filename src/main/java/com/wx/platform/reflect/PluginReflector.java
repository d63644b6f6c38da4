package com.wx.platform.reflect;

import java.lang.reflect.Method;

/**
 * Calls a plug-in method by name, non-public ones too, looking in the class and then its
 * superclasses.
 */
public class PluginReflector {

    public static Object invoke(String className, Object target, String methodName, Class[] types, Object... args) throws Exception {
        Class<?> c = Class.forName(className);
        while (true) {
            try {
                Method method = c.getDeclaredMethod(methodName, types);
                method.setAccessible(true);
                return method.invoke(target, args);
            } catch (NoSuchMethodException e) {
                c = c.getSuperclass();
                if (c == null) {
                    throw e;
                }
            }
        }
    }
}
