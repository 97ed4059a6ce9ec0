package com.parse;

import org.json.JSONObject;

/** Stand-in for the Parse SDK (see Parse): one object of a class's JSON array. */
public class ParseObject {
    final JSONObject fields;

    ParseObject(JSONObject fields) {
        this.fields = fields;
    }

    /** A value, with a {"__type":"File"} field given as a ParseFile; null when absent. */
    public Object get(String key) {
        Object value = fields.opt(key);
        if (value instanceof JSONObject && "File".equals(((JSONObject) value).optString("__type")))
            return new ParseFile(((JSONObject) value).optString("name"));
        return value == JSONObject.NULL ? null : value;
    }

    public String getString(String key) {
        Object value = get(key);
        // Non-String values become text here, while the SDK's getString gives null for them.
        return value == null ? null : value.toString();
    }
}
