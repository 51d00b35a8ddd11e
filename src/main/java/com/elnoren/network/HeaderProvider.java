package com.elnoren.network;

import com.elnoren.network.okhttp.HttpHeaders;

/**
 * Gives the headers sent with each request; asked again for every request.
 */
public interface HeaderProvider {

    /**
     * Applied after the config headers, so same-named values here replace User-Agent or
     * Accept-Language.
     */
    HttpHeaders getHeaders();
}
