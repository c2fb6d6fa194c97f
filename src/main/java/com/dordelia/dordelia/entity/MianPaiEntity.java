/*
 * Holds one campaign reply as a read-only tree: code and message at the top, then data with the
 * user's state and nested beans for packages, cities, people, share text and chat keys. Every
 * field is private and has a getter but no setter, so only code outside the class, working by
 * reflection, can fill it. Any key missing from the reply leaves its field at the Java default: 0
 * for the ints, and null for the Strings, lists and nested beans. Callers therefore check each
 * list for null before they iterate it.
 */
package com.dordelia.dordelia.entity;

import java.util.List;

/**
 * Reply of the free-shoot campaign: the packages and cities to choose from, the rules picture,
 * the user's state in the campaign (status 1, 2, 3), whether WeChat is bound (bind_wx 1), the
 * user and the friends who helped, customer service and the share data.
 */
public class MianPaiEntity {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Read as 1, 2 or 3 per the class comment; an absent key leaves it 0, which matches none
         * of them, so a caller's branches need a fallback.
         */
        private int status;
        /**
         * Defaults to 0 when the key is absent, so a check for 1 treats a missing value as not
         * bound.
         */
        private int bind_wx;
        private String rule_img;
        private List<GoodsListBean> goodsList;
        private List<String> cityList;
        /**
         * The same HeadInfoBean type serves the user here and each helper in help_list, so one row
         * layout can show both.
         */
        private HeadInfoBean head_info;
        /**
         * Null when the reply has no help_list key, so check it before reading its size.
         */
        private List<HeadInfoBean> help_list;
        private ShareInfoBean shareInfo;
        private KefuBean kefu;

        public int getStatus() {
            return status;
        }

        public int getBind_wx() {
            return bind_wx;
        }

        public String getRule_img() {
            return rule_img;
        }

        public List<GoodsListBean> getGoodsList() {
            return goodsList;
        }

        public List<String> getCityList() {
            return cityList;
        }

        public HeadInfoBean getHead_info() {
            return head_info;
        }

        public List<HeadInfoBean> getHelp_list() {
            return help_list;
        }

        public ShareInfoBean getShareInfo() {
            return shareInfo;
        }

        public KefuBean getKefu() {
            return kefu;
        }

        /**
         * One package of the campaign and its picture.
         */
        public static class GoodsListBean {

            private String id;
            private String name;
            /**
             * Kept as the text sent; nothing here parses or checks it.
             */
            private String carousel;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getCarousel() {
                return carousel;
            }
        }

        /**
         * A user's head picture and nickname (the user, and each friend who helped).
         */
        public static class HeadInfoBean {

            private String head_img;
            private String nickname;

            public String getHead_img() {
                return head_img;
            }

            public String getNickname() {
                return nickname;
            }
        }

        public static class ShareInfoBean {

            private String title;
            private String desc;
            private String link;
            private String logo;

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
            }

            public String getLink() {
                return link;
            }

            public String getLogo() {
                return logo;
            }
        }

        /**
         * Customer-service chat keys.
         */
        public static class KefuBean {

            private String appKey;
            private String groupId;
            private String aid;

            public String getAppKey() {
                return appKey;
            }

            public String getGroupId() {
                return groupId;
            }

            public String getAid() {
                return aid;
            }
        }
    }
}
