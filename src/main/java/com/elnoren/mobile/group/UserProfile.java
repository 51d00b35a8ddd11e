/*
 * Holds a user's profile as plain mutable fields behind getters and setters, with no checks or
 * logic of its own. Because it is Serializable, an instance can be passed whole, for example as an
 * Intent or Bundle extra. UserForwordInfo.castUserInfo copies its uid, puid, name and pic into a
 * forwarded card.
 */
package com.elnoren.mobile.group;

import java.io.Serializable;

/**
 * A user's profile as the server gives it.
 */
public class UserProfile implements Serializable {
    /**
     * Text fields stay null until their setter is called, and nothing here trims, validates or
     * defaults them.
     */
    private String uid;
    private String puid;
    private String name;
    private String nick;
    private String pic;
    private String fid;
    private String schoolname;
    private String dept;
    private String email;
    private String phone;
    /**
     * The int flags sex, sign_rname and showQrcode read 0 until they are set, and any other value
     * is kept as given with no range check.
     */
    private int sex;
    private int sign_rname;
    private int showQrcode;
    private String inviteCode;
    private long expireTime;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * Returns the stored flag unchanged, so 0 means either a flag given as 0 or one never set.
     */
    public int getSign_rname() {
        return sign_rname;
    }

    public void setSign_rname(int sign_rname) {
        this.sign_rname = sign_rname;
    }

    public int getShowQrcode() {
        return showQrcode;
    }

    public void setShowQrcode(int showQrcode) {
        this.showQrcode = showQrcode;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
