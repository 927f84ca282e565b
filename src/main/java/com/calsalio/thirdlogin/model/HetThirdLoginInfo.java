package com.calsalio.thirdlogin.model;

import com.calsalio.basic.data.api.token.model.AuthModel;

import java.io.Serializable;

/**
 * A third-party user (WeChat userinfo, Weibo or QQ converted to it) and, after the bind request,
 * the server's authorisation in data. type: "1" WeChat, "2" Weibo, "3" QQ; sex "1" male, "2"
 * female.
 */
public class HetThirdLoginInfo implements Serializable {

    private String openid;
    private String unionid;
    private String nickname;
    private String headimgurl;
    private String sex;
    private String province;
    private String city;
    private String country;
    private String type;
    private String sync;
    private String birthday;
    private String weight;
    private String height;
    private AuthModel data;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSync() {
        return sync;
    }

    public void setSync(String sync) {
        this.sync = sync;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public AuthModel getData() {
        return data;
    }

    public void setData(AuthModel data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "HetThirdLoginInfo{" +
                "openid='" + openid + '\'' +
                ", unionid='" + unionid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", headimgurl='" + headimgurl + '\'' +
                ", sex='" + sex + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
