/*
 * Robolectric tests that pin down CommonUtils and the collection helpers by example. They cover
 * JSON value and key parsing, selecting stored texts into an object, and building change logs.
 * They also cover suffix-based MIME types, permission checks with app ops, close errors, cached
 * colour lists, class boxing and the list and map helpers.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.res.ColorStateList;
import android.os.Process;

import com.talvolin.mizanseal.R;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.jvm.internal.ClassReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {
    /**
     * Stored values are JSON texts: a is the number 1, and b is the string x with its quotes.
     */
    private static HashMap<String, String> cache() {
        HashMap<String, String> cache = new HashMap<>();
        cache.put("a", "1");
        cache.put("b", "\"x\"");
        return cache;
    }

    @Test
    public void parseJsonValueReadsScalarsAndKeepsBadText() {
        // Numbers come back as Integer and quoted text comes back unquoted. Blank text and the
        // text null give null, and text that fails to parse is returned unchanged.
        assertEquals(42, CommonUtils.parseJsonValue("42"));
        assertEquals("x", CommonUtils.parseJsonValue("\"x\""));
        assertNull(CommonUtils.parseJsonValue(" "));
        assertNull(CommonUtils.parseJsonValue("null"));
        assertEquals("{bad", CommonUtils.parseJsonValue("{bad"));
    }

    @Test
    public void parseKeysReadsEverySelectorForm() {
        // Blank input returns the shared EMPTY list itself. An array drops its empty strings, and
        // an unclosed array gives no keys. A quoted string is unescaped into one key, and a bare
        // word is one key.
        assertSame(EmptyList.EMPTY, CommonUtils.parseKeys("  "));
        assertEquals(Arrays.asList("a", "b"), CommonUtils.parseKeys("[\"a\", \"\", \"b\"]"));
        assertEquals(EmptyList.EMPTY, CommonUtils.parseKeys("[\"a\""));
        assertEquals(Arrays.asList("k\"q"), CommonUtils.parseKeys("\"k\\\"q\""));
        assertEquals(Arrays.asList("plain"), CommonUtils.parseKeys("plain"));
    }

    @Test
    public void resolveJsonObjectSelects() throws Exception {
        // undefined selects every entry. A string or array selects those keys and skips the absent
        // z. An object supplies defaults that stored values override, so a stays 1 and z takes 5.
        // A malformed selector gives {}.
        assertEquals("{\"a\":1,\"b\":\"x\"}", CommonUtils.resolveJsonObject(cache(), "undefined").toString());
        assertEquals("{\"b\":\"x\"}", CommonUtils.resolveJsonObject(cache(), "\"b\"").toString());
        assertEquals("{\"a\":1}", CommonUtils.resolveJsonObject(cache(), "[\"a\", \"z\"]").toString());
        assertEquals("{\"a\":1,\"z\":5}", CommonUtils.resolveJsonObject(cache(), "{\"a\":0,\"z\":5}").toString());
        assertEquals("{}", CommonUtils.resolveJsonObject(cache(), "{\"a\":").toString());
        assertEquals("{}", CommonUtils.resolveJsonObject(cache(), "[1,").toString());
    }

    @Test
    public void buildChangeLogGivesStoredTextsAndChanges() throws Exception {
        // next keeps texts, so y is quoted and a null becomes the text null, while the change log
        // holds parsed values. a goes from 1 to y; c has no oldValue because it was absent; d's
        // newValue is JSONObject.NULL. Input that isn't JSON changes nothing.
        Pair log = CommonUtils.buildChangeLog(cache(), "{\"a\":\"y\",\"c\":2,\"d\":null}");
        Map<?, ?> next = (Map<?, ?>) log.getFirst();
        assertEquals("\"y\"", next.get("a"));
        assertEquals("2", next.get("c"));
        assertEquals("null", next.get("d"));
        JSONObject changes = (JSONObject) log.getSecond();
        assertEquals(1, changes.getJSONObject("a").get("oldValue"));
        assertEquals("y", changes.getJSONObject("a").get("newValue"));
        assertTrue(!changes.getJSONObject("c").has("oldValue"));
        assertSame(JSONObject.NULL, changes.getJSONObject("d").get("newValue"));
        assertEquals(0, ((Map<?, ?>) CommonUtils.buildChangeLog(cache(), "not json").getFirst()).size());
    }

    @Test
    public void getMimeTypeGoesBySuffix() {
        // The suffix is matched regardless of case; a name with no known suffix gives
        // application/octet-stream.
        assertEquals("text/html", CommonUtils.getMimeType("App.HTML"));
        assertEquals("font/woff2", CommonUtils.getMimeType("f.woff2"));
        assertEquals("application/octet-stream", CommonUtils.getMimeType("README"));
    }

    @Test
    public void checkPermissionOpGrantsDeniesAndHonoursTheOp() {
        Application app = RuntimeEnvironment.getApplication();
        // Returns -1 before the grant and 0 once it is granted. It returns -2 when the permission
        // is granted but the camera app op is set to ignored.
        assertEquals(-1, CommonUtils.checkPermissionOp(app, Manifest.permission.CAMERA));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(0, CommonUtils.checkPermissionOp(app, Manifest.permission.CAMERA));
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_CAMERA, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertEquals(-2, CommonUtils.checkPermissionOp(app, Manifest.permission.CAMERA));
    }

    @Test
    public void closeSafelySuppressesACloseErrorOntoTheFirst() {
        IOException closeError = new IOException("close");
        Closeable failing = () -> {
            throw closeError;
        };
        IllegalStateException first = new IllegalStateException("first");
        // The close error is attached to the given throwable as suppressed; when null is given,
        // the close error is thrown itself.
        CommonUtils.closeSafely(failing, first);
        assertSame(closeError, first.getSuppressed()[0]);
        try {
            CommonUtils.closeSafely(failing, null);
            fail();
        } catch (Throwable thrown) {
            assertSame(closeError, thrown);
        }
    }

    @Test
    public void loadColorStateListInflatesCachesAndFallsBack() {
        Application app = RuntimeEnvironment.getApplication();
        // A selector resource inflates to a stateful list, and a second load returns the cached
        // instance. A plain colour resource gives a list whose default is that colour.
        ColorStateList selector = CommonUtils.loadColorStateList(app, android.R.color.primary_text_light);
        assertTrue(selector.isStateful());
        assertSame(selector, CommonUtils.loadColorStateList(app, android.R.color.primary_text_light));
        ColorStateList plain = CommonUtils.loadColorStateList(app, R.color.accent);
        assertEquals(0xFF0B6E4F, plain.getDefaultColor());
    }

    @Test
    public void toJavaClassBoxesPrimitives() {
        // A primitive class comes back as its box; a reference class comes back unchanged.
        assertSame(Integer.class, CommonUtils.toJavaClass(new ClassReference(int.class)));
        assertSame(String.class, CommonUtils.toJavaClass(new ClassReference(String.class)));
    }

    @Test
    public void toMapKeepsOrderAndLastDuplicate() {
        // No pairs give the shared EmptyMap. A repeated key keeps its first position but takes the
        // last value, so b=3 comes before a=2.
        assertSame(EmptyMap.EMPTY, MapUtils.toMap(new ArrayList()));
        ArrayList<Pair> pairs = new ArrayList<>(Arrays.asList(new Pair("b", 1), new Pair("a", 2), new Pair("b", 3)));
        Map<?, ?> map = MapUtils.toMap(pairs);
        assertEquals("{b=3, a=2}", map.toString());
    }

    @Test
    public void joinToStopsAtTheLimit() {
        StringBuilder out = new StringBuilder();
        // With limit 2, a and b are written, then the truncation marker, then the postfix; the
        // third item never appears.
        CollectionJoinKt.joinTo(Arrays.asList("a", 'b', 3), out, ", ", "[", "]", 2, "...", null);
        assertEquals("[a, b, ...]", out.toString());
    }

    @Test
    public void listOfWrapsTheArray() {
        // No arguments give the shared EmptyList. With items, the list reads through to the array,
        // so setting items[0] to z shows in list.get(0).
        assertSame(EmptyList.EMPTY, ListFactoryKt.listOf());
        String[] items = {"x", "y"};
        List<?> list = ListFactoryKt.listOf((Object[]) items);
        items[0] = "z";
        assertEquals("z", list.get(0));
        assertNotSame(EmptyList.EMPTY, list);
    }
}
