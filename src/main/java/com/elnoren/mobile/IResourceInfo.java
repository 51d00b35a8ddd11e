package com.elnoren.mobile;

/**
 * Something the user can add to their resources: an app or a subscription.
 */
public interface IResourceInfo {
}
