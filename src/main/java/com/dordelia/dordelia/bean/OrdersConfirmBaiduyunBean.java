package com.dordelia.dordelia.bean;

/**
 * Reply to confirming that the photos were copied from the cloud disk; code is read as a String.
 */
public class OrdersConfirmBaiduyunBean {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
