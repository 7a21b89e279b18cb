// Stand-in for the engine runtime's JSON object node: plain, called members only. It parses JSON
// text, holds the entries and prints itself as JSON.
package com.deepe.core.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JsonNode {

    public static class Entries extends LinkedHashMap<String, Object> {

        public boolean has(String key) {
            return containsKey(key);
        }
    }

    protected final Entries entries = new Entries();

    public JsonNode() {
    }

    /**
     * Nested objects become nodes of this node's own class (made with its no-argument
     * constructor), arrays become lists and JSON's null becomes null.
     */
    public JsonNode(String json) throws JsonException {
        try {
            Object value = new JSONTokener(json).nextValue();
            if (!(value instanceof JSONObject)) {
                throw new JsonException("not a JSON object: " + json);
            }
            fill((JSONObject) value);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }

    public JsonNode(Map<String, ?> map) {
        entries.putAll(map);
    }

    private void fill(JSONObject object) throws JSONException, JsonException {
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            entries.put(key, convert(object.get(key)));
        }
    }

    private Object convert(Object value) throws JSONException, JsonException {
        if (value instanceof JSONObject) {
            JsonNode node;
            try {
                node = getClass().getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new JsonException("can not make a " + getClass().getName() + ": " + e);
            }
            node.fill((JSONObject) value);
            return node;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = newSizedList(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    protected static <T> List<T> newList() {
        return new ArrayList<>();
    }

    protected static <T> List<T> newSizedList(int size) {
        return new ArrayList<>(size);
    }

    public Object getValue(String key) {
        return entries.get(key);
    }

    public void putValue(String key, Object value) throws JsonException {
        if (key == null) {
            throw new JsonException("null key");
        }
        if (!holdable(value)) {
            throw new JsonException("JSON can not hold " + value.getClass().getName() + " " + value);
        }
        entries.put(key, value);
    }

    // Adding to an object stores the entry as putValue does
    public void addValue(String key, Object value) throws JsonException {
        putValue(key, value);
    }

    public int size() {
        return entries.size();
    }

    // Strings, booleans, finite numbers, nodes, null, and maps and collections of these
    private static boolean holdable(Object value) {
        if (value == null || value == JSONObject.NULL || value instanceof String
                || value instanceof Boolean || value instanceof JsonNode) {
            return true;
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            return !Double.isNaN(d) && !Double.isInfinite(d);
        }
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!(e.getKey() instanceof String) || !holdable(e.getValue())) {
                    return false;
                }
            }
            return true;
        }
        if (value instanceof Collection) {
            for (Object o : (Collection<?>) value) {
                if (!holdable(o)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        print(out, this);
        return out.toString();
    }

    private static void print(StringBuilder out, Object value) {
        if (value instanceof JsonNode) {
            value = ((JsonNode) value).entries;
        }
        String separator = "";
        if (value instanceof Map) {
            out.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.append(separator).append(JSONObject.quote(String.valueOf(e.getKey()))).append(':');
                print(out, e.getValue());
                separator = ",";
            }
            out.append('}');
        } else if (value instanceof Collection) {
            out.append('[');
            for (Object o : (Collection<?>) value) {
                out.append(separator);
                print(out, o);
                separator = ",";
            }
            out.append(']');
        } else if (value instanceof String) {
            out.append(JSONObject.quote((String) value));
        } else {
            // numbers, booleans and null
            out.append(value);
        }
    }
}
