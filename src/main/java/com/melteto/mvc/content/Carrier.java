/*
 * An Intent that carries objects as fastjson strings. putExtra(Object) stores the value under a
 * generated key and records that key in a string list under CORE_DATA_KEY, so a receiver can find
 * what was sent. getBean parses a named extra back into the given class.
 */
package com.melteto.mvc.content;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;

public class Carrier extends Intent {
    public static final String CORE_DATA_KEY = "CORE_DATA_KEY";

    /**
     * Serialization options used by every putExtra call. Null fields are written as empty, zero or
     * false rather than left out. WriteClassName puts the concrete type into the JSON.
     */
    public static final SerializerFeature[] features = {
        SerializerFeature.QuoteFieldNames,
        SerializerFeature.WriteMapNullValue,
        SerializerFeature.WriteNullListAsEmpty,
        SerializerFeature.WriteNullStringAsEmpty,
        SerializerFeature.WriteNullNumberAsZero,
        SerializerFeature.WriteNullBooleanAsFalse,
        SerializerFeature.SkipTransientField,
        SerializerFeature.WriteClassName,
        SerializerFeature.DisableCircularReferenceDetect,
        SerializerFeature.IgnoreErrorGetter,
        SerializerFeature.IgnoreNonFieldGetter
    };

    public Carrier() {
        super();
    }

    public Carrier(Intent intent) {
        super(intent);
    }

    public Carrier(String action) {
        super(action);
    }

    public Carrier(String action, Uri uri) {
        super(action, uri);
    }

    public Carrier(Context context, Class<?> cls) {
        super(context, cls);
    }

    public Carrier(String action, Uri uri, Context context, Class<?> cls) {
        super(action, uri, context, cls);
    }

    public Carrier putExtra(Object obj) {
        // The key comes from wrap, so the same object gives the same key and putting it again
        // overwrites the earlier extra.
        return putExtra(wrap(obj), obj);
    }

    public Carrier putExtra(String name, Object obj) {
        // The value is stored as a JSON string, so the receiver must read it back with getBean
        // rather than as a Serializable or Parcelable.
        super.putExtra(name, JSON.toJSONString(obj, features));
        return this;
    }

    public <T> T getBean(String name, Class<? extends T> cls) {
        return JSON.parseObject(getStringExtra(name), cls);
    }

    protected String wrap(Object obj) {
        String name = obj.toString() + '@' + obj.getClass().getName();
        ArrayList<String> tree = getStringArrayListExtra(CORE_DATA_KEY);
        if (tree == null) {
            putStringArrayListExtra(CORE_DATA_KEY, tree = new ArrayList<>());
        }
        tree.add(name);
        return name;
    }
}
