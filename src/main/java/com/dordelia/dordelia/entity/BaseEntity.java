package com.dordelia.dordelia.entity;

/**
 * Reply wrapper {code, message, data} for replies whose data the caller reads as text.
 * JsonCallback fills it from the parsed reply; other callers parse it with Gson, so there data
 * must be a JSON string (or absent).
 */
public class BaseEntity {

    private int code;
    private String message;
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
