/*
 * Holds a recognizer's parameters in insertion order; putting a key again replaces its value but
 * keeps its first position.
 */
package com.ixnotec.nmdp.speechkit;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects a recognizer's parameters by name.
 */
final class ParamWriter {
    final Map<String, String> params = new LinkedHashMap<String, String>();

    void put(String key, String value) {
        params.put(key, value);
    }
}
