/*
 * Keeps one recent notice recipient as stored fields (userId, id, targetType, json, updateTime)
 * plus slots for the loaded target object. getName reads those slots, not targetType, so the
 * target object has to be loaded before getName can return a name. A receiver group holds its
 * members as further NotifyHistory objects, and each member is named by the same method.
 */
package com.elnoren.mobile.notify;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.group.Group;

import java.util.List;

/**
 * A recently used notice recipient of a user. targetType: 1 group, 2 department, 3 person, 4 class,
 * 5 chat group, 6 a receiver group (a list of recipients); json holds the target.
 */
public class NotifyHistory {
    /**
     * The user this entry belongs to.
     */
    private String userId;
    private String id;
    private int targetType;
    private String json;
    private long updateTime;
    private Group group;
    private ContactsDepartmentInfo contactsDepartmentInfo;
    private ContactPersonInfo contactPersonInfo;
    private Clazz clazz;
    private AttChatGroup attChatGroup;
    /**
     * Members may themselves be receiver groups; getName recurses into them.
     */
    private List<NotifyHistory> listReceverGroup;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public ContactsDepartmentInfo getContactsDepartmentInfo() {
        return contactsDepartmentInfo;
    }

    public void setContactsDepartmentInfo(ContactsDepartmentInfo contactsDepartmentInfo) {
        this.contactsDepartmentInfo = contactsDepartmentInfo;
    }

    public ContactPersonInfo getContactPersonInfo() {
        return contactPersonInfo;
    }

    public void setContactPersonInfo(ContactPersonInfo contactPersonInfo) {
        this.contactPersonInfo = contactPersonInfo;
    }

    public Clazz getClazz() {
        return clazz;
    }

    public void setClazz(Clazz clazz) {
        this.clazz = clazz;
    }

    public AttChatGroup getAttChatGroup() {
        return attChatGroup;
    }

    public void setAttChatGroup(AttChatGroup attChatGroup) {
        this.attChatGroup = attChatGroup;
    }

    public List<NotifyHistory> getListReceverGroup() {
        return listReceverGroup;
    }

    public void setListReceverGroup(List<NotifyHistory> listReceverGroup) {
        this.listReceverGroup = listReceverGroup;
    }

    /** The name of the target that is loaded; a receiver group joins its members' names. */
    public String getName() {
        // Checks the slots in a fixed order and the first non-null one wins; if both group and
        // clazz were set, the group's name would be returned.
        if (group != null) {
            return group.getName();
        } else if (contactsDepartmentInfo != null) {
            return contactsDepartmentInfo.getName();
        } else if (contactPersonInfo != null) {
            return contactPersonInfo.getName();
        } else if (clazz != null) {
            // Clazz exposes name as a field, not through a getter.
            return clazz.name;
        } else if (attChatGroup != null) {
            return attChatGroup.getGroupName();
        } else if (listReceverGroup != null) {
            // For example, members named A, B and C give "A、B、C"; an empty member list gives "".
            StringBuilder names = new StringBuilder();
            for (NotifyHistory member : listReceverGroup) {
                // Puts the separator only between names, never before the first.
                if (names.length() > 0) {
                    names.append("、");
                }
                names.append(member.getName());
            }
            return names.toString();
        }
        // When nothing is loaded, the result is an empty string, not null.
        return "";
    }
}
