package com.dordelia.dordelia.bean;

/**
 * Reply with the cloud-disk link, its password and the day the photos were sent (yyyy-MM-dd).
 */
public class OrdersGetBaiduyunBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String baiduyun_url;
        private String baiduyun_pwd;
        private String baiduyun_send_time;

        public String getBaiduyun_url() {
            return baiduyun_url;
        }

        public String getBaiduyun_pwd() {
            return baiduyun_pwd;
        }

        public String getBaiduyun_send_time() {
            return baiduyun_send_time;
        }
    }
}
