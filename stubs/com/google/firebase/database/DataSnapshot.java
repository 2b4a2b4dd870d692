/*
 * Stand-in for Firebase Realtime Database's snapshot: one node of the JSON tree that
 * DatabaseReference read, or nothing where the tree has no such node.
 */
package com.google.firebase.database;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value == JSONObject.NULL ? null : value;
    }

    /** As in the database, a node with no children does not exist. */
    public boolean exists() {
        return value != null && !(value instanceof JSONObject && ((JSONObject) value).length() == 0);
    }

    public Object getValue() {
        return value;
    }

    public DataSnapshot child(String key) {
        return new DataSnapshot(value instanceof JSONObject ? ((JSONObject) value).opt(key) : null);
    }

    /** The children in the order of their keys, as the database sorts them. */
    public Iterable<DataSnapshot> getChildren() {
        List<String> keys = new ArrayList<>();
        if (value instanceof JSONObject) {
            for (Iterator<String> it = ((JSONObject) value).keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
        }
        Collections.sort(keys);
        List<DataSnapshot> children = new ArrayList<>();
        for (String key : keys) {
            children.add(child(key));
        }
        return children;
    }
}
