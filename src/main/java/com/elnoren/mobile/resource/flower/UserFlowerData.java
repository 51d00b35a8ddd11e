package com.elnoren.mobile.resource.flower;

/**
 * A user's flower counts.
 */
public class UserFlowerData {
}
