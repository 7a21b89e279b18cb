/*
 * A JSON object node that converts between plain Java Maps and Lists and nested JsonMap trees.
 * fromMap and wrap turn Maps into JsonMaps recursively, leaving out values that ValueUtils treats
 * as null. unwrap, unwrapMap and toMap reverse this into HashMaps and ArrayLists. getList,
 * resolve, getObject and toFont read the inherited entries map, and getList converts numeric lists
 * to the requested boxed type. A separate name field is copied by copy and copyName but is not
 * part of entries.
 */
package com.dorrobex.referer;

import com.dorrobex.api.callback.JsonData;
import com.dorrobex.referer.core.ValueUtils;
import com.dorrobex.referer.ui.text.Font;
import com.deepe.core.json.JsonException;
import com.deepe.core.json.JsonNode;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JsonMap extends JsonNode implements JsonData {

    /**
     * Kept outside entries, so equals ignores it and merge does not carry it.
     */
    private String name;

    private IllegalStateException elementTypeError(Class<?> elemClass) {
        // For Integer.class the message reads "Collection element is not an instance of Integer".
        return new IllegalStateException(MessageFormat.format("Collection element is not an instance of {0}", elemClass.getSimpleName()));
    }

    public static final List<Object> unwrapList(List<Object> list) {
        // The result is presized to the input, and each element is unwrapped recursively so nested
        // JsonMaps become HashMaps.
        List<Object> ret = new ArrayList<>(list.size());
        for (Object o: list) {
            ret.add(JsonMap.unwrap(o));
        }
        return ret;
    }

    /**
     * Example: [1.7, 2] with Integer.class gives [1, 2], because intValue truncates. An element
     * that is not a Number throws. For a class other than the six boxed types, every element is
     * skipped and the result is empty.
     */
    private <T> List<T> toNumberList(List<T> list, Class<T> elemClass) {
        List<T> ret = newList();
        for (T o: list) {
            if (!(o instanceof Number)) throw new IllegalStateException("List entry is not of type Number.");
            Number n = (Number) o;
            Number number = null;
            if (elemClass == Integer.class) {
                number = Integer.valueOf(n.intValue());
            } else if (elemClass == Float.class) {
                number = Float.valueOf(n.floatValue());
            } else if (elemClass == Double.class) {
                number = Double.valueOf(n.doubleValue());
            } else if (elemClass == Long.class) {
                number = Long.valueOf(n.longValue());
            } else if (elemClass == Short.class) {
                number = Short.valueOf(n.shortValue());
            } else if (elemClass == Byte.class) {
                number = Byte.valueOf(n.byteValue());
            } else {
                continue;
            }
            ret.add((T) number);
        }
        return ret;
    }

    private boolean allInstancesOf(Collection<?> col, Class<?> clazz) {
        // A null collection and null elements both count as matching, so an empty or all-null list
        // passes.
        if (col != null) {
            for (Object o: col) {
                if (o != null) {
                    if (!clazz.isInstance(o)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Maps become JsonMaps through fromMap and Lists are wrapped element by element; any other
     * value is returned unchanged.
     */
    private static Object wrap(Object value) {
        if (value instanceof Map)
            return fromMap((Map)value);
        if (value instanceof List)
            return wrapList((List<Object>) value);
        return value;
    }

    private static List<Object> wrapList(List<Object> list) {
        List<Object> ret = newSizedList(list.size());
        for (Object o : list) {
            ret.add(JsonMap.wrap(o));
        }
        return ret;
    }

    /**
     * Declared to return Object, but it always builds a HashMap with every value unwrapped
     * recursively.
     */
    public static final Object unwrapMap(final JsonMap map) {
        Map<String, Object> m = new HashMap<>();
        for (Map.Entry<String, Object> e : map.entries.entrySet()) {
            m.put(e.getKey(), JsonMap.unwrap(e.getValue()));
        }
        return m;
    }

    public static final Map toPlainMap(final JsonMap json) {
        Map<String, Object> m = new HashMap<String, Object>();
        for (Map.Entry<String, Object> e : json.entries.entrySet()) {
            m.put(e.getKey(), JsonMap.unwrap(e.getValue()));
        }
        return m;
    }

    /**
     * The inverse of wrap: a JsonMap becomes a HashMap and a List becomes an ArrayList, applied at
     * every level.
     */
    public static Object unwrap(Object value) {
        if (value instanceof JsonMap)
            return unwrapMap((JsonMap)value);
        if (value instanceof List)
            return unwrapList((List) value);
        return value;
    }

    public static Map toMap(final JsonMap json) {
        final Object obj = unwrap(json);
        // A null json unwraps to null, and this line then hands back an empty HashMap instead.
        if (obj instanceof Map) return (Map) obj;
        return new HashMap<>();
    }

    public static JsonMap parse(String json) throws JsonException {
        return new JsonMap(json);
    }

    public JsonMap() {
    }

    public JsonMap(String json) throws JsonException {
        super(json);
    }

    public JsonMap(Map map) {
        super(map);
    }

    public JsonMap(JsonMap origin) {
        super(origin.getMap());
    }

    /**
     * Example: a Map becomes a wrapped JsonMap, and "abc" becomes a map holding js_parameters =
     * "abc". null gives an empty JsonMap. A List is stored raw under js_parameters, because
     * wrapping it does not yield a JsonMap.
     */
    public static JsonMap fromObject(Object object) {
        if (object instanceof JsonMap) {
            return (JsonMap) object;
        }
        final Object wrapped = JsonMap.wrap(object);
        if (wrapped instanceof JsonMap) {
            return (JsonMap)wrapped;
        }
        JsonMap ret = new JsonMap();
        if (object != null) {
            ret.put("js_parameters", object);
        }
        return ret;
    }

    public static JsonMap fromMap(Map map) {
        final JsonMap json = new JsonMap();
        for (Object o : map.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            // The cast throws ClassCastException for a key that is not a String.
            final String key = (String) e.getKey();
            final Object value = e.getValue();
            // Values that ValueUtils.isNullValue accepts are left out, not stored as nulls.
            if (ValueUtils.isNullValue(value))
                continue;
            json.put(key, JsonMap.wrap(value));
        }
        return json;
    }

    public static JsonMap ofEntry(String key, Object value) {
        final JsonMap json = new JsonMap();
        // A JsonException from addValue is swallowed, so the returned map may be empty.
        try {
            json.addValue(key, value);
        } catch (JsonException e) {
        }
        return json;
    }

    public JsonMap getJsonObject(String key) {
        final Object value = getValue(key);
        if (value instanceof JsonMap) {
            return (JsonMap) value;
        }
        return null;
    }

    public Map<String, Object> getMap() {
        // Returns the entries field itself, so changes through this map alter this object.
        return entries;
    }

    @Override
    public JSONObject toJsonObject() {
        // Nested JsonMaps are turned into plain Maps first so that JSONObject receives only Maps,
        // Lists and values.
        return new JSONObject(toMap(this));
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        // Compares exact classes, so an instance of a subclass never equals a JsonMap.
        if (object == null || !(object.getClass() == JsonMap.class)) {
            return false;
        }
        return entries.equals(((JsonMap) object).entries);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public JsonMap copyName() {
        // Copies only the name; the new map has no entries.
        final JsonMap json = new JsonMap();
        json.setName(getName());
        return json;
    }

    public JsonMap copy() {
        final JsonMap json = new JsonMap();
        json.setName(getName());
        // merge copies top-level references, so nested JsonMaps and Lists are shared with the
        // original.
        json.merge(this);
        return json;
    }

    /**
     * Order of checks: a missing key returns null and a non-List throws. A null elemClass, or a
     * list whose elements all match it, returns the stored list itself. A numeric class gives a
     * new converted list, and any other class throws.
     */
    public <T> List<T> getList(String name, Class<T> elemClass) {
        final Object value = getValue(name);
        if (value == null) {
            return null;
        }
        if (!List.class.isInstance(value)) {
            throw new IllegalStateException(MessageFormat.format("Attribute ''{0}'' is not an instance of {1} but of {2}", name, List.class.getName(), value.getClass().getName()));
        }
        final List<T> list = (List<T>) value;
        if (elemClass == null) {
            return list;
        }
        if (this.allInstancesOf(list, elemClass)) {
            return list;
        }
        if (!Number.class.isAssignableFrom(elemClass)) {
            throw this.elementTypeError(elemClass);
        }
        return this.toNumberList(list, elemClass);
    }

    public void merge(JsonMap another) {
        if (another != null) putAll(another.entries);
    }

    public boolean hasKey(String key) {
        return key != null ? entries.has(key) : false;
    }

    public final void put(String key, final Object value) {
        try {
            // A JsonException is printed and swallowed, and the caller gets no failure signal.
            putValue(key, value);
        } catch (JsonException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public void putAll(final Map<String, Object> m) {
        entries.putAll(m);
    }

    // Resolves a dotted key path through nested objects
    public <T> T resolve(String key) {
        // Example: "a.b.c" reads object "a", then object "b" inside it, then the value "c". Any
        // missing or non-object step along the way yields null.
        if (!key.contains(".")) {
            return get(key);
        }
        final String[] _keys = key.split("\\.");
        final int max = _keys.length;
        JsonMap _json = getObject(_keys[0]);
        if (_json == null) {
            return null;
        }
        for (int index = 1; index < max; index++) {
            key = _keys[index];
            if (index == max - 1) {
                return _json != null ? (T) _json.getValue(key) : null;
            }
            if (_json != null) {
                _json = _json.getObject(key);
            } else {
                _json = null;
            }
        }
        return null;
    }

    public JsonMap getObject(String key) {
        final Object value = getValue(key);
        if (value instanceof JsonMap) {
            return (JsonMap) value;
        }
        return null;
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    public <T> T get(String key) {
        return (T) getValue(key);
    }

    @Override
    public final String toJson() {
        return toString();
    }

    /**
     * Any failure is rethrown as IllegalStateException naming the key, including a value that is
     * not a JsonMap and fails the cast.
     */
    public Font toFont(final String fontName) {
        try {
            Object object = this.get(fontName);
            return Font.fromJson((JsonMap)object);
        } catch (Exception e) {
            throw new IllegalStateException("Could not create Font from " + fontName, e);
        }
    }
}
