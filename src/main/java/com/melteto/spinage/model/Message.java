package com.melteto.spinage.model;

import com.alibaba.fastjson.JSONObject;

/**
 * The server's reply: code 1 allows the request; -2 marks a third-party account not yet bound to
 * a mobile. data holds the "result".
 */
public class Message {
    private int code;
    private String msg;
    private JSONObject data;

    public boolean isAllowed() {
        return code == 1;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
