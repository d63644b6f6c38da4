package com.wx.platform.reflect;

import java.lang.reflect.Method;

/**
 * Calls a plug-in method by name, non-public ones too, looking in the class and then its
 * superclasses.
 */
public class PluginReflector {

    public static Object invoke(String className, Object target, String method, Class[] types, Object... args) throws Exception {
        Class<?> c = Class.forName(className);
        while (true) {
            try {
                Method m = c.getDeclaredMethod(method, types);
                m.setAccessible(true);
                return m.invoke(target, args);
            } catch (NoSuchMethodException e) {
                c = c.getSuperclass();
                if (c == null) {
                    throw e;
                }
            }
        }
    }
}
