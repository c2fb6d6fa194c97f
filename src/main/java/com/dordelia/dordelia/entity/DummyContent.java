package com.dordelia.dordelia.entity;

import java.util.List;

/**
 * Reply of "my retouched photos": the orders with retouched photos, shown as a grid.
 */
public class DummyContent {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One order: its id and number, name, cover, and how many retouched photos it has.
     */
    public static class DataBean {

        private String id;
        private String order_num;
        private String name;
        private String picture_cover;
        private String count;

        public String getId() {
            return id;
        }

        public String getOrder_num() {
            return order_num;
        }

        public String getName() {
            return name;
        }

        public String getPicture_cover() {
            return picture_cover;
        }

        public String getCount() {
            return count;
        }
    }
}
