/*
 * Plain holder for one schedule entry, with a getter and setter for each field and no checks.
 * Apart from cid and flag, its field names match the columns of ScheduleTable. flag has no column
 * and is used only in display lists, where a value of 1 makes the entry a section header that
 * carries just its title.
 */
package com.elnoren.mobile.mobileoa.schedule;

/**
 * A schedule entry; flag 1 marks a section header in a display list.
 */
public class ScheduleInfo {
    /**
     * ScheduleTable names its key column id; this class uses the name cid.
     */
    private int cid;
    /**
     * ScheduleFragment shows this both as a header's text and as a checkbox's label.
     */
    private String title;
    private String content;
    private int priority;
    private String priorityname;
    /**
     * This and the other two time fields are longs, matching INTEGER columns of the same names.
     */
    private long remindtime;
    private long creattime;
    private long happentime;
    private int remindState;
    /**
     * ScheduleFragment reads 1 as done and writes 1 or 0 when a box is ticked or unticked.
     */
    private int donestate;
    private int readstate;
    private int orderposition;
    /**
     * Spelled lable, the same as the ScheduleTable column.
     */
    private String lable;
    private int lableId;
    private int typefrom;
    private String attContent;
    /**
     * Matches the account column that both schedule tables carry.
     */
    private String account;
    /**
     * Any value other than 1 makes ScheduleFragment draw the entry as a checkbox row.
     */
    private int flag;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getPriorityname() {
        return priorityname;
    }

    public void setPriorityname(String priorityname) {
        this.priorityname = priorityname;
    }

    public long getRemindtime() {
        return remindtime;
    }

    public void setRemindtime(long remindtime) {
        this.remindtime = remindtime;
    }

    public long getCreattime() {
        return creattime;
    }

    public void setCreattime(long creattime) {
        this.creattime = creattime;
    }

    public long getHappentime() {
        return happentime;
    }

    public void setHappentime(long happentime) {
        this.happentime = happentime;
    }

    public int getRemindState() {
        return remindState;
    }

    public void setRemindState(int remindState) {
        this.remindState = remindState;
    }

    public int getDonestate() {
        return donestate;
    }

    public void setDonestate(int donestate) {
        this.donestate = donestate;
    }

    public int getReadstate() {
        return readstate;
    }

    public void setReadstate(int readstate) {
        this.readstate = readstate;
    }

    public int getOrderposition() {
        return orderposition;
    }

    public void setOrderposition(int orderposition) {
        this.orderposition = orderposition;
    }

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public int getLableId() {
        return lableId;
    }

    public void setLableId(int lableId) {
        this.lableId = lableId;
    }

    public int getTypefrom() {
        return typefrom;
    }

    public void setTypefrom(int typefrom) {
        this.typefrom = typefrom;
    }

    public String getAttContent() {
        return attContent;
    }

    public void setAttContent(String attContent) {
        this.attContent = attContent;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
