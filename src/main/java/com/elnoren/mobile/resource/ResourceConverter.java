package com.elnoren.mobile.resource;

import org.json.JSONObject;

/**
 * Reads one resource of the server's channel list; content may come as an object or as text.
 */
public class ResourceConverter {

    public static Resource convert(JSONObject json) {
        Resource resource = new Resource();
        resource.setCataid(json.optString("cataid"));
        resource.setCataName(json.optString("cataName"));
        resource.setKey(json.optString("key"));
        resource.setCfid(json.optLong("cfid", -1));
        resource.setOrder(json.optInt("order"));
        resource.setTopsign(json.optInt("topsign"));
        resource.setUnitId(json.optString("unitId", null));
        Object content = json.opt("content");
        resource.setContent(content == null ? null : content.toString());
        return resource;
    }
}
