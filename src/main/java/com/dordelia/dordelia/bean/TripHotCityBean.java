/*
 * Holds the parsed travel-page reply: one DataBean with two city lists of LvPaiHotCityEntity and
 * one list of picked packages. Every field is read through getters only, and each getter hands
 * back the held list itself rather than a copy, so a change made by one caller is seen by every
 * later caller.
 */
package com.dordelia.dordelia.bean;

import com.dordelia.dordelia.entity.LvPaiHotCityEntity;

import java.util.List;

/**
 * Reply of the travel page (trip/hot-city): the domestic and overseas hot cities and the picked
 * packages.
 */
public class TripHotCityBean {

    /**
     * Stays null when nothing fills it, so getData() can return null and callers should check it
     * first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<LvPaiHotCityEntity> domestic;
        private List<LvPaiHotCityEntity> overseas;
        private List<PickBean> pick;

        public List<LvPaiHotCityEntity> getDomestic() {
            return domestic;
        }

        public List<LvPaiHotCityEntity> getOverseas() {
            return overseas;
        }

        public List<PickBean> getPick() {
            return pick;
        }

        /**
         * A picked photo package; id opens its details.
         */
        public static class PickBean {

            private String id;
            private String name;
            private String subtitle;
            /**
             * The price is kept as the text sent, not as a number.
             */
            private String price;
            private String app_cover;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getSubtitle() {
                return subtitle;
            }

            public String getPrice() {
                return price;
            }

            public String getApp_cover() {
                return app_cover;
            }
        }
    }
}
