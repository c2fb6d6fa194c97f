package com.dordelia.dordelia.entity;

import java.util.List;

/**
 * Reply of the invitation templates: each template's id and its page pictures (the first is its
 * cover).
 */
public class InvitationMoudelListEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private List<String> list;

        public String getId() {
            return id;
        }

        public List<String> getList() {
            return list;
        }
    }
}
