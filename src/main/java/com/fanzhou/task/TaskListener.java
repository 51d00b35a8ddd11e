package com.fanzhou.task;

/**
 * A task callback under the name the listeners of tasks use.
 */
public abstract class TaskListener extends TaskCallback {
}
