package com.elnoren.mobile.main.Model;

/**
 * Posted when the user's home page changed and must be shown again.
 */
public class HomepageRefreshEvent {
}
