package com.dordelia.dordelia.entity;

/**
 * A goods attribute; the parameter popup names its value type in its click listener.
 */
public class AttributeBean {

    /**
     * One value of an attribute.
     */
    public static class AttributeValueBean {
    }
}
