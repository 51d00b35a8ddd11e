package com.elnoren.mobile.study.home;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's units (the active one is the home) and whether the home is a unit's own page.
 */
public class HomeConfig {
    private int hasUnithp;
    private int unitState;
    /**
     * Empty until a load fills it, so it can be iterated before any answer arrives.
     */
    private List<InviteCode> list = new ArrayList<>();

    public int getHasUnithp() {
        return hasUnithp;
    }

    public int getUnitState() {
        return unitState;
    }

    public List<InviteCode> getList() {
        return list;
    }
}
