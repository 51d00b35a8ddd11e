/*
 * A serializable card that holds only uid, puid, name and pic, filled by castUserInfo from a
 * UserProfile and read through getters.
 */
package com.elnoren.mobile.group.widget;

import com.elnoren.mobile.group.UserProfile;

import java.io.Serializable;

/**
 * A forwarded personal card.
 */
public class UserForwordInfo implements Serializable {
    private String uid;
    private String puid;
    private String name;
    private String pic;

    /**
     * Copies the four values from the profile, which must not be null. Later changes to the
     * profile do not reach the card.
     */
    public static UserForwordInfo castUserInfo(UserProfile profile) {
        UserForwordInfo info = new UserForwordInfo();
        info.uid = profile.getUid();
        info.puid = profile.getPuid();
        info.name = profile.getName();
        info.pic = profile.getPic();
        return info;
    }

    public String getUid() {
        return uid;
    }

    public String getPuid() {
        return puid;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }
}
