package com.elnoren.mobile.resource.flower;

/**
 * A user's flower counts.
 */
public class UserFlowerData {
    /**
     * Filled by Gson from "total". It stays 0 when the field is absent.
     */
    private int total;

    public int getTotal() {
        return total;
    }
}
