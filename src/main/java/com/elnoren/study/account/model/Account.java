/*
 * Holds the user's profile, unit and bound-account data as plain fields with getters and setters.
 * It crosses Android Parcels as one JSON string: writeToParcel serializes the whole object with
 * Gson, and CREATOR parses that string back. Every field, nested objects included, therefore
 * survives the trip without a field-by-field parcel layout.
 */
package com.elnoren.study.account.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * The logged-in user as the server sends it (JSON). maintype: 1 email, 2 phone; boundaccount and
 * loginId: bit 1 library, bit 2 course platform.
 */
public class Account implements Parcelable {

    private String uid;
    private String puid;
    private String fid;
    private String name;
    private String nick;
    private String pic;
    /**
     * Int fields stay 0 when the JSON omits them, so 0 here can mean either absent or a real
     * value.
     */
    private int sex;
    private String phone;
    private String email;
    private String dept;
    private String dxfid;
    private String schoolname;
    private String invitecode;
    private int maintype;
    private int boundaccount;
    private int loginId;
    /**
     * These nested objects stay null unless the server's JSON carries them, because Gson leaves
     * missing fields at their Java default.
     */
    private CodeInfo codeInfo;
    private UnitConfigInfo unitConfigInfo;
    private AccountInfo accountInfo;
    private Controlinfo controlinfo;

    /**
     * Gson builds instances through this no-argument constructor, and every field keeps its
     * default until the JSON fills it.
     */
    public Account() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole account goes out as a single string. A new field therefore needs no change
        // here, as long as Gson can serialize it.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<Account> CREATOR = new Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel in) {
            // Reads back the one string written by writeToParcel. A null string makes Gson return
            // null, and malformed JSON makes it throw.
            return new Gson().fromJson(in.readString(), Account.class);
        }

        @Override
        public Account[] newArray(int size) {
            // Slots start as null, as Parcelable arrays require.
            return new Account[size];
        }
    };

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

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick() {
        return nick;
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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getDxfid() {
        return dxfid;
    }

    public void setDxfid(String dxfid) {
        this.dxfid = dxfid;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public String getInvitecode() {
        return invitecode;
    }

    public void setInvitecode(String invitecode) {
        this.invitecode = invitecode;
    }

    public int getMaintype() {
        return maintype;
    }

    public void setMaintype(int maintype) {
        this.maintype = maintype;
    }

    public int getBoundaccount() {
        return boundaccount;
    }

    public void setBoundaccount(int boundaccount) {
        this.boundaccount = boundaccount;
    }

    public int getLoginId() {
        return loginId;
    }

    public void setLoginId(int loginId) {
        this.loginId = loginId;
    }

    public CodeInfo getCodeInfo() {
        return codeInfo;
    }

    public void setCodeInfo(CodeInfo codeInfo) {
        this.codeInfo = codeInfo;
    }

    public UnitConfigInfo getUnitConfigInfo() {
        return unitConfigInfo;
    }

    public void setUnitConfigInfo(UnitConfigInfo unitConfigInfo) {
        this.unitConfigInfo = unitConfigInfo;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public Controlinfo getControlinfo() {
        return controlinfo;
    }

    public void setControlinfo(Controlinfo controlinfo) {
        this.controlinfo = controlinfo;
    }
}
