/*
 * Holds the reply for sample albums as plain objects, none of them Parcelable: a code, plus data
 * holding a list of category tabs and a list of albums. Each album keeps its cover's pixel width
 * and height in a nested object rather than on the album itself.
 */
package com.dordelia.dordelia.entity;

import java.util.List;

/**
 * Reply of the home page's sample albums: the category titles and one page of albums.
 */
public class HomeKePianListEntity {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Tabs and albums are separate lists; no field here ties an album to a tab.
         */
        private List<TitleBean> title;
        private List<ListBean> list;

        public List<TitleBean> getTitle() {
            return title;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One category tab.
         */
        public static class TitleBean {

            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * One album: cover photo and its pixel size, name, city.
         */
        public static class ListBean {

            private String id;
            private String name;
            private String city;
            private String photo;
            /**
             * photo_size can be null when the reply has no size for an album, so callers must
             * check it before reading width or height.
             */
            private PhotoSizeBean photo_size;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getCity() {
                return city;
            }

            public String getPhoto() {
                return photo;
            }

            public PhotoSizeBean getPhoto_size() {
                return photo_size;
            }

            /**
             * width and height are ints, so they are 0 when the reply lacks them. A ratio computed
             * from them must guard against dividing by zero; for example, height / width with
             * width 0 fails for ints and gives infinity for doubles.
             */
            public static class PhotoSizeBean {

                private int width;
                private int height;

                public int getWidth() {
                    return width;
                }

                public int getHeight() {
                    return height;
                }
            }
        }
    }
}
