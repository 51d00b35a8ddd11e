package com.elnoren.mobile.study.home;

/**
 * A user's home configuration: the unit whose invite code they joined with.
 */
public class InviteCodeData {

    /**
     * The answer's homeConfig field; null when the answer leaves it out.
     */
    private InviteCode homeConfig;

    public InviteCode getHomeConfig() {
        return homeConfig;
    }
}
