// Stand-in for the maker's HTTP library (com.melteto.httputils), which is not served: see README.
package com.melteto.httputils.model;

/**
 * The answer to a Packet: HTTP status and body, or the failure's message.
 */
public class Receipt {
    private final Packet packet;
    private final int code;
    private final String body;
    private final String message;

    public Receipt(Packet packet, int code, String body, String message) {
        this.packet = packet;
        this.code = code;
        this.body = body;
        this.message = message;
    }

    public int getId() {
        return packet.id;
    }

    public int getCode() {
        return code;
    }

    public String string() {
        return body;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public String message() {
        return message;
    }

    public Object getExtraData(String key) {
        return packet.extras.get(key);
    }
}
