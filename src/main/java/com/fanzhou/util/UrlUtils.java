/*
 * Turns a URL's query into a map from each name to its values, so a repeated name keeps every
 * value.
 */
package com.fanzhou.util;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UrlUtils {

    /** The decoded values of each name in the URL's query, in their order. */
    public static Map<String, List<String>> getQueryParams(URL url) throws UnsupportedEncodingException {
        Map<String, List<String>> params = new LinkedHashMap<>();
        // No query gives an empty map, not null.
        if (url.getQuery() == null) {
            return params;
        }
        // Each part is split off before decoding, so an encoded %26 or %3D stays inside its part.
        // An empty middle part, as in "a=1&&b=2", adds the name "" with value "".
        for (String pair : url.getQuery().split("&")) {
            int eq = pair.indexOf('=');
            // A part without '=' becomes a name with value "": "a=1&b&a=2" gives a to [1, 2] and b
            // to [""].
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (!params.containsKey(key)) {
                params.put(key, new ArrayList<String>());
            }
            // URLDecoder turns '+' into a space.
            params.get(key).add(eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }
}
