/*
 * Wraps an Integer-keyed map in a Serializable holder with a plain getter and setter.
 */
package com.torbedor.plugin.calendar.model;

import java.io.Serializable;
import java.util.Map;

public class SerializableMap<T> implements Serializable {

    private Map<Integer, T> map;

    public Map<Integer, T> getMap() {
        return map;
    }

    public void setMap(Map<Integer, T> map) {
        this.map = map;
    }


}
