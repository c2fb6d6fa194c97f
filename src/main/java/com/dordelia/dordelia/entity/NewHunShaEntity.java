package com.dordelia.dordelia.entity;

import java.util.List;

/**
 * Reply of a photo-package list: the packages, the banners (focuslist), the price filters, and
 * the names of the two package groups (goods_collection and goods_personal).
 */
public class NewHunShaEntity {

    private String goods_collection;
    private String goods_personal;
    private DataBean data;

    public String getGoods_collection() {
        return goods_collection;
    }

    public String getGoods_personal() {
        return goods_personal;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;
        private List<FocuslistBean> focuslist;
        private List<String> price_filter;

        public List<ListBean> getList() {
            return list;
        }

        public List<FocuslistBean> getFocuslist() {
            return focuslist;
        }

        public List<String> getPrice_filter() {
            return price_filter;
        }

        /**
         * One package. goods_type "1" a set package, "2" a custom one; photo_type "0" none, "1" a
         * discount of photo_discount, "2" a promotion price, "3" photo_discount off the price.
         * picture_role is the cover picture.
         */
        public static class ListBean {

            private String id;
            private String name;
            private String goods_type;
            private String goods_description;
            private String picture_role;
            private String price;
            private String studio_price;
            private String deposit_name;
            private String deposit;
            private String photo_type;
            private String photo_discount;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getGoods_type() {
                return goods_type;
            }

            public String getGoods_description() {
                return goods_description;
            }

            public String getPicture_role() {
                return picture_role;
            }

            public String getPrice() {
                return price;
            }

            public String getStudio_price() {
                return studio_price;
            }

            public String getDeposit_name() {
                return deposit_name;
            }

            public String getDeposit() {
                return deposit;
            }

            public String getPhoto_type() {
                return photo_type;
            }

            public String getPhoto_discount() {
                return photo_discount;
            }
        }

        /**
         * One banner: picture, name and the page it opens (link); is_double "1" needs a logged-in
         * user.
         */
        public static class FocuslistBean {

            private String name;
            private String picture;
            private String link;
            private String is_double;

            public String getName() {
                return name;
            }

            public String getPicture() {
                return picture;
            }

            public String getLink() {
                return link;
            }

            public String getIs_double() {
                return is_double;
            }
        }
    }
}
