package com.dordelia.dordelia.entity;

import org.apache.http.NameValuePair;

/**
 * One form parameter (name and value) of the old HTTP helpers.
 */
public class NameValuePairParam implements NameValuePair {

    private final String name;
    private final String value;

    public NameValuePairParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }
}
