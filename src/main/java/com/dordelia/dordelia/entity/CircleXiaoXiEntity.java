/*
 * Holds the parsed reply of the community messages list: a status code, a message text and the
 * list of messages, each a DataBean of text fields. No class here has a setter, so the fields are
 * filled only by reflection when the reply is read, and they stay null or 0 for keys the reply
 * lacks.
 */
package com.dordelia.dordelia.entity;

import java.util.List;

/**
 * Reply of the community messages list.
 */
public class CircleXiaoXiEntity {

    private int code;
    private String message;
    /**
     * Null when the reply has no data key, so callers check it before iterating.
     */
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

    /**
     * One message: who (user_id, username), about which post, its text and time (seconds).
     * type "51"/"52"/"53" is the kind of message, is_read "0"/"1".
     */
    public static class DataBean {

        private String id;
        private String type;
        private String user_id;
        private String username;
        private String post_id;
        private String information;
        private String time;
        private String is_read;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUsername() {
            return username;
        }

        public String getPost_id() {
            return post_id;
        }

        public String getInformation() {
            return information;
        }

        public String getTime() {
            return time;
        }

        public String getIs_read() {
            return is_read;
        }
    }
}
