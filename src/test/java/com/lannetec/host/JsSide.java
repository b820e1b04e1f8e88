/*
 * The constructor builds a native module registry from the application's React packages, attaches
 * a CatalystInstance proxy whose bridge method answers the few calls modules make, and resumes the
 * context with a Robolectric activity so modules have a current activity. Calls to JavaScript
 * modules end in jsCall, which keeps device events in events and prints everything else. call()
 * checks a @ReactMethod as React Native would, turns JSON arguments into bridge values with
 * toBridge and fromJson, supplies a recording Promise and idles the main looper.
 * showStartedActivity then builds any started activity and prints its view tree, while json and
 * plain turn bridge values into Gson output.
 */
package com.lannetec.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.NativeModuleRegistryBuilder;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JSInstance;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.MessageQueueThreadImpl;
import com.facebook.react.bridge.queue.MessageQueueThreadSpec;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.soloader.SoLoader;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.lannetec.analytics.RNAnalyticsPackage;
import com.lannetec.reader.RNReaderPackage;
import com.lannetec.reader.gutenberg.RNGutenbergReaderPackage;
import com.lannetec.security.RNSecurityDetectionPackage;
import com.lannetec.storage.RNPreferenceStoragePackage;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays React Native's JavaScript side under Robolectric: builds the application's React Native
 * packages' modules over a ReactApplicationContext as React Native does, with a stand-in for the
 * bridge (CatalystInstance) whose JavaScript modules print and record what native code sends, calls
 * a module's @ReactMethod with JSON arguments, and prints what its promise settles to and the
 * activity it starts.
 */
public class JsSide {
    /**
     * serializeNulls keeps null entries and null promise values visible as null in the printed
     * JSON instead of dropping them.
     */
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final ReactApplicationContext context;
    /**
     * Built once from all packages; call() and the bridge proxy both look modules up here by name
     * or by class.
     */
    public final NativeModuleRegistry registry;
    /** Events emitted to JavaScript through RCTDeviceEventEmitter: {name, data}. */
    public final List<Object[]> events = new ArrayList<>();
    /** The activity the last call started, if any. */
    public Intent startedActivity;
    private final PrintStream out;

    public JsSide(Application application, PrintStream out) throws Exception {
        this.out = out;
        // Marks React Native's native libraries loaded without loading them: the JVM cannot run them.
        SoLoader.setInTestMode();
        context = new ReactApplicationContext(application);
        NativeModuleRegistryBuilder builder = new NativeModuleRegistryBuilder(context, null);
        for (ReactPackage reactPackage : packages(application)) {
            builder.processPackage(reactPackage);
        }
        registry = builder.build();
        // The registry is built before this line because the bridge proxy answers getNativeModule
        // from it; the context also takes its message queue threads from the instance here, which
        // bridge answers through getReactQueueConfiguration.
        context.initializeWithInstance(proxy(CatalystInstance.class, this::bridge));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Resuming with a real Robolectric activity gives modules a current activity, which
        // showStartedActivity later reads to find the intents they start.
        context.onHostResume(host);
    }

    /** The packages of the application's React Native host; a placeholder application gets the app's own. */
    @SuppressWarnings("unchecked")
    private static List<ReactPackage> packages(Application application) throws Exception {
        if (application instanceof ReactApplication) {
            // getPackages is protected on ReactNativeHost, so it is called reflectively to get
            // exactly the packages the application's host lists.
            Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
            getPackages.setAccessible(true);
            return (List<ReactPackage>) getPackages.invoke(((ReactApplication) application).getReactNativeHost());
        }
        // Otherwise the autolinked packages from PackageList are extended with the five package
        // classes listed here.
        List<ReactPackage> packages = new PackageList(null).getPackages();
        packages.addAll(Arrays.asList(new RNAnalyticsPackage(), new RNPreferenceStoragePackage(),
                new RNReaderPackage(), new RNGutenbergReaderPackage(), new RNSecurityDetectionPackage()));
        return packages;
    }

