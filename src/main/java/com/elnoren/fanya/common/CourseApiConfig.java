package com.elnoren.fanya.common;

/**
 * The hosts the course APIs go to: a unit's mirror hosts, or the default ones where null.
 */
public class CourseApiConfig {
    /**
     * A null value means the default host for that API is used.
     */
    public static String statisticalWebDomain;
    public static String passport2Domain;
    public static String courseDomain;
    public static String fanyaAppDomain;
    public static String studyStatisticalDomain;
    public static String moocDomain;

    /**
     * The arguments must be in this order. Swapping two strings still compiles, but points an API
     * at the wrong host.
     */
    public static void init(String statisticalWeb, String passport2, String course, String fanyaApp,
                            String studyStatistical, String mooc) {
        statisticalWebDomain = statisticalWeb;
        passport2Domain = passport2;
        courseDomain = course;
        fanyaAppDomain = fanyaApp;
        studyStatisticalDomain = studyStatistical;
        moocDomain = mooc;
    }
}
