/*
 * A single process-wide flag, which stays false until some code sets it.
 */
package com.elnoren.fanya.common;

public class FanyaState {
    public static boolean initialized;
}
