/*
 * Holds a result made of a nested InviteCode record, several string and int values, a URL and a
 * ValidateCodeParams object, with getters and setters for each. It is Parcelable so it can travel
 * inside an Intent or Bundle. The Parcel constructor and writeToParcel must keep the same order of
 * thirteen values; the two nested objects are written through their own Parcelable code.
 */
package com.elnoren.mobile.study.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.login.ValidateCodeParams;

public class InviteCodeResultData implements Parcelable {

    /**
     * Nested record that is written and read as a Parcelable of its own, so it may be null after a
     * round trip.
     */
    private InviteCode homeConfig ;
    private String accountkey;
    private String invitecode ;
    private int loginid ;
    private String newdxfid ;
    private int newfid ;
    private String newfname ;
    private String des ;
    private String field;
    private String url;
    private int toolbarType;
    private int bizType;
    private ValidateCodeParams params;

    /**
     * Lets code build an empty instance and fill it through setters; references start null and
     * ints start at zero.
     */
    public InviteCodeResultData(){}

    /**
     * Reads thirteen values in the order writeToParcel writes them, with the two Parcelables first
     * and last and the strings and ints between. Any change here needs the matching change there,
     * or later values are read into the wrong fields.
     */
    protected InviteCodeResultData(Parcel in) {
        // readParcelable needs the nested class's loader to find its CREATOR; a null written by
        // writeParcelable reads back as null.
        homeConfig = in.readParcelable(InviteCode.class.getClassLoader());
        accountkey = in.readString();
        invitecode = in.readString();
        loginid = in.readInt();
        newdxfid = in.readString();
        newfid = in.readInt();
        newfname = in.readString();
        des = in.readString();
        field = in.readString();
        url = in.readString();
        toolbarType = in.readInt();
        bizType = in.readInt();
        // Read last because it was written last; moving either end breaks every read after it.
        params = in.readParcelable(ValidateCodeParams.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Passes flags on, so whatever write flags the caller sets also reach the nested objects'
        // writeToParcel.
        dest.writeParcelable(homeConfig, flags);
        dest.writeString(accountkey);
        dest.writeString(invitecode);
        dest.writeInt(loginid);
        dest.writeString(newdxfid);
        dest.writeInt(newfid);
        dest.writeString(newfname);
        dest.writeString(des);
        dest.writeString(field);
        dest.writeString(url);
        dest.writeInt(toolbarType);
        dest.writeInt(bizType);
        dest.writeParcelable(params, flags);
    }

    /**
     * Zero declares that this object writes no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by name when unparcelling, so it must stay public, static and named
     * CREATOR.
     */
    public static final Creator<InviteCodeResultData> CREATOR = new Creator<InviteCodeResultData>() {
        @Override
        public InviteCodeResultData createFromParcel(Parcel in) {
            return new InviteCodeResultData(in);
        }

        @Override
        public InviteCodeResultData[] newArray(int size) {
            return new InviteCodeResultData[size];
        }
    };

    public InviteCode getHomeConfig() {
        return homeConfig;
    }

    /**
     * Stores the reference as given, so later changes to that InviteCode show through this object
     * too.
     */
    public void setHomeConfig(InviteCode homeConfig) {
        this.homeConfig = homeConfig;
    }

    public String getAccountkey() {
        return accountkey;
    }

    public void setAccountkey(String accountkey) {
        this.accountkey = accountkey;
    }

    public String getInvitecode() {
        return invitecode;
    }

    public void setInvitecode(String invitecode) {
        this.invitecode = invitecode;
    }

    public int getLoginid() {
        return loginid;
    }

    public void setLoginid(int loginid) {
        this.loginid = loginid;
    }

    public String getNewdxfid() {
        return newdxfid;
    }

    public void setNewdxfid(String newdxfid) {
        this.newdxfid = newdxfid;
    }

    public int getNewfid() {
        return newfid;
    }

    public void setNewfid(int newfid) {
        this.newfid = newfid;
    }

    public String getNewfname() {
        return newfname;
    }

    public void setNewfname(String newfname) {
        this.newfname = newfname;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getToolbarType() {
        return toolbarType;
    }

    public void setToolbarType(int toolbarType) {
        this.toolbarType = toolbarType;
    }

    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public ValidateCodeParams getParams() {
        return params;
    }

    public void setParams(ValidateCodeParams params) {
        this.params = params;
    }
}
