package com.melteto.spinage.model;

/**
 * A group: gid is its IM group id; limit is "anybody" (join at once) or "check" (ask the owner).
 */
public class Conver {
    private long gid;
    private String name;
    private String desc;
    private String limit;

    public long getGid() {
        return gid;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }
}
