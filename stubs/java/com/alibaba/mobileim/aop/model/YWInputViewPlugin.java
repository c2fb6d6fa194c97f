// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: one button of the chat's input panel.
package com.alibaba.mobileim.aop.model;

public class YWInputViewPlugin {
    private final int id;
    private boolean needHide;
    private int index;

    public YWInputViewPlugin(int id, int index) {
        this.id = id;
        this.index = index;
    }

    public int getId() {
        return id;
    }

    public void setNeedHide(boolean needHide) {
        this.needHide = needHide;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
