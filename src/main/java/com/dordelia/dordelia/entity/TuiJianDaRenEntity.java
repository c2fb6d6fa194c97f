/*
 * Holds a status code and a list of member records, each with id, name and photo, read through
 * getters only.
 */
package com.dordelia.dordelia.entity;

import java.util.List;

/**
 * Recommended community members.
 */
public class TuiJianDaRenEntity {

    private int code;
    /**
     * May be null when the response has no list, since it is not initialised here.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String name;
        private String photo;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }
    }
}
