/* Stand-in for React Native's Arguments: builds the maps and arrays passed between Java and JS,
   here plain in-memory ones. */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Arguments {

    private Arguments() {
    }

    /**
     * Returns a plain Java map that works without React Native's native library, whose maps are
     * backed by native code.
     */
    public static WritableMap createMap() {
        return new MemoryMap();
    }

    public static WritableArray createArray() {
        return new MemoryArray();
    }

    /** Copies a Java map; nested maps and lists become maps and arrays. */
    public static WritableMap makeNativeMap(Map<String, Object> map) {
        MemoryMap result = new MemoryMap();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            result.values.put(entry.getKey(), fromJava(entry.getValue()));
        }
        return result;
    }

    /** Copies a Java list; nested maps and lists become maps and arrays. */
    public static WritableArray makeNativeArray(List<?> list) {
        MemoryArray result = new MemoryArray();
        for (Object value : list) {
            result.values.add(fromJava(value));
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static Object fromJava(Object value) {
        if (value instanceof Map) {
            return makeNativeMap((Map<String, Object>) value);
        }
        if (value instanceof List) {
            return makeNativeArray((List<?>) value);
        }
        // Any other object, Java arrays and unsupported types included, is stored as it is, while
        // React Native's Arguments converts Java arrays and rejects types it cannot pass to JS.
        return value;
    }

    private static Object toJava(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        }
        if (value instanceof ReadableArray) {
            return ((ReadableArray) value).toArrayList();
        }
        return value;
    }

    private static final class MemoryMap implements WritableMap {
        private final Map<String, Object> values = new LinkedHashMap<>();

        @Override
        public boolean hasKey(String name) {
            return values.containsKey(name);
        }

        @Override
        public ReadableType getType(String name) {
            Object value = values.get(name);
            if (value == null) return ReadableType.Null;
            if (value instanceof Boolean) return ReadableType.Boolean;
            if (value instanceof Number) return ReadableType.Number;
            if (value instanceof ReadableMap) return ReadableType.Map;
            if (value instanceof ReadableArray) return ReadableType.Array;
            return ReadableType.String;
        }

        @Override
        public boolean getBoolean(String name) {
            return (Boolean) values.get(name);
        }

        @Override
        public int getInt(String name) {
            return ((Number) values.get(name)).intValue();
        }

        @Override
        public double getDouble(String name) {
            return ((Number) values.get(name)).doubleValue();
        }

        @Override
        public String getString(String name) {
            return (String) values.get(name);
        }

        @Override
        public ReadableMap getMap(String name) {
            return (ReadableMap) values.get(name);
        }

        @Override
        public ReadableArray getArray(String name) {
            return (ReadableArray) values.get(name);
        }

        @Override
        public HashMap<String, Object> toHashMap() {
            HashMap<String, Object> result = new HashMap<>();
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                result.put(entry.getKey(), toJava(entry.getValue()));
            }
            return result;
        }

        @Override
        public void putBoolean(String key, boolean value) {
            values.put(key, value);
        }

        @Override
        public void putInt(String key, int value) {
            values.put(key, value);
        }

        @Override
        public void putDouble(String key, double value) {
            values.put(key, value);
        }

        @Override
        public void putString(String key, String value) {
            values.put(key, value);
        }

        @Override
        public void putMap(String key, ReadableMap value) {
            values.put(key, value);
        }

        @Override
        public void putArray(String key, ReadableArray value) {
            values.put(key, value);
        }

        @Override
        public String toString() {
            return values.toString();
        }
    }

    /**
     * Implements only size, getString, getMap, toArrayList and pushMap, while React Native's
     * arrays also read and push booleans, numbers and nested arrays.
     */
    private static final class MemoryArray implements WritableArray {
        private final List<Object> values = new ArrayList<>();

        @Override
        public int size() {
            return values.size();
        }

        @Override
        public String getString(int index) {
            return (String) values.get(index);
        }

        @Override
        public ReadableMap getMap(int index) {
            return (ReadableMap) values.get(index);
        }

        @Override
        public ArrayList<Object> toArrayList() {
            ArrayList<Object> result = new ArrayList<>();
            for (Object value : values) {
                result.add(toJava(value));
            }
            return result;
        }

        @Override
        public void pushMap(ReadableMap value) {
            values.add(value);
        }

        @Override
        public String toString() {
            return values.toString();
        }
    }
}