    private Object bridge(Method method, Object[] args) throws Exception {
        switch (method.getName()) {
            case "getReactQueueConfiguration":
                // Every queue the context asks for is this one main-thread queue, so all module
                // work runs when a test idles the main looper; an exception on it is rethrown
                // wrapped in a RuntimeException.
                MessageQueueThread main = MessageQueueThreadImpl.create(MessageQueueThreadSpec.mainThreadSpec(), e -> {
                    throw new RuntimeException(e);
                });
                // destroy is ignored; every other method of the queue configuration returns the
                // same main queue.
                return proxy(ReactQueueConfiguration.class, (m, a) -> m.getName().equals("destroy") ? null : main);
            case "getJSModule":
                Class<?> jsModule = (Class<?>) args[0];
                // Each JavaScript module interface gets its own proxy, which routes every call to
                // jsCall together with the interface class.
                return proxy(jsModule, (m, a) -> jsCall(jsModule, m, a));
            case "getNativeModule":
                // getNativeModule is overloaded by name and by class, so the argument's type
                // chooses the registry lookup.
                return args[0] instanceof String ? registry.getModule((String) args[0]) : registry.getModule((Class) args[0]);
            case "hasNativeModule":
                return registry.hasModule((Class) args[0]);
            case "getNativeModules":
                return registry.getAllModules();
            default:
                // Other bridge calls do nothing; those returning boolean answer false because a
                // proxy returning null for a primitive would throw.
                return method.getReturnType() == boolean.class ? false : null;
        }
    }

    private Object jsCall(Class<?> jsModule, Method method, Object[] args) {
        if (jsModule == DeviceEventManagerModule.RCTDeviceEventEmitter.class && method.getName().equals("emit")) {
            // args is stored as it is, {eventName, data}, which tests read back as
            // events.get(i)[0] and events.get(i)[1].
            events.add(args);
            out.println("event: " + args[0] + " " + json(args[1]));
        } else {
            out.println("js: " + jsModule.getSimpleName() + "." + method.getName() + json(args));
        }
        return null;
    }

    /**
     * Calls module.method with the JSON array's values, as JavaScript does through the bridge
     * (the method as React Native's JavaModuleWrapper finds it), then runs the main looper until
     * the promise settles (at most 10 s). Returns {"resolve"|"reject"|"no promise", value}.
     */
    public Object[] call(String moduleName, String methodName, String jsonArgs) throws Exception {
        // Resolved before anything runs, so an unknown module or a signature React Native refuses
        // throws without invoking the method.
        Method method = reactMethod(moduleName, methodName);
        Object module = registry.getModule(moduleName);
        // A null or empty argument string counts as no arguments; parameters beyond the JSON array
        // receive null.
        JsonElement[] given = GSON.fromJson(jsonArgs == null || jsonArgs.isEmpty() ? "[]" : jsonArgs, JsonElement[].class);
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        Object[][] settled = new Object[1][];
        // given is indexed by parameter position, so the JSON values line up with the parameters
        // only while the Promise is the last one.
        for (int i = 0; i < types.length; i++) {
            if (types[i] == Promise.class) {
                args[i] = proxy(Promise.class, (m, a) -> {
                    if (m.getName().equals("resolve")) {
                        // Only resolved values are checked, so resolving with a Long or a
                        // java.util.Map throws here.
                        checkBridgeValue(a[0]);
                    }
                    // A rejection keeps all its arguments as a list: reject("E_X", "msg") is
                    // stored as ["E_X", "msg"].
                    settled[0] = new Object[]{m.getName(), m.getName().equals("resolve") ? a[0] : Arrays.asList(a)};
                    return null;
                });
            } else {
                args[i] = fromJson(i < given.length ? given[i] : null, types[i]);
            }
        }
        // Method.invoke wraps anything the module throws in an InvocationTargetException, which
        // call lets propagate.
        method.invoke(module, args);
        long deadline = System.currentTimeMillis() + 10_000;
        // The looper is always idled at least once; polling every 10 ms continues only while a
        // trailing Promise is unsettled, the deadline has not passed and sleep was not
        // interrupted.
        do {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        } while (types.length > 0 && types[types.length - 1] == Promise.class && settled[0] == null
                && System.currentTimeMillis() < deadline && sleep());
        // A method without a promise, or one that never settles in time, reports {"no promise",
        // null}.
        Object[] result = settled[0] != null ? settled[0] : new Object[]{"no promise", null};
        out.println(result[0] + ": " + json(result[1]));
        showStartedActivity();
        return result;
    }

    /** What React Native's Arguments.fromJavaArgs accepts from a promise or callback. */
    private static void checkBridgeValue(Object value) {
        // null passes; Long, Map and List values do not.
        if (value != null && !(value instanceof String || value instanceof Boolean || value instanceof Integer
                || value instanceof Double || value instanceof Float || value instanceof ReadableMap || value instanceof ReadableArray)) {
            throw new RuntimeException("Cannot convert argument of type " + value.getClass());
        }
    }

