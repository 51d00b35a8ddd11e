/*
 * A static video directory path that stays null until the app assigns it.
 */
package com.elnoren.video.config;

public class VideoPathConfig {
    public static String videoDir;
}
