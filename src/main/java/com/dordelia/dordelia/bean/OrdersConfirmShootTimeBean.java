package com.dordelia.dordelia.bean;

/**
 * Reply to confirming the shooting time of an order.
 */
public class OrdersConfirmShootTimeBean {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
