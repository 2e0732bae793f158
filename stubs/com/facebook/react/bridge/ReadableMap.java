/* Stand-in for React Native's ReadableMap: a JS object handed to Java. */
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
    boolean hasKey(String name);

    ReadableType getType(String name);

    boolean getBoolean(String name);

    int getInt(String name);

    double getDouble(String name);

    String getString(String name);

    ReadableMap getMap(String name);

    ReadableArray getArray(String name);

    /** Nested maps and arrays become HashMap and ArrayList. */
    HashMap<String, Object> toHashMap();
}
