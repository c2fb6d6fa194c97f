package com.dordelia.dordelia.entity;

import java.util.List;

/**
 * Reply of an order's albums to fill: per album its picture, format, how many photos it needs
 * (required_photos) and how many are chosen (count), both numbers as text.
 */
public class MeiZhaoRuCeEntity {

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

        private String id;
        private String name;
        private String picture;
        private String format;
        private String required_photos;
        private String count;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPicture() {
            return picture;
        }

        public String getFormat() {
            return format;
        }

        public String getRequired_photos() {
            return required_photos;
        }

        public String getCount() {
            return count;
        }
    }
}
