package com.dordelia.dordelia.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the home page: its sections in order. Each section has a key (focus, ad, accessories,
 * product, commodity, ...), its entries (value), a heading with a "more" link (category_value)
 * and, for the travel section, the hot city names. on_off is a server switch the app keeps.
 */
public class HomeDataEntity {

    private int code;
    private String on_off;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getOn_off() {
        return on_off;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String key;
        private List<ValueBean> value;
        private CategoryValueBean category_value;
        private List<String> hot_city;

        public String getKey() {
            return key;
        }

        public List<ValueBean> getValue() {
            return value;
        }

        public CategoryValueBean getCategory_value() {
            return category_value;
        }

        public List<String> getHot_city() {
            return hot_city;
        }

        /**
         * Heading of a section: name, picture, and where "more" leads (more is the kind of
         * target, content its id or address).
         */
        public static class CategoryValueBean {

            private String name;
            private String title;
            private String img;
            private String more;
            private String content;

            public String getName() {
                return name;
            }

            public String getTitle() {
                return title;
            }

            public String getImg() {
                return img;
            }

            public String getMore() {
                return more;
            }

            public String getContent() {
                return content;
            }
        }

        /**
         * One entry of a section: a banner or icon (pic, type, class, oid, url), a photo package
         * (name, prices, photo_type and photo_discount, weeding_flag) or a goods item whose data
         * is the JSON text in json.
         */
        public static class ValueBean {

            private String id;
            private String name;
            private String title;
            private String desc;
            private String pic;
            private String img;
            private String url;
            private String type;
            @SerializedName("class")
            private String classX;
            private String oid;
            private String deposit_name;
            private String deposit;
            private String price;
            private String studio_price;
            private String goods_type;
            private String goods_description;
            private String photo_type;
            private String photo_discount;
            private List<WeedingFlagBean> weeding_flag;
            private String json;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
            }

            public String getPic() {
                return pic;
            }

            public String getImg() {
                return img;
            }

            public String getUrl() {
                return url;
            }

            public String getType() {
                return type;
            }

            public String getClassX() {
                return classX;
            }

            public String getOid() {
                return oid;
            }

            public String getDeposit_name() {
                return deposit_name;
            }

            public String getDeposit() {
                return deposit;
            }

            public String getPrice() {
                return price;
            }

            public String getStudio_price() {
                return studio_price;
            }

            public String getGoods_type() {
                return goods_type;
            }

            public String getGoods_description() {
                return goods_description;
            }

            public String getPhoto_type() {
                return photo_type;
            }

            public String getPhoto_discount() {
                return photo_discount;
            }

            public List<WeedingFlagBean> getWeeding_flag() {
                return weeding_flag;
            }

            public String getJson() {
                return json;
            }

            /**
             * One flag of a package: picture, title and kind (flag "2", "3", "4").
             */
            public static class WeedingFlagBean {

                private String picture;
                private String title;
                private String flag;

                public String getPicture() {
                    return picture;
                }

                public String getTitle() {
                    return title;
                }

                public String getFlag() {
                    return flag;
                }
            }
        }
    }
}
