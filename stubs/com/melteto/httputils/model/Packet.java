// Stand-in for the maker's HTTP library (com.melteto.httputils), which is not served: see README.
package com.melteto.httputils.model;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One request: its URL, the tag that HttpUtils.removeTask drops it by, its parameters (a name may
 * repeat) and extra data handed back on its Receipt.
 */
public class Packet {
    final String url;
    final String tag;
    int id;
    boolean cache = true;
    final List<Object[]> parameters = new ArrayList<>();
    final Map<String, Object> extras = new HashMap<>();

    public Packet(String url, String tag) {
        this.url = url;
        this.tag = tag;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void cache(boolean cache) {
        this.cache = cache;
    }

    public void addParameter(String name, Object value) {
        parameters.add(new Object[]{name, value});
    }

    public void addParameter(String name, File file, String fileName) {
        parameters.add(new Object[]{name, file, fileName});
    }

    public void addExtraData(String key, Object value) {
        extras.put(key, value);
    }

    public String getUrl() {
        return url;
    }

    public String getTag() {
        return tag;
    }

    public boolean isCache() {
        return cache;
    }

    /**
     * Each is {name, value} or {name, File, fileName}.
     */
    public List<Object[]> getParameters() {
        return parameters;
    }
}
