/*
 * Wraps one user's flower counts. Gson fills the count field when it parses the server's list.
 */
package com.elnoren.mobile.resource.flower;

public class UserFlower {
    private UserFlowerData count;

    public UserFlowerData getCount() {
        return count;
    }
}
