/*
 * Passes dialog outcomes to a target object by reflectively calling its sendMessage method. A
 * selection goes as code 123 with an int and a SparseBooleanArray. An item click or a cancel goes
 * as code 124 with an index or -2. Each call looks the method up again and forces access.
 * Reflection failures are only logged, so callers never see an exception from a missing or
 * throwing method.
 */
package welrenex;

import android.util.SparseBooleanArray;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.slf4j.LoggerFactory;

public class ReflectionMessenger {
	
	private static org.slf4j.Logger log;

	private final Object target;
	private final Class<? extends Object> targetClass;

	// SafeDK start-up measurement; the logger is set whether or not the SDK is enabled
	static {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/ef;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/ef;-><clinit>()V");
			initLogger();
			instance.stopMeasure("Liqzone/ef;-><clinit>()V");
		} else {
			initLogger();
		}
	}

	static void initLogger() {
		log = LoggerFactory.getLogger(ReflectionMessenger.class);
	}
	
	/**
	 * target must not be null, since getClass is called on it. The class is captured once, and
	 * getDeclaredMethod searches only methods declared on that class itself, not inherited ones.
	 */
	public ReflectionMessenger(Object target) {

		this.target = target;
		targetClass = target.getClass();
	}

	public void sendSelection(int index, SparseBooleanArray ids) {
		try {
			final Method m = targetClass.getDeclaredMethod("sendMessage", new Class[] { int.class, int.class,
					int.class, Object.class});
			m.setAccessible(true);
			// Calls the four-parameter overload with 123, the caller's index, 0 and the id array.
			m.invoke(target, 123, index, 0, ids);
			
		} catch (NoSuchMethodException e) {
			log.error("ERROR:", e);
		} catch (SecurityException e) {
			log.error("ERROR", e);
		} catch (IllegalAccessException e) {
			log.error("ERROR", e);
		} catch (IllegalArgumentException e) {
			log.error("ERROR", e);
		} catch (InvocationTargetException e) {
			log.error("ERROR", e);
		}
	}

	public void sendItemClick(int index) {
		log.debug("send ok " + targetClass.getName());
		
		// Logs every method declared on the target class at debug level before the lookup.
		final Method[] m = targetClass.getDeclaredMethods();
		
		for(final Method aM : m) {
			log.debug("method " + aM.getName());
		}
		
		try {
			final Method m2 = targetClass.getDeclaredMethod("sendMessage", new Class[] { int.class, int.class,
					int.class});
			m2.setAccessible(true);
			// Calls the three-parameter overload with 124, the index and 0. sendCancel uses the
			// same overload.
			m2.invoke(target, 124, index, 0);
		
		} catch (NoSuchMethodException e) {
			log.error("ERROR:", e);
		} catch (SecurityException e) {
			log.error("ERROR", e);
		} catch (IllegalAccessException e) {
			log.error("ERROR", e);
		} catch (IllegalArgumentException e) {
			log.error("ERROR", e);
		} catch (InvocationTargetException e) {
			log.error("ERROR", e);
		}	
	}

	public void sendCancel() {
		try {
			final Method m2 = targetClass.getDeclaredMethod("sendMessage", new Class[] {int.class, int.class,
					int.class});
			m2.setAccessible(true);
			// Sends -2 in the index slot in place of an item index.
			m2.invoke(target, 124, -2, 0);
		
		} catch (NoSuchMethodException e) {
			log.error("ERROR:", e);
		} catch (SecurityException e) {
			log.error("ERROR", e);
		} catch (IllegalAccessException e) {
			log.error("ERROR", e);
		} catch (IllegalArgumentException e) {
			log.error("ERROR", e);
		} catch (InvocationTargetException e) {
			log.error("ERROR", e);
		}
	}
}
