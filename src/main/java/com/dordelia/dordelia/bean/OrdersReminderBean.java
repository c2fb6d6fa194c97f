package com.dordelia.dordelia.bean;

/**
 * Reply to a reminder sent for an order; code is read as a String.
 */
public class OrdersReminderBean {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
