package com.elnoren.mobile.push;

/**
 * Handles the start of the push service.
 */
public class PushStartHandler {
}
