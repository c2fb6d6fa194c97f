/*
 * Carries an int code, a text description and an optional payload object, plus two extra int
 * slots, as one notification value. The constructor fills the first three, and the chainable
 * setters let callers change them within one expression.
 */
package com.dordelia.dordelia.entity;

public class NotifyMessage {
    private int messageCode;//消息码
    private String message;//消息描述
    private Object object;
    private int what;//消息类型
    /**
     * Like what, this is not set by the constructor and stays 0 until setAgr1 is called.
     */
    private int agr1;

    public NotifyMessage(int messageCode, String message, Object object){
        this.message =message;
        this.messageCode =messageCode;
        this.object =object;
    }

    /**
     * Output starts with a newline and shows object as "null" when it is absent, so it is safe to
     * log with no payload; what and agr1 are not printed.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder =new StringBuilder("");
        stringBuilder.append("\n消息码："+messageCode);
        stringBuilder.append("; 消息描述："+message);
        stringBuilder.append("; object："+(object==null ? "null":object.toString()));
        return stringBuilder.toString();
    }

    public int getAgr1() {
        return agr1;
    }

    public void setAgr1(int agr1) {
        this.agr1 = agr1;
    }

    public int getMessageCode() {
        return messageCode;
    }

    /**
     * Returns this so calls can be chained; setWhat and setAgr1 return void and cannot be chained.
     */
    public NotifyMessage setMessageCode(int messageCode) {
        this.messageCode = messageCode;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public NotifyMessage setMessage(String message) {
        this.message = message;
        return this;
    }

    public Object getObject() {
        return object;
    }

    public NotifyMessage setObject(Object object) {
        this.object = object;
        return this;
    }

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }
}
