/* Replaces the com.rustybrick library for this app (only the members the app calls). */
package com.rustybrick.data;

import android.os.Bundle;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;

/** Maps a model's public fields (strings, numbers, booleans, JSON objects, nested models, arrays of them) from JSON and back. */
public class DataModel {

    public static <T extends DataModel> T fromJson(Class<T> cls, JSONObject json) {
        try {
            T model = cls.getConstructor().newInstance();
            for (Field field : cls.getFields()) {
                if (json.has(field.getName()) && !json.isNull(field.getName())) {
                    field.set(model, read(field.getType(), json.get(field.getName())));
                }
            }
            return model;
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static <T extends DataModel> T fromBundle(Class<T> cls, Bundle bundle) {
        try {
            return fromJson(cls, new JSONObject(bundle.getString("json")));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("json", toJson().toString());
        return bundle;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            for (Field field : getClass().getFields()) {
                json.put(field.getName(), write(field.get(this)));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    private static Object read(Class<?> type, Object value) throws Exception {
        if (type.isArray()) {
            JSONArray array = (JSONArray) value;
            Object result = Array.newInstance(type.getComponentType(), array.length());
            for (int i = 0; i < array.length(); i++) {
                Array.set(result, i, read(type.getComponentType(), array.get(i)));
            }
            return result;
        }
        if (DataModel.class.isAssignableFrom(type)) {
            return fromJson(type.asSubclass(DataModel.class), (JSONObject) value);
        }
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(value.toString());
        }
        if (type == double.class || type == Double.class) {
            return Double.valueOf(value.toString());
        }
        if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(value.toString());
        }
        return type == String.class ? value.toString() : value;
    }

    private static Object write(Object value) {
        if (value instanceof DataModel) {
            return ((DataModel) value).toJson();
        }
        if (value != null && value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < Array.getLength(value); i++) {
                array.put(write(Array.get(value, i)));
            }
            return array;
        }
        return value == null ? JSONObject.NULL : value;
    }
}