    /** Finds the @ReactMethod as React Native does, so a module React Native would refuse fails here too. */
    private Method reactMethod(String moduleName, String methodName) throws Exception {
        if (!registry.hasModule(moduleName)) {
            throw new IllegalArgumentException("No native module " + moduleName);
        }
        // getJavaModules is not public, so it is reached by reflection; the JSInstance lambda
        // ignores calls because the wrappers are only inspected here.
        Method getJavaModules = NativeModuleRegistry.class.getDeclaredMethod("getJavaModules", JSInstance.class);
        getJavaModules.setAccessible(true);
        JSInstance jsInstance = (id, arguments) -> { };
        for (Object wrapper : (Collection<?>) getJavaModules.invoke(registry, jsInstance)) {
            Method getName = wrapper.getClass().getMethod("getName");
            getName.setAccessible(true);
            if (!moduleName.equals(getName.invoke(wrapper))) {
                continue;
            }
            Method getMethodDescriptors = wrapper.getClass().getMethod("getMethodDescriptors");
            getMethodDescriptors.setAccessible(true);
            // Called for its effect of filling mMethods, which is read next.
            getMethodDescriptors.invoke(wrapper);
            java.lang.reflect.Field methods = wrapper.getClass().getDeclaredField("mMethods");
            methods.setAccessible(true);
            for (Object nativeMethod : (List<?>) methods.get(wrapper)) {
                // React Native's own check of each method's argument types
                Method getSignature = nativeMethod.getClass().getMethod("getSignature");
                getSignature.setAccessible(true);
                getSignature.invoke(nativeMethod);
            }
            // The method is looked up by name only on the module's runtime class; among overloads,
            // the first that getMethods lists is returned.
            for (Method method : registry.getModule(moduleName).getClass().getMethods()) {
                if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)) {
                    return method;
                }
            }
        }
        // Reached when no wrapper has this module name or the module has no annotated method of
        // this name.
        throw new IllegalArgumentException("No @ReactMethod " + moduleName + "." + methodName);
    }

    private void showStartedActivity() {
        // getNextStartedActivity consumes the intent, so each started activity is reported by one
        // call only.
        Intent intent = Shadows.shadowOf(context.getCurrentActivity()).getNextStartedActivity();
        // Overwritten on every call, so it is null when the last call started nothing.
        startedActivity = intent;
        if (intent == null) {
            return;
        }
        if (intent.getComponent() == null) {
            out.println("activity: " + intent.getAction()); // an implicit intent, such as the reader's speech-data check
            return;
        }
        out.println("activity: " + intent.getComponent().getClassName() + " flags=0x" + Integer.toHexString(intent.getFlags())
                + " extras=" + (intent.getExtras() == null ? "{}" : intent.getExtras()));
        try {
            // The activity is built and set up so its layout can be printed; any failure is
            // printed rather than thrown, so call still returns its result.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity started = Robolectric.buildActivity(type, intent).setup().get();
            showView(started.getWindow().getDecorView(), "  ");
        } catch (Throwable t) {
            out.println("activity failed: " + t);
        }
    }

    private void showView(View view, String indent) {
        // Unset ids (View.NO_ID, which is -1) and zero are skipped.
        String id = view.getId() > 0 ? " id/" + safeName(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        out.println("view:" + indent + view.getClass().getSimpleName() + id + text
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            // Recurses into every child, indenting two more spaces per level.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                showView(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    private static String safeName(View view) {
        try {
            // Ids without a resource entry make getResourceEntryName throw a RuntimeException, so
            // the bare number is printed instead.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return Integer.toString(view.getId());
        }
    }

    /**
     * Returns true so it can end the loop condition; an interrupt stops the wait by returning
     * false.
     */
    private static boolean sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            return false;
        }
        return true;
    }

    /** A JSON value as the bridge hands it to a parameter of this type. */
    private static Object fromJson(JsonElement value, Class<?> type) {
        // JSON numbers arrive as Double, and int, float and long parameters are narrowed from
        // them: 3.7 becomes 3 for an int.
        Object plain = toBridge(value);
        if (type == int.class || type == Integer.class) return plain == null ? null : ((Double) plain).intValue();
        if (type == float.class || type == Float.class) return plain == null ? null : ((Double) plain).floatValue();
        if (type == long.class || type == Long.class) return plain == null ? null : ((Double) plain).longValue();
        return plain;
    }

    private static Object toBridge(JsonElement value) {
        // A JSON null and an absent argument both become null.
        if (value == null || value.isJsonNull()) return null;
        if (value.isJsonObject()) {
            // Objects become BridgeMap and arrays BridgeArray, each nested value stored by its
            // converted type, so numbers go in as doubles.
            BridgeMap map = new BridgeMap();
            value.getAsJsonObject().entrySet().forEach(e -> {
                Object v = toBridge(e.getValue());
                if (v == null) map.putNull(e.getKey());
                else if (v instanceof Boolean) map.putBoolean(e.getKey(), (Boolean) v);
                else if (v instanceof Double) map.putDouble(e.getKey(), (Double) v);
                else if (v instanceof String) map.putString(e.getKey(), (String) v);
                else if (v instanceof ReadableMap) map.putMap(e.getKey(), (ReadableMap) v);
                else map.putArray(e.getKey(), (ReadableArray) v);
            });
            return map;
        }
        if (value.isJsonArray()) {
            BridgeArray array = new BridgeArray();
            value.getAsJsonArray().forEach(e -> {
                Object v = toBridge(e);
                if (v == null) array.pushNull();
                else if (v instanceof Boolean) array.pushBoolean((Boolean) v);
                else if (v instanceof Double) array.pushDouble((Double) v);
                else if (v instanceof String) array.pushString((String) v);
                else if (v instanceof ReadableMap) array.pushMap((ReadableMap) v);
                else array.pushArray((ReadableArray) v);
            });
            return array;
        }
        if (value.getAsJsonPrimitive().isBoolean()) return value.getAsBoolean();
        // Every JSON number becomes a Double, whole numbers such as 2 included.
        if (value.getAsJsonPrimitive().isNumber()) return value.getAsDouble();
        return value.getAsString();
    }

    /** A map from JavaScript: like React Native's, toHashMap converts nested maps and arrays too. */
    private static class BridgeMap extends JavaOnlyMap {
        @Override
        public HashMap<String, Object> toHashMap() {
            HashMap<String, Object> map = new HashMap<>();
            // plain turns each nested bridge map or array into a Java map or list, so the copy
            // holds no bridge objects.
            super.toHashMap().forEach((k, v) -> map.put(k, plain(v)));
            return map;
        }
    }

    /** An array from JavaScript: like React Native's, toArrayList converts nested maps and arrays too. */
    private static class BridgeArray extends JavaOnlyArray {
        @Override
        public ArrayList<Object> toArrayList() {
            ArrayList<Object> list = new ArrayList<>();
            // Same conversion as BridgeMap.toHashMap, applied to each element.
            super.toArrayList().forEach(v -> list.add(plain(v)));
            return list;
        }
    }

    /** A value native code hands JavaScript, as JSON. */
    public static String json(Object value) {
        // plain runs first, so Gson sees ordinary maps and lists rather than bridge objects.
        return GSON.toJson(plain(value));
    }

    private static Object plain(Object value) {
        if (value instanceof ReadableMap) {
            // LinkedHashMap keeps the map's iteration order in the printed JSON.
            Map<String, Object> map = new LinkedHashMap<>();
            Iterator<Map.Entry<String, Object>> entries = ((ReadableMap) value).getEntryIterator();
            while (entries.hasNext()) {
                Map.Entry<String, Object> entry = entries.next();
                map.put(entry.getKey(), plain(entry.getValue()));
            }
            return map;
        }
        // Bridge arrays and Object[] are both sent through the Collection branch below.
        if (value instanceof ReadableArray) return plain(((ReadableArray) value).toArrayList());
        if (value instanceof Object[]) return plain(Arrays.asList((Object[]) value));
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            ((Collection<?>) value).forEach(v -> list.add(plain(v)));
            return list;
        }
        // A Throwable prints as its toString text; any other value passes unchanged.
        return value instanceof Throwable ? value.toString() : value;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Handler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            if (m.getDeclaringClass() == Object.class) {
                // Object methods are answered here so proxies can sit in collections and print:
                // equals is identity, hashCode the identity hash, toString the interface's simple
                // name.
                return m.getName().equals("equals") ? p == a[0] : m.getName().equals("hashCode") ? System.identityHashCode(p) : type.getSimpleName();
            }
            return handler.handle(m, a);
        });
    }

    /**
     * Like InvocationHandler without the proxy argument, and allowed to throw checked exceptions.
     */
    private interface Handler {
        Object handle(Method method, Object[] args) throws Exception;
    }
}
