package com.dordelia.dordelia.entity;

import java.util.List;

/**
 * The newest app version offered for download, with what is new in it. istrue means the update is
 * required and cannot be put off.
 */
public class UpdateInfo {

    private int versionCode;
    private String versionName;
    private boolean istrue;
    private String apkurl;
    private List<ListBean> list;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isIstrue() {
        return istrue;
    }

    public String getApkurl() {
        return apkurl;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One point of the release notes.
     */
    public static class ListBean {

        private String icon;
        private String title;
        private String content;

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
