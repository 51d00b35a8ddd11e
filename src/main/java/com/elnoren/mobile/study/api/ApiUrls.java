/*
 * Holds one shared base address for resolving relative endpoint paths.
 */
package com.elnoren.mobile.study.api;

public interface ApiUrls {

    String BASE_URL = "https://learn.campus.example/";

}
