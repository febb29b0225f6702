/*
 * Static Android helpers: a permission plus app-op check, closing a resource while keeping an
 * earlier failure, JSON key-value handling, cached color-state-list inflation, Kotlin-to-Java
 * class mapping and MIME lookup by file name. The JSON helpers share one model, a map from key to
 * value stored as JSON text, which parseJsonValue turns back into objects. buildChangeLog applies
 * a JSON delta to that model, resolveJsonObject reads from it through a selector, and parseKeys
 * turns the same kind of selector into a list of keys. closeSafely and resolveJsonObject rethrow
 * failures unwrapped through sneakyThrow.
 */
package app.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Binder;
import android.os.Build;
import android.os.Process;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import java.io.Closeable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Pair;
import kotlin.jvm.internal.ClassReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;
import kotlin.text.StringsKt;

/**
 * Subclasses must implement the five abstract matching and notification methods, while every
 * static helper works without an instance.
 */
public abstract class CommonUtils {

    /**
     * Returns 0 when this process's pid and uid hold the permission and its app op, if it has one,
     * is allowed. Returns -1 when the permission is denied or no package exists for the uid, and
     * -2 when the op is not allowed.
     */
    public static int checkPermissionOp(Context context, String key) {
        int pid = Process.myPid();
        int myUid = Process.myUid();
        String packageName = context.getPackageName();
        int retPerm = context.checkPermission(key, pid, myUid);
        if (retPerm == PackageManager.PERMISSION_DENIED) {
            return -1;
        } else {
            // A permission with no app op is decided by the permission check alone.
            String op = AppOpsManager.permissionToOp(key);
            if (op == null) {
                return 0;
            } else {
                // Without a package name, the first package registered for this uid is used; a uid
                // with no packages gives -1.
                if (packageName == null) {
                    String[] packages = context.getPackageManager().getPackagesForUid(myUid);
                    if (packages == null || packages.length <= 0) {
                        return -1;
                    }
                    packageName = packages[0];
                }

                int mode;
                // This checking branch runs only when the chosen package equals this context's
                // own; otherwise the op is noted below.
                if (myUid == Process.myUid()
                        && Objects.equals(context.getPackageName(), packageName)) {
                    // From API 29 the op is only checked, not noted: first for the calling uid
                    // and, only if that is allowed, again for this uid. A missing AppOpsManager
                    // gives MODE_IGNORED, which ends as -2.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
                        int uid = Binder.getCallingUid();
                        mode = appOps == null ? AppOpsManager.MODE_IGNORED : appOps.checkOpNoThrow(op, uid, packageName);
                        if (mode == AppOpsManager.MODE_ALLOWED) {
                            String callerPackage = context.getOpPackageName();
                            mode = appOps != null ? appOps.checkOpNoThrow(op, myUid, callerPackage) : AppOpsManager.MODE_IGNORED;
                        }
                    } else {
                        // Below API 29 the op is noted as a proxy op rather than only checked.
                        mode = context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(op, packageName);
                    }
                } else {
                    mode = context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(op, packageName);
                }
                // Any mode other than MODE_ALLOWED, MODE_DEFAULT included, gives -2. Example: a
                // granted permission whose op is MODE_IGNORED returns -2.
                return mode != AppOpsManager.MODE_ALLOWED ? -2 : 0;
            }
        }
    }

    /**
     * With no earlier failure, an error from close propagates. With one, the close error is
     * attached to it as suppressed and swallowed, so the caller's throwable stays the one that
     * surfaces.
     */
    public static final void closeSafely(Closeable closeable, Throwable received) {
        try {
            if (closeable != null) {
                if (received == null) {
                    closeable.close();
                } else {
                    try {
                        closeable.close();
                    } catch (Throwable closeError) {
                        // Throwable.addSuppressed rejects self-suppression with
                        // IllegalArgumentException, so the same object is skipped.
                        if (received != closeError) {
                            Integer sdkInt = AndroidSdk.SDK_INT;
                            // A null recorded SDK level takes the addSuppressed branch. Below
                            // KitKat the reflective Method is used instead, and nothing is
                            // attached when none is held.
                            if (sdkInt != null && sdkInt.intValue() < Build.VERSION_CODES.KITKAT) {
                                Method strategy = AddSuppressedMethod.METHOD;
                                if (strategy != null) {
                                    strategy.invoke(received, closeError);
                                }
                            } else {
                                received.addSuppressed(closeError);
                            }
                        }
                    }
                }
            }
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    /**
     * Reads persisted, a key-to-JSON-text map, without changing it, and returns the new text
     * entries for the delta's keys plus a changes object. Each change holds newValue, and also
     * oldValue when the stored text parses to non-null. Example: a → 1 with delta {"a":2,"b":"x"}
     * gives a → 2 and b → "x" with its quotes, and changes
     * {"a":{"oldValue":1,"newValue":2},"b":{"newValue":"x"}}.
     */
    public static Pair buildChangeLog(HashMap persisted, String deltaJson) throws JSONException {
        // Parse delta JSON or fallback to empty object
        JSONObject obj;
        // Any failure parsing the delta gives an empty object, and so an empty map and empty
        // changes rather than an error.
        try {
            obj = new JSONObject(deltaJson);
        } catch (Throwable th) {
            obj = new JSONObject();
        }
        Map<String, String> nextData = new LinkedHashMap<>();
        JSONObject changes = new JSONObject();
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object val = obj.opt(key);
            String persistedValue = (String) persisted.get(key);
            Object oldValue = parseJsonValue(persistedValue);
            // JSON null in the delta is stored as the text null, which parseJsonValue later reads
            // back as null.
            String newValueJsonb = "null";
            if (val != null && !val.equals(JSONObject.NULL)) {
                if (val instanceof String) {
                    // Strings are quoted and escaped so the stored text stays valid JSON; numbers,
                    // booleans, objects and arrays already print as JSON.
                    newValueJsonb = JSONObject.quote((String) val);
                } else if (!(val instanceof Boolean) && !(val instanceof Number) && !(val instanceof JSONObject) && !(val instanceof JSONArray)) {
                    Object wrapped = JSONObject.wrap(val);
                    if (wrapped != null) {
                        String wrappedText = wrapped.toString();
                        if (wrappedText != null) {
                            newValueJsonb = wrappedText;
                        }
                    }
                } else {
                    newValueJsonb = val.toString();
                }
            }

            nextData.put(key, newValueJsonb);
            JSONObject entry = new JSONObject();
            if (oldValue != null) {
                entry.put("oldValue", oldValue);
            }
            entry.put("newValue", val == null ? JSONObject.NULL : val);
            changes.put(key, entry);
        }
        return new Pair(nextData, changes);
    }

    /**
     * Serves a color state list from a shared cache keyed by resources and theme, but only while
     * the entry still matches the current configuration and theme. On a miss it inflates the XML
     * and caches the result. Plain colors and failed inflations go to Resources.getColorStateList
     * and are not cached.
     */
    public static ColorStateList loadColorStateList(Context context, int id) {

        ColorStateList colorStateList1;
        Object lock;
        SparseArray cachedList;
        ColorStateList colorStateList2;
        ColorStateListCacheEntry entry;
        TypedValue tv;
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();
        ColorStateListCacheKey key = new ColorStateListCacheKey(res, theme);
        lock = ColorStateListCache.LOCK;
        synchronized (lock) {
            cachedList = (SparseArray) ColorStateListCache.CACHES.get(key);
            colorStateList2 = null;
            // Stays null when not found in cache
            colorStateList1 = null;
            if (cachedList != null && cachedList.size() > 0) {
                entry = (ColorStateListCacheEntry) cachedList.get(id);
                // A null theme matches only an entry stored with themeHash 0, and a non-null theme
                // only an entry with its hashCode. On a mismatch the id is inflated again below.
                if (entry != null) {
                    // Match both configuration and theme equality
                    if (entry.configuration.equals(res.getConfiguration()) && (theme == null && entry.themeHash == 0 || theme != null && entry.themeHash == theme.hashCode())) {
                        colorStateList1 = entry.value;
                    } else {
                        // Remove outdated entry
                        cachedList.remove(id);
                    }
                }
            }
        }
        if (colorStateList1 != null) {
            return colorStateList1;
        }
        // Cache miss → inflate color state list
        ThreadLocal<TypedValue> tvlocal = ColorStateListCache.TYPED_VALUE;
        // Each thread reuses its own TypedValue, so concurrent callers never fill the same one
        // outside the lock.
        tv = tvlocal.get();
        if (tv == null) {
            tv = new TypedValue();
            tvlocal.set(tv);
        }
        // References are resolved, so tv.type is the type of the final value, which decides
        // between XML inflation and the framework path.
        res.getValue(id, tv, true);

        // A plain color, of TypedValue's color-int types, has no XML to parse, so it is left to
        // the framework.
        if (tv.type >= TypedValue.TYPE_FIRST_COLOR_INT && tv.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            colorStateList2 = null;
        } else {
            XmlResourceParser parser = res.getXml(id);
            try {
                colorStateList2 = ColorStateList.createFromXml(res, parser, theme);
            } catch (Exception e) {
                // A parse failure is only logged; colorStateList2 stays null and the framework
                // call below handles the id.
                Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", e);
            }
        }
        colorStateList1 = colorStateList2;
        if (colorStateList1 != null) {
            lock = ColorStateListCache.LOCK;
            // The lock is released between lookup and insert, so two threads may inflate the same
            // id; append then replaces the earlier entry and the last writer's list stays.
            synchronized (lock) {
                WeakHashMap cachesWeak = ColorStateListCache.CACHES;
                cachedList = (SparseArray) cachesWeak.get(key);
                if (cachedList == null) {
                    cachedList = new SparseArray();
                    cachesWeak.put(key, cachedList);
                }
                // The entry records the configuration and theme in effect now, which later lookups
                // compare against.
                cachedList.append(id, new ColorStateListCacheEntry(colorStateList2, key.resources.getConfiguration(), theme));
            }
            return colorStateList2;
        } else {
            // Not inflated here → fallback to framework API
            return res.getColorStateList(id, theme);
        }
    }

    /**
     * Maps a Kotlin class reference to its Java class and boxes primitives: int gives
     * Integer.class, void gives Void.class, and non-primitive classes return unchanged.
     */
    public static final Class toJavaClass(KClass kClass) {
        // Only KClass values backed by ClassReference pass this cast; any other implementation
        // throws ClassCastException.
        Class cls = ((ClassReference) kClass).getJClass();

        if (!cls.isPrimitive()) {
            return cls;
        }
        String javaClass = cls.getName();
        switch (javaClass) {
            case "boolean":
                return Boolean.class;
            case "char":
                return Character.class;
            case "byte":
                return Byte.class;
            case "short":
                return Short.class;
            case "int":
                return Integer.class;
            case "float":
                return Float.class;
            case "long":
                return Long.class;
            case "double":
                return Double.class;
            case "void":
                return Void.class;
            default:
                return cls;
        }
    }

    /**
     * Returns the entries of cacheMap, a key-to-JSON-text map, that a selector picks, with values
     * parsed by parseJsonValue and null shown as JSON null. Blank, null or undefined picks every
     * entry; a JSON string or bare text picks one key; an array picks the keys it lists; an object
     * picks its keys and supplies defaults. Keys missing from cacheMap are left out except in the
     * object form.
     */
    public static JSONObject resolveJsonObject(HashMap cacheMap, String jsonString) {
        try {
            JSONObject jsonObject1;
            JSONArray jsonArray;
            JSONObject objectMap;
            String str2;

            Object parsedValue;
            String str = jsonString;
            jsonObject1 = new JSONObject();
            String normalized = str != null ? StringsKt.trim(str).toString() : null;
            String jsonStr = (normalized != null) ? normalized : "";

            if (jsonStr.length() == 0 || jsonStr.equals("null") || jsonStr.equals("undefined")) {

                for (Map.Entry entry : (Iterable<Map.Entry<String, String>>) cacheMap.entrySet()) {
                    Object key = entry.getKey();
                    str2 = (String) entry.getValue();
                    Object validateJsonValue = parseJsonValue(str2);
                    if (validateJsonValue == null) {
                        validateJsonValue = JSONObject.NULL;
                    }
                    jsonObject1.put((String) key, validateJsonValue);
                }
                return jsonObject1;
            }
            if (StringsKt.startsWith(jsonStr, "\"", false)) {
                try {
                    // Reading the quoted selector as a JSON string value unescapes it. If that
                    // parse fails, only the surrounding quote characters are trimmed.
                    jsonStr = new JSONObject("{\"k\":" + jsonStr + "}").getString("k");
                } catch (Throwable th) {
                    jsonStr = StringsKt.trim(jsonStr, '"');
                }
                // Only keys whose stored text is non-null are returned here, unlike the array
                // form, which returns keys mapped to null as JSON null.
                str2 = (String) cacheMap.get(jsonStr);
                if (str2 != null) {
                    parsedValue = parseJsonValue(str2);
                    if (parsedValue == null) {
                        parsedValue = JSONObject.NULL;
                    }
                    jsonObject1.put(jsonStr, parsedValue);
                }
                return jsonObject1;
            } else if (StringsKt.startsWith(jsonStr, "[", false)) {
                try {
                    jsonArray = new JSONArray(jsonStr);
                } catch (Throwable th2) {
                    jsonArray = new JSONArray();
                }
                int length = jsonArray.length();
                for (int index = 0; index < length; index++) {
                    // Non-string elements are used in their string form, so 5 selects key "5", and
                    // empty strings are skipped.
                    String key2 = jsonArray.optString(index, "");

                    if (key2.length() > 0 && cacheMap.containsKey(key2)) {
                        String cachedStrValue = (String) cacheMap.get(key2);
                        parsedValue = parseJsonValue(cachedStrValue);
                        if (parsedValue == null) {
                            parsedValue = JSONObject.NULL;
                        }
                        jsonObject1.put(key2, parsedValue);
                    }
                }
                return jsonObject1;
            } else if (StringsKt.startsWith(jsonStr, "{", false)) {
                try {
                    objectMap = new JSONObject(jsonStr);
                } catch (Throwable th3) {
                    objectMap = new JSONObject();
                }
                Iterator<String> keyIterator = objectMap.keys();
                while (keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    // Example: a → 1 with selector {"a":0,"b":5} gives {"a":1,"b":5}; the
                    // selector's value is used only where no stored text exists.
                    String cachedStrValue = (String) cacheMap.get(key);
                    if (cachedStrValue != null) {
                        parsedValue = parseJsonValue(cachedStrValue);
                        if (parsedValue == null) {
                            parsedValue = JSONObject.NULL;
                        }
                        jsonObject1.put(key, parsedValue);
                    } else {
                        parsedValue = objectMap.opt(key);
                        if (parsedValue == null) {
                            parsedValue = JSONObject.NULL;
                        }
                        jsonObject1.put(key, parsedValue);
                    }
                }
                return jsonObject1;
            } else {
                // Any other text is used whole as one key; for example, selector a with a → 1
                // gives {"a":1}.
                str2 = (String) cacheMap.get(jsonStr);
                if (str2 != null) {
                    parsedValue = parseJsonValue(str2);
                    if (parsedValue == null) {
                        parsedValue = JSONObject.NULL;
                    }
                    jsonObject1.put(jsonStr, parsedValue);
                }
                return jsonObject1;
            }
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    public static String getMimeType(String name) {
        // Lower-casing with Locale.US makes suffix matching case-insensitive in the same way under
        // every default locale. The first matching suffix wins, so Index.HTML gives text/html, and
        // an unlisted suffix gives application/octet-stream.
        String lowerName = name.toLowerCase(Locale.US);

        if (StringsKt.endsWith(lowerName, ".html", false) || StringsKt.endsWith(lowerName, ".htm", false)) {
            return "text/html";
        }
        if (StringsKt.endsWith(lowerName, ".js", false) || StringsKt.endsWith(lowerName, ".mjs", false)) {
            return "text/javascript";
        }
        if (StringsKt.endsWith(lowerName, ".css", false)) {
            return "text/css";
        }
        if (StringsKt.endsWith(lowerName, ".json", false)) {
            return "application/json";
        }
        if (StringsKt.endsWith(lowerName, ".svg", false)) {
            return "image/svg+xml";
        }
        if (StringsKt.endsWith(lowerName, ".png", false)) {
            return "image/png";
        }
        if (StringsKt.endsWith(lowerName, ".jpg", false) || StringsKt.endsWith(lowerName, ".jpeg", false)) {
            return "image/jpeg";
        }
        if (StringsKt.endsWith(lowerName, ".webp", false)) {
            return "image/webp";
        }
        if (StringsKt.endsWith(lowerName, ".woff2", false)) {
            return "font/woff2";
        }
        if (StringsKt.endsWith(lowerName, ".mp4", false)) {
            return "video/mp4";
        }
        return StringsKt.endsWith(lowerName, ".vtt", false) ? "text/vtt" : "application/octet-stream";
    }

    /**
     * Parses a key selector into a list. Blank text or null gives EmptyList.EMPTY, and keys must
     * not be null. An array keeps its non-empty string forms, and a malformed one gives the empty
     * list. A quoted string is unescaped. Any other text, including undefined or an object,
     * becomes one key.
     */
    public static List parseKeys(String keys) {
        String normalized = StringsKt.trim(keys).toString();
        List result = EmptyList.EMPTY;
        if (normalized.length() == 0 || normalized.equals("null")) {
            return result;
        }
        if (StringsKt.startsWith(normalized, "[", false)) {
            try {
                JSONArray array = new JSONArray(normalized);
                int length = array.length();
                ArrayList list = new ArrayList<>();
                for (int index = 0; index < length; index++) {
                    String key = array.optString(index, "");
                    if (key.length() > 0) {
                        list.add(key);
                    }
                }
                result = list;
            } catch (Throwable th) {
                // Malformed array: keep the empty list
            }
            return result;
        }
        if (StringsKt.startsWith(normalized, "\"", false)) {
            try {
                // Unescapes the same way as resolveJsonObject; a selector of just two quotes
                // leaves the empty list.
                normalized = new JSONObject("{\"k\":" + normalized + "}").getString("k");
            } catch (Throwable th) {
                normalized = StringsKt.trim(normalized, '"');
            }
            if (normalized.length() > 0) {
                result = Collections.singletonList(normalized);
            }
            return result;
        }
        return Collections.singletonList(normalized);
    }

    /**
     * Null or blank text gives null, and text that parses as one JSON value gives that value, with
     * JSON null mapped to null. Text that fails to parse is returned unchanged as a String.
     * Example: 42 gives the number 42, while a quoted x gives x.
     */
    public static Object parseJsonValue(String jsonb) {
        Object value = jsonb;
        if (jsonb == null || StringsKt.isBlank(jsonb)) {
            return null;
        }
        try {
            // Wrapping the text as the value of a one-key object lets the object parser read
            // strings and scalars, not only objects and arrays.
            Object opt = new JSONObject("{\"v\":" + jsonb + "}").opt("v");
            if (opt == null || Intrinsics.areEqual(opt, JSONObject.NULL)) {
                value = null;
            } else {
                value = opt;
            }
        } catch (Throwable th) {
        }
        return value;
    }

    public abstract boolean matchesPair(p.g session, p.f current, p.f incoming);

    public abstract boolean matchesRequest(p.g current, p.c_2 incoming);

    public abstract boolean matchesValue(p.g summary, Object current, Object incoming);

    public abstract void onCompleted(p.f cancelDetails, p.f taskCompletedDetails);

    public abstract void onThreadChanged(p.f current, Thread previous);

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable is thrown as-is. The
        // RuntimeException return type lets callers write throw sneakyThrow(e) to end a path.
        throw (T) thrown;
    }
}
