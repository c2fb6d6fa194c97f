/*
 * Holds the scene reply as two separate lists, inner and outer, each of its own bean type with the
 * same seven fields. InnerBean alone has setters, so only inner scenes can be edited after they
 * are built, for example their is_choose value, while outer scenes stay as received.
 */
package com.dordelia.dordelia.entity;

import java.util.List;

/**
 * The scenes a shoot can use: inner (studio) and outer (outdoor) ones. type "1" marks an inner
 * scene.
 */
public class SelectJingEntity {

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
         * Kept as two lists rather than one list split by type, so code handling every scene must
         * loop over both.
         */
        private List<InnerBean> inner;
        private List<OuterBean> outer;

        public List<InnerBean> getInner() {
            return inner;
        }

        public List<OuterBean> getOuter() {
            return outer;
        }

        /**
         * Shares its fields with OuterBean but is a distinct type, so one cannot be passed where
         * the other is expected, and copying an outer scene into the inner list means building an
         * InnerBean field by field.
         */
        public static class InnerBean {

            private String id;
            private String name;
            private String picture;
            private String picture_detail;
            private String scene_desc;
            /**
             * Text, so a check for an inner scene is "1".equals(type) rather than a number test;
             * an unassigned type is null.
             */
            private String type;
            /**
             * A text flag, so checks must compare with equals, not ==.
             */
            private String is_choose;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPicture() {
                return picture;
            }

            public void setPicture(String picture) {
                this.picture = picture;
            }

            public String getPicture_detail() {
                return picture_detail;
            }

            public void setPicture_detail(String picture_detail) {
                this.picture_detail = picture_detail;
            }

            public String getScene_desc() {
                return scene_desc;
            }

            public void setScene_desc(String scene_desc) {
                this.scene_desc = scene_desc;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getIs_choose() {
                return is_choose;
            }

            /**
             * Changes an inner scene's flag in place; getInner returns the held list itself, so a
             * change made on an element from it is seen by every holder of this DataBean.
             */
            public void setIs_choose(String is_choose) {
                this.is_choose = is_choose;
            }
        }

        /**
         * Offers only getters, so an outer scene cannot be edited in place.
         */
        public static class OuterBean {

            private String id;
            private String name;
            private String picture;
            private String picture_detail;
            private String scene_desc;
            private String type;
            private String is_choose;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPicture() {
                return picture;
            }

            public String getPicture_detail() {
                return picture_detail;
            }

            public String getScene_desc() {
                return scene_desc;
            }

            public String getType() {
                return type;
            }

            public String getIs_choose() {
                return is_choose;
            }
        }
    }
}
