package com.elnoren.mobile.chat.bean;

import java.util.List;

/**
 * A chat group as attached to a message or a notice.
 */
public class AttChatGroup {
    private String groupId;
    private String groupName;
    /**
     * Pictures shown for the group; the list is returned as it is, not copied.
     */
    private List<String> listPic;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<String> getListPic() {
        return listPic;
    }
}
