package com.elnoren;

public class BuildConfig {
    public static boolean annotationEnabled;
}
