/*
 * Plain holder for one label: cid plus fields that match LabelTable's labelname, creattime and
 * account columns. The setters store values without any checks.
 */
package com.elnoren.mobile.mobileoa.schedule;

/**
 * A label that groups schedules.
 */
public class ScheduleLabelInfo {
    private int cid;
    private String labelname;
    private long creattime;
    private String account;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getLabelname() {
        return labelname;
    }

    public void setLabelname(String labelname) {
        this.labelname = labelname;
    }

    public long getCreattime() {
        return creattime;
    }

    public void setCreattime(long creattime) {
        this.creattime = creattime;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
