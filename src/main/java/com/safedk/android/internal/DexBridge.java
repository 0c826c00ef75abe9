package com.safedk.android.internal;

import android.content.Context;
import android.os.Looper;

import com.safedk.android.SafeDK;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.utils.Logger;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

/**
 * The gate that every SDK call goes through: an SDK runs unless the remote configuration turned
 * its master toggle off. A disabled SDK's callers take generateEmptyObject's value instead.
 */
public class DexBridge {
    private static final String TAG = "DexBridge";

    /** True unless the SDK's master toggle is off; unknown keys are enabled. */
    public static boolean isSDKEnabled(String sdkPackage) {
        RemoteConfig config = SafeDK.getInstance().getRemoteConfig();
        synchronized (config) {
            config.markSdkUsed(sdkPackage);
        }
        SdkToggles toggles = config.getSdkToggles().get(sdkPackage);
        return toggles == null || toggles.isEnabled("master");
    }

    /** Takes "package|signature"; starts the measure and returns true only if the SDK is enabled. */
    public static boolean startMeasureIfSDKEnabled(String packageAndSignature) {
        int bar = packageAndSignature.indexOf('|');
        String sdkPackage = packageAndSignature.substring(0, bar);
        if (!isSDKEnabled(sdkPackage)) {
            return false;
        }
        StartTimeStats.getInstance().startMeasure(sdkPackage, packageAndSignature.substring(bar + 1));
        return true;
    }

    /**
     * An empty value of the type a JVM descriptor names: "" where a String fits, an empty array or
     * collection, an enum's first constant, the app context, or an instance built with default
     * arguments; null for interfaces and abstract types that none of these fit.
     */
    public static Object generateEmptyObject(String descriptor) {
        try {
            String name = descriptor.startsWith("L") ? descriptor.substring(1, descriptor.length() - 1) : descriptor;
            Class<?> type = Class.forName(name.replace('/', '.'));
            Context context = SafeDK.getInstance().getApplicationContext();
            if (type.isArray()) {
                return Array.newInstance(type.getComponentType(), 0);
            } else if (type.isAssignableFrom(String.class)) {
                return "";
            } else if (type.isAssignableFrom(ArrayList.class)) {
                return new ArrayList<Object>();
            } else if (type.isAssignableFrom(HashMap.class)) {
                return new HashMap<Object, Object>();
            } else if (type.isEnum()) {
                return type.getEnumConstants()[0];
            } else if (type.isInstance(context)) {
                return context;
            } else if (type.isInterface() || Modifier.isAbstract(type.getModifiers())) {
                return null;
            }
            Constructor<?>[] constructors = type.getConstructors();
            Arrays.sort(constructors, Comparator.comparingInt(Constructor::getParameterCount));
            for (Constructor<?> constructor : constructors) {
                try {
                    Class<?>[] parameterTypes = constructor.getParameterTypes();
                    Object[] arguments = new Object[parameterTypes.length];
                    for (int i = 0; i < parameterTypes.length; i++) {
                        arguments[i] = defaultArgument(parameterTypes[i], context);
                    }
                    return constructor.newInstance(arguments);
                } catch (Throwable t) {
                    // try the next constructor
                }
            }
        } catch (Throwable t) {
            Logger.e(TAG, "Failed to generate an empty " + descriptor, t);
        }
        return null;
    }

    private static Object defaultArgument(Class<?> type, Context context) {
        if (type == boolean.class) {
            return false;
        } else if (type == char.class) {
            return '\0';
        } else if (type.isPrimitive()) {
            return Array.get(Array.newInstance(type, 1), 0);
        } else if (type == String.class) {
            return "";
        } else if (type == Looper.class) {
            return Looper.getMainLooper();
        }
        return type.isInstance(context) ? context : null;
    }
}
