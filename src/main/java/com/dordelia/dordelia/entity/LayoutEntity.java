package com.dordelia.dordelia.entity;

import java.util.List;

/**
 * Reply of an order's layout designs: each design with its pages. is_xuan is the screen's
 * selection state.
 */
public class LayoutEntity {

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
     * One layout design: cover picture, name, size, design, and its pages.
     */
    public static class DataBean {

        private String pic;
        private String name;
        private String size;
        private String artwork_design;
        private List<PublishListBean> publish_list;

        public String getPic() {
            return pic;
        }

        public String getName() {
            return name;
        }

        public String getSize() {
            return size;
        }

        public String getArtwork_design() {
            return artwork_design;
        }

        public List<PublishListBean> getPublish_list() {
            return publish_list;
        }

        /**
         * One page of the design.
         */
        public static class PublishListBean {

            private String img_url;
            private String img_small_url;
            private boolean is_xuan;

            public String getImg_url() {
                return img_url;
            }

            public String getImg_small_url() {
                return img_small_url;
            }

            public boolean is_xuan() {
                return is_xuan;
            }

            public void setIs_xuan(boolean is_xuan) {
                this.is_xuan = is_xuan;
            }
        }
    }
}
