/*
 * Wraps a string map in a Serializable object so that it can travel as an Intent extra; writing it
 * out works only if the map object it holds is serializable itself.
 */
package com.da.lon.wang.xlg.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries a map of search parameters through an Intent's extras.
 */
public class SerializableMap implements Serializable {
    private Map<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
