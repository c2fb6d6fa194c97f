// Stand-in for Sobot customer service (com.sobot.chat), a service outside the app: the visitor and the
// chat a customer-service session starts with.
package com.sobot.chat.api.model;

public class Information {
    private String appkey;
    private String uid;
    private String uname;
    private String realname;
    private String tel;
    private String email;
    private String face;
    private String qq;
    private String weixin;
    private String weibo;
    private String sex;
    private String birthday;
    private String remark;
    private String visitTitle;
    private String visitUrl;
    private ConsultingContent consultingContent;
    private String skillSetId;
    private String skillSetName;
    private int tranReceptionistFlag;
    private String receptionistId;
    private int initModeType;
    private boolean showSatisfaction;

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setVisitTitle(String visitTitle) {
        this.visitTitle = visitTitle;
    }

    public void setVisitUrl(String visitUrl) {
        this.visitUrl = visitUrl;
    }

    public void setConsultingContent(ConsultingContent consultingContent) {
        this.consultingContent = consultingContent;
    }

    public void setSkillSetId(String skillSetId) {
        this.skillSetId = skillSetId;
    }

    public void setSkillSetName(String skillSetName) {
        this.skillSetName = skillSetName;
    }

    public void setTranReceptionistFlag(int tranReceptionistFlag) {
        this.tranReceptionistFlag = tranReceptionistFlag;
    }

    public void setReceptionistId(String receptionistId) {
        this.receptionistId = receptionistId;
    }

    public void setInitModeType(int initModeType) {
        this.initModeType = initModeType;
    }

    public void setShowSatisfaction(boolean showSatisfaction) {
        this.showSatisfaction = showSatisfaction;
    }

    public String getAppkey() {
        return appkey;
    }

    public String getUid() {
        return uid;
    }

    public String getSkillSetId() {
        return skillSetId;
    }

    public String getReceptionistId() {
        return receptionistId;
    }

    public String getVisitTitle() {
        return visitTitle;
    }
}
