/*
 * A WebView that can replace the WebView's private message handler by reflection, so that list box
 * (select) requests are shown through a SelectionDialog. This happens only below API 19 and only
 * when the view is created with a non-Activity context. The constructor stores the reflected
 * handler field, the object that owns it and the original handler in instance fields. setActivity
 * later reads them back to put the original handler in place, after pointing each reachable
 * mContext reference at the activity. Most entry points first check DexBridge.isSDKEnabled and
 * wrap their work in StartTimeStats measurements, and several skip their work when the check
 * fails.
 */
package welrenex;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.slf4j.LoggerFactory;

public class ContextWebView extends WebView {

    /**
     * Shared by all instances and the static helpers; the static initializer calls initLogger on
     * both branches, so log is set before any instance can report an error.
     */
    static private org.slf4j.Logger log;
    /**
     * The reflected mPrivateHandler field, declared either on WebView or on its provider class,
     * depending on which field the constructor found; target holds the object that owns it.
     */
    private Field handlerField;
    private Object target;
    /**
     * The dialog built around the WebView core; it is set only when the handler swap reaches the
     * core.
     */
    private SelectionView controller;
    /**
     * The WebView's original handler, saved before the intercepting one is installed, so other
     * messages can be forwarded to it and doSetActivity can put it back.
     */
    private Handler handler;
    static {
        Logger.d("WelreNex|SafeDK: Execution> Liqzone/ed;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.WelreNex")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.WelreNex", "Liqzone/ed;-><clinit>()V");
            initLogger();
            instance.stopMeasure("Liqzone/ed;-><clinit>()V");
        } else {
            initLogger();
        }
    }

    /**
     * These static accessors take the instance so that the anonymous Runnable and handler in the
     * constructor can read and write the private fields; each setter returns the value it stored.
     */
    static Map fieldMapOf(Class clz) {
        return getFieldMap(clz);
    }

    static Handler setHandler(ContextWebView instance, Handler handler) {
        instance.handler = handler;
        return handler;
    }

    static SelectionView setController(ContextWebView instance, SelectionView controller) {
        instance.controller = controller;
        return controller;
    }

    static Object setTarget(ContextWebView instance, Object target) {
        instance.target = target;
        return target;
    }

    static Object getTarget(ContextWebView instance) {
        return instance.target;
    }

    static org.slf4j.Logger getLogger() {
        return log;
    }

    static Field setHandlerField(ContextWebView instance, Field field) {
        instance.handlerField = field;
        return field;
    }

    static Field getHandlerField(ContextWebView instance) {
        return instance.handlerField;
    }

    static SelectionView getController(ContextWebView instance) {
        return instance.controller;
    }

    static Handler getHandler(ContextWebView instance) {
        return instance.handler;
    }

    static void initLogger() {
        log = LoggerFactory.getLogger(ContextWebView.class);
    }

    /**
     * Collects the declared fields of the class and its superclasses by name;
     * fields of a subclass hide superclass fields with the same name.
     */
    private static Map<String, Field> buildFieldMap(Class<?> clz) {
        Map<String, Field> map = new HashMap<>();
        Field[] fields;
        int fieldsLength = (fields = clz.getDeclaredFields()).length;

        for (int i = 0; i < fieldsLength; i++) {
            Field field;
            map.put((field = fields[i]).getName(), field);
        }

        // Superclass fields are looked up through getFieldMap, so each level of the hierarchy is
        // scanned in turn until a class with no superclass is reached.
        if (clz.getSuperclass() != null) {
            for (Map.Entry<String, Field> entry : getFieldMap(clz.getSuperclass()).entrySet()) {
                if (!map.containsKey(entry.getKey())) {
                    map.put(entry.getKey(), entry.getValue());
                }
            }
        }

        return map;
    }

    /**
     * Does all the setup; the public constructor delegates here and then stops the timing that
     * this constructor starts.
     */
    private ContextWebView(Context context, final Executor executor, StartTimeStats stats) {
        super(context);
        Logger.d(
                "WelreNex|SafeDK: Execution> Liqzone/ed;-><init>(Landroid/content/Context;Ljava/util/concurrent/Executor;)V");
        // When the gate reports the SDK disabled, construction ends right after super(context), so
        // neither the focus handling nor the handler swap is set up.
        if (!DexBridge.startMeasureIfSDKEnabled(
                "com.WelreNex|Liqzone/ed;-><init>(Landroid/content/Context;Ljava/util/concurrent/Executor;)V")) {
            return;
        }
        // Focus handling and the handler swap apply only to views built with a context that is not
        // an Activity.
        if (!(context instanceof Activity)) {
            setFocusable(true);
            // On press and release the view requests focus if it lacks it; returning false leaves
            // the event to the WebView's own touch handling.
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_UP:
                            if (!v.hasFocus()) {
                                v.requestFocus();
                            }
                            break;
                    }

                    return false;
                }
            });
            // The reflective swap runs only below API 19; on newer versions the constructor stops
            // after adding the touch listener.
            if (android.os.Build.VERSION.SDK_INT < 19) {
                // Swaps the WebView's private handler for one that intercepts list box (select) requests.
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Two layouts are handled. Either WebView itself declares
                            // mPrivateHandler, and the view is the target, or WebView holds an
                            // mProvider object whose class declares mPrivateHandler, and the
                            // provider is the target. Fields with other names are skipped.
                            Map<String, Field> webViewFields = fieldMapOf(WebView.class);
                            for (Field webViewField : webViewFields.values()) {
                                if (webViewField.getName().equals("mPrivateHandler")) {
                                    setHandlerField(ContextWebView.this, webViewField);
                                    setTarget(ContextWebView.this, ContextWebView.this);
                                } else if (webViewField.getName().equals("mProvider")) {
                                    webViewField.setAccessible(true);
                                    setTarget(ContextWebView.this, webViewField.get(ContextWebView.this));
                                    Map providerFields = fieldMapOf(
                                            getTarget(ContextWebView.this).getClass());
                                    setHandlerField(ContextWebView.this,
                                            (Field) providerFields.get("mPrivateHandler"));
                                } else {
                                    continue;
                                }

                                Map targetFields = fieldMapOf(
                                        getTarget(ContextWebView.this).getClass());
                                List list = new ArrayList();
                                list.addAll(targetFields.values());
                                Collections.sort(list, new Comparator<Field>() {
                                    @Override
                                    public int compare(Field left, Field right) {
                                        return left.getName().compareTo(right.getName());
                                    }

                                });

                                Field coreField;
                                // Only a target that also has mWebViewCore gets the dialog and the
                                // new handler; otherwise the loop moves on to the next WebView
                                // field, so a later match can still succeed.
                                if ((coreField = (Field) targetFields.get("mWebViewCore")) != null) {
                                    coreField.setAccessible(true);
                                    Object webViewCore = coreField.get(
                                            getTarget(ContextWebView.this));
                                    // The dialog receives the core wrapped in a
                                    // ReflectionMessenger, together with the executor passed to
                                    // the constructor.
                                    setController(ContextWebView.this,
                                            new SelectionDialog(getContext(),
                                                    new ReflectionMessenger(webViewCore),
                                                    executor));
                                    // The current handler is read and kept before it is replaced,
                                    // because the intercepting handler forwards to it and
                                    // doSetActivity reinstalls it.
                                    getHandlerField(ContextWebView.this).setAccessible(true);
                                    setHandler(ContextWebView.this,
                                            (Handler) getHandlerField(ContextWebView.this)
                                                    .get(getTarget(ContextWebView.this)));
                                    MainThreadHandler listBoxHandler = new MainThreadHandler() {
                                        @Override
                                        public void dispatchMessage(Message msg) {
                                            try {
                                                // A message counts as a list box request when its
                                                // callback's class name ends with InvokeListBox;
                                                // every other message, including those with no
                                                // callback, goes to the saved original handler.
                                                if (msg.getCallback() != null && msg.getCallback()
                                                        .getClass()
                                                        .getName()
                                                        .endsWith("InvokeListBox")) {
                                                    Runnable r = msg.getCallback();
                                                    boolean multiple = false;
                                                    // mMultiple tells whether the select allows more
                                                    // than one choice; it is passed to setItems together
                                                    // with the items.
                                                    Field multipleField = r.getClass()
                                                            .getDeclaredField("mMultiple");
                                                    multipleField.setAccessible(true);
                                                    multiple = multipleField.getBoolean(r);
                                                    Object listItem;
                                                    ArrayList items = new ArrayList();
                                                    Field containersField = r.getClass()
                                                            .getDeclaredField("mContainers");
                                                    containersField.setAccessible(true);
                                                    Object containers[];
                                                    // Each element of mContainers is copied, in array
                                                    // order, into a ListBoxItem built from its mString
                                                    // text and its mEnabled and mId integers; an empty
                                                    // array gives an empty list, and the dialog is still
                                                    // shown.
                                                    int containerCount = (containers = (Object[]) containersField
                                                            .get(r)).length;
                                                    for (int i = 0; i < containerCount; i++) {
                                                        listItem = containers[i];
                                                        Field stringField = listItem.getClass()
                                                                .getDeclaredField("mString");
                                                        Field enabledField = listItem.getClass()
                                                                .getDeclaredField("mEnabled");
                                                        Field idField = listItem.getClass()
                                                                .getDeclaredField("mId");
                                                        stringField.setAccessible(true);
                                                        enabledField.setAccessible(true);
                                                        idField.setAccessible(true);
                                                        String text = (String) stringField.get(listItem);
                                                        int enabled = ((Integer) enabledField.get(listItem))
                                                                .intValue();
                                                        int id = ((Integer) idField.get(listItem))
                                                                .intValue();
                                                        listItem = new ListBoxItem(text, enabled, id);
                                                        items.add(listItem);
                                                    }

                                                    // The list box message itself is not forwarded, so
                                                    // once the dialog takes over, the WebView's own
                                                    // handler never receives it.
                                                    getController(ContextWebView.this)
                                                            .setItems(items, multiple);
                                                    getController(ContextWebView.this).show();
                                                } else {
                                                    try {
                                                        getHandler(ContextWebView.this)
                                                                .dispatchMessage(msg);
                                                    } catch (Throwable throwable) {
                                                        log.error("ERROR", throwable);
                                                    }
                                                }
                                            } catch (NoSuchFieldException e) {
                                                // A reflection failure while reading a list box
                                                // request is logged, and that message is dropped
                                                // rather than forwarded.
                                                log.error("ERROR:", e);
                                            } catch (SecurityException e) {
                                                log.error("ERROR:", e);
                                            } catch (IllegalArgumentException e) {
                                                log.error("ERROR:", e);
                                            } catch (IllegalAccessException e) {
                                                log.error("ERROR:", e);
                                            } catch (Throwable throwable) {
                                                log.error("ERROR:", throwable);
                                            }
                                        }
                                    };

                                    // From here on, messages sent to the WebView's private handler
                                    // go to listBoxHandler.
                                    getHandlerField(ContextWebView.this)
                                            .set(getTarget(ContextWebView.this), listBoxHandler);
                                    // Returning ends the search after the first successful
                                    // install, so the remaining WebView fields are not examined.
                                    return;
                                }
                            }
                        } catch (Throwable throwable) {
                            // A failure while locating or swapping fields is logged and
                            // construction still completes; fields stored before the failure keep
                            // their values.
                            log.error("ERROR", throwable);
                        }
                    }
                };

                // Reflection on the WebView's internals runs on the main thread. It runs directly
                // when the constructor is already on that thread; otherwise it is posted to the
                // main looper, and the swap then happens after construction returns.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    runnable.run();
                } else {
                    new MainThreadHandler(Looper.getMainLooper()).post(runnable);
                }
            }
        }
    }

    /**
     * Reached through setActivity. First, objects reachable from this view whose class name
     * contains CallbackProxy have their Context fields set to the activity. Then WebView's own
     * mContext is set, along with that of one internal object and its core. Each phase logs its
     * own failures, so an error in the walk does not stop the field updates.
     */
    public void doSetActivity(Activity activity) {
        try {
            propagateContext("CallbackProxy", this, activity, new HashSet<Class<?>>());
        } catch (Throwable t) {
            log.error("ERROR", t);
        }
        log.debug("1");
        try {
            Map<String, Field> fields = getFieldMap(WebView.class);
            Field contextField = fields.get("mContext");
            if (contextField != null) {
                contextField.setAccessible(true);
                contextField.set(this, activity);
                // Once an Activity is set, the saved original handler is written back into the
                // target, replacing the intercepting one; if the swap never happened these fields
                // are null and nothing is restored.
                if (handlerField != null && target != null && handler != null) {
                    handlerField.set(target, handler);
                }
            }

            // Only the first provider or private handler holding a value is updated.
            for (Field f : fields.values()) {
                // Which of the two names is reached first depends on HashMap iteration order; for
                // mPrivateHandler the object updated is this view itself.
                Object v = null;
                if (f.getName().equals("mProvider")) {
                    f.setAccessible(true);
                    v = f.get(this);
                } else if (f.getName().equals("mPrivateHandler")) {
                    v = this;
                }
                if (v == null) {
                    continue;
                }

                Map<String, Field> providerFields = getFieldMap(v.getClass());
                Field field = providerFields.get("mContext");
                if (field != null) {
                    field.setAccessible(true);
                    field.set(v, activity);
                    // The original handler is restored here as well, once the inner object's
                    // context has been replaced.
                    if (target != null && handler != null) {
                        handlerField.set(target, handler);
                    }
                }
                // The WebView core, when present and non-null, also has its own mContext set to
                // the activity.
                Field coreField = providerFields.get("mWebViewCore");
                if (coreField != null) {
                    coreField.setAccessible(true);
                    Object webViewCore = coreField.get(v);
                    if (webViewCore != null) {
                        Field coreContextField = getFieldMap(webViewCore.getClass()).get("mContext");
                        if (coreContextField != null) {
                            coreContextField.setAccessible(true);
                            coreContextField.set(webViewCore, activity);
                        }
                    }
                }
                break;
            }

            log.debug("4");
        } catch (Throwable t) {
            log.error("ERROR", t);
        }

    }

    /**
     * Walks the fields of the object, skipping classes already visited, and replaces
     * fields holding a Context with the given one.
     */
    public static void propagateContextImpl(String filter, Object object, Context context, HashSet<Class<?>> classes) throws IllegalAccessException {
        Class<?> clazz = object.getClass();
        log.debug("setting context 1 " + clazz.getCanonicalName());
        classes.add(clazz);

        for (Field f : getFieldMap(clazz).values()) {
            log.debug("field " + f.getName());
            f.setAccessible(true);
            Object v = f.get(object);
            // With a filter, null values and values of a class already in classes are skipped;
            // because classes records types rather than objects, a second object of a class
            // already visited is never walked.
            if (filter != null && (v == null || v.getClass() == null || classes.contains(v.getClass()))) {
                continue;
            }
            // Objects whose class string lacks the filter are walked further with the same filter.
            // For example, with CallbackProxy, the walk descends from the view through its fields
            // until it meets an object whose class string contains CallbackProxy.
            if (filter != null && !v.getClass().toString().contains(filter)) {
                propagateContext(filter, v, context, classes);
                continue;
            }
            // A Context value is replaced in place; with a null filter this is the only action
            // taken, so the walk goes just one level into a matching object.
            if (v instanceof Context) {
                log.debug("setting context " + f.getName());
                f.set(object, context);
                continue;
            }
            if (filter != null) {
                // A matching object that is not a Context is scanned once more with no filter,
                // which replaces only its direct Context fields.
                propagateContext(null, v, context, classes);
            }
        }
    }

    /**
     * Delegates to the private constructor, then stops the measurement that the private
     * constructor started through startMeasureIfSDKEnabled.
     */
    public ContextWebView(Context context, Executor executor) {
        this(context, executor, StartTimeStats.getInstance());
        Logger.d(
                "WelreNex|SafeDK: Execution> Liqzone/ed;-><init>(Landroid/content/Context;Ljava/util/concurrent/Executor;)V");
        StartTimeStats.getInstance().stopMeasure(
                "Liqzone/ed;-><init>(Landroid/content/Context;Ljava/util/concurrent/Executor;)V");
    }

    public static void propagateContext(final String filter, Object object, final Context context,
            HashSet<Class<?>> classes) throws IllegalAccessException {
        Logger.d(
                "WelreNex|SafeDK: Execution> Liqzone/ed;->a(Ljava/lang/String;Ljava/lang/Object;Landroid/content/Context;Ljava/util/HashSet;)V");
        // When the gate is off, this returns before touching the object, so no field changes and
        // classes is not updated; because the recursion runs through here, the whole walk stops as
        // well.
        boolean sdkEnabled = DexBridge.isSDKEnabled("com.WelreNex");
        if (!sdkEnabled) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.WelreNex",
                "Liqzone/ed;->a(Ljava/lang/String;Ljava/lang/Object;Landroid/content/Context;Ljava/util/HashSet;)V");

        propagateContextImpl(filter, object, context, classes);

        stats.stopMeasure(
                "Liqzone/ed;->a(Ljava/lang/String;Ljava/lang/Object;Landroid/content/Context;Ljava/util/HashSet;)V");
    }

    private static Map<String, Field> getFieldMap(Class<?> clazz) {
        Logger.d(
                "WelreNex|SafeDK: Execution> Liqzone/ed;->b(Ljava/lang/Class;)Ljava/util/Map;");
        boolean sdkEnabled = DexBridge.isSDKEnabled("com.WelreNex");
        if (!sdkEnabled) {
            // When the gate is off, the result comes from DexBridge.generateEmptyObject for the
            // Map type instead of a field scan of clazz.
            return (Map) DexBridge.generateEmptyObject("Ljava/util/Map;");
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.WelreNex",
                "Liqzone/ed;->b(Ljava/lang/Class;)Ljava/util/Map;");

        Map<String, Field> fieldMap = buildFieldMap(clazz);

        stats.stopMeasure(
                "Liqzone/ed;->b(Ljava/lang/Class;)Ljava/util/Map;");

        return fieldMap;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        DexBridge.isSDKEnabled("com.WelreNex");

        // Every event is handed to DetectTouchUtils.webViewOnTouch before the normal dispatch,
        // whatever the gate check returned.
        DetectTouchUtils.webViewOnTouch(this, event);

        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean sdkEnabled = DexBridge.isSDKEnabled("com.WelreNex");
        // When the gate is off, the view reports a 0 by 0 size, so it takes no space in its
        // layout.
        if (!sdkEnabled) {
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Public entry for rebinding to an Activity; when the gate is off it returns without changing
     * anything, and otherwise doSetActivity runs between the start and stop of the timing.
     */
    public void setActivity(Activity activity) {
        Logger.d(
                "WelreNex|SafeDK: Execution> Liqzone/ed;->setActivity(Landroid/app/Activity;)V");
        boolean sdkEnabled = DexBridge.isSDKEnabled("com.WelreNex");
        if (!sdkEnabled) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.WelreNex",
                "Liqzone/ed;->setActivity(Landroid/app/Activity;)V");

        doSetActivity(activity);

        stats.stopMeasure(
                "Liqzone/ed;->setActivity(Landroid/app/Activity;)V");
    }
}
