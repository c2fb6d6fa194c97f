package com.dordelia.dordelia.entity;

import java.util.List;

/**
 * Reply of the activity messages list; pages are appended to one list.
 */
public class ActivityMessageEntity {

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
     * One message. time is in seconds; type "1" links to the special activity_id.
     */
    public static class DataBean {

        private String time;
        private String notice;
        private String img;
        private String type;
        private String activity_id;

        public String getTime() {
            return time;
        }

        public String getNotice() {
            return notice;
        }

        public String getImg() {
            return img;
        }

        public String getType() {
            return type;
        }

        public String getActivity_id() {
            return activity_id;
        }
    }
}
