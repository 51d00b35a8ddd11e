package com.elnoren.mobile.group;

/**
 * What the current user may do on a topic or notice and its replies.
 */
public class OperationAuth {
}
