package com.elnoren.fanya.common.api;

import com.elnoren.network.ServerRedirect;

/**
 * Addresses of the course platform's pages.
 */
public class FanyaApi {

    public static String getCustomerServiceUrl() {
        // Goes through ServerRedirect, like ApiUrls, so the server setting applies here too.
        return ServerRedirect.apply("https://learn.campus.example/service/customer");
    }
}
