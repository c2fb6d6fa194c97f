package com.dordelia.dordelia.entity;

import java.util.List;

/**
 * The user's messages, one page at a time; later pages are appended to the first page's data.
 */
public class XiaoXiEntity {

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

    /**
     * One message. type "11" opens the order value, "12" the member value, "13" the web page
     * value, "100" nothing.
     */
    public static class DataBean {

        private String id;
        private String type;
        private String value;
        private String information;
        /**
         * Seconds since 1970, as text.
         */
        private String time;
        /**
         * "0" while unread.
         */
        private String is_read;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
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
