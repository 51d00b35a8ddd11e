/*
 * Serializes a group description as a JSON string with the keys id, type and name. The type may be
 * any string, not just one of the three constants.
 */
package com.elnoren.mobile.group;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describes the group that holds the topics of a resource.
 */
public class GroupResourceHelper {

    public static final String GROUP_TYPE_SOURCE_1 = "source1";
    public static final String GROUP_TYPE_SOURCE_2 = "source2";
    public static final String GROUP_TYPE_SOURCE_3 = "source3";

    public static String buildGroupInfo(String id, String groupType, String name) {
        JSONObject info = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so buildGroupInfo("7", "source1",
            // null) gives {"id":"7","type":"source1"}.
            info.put("id", id);
            info.put("type", groupType);
            info.put("name", name);
        } catch (JSONException e) {
            // The keys are non-null literals, so put is not expected to throw; if it did, the
            // fields added so far would still be returned.
            e.printStackTrace();
        }
        return info.toString();
    }
}
