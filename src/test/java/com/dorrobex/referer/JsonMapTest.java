/*
 * Checks JsonMap parsing, lookups and conversions: dotted paths, typed lists, building from plain
 * maps, equality and reading a font description. Nested JSON objects come back as JsonMap values
 * and arrays as lists. The map can be written back out as a JSON string or as an org.json
 * JSONObject.
 */
package com.dorrobex.referer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dorrobex.referer.ui.text.Font;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonMapTest {

    @Test
    public void parsesNestedObjectsAndLists() throws Exception {
        JsonMap json = JsonMap.parse("{\"a\":{\"b\":{\"c\":5}},\"list\":[1,{\"x\":\"y\"}],\"s\":\"t\"}");
        // resolve walks dot-separated keys; a missing step such as x gives null rather than an
        // exception.
        assertEquals(5, (int) json.resolve("a.b.c"));
        assertEquals("t", json.resolve("s"));
        assertNull(json.resolve("a.x.c"));
        List<Object> list = json.get("list");
        assertEquals("y", ((JsonMap) list.get(1)).get("x"));
        // Writing the map out and parsing it again gives an equal map.
        assertEquals(json, JsonMap.parse(json.toJson()));

        JSONObject object = json.toJsonObject();
        assertEquals(5, object.getJSONObject("a").getJSONObject("b").getInt("c"));
        assertEquals("y", object.getJSONArray("list").getJSONObject(1).getString("x"));
    }

    @Test
    public void getListConvertsNumbersOnly() throws Exception {
        JsonMap json = JsonMap.parse("{\"n\":[1,2.7],\"s\":[\"a\"]}");
        // Numbers are converted to the requested type, so 2.7 becomes 2 as an Integer and 1
        // becomes 1.0 as a Double. A missing key gives null. Strings, or a non-numeric target
        // type, throw IllegalStateException.
        assertEquals(Arrays.asList(1, 2), json.getList("n", Integer.class));
        assertEquals(Arrays.asList(1.0, 2.7), json.getList("n", Double.class));
        assertNull(json.getList("none", Integer.class));
        assertThrows(IllegalStateException.class, () -> json.getList("s", Integer.class));
        assertThrows(IllegalStateException.class, () -> json.getList("n", String.class));
    }

    @Test
    public void fromObjectLeavesOutNullValues() {
        Map<String, Object> inner = new HashMap<>();
        inner.put("e", null);
        inner.put("f", 2);
        Map<String, Object> map = new HashMap<>();
        map.put("a", 1);
        map.put("b", null);
        map.put("c", JSONObject.NULL);
        map.put("d", inner);
        JsonMap json = JsonMap.fromObject(map);
        // Both null and JSONObject.NULL are dropped, also inside nested maps, leaving only a and
        // d.
        assertEquals(2, json.size());
        assertFalse(json.hasKey("b") || json.hasKey("c"));
        assertEquals("{\"f\":2}", json.getObject("d").toJson());
        // An existing JsonMap comes back as the same instance, and a non-map value is wrapped
        // under js_parameters.
        assertSame(json, JsonMap.fromObject(json));
        assertEquals("x", JsonMap.fromObject("x").get("js_parameters"));
    }

    @Test
    public void equalsRefusesSubclass() {
        Map<String, Object> map = new HashMap<>();
        map.put("a", 1);
        assertEquals(new JsonMap(map), new JsonMap(map));
        // Equality needs the exact same class, so an anonymous subclass with the same content is
        // not equal.
        assertFalse(new JsonMap(map).equals(new JsonMap(map) { }));
    }

    @Test
    public void toFontReadsTheMap() throws Exception {
        JsonMap json = JsonMap.parse("{\"font\":{\"family\":\"serif\",\"size\":14,\"bold\":true}}");
        Font font = json.toFont("font");
        // size is read as a float, a missing flag such as italic defaults to false, and a missing
        // key throws IllegalStateException.
        assertEquals("serif", font.family);
        assertEquals(14f, font.size, 0f);
        assertTrue(font.bold);
        assertFalse(font.italic);
        assertThrows(IllegalStateException.class, () -> json.toFont("none"));
    }
}
