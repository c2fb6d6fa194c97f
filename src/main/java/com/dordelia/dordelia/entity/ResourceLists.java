/*
 * Holds a status code, a message and a list of resource records; every class here offers only
 * getters, so records are read as received.
 */
package com.dordelia.dordelia.entity;

import java.util.List;

/**
 * Recommended resources: each with a name, picture, description, link and the day it ends.
 */
public class ResourceLists {

    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        private String picture;
        private String description;
        private String link;
        /**
         * The end day is text in a format not defined here, and nothing here compares it with the
         * current date.
         */
        private String end_time;

        public String getName() {
            return name;
        }

        public String getPicture() {
            return picture;
        }

        public String getDescription() {
            return description;
        }

        public String getLink() {
            return link;
        }

        public String getEnd_time() {
            return end_time;
        }
    }
}
