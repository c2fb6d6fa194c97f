// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: binds the app's customisation classes
// to the places they customise, and makes one for a screen that shows such a place.
package com.alibaba.mobileim.aop;

import java.lang.reflect.Constructor;
import java.util.EnumMap;
import java.util.Map;

public class AdviceBinder {
    private static final Map<PointCutEnum, Class<?>> advices = new EnumMap<>(PointCutEnum.class);

    public static void bindAdvice(PointCutEnum pointCut, Class<?> adviceClass) {
        advices.put(pointCut, adviceClass);
    }

    /**
     * @return a new instance of the class bound to pointCut, made with its (Pointcut) constructor or
     *         else its constructor without arguments; null when no class is bound
     */
    public static Object newAdvice(PointCutEnum pointCut, Pointcut pointcut) {
        Class<?> adviceClass = advices.get(pointCut);
        if (adviceClass == null) {
            return null;
        }
        try {
            Constructor<?> constructor;
            try {
                constructor = adviceClass.getDeclaredConstructor(Pointcut.class);
                constructor.setAccessible(true);
                return constructor.newInstance(pointcut);
            } catch (NoSuchMethodException e) {
                constructor = adviceClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                return constructor.newInstance();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make the advice " + adviceClass.getName(), e);
        }
    }
}
