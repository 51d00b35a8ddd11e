/*
 * Stand-in for the chat server's endpoints: each user's pinned-conversation order and the
 * face-to-face groups, kept in memory.
 */
package com.elnoren.standin;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatRoutes {
    private final Gson gson = new Gson();
    private final Map<String, List<String>> topSorts = new HashMap<>();
    /** number -> face-to-face group: "groupId" and "members" (a list of uid/name maps). */
    private final Map<String, Map<String, Object>> faceGroups = new HashMap<>();

    public ChatRoutes(StandInServer server) {
        server.route("/apis/chat/saveTopSort", this::saveTopSort);
        server.route("/apis/chat/getTopSort", this::getTopSort);
        server.route("/apis/chat/faceGroup", this::faceGroup);
    }

    private static String uid(StandInServer.Request request) {
        String uid = request.param("uid");
        return uid == null ? "" : uid;
    }

    private StandInServer.Response json(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return StandInServer.Response.json(gson.toJson(map));
    }

    private synchronized StandInServer.Response saveTopSort(StandInServer.Request request) {
        String ids = request.param("ids");
        topSorts.put(uid(request), ids == null || ids.isEmpty() ? new ArrayList<>() : Arrays.asList(ids.split(",")));
        return json("result", 1);
    }

    private synchronized StandInServer.Response getTopSort(StandInServer.Request request) {
        List<String> ids = topSorts.get(uid(request));
        return json("result", 1, "ids", ids == null ? new ArrayList<>() : ids);
    }

    @SuppressWarnings("unchecked")
    private synchronized StandInServer.Response faceGroup(StandInServer.Request request) {
        String number = request.param("number");
        if (number == null || !number.matches("\\d{4}")) {
            return json("result", 0, "errorMsg", "请输入4位数字");
        }
        Map<String, Object> group = faceGroups.get(number);
        if (group == null) {
            group = new LinkedHashMap<>();
            group.put("groupId", "fg" + (faceGroups.size() + 1));
            group.put("members", new ArrayList<Map<String, String>>());
            faceGroups.put(number, group);
        }
        List<Map<String, String>> members = (List<Map<String, String>>) group.get("members");
        String uid = uid(request);
        boolean joined = false;
        for (Map<String, String> member : members) {
            joined |= member.get("uid").equals(uid);
        }
        if (!joined) {
            Map<String, String> member = new LinkedHashMap<>();
            member.put("uid", uid);
            member.put("name", request.param("name"));
            members.add(member);
        }
        return json("result", 1, "data", group);
    }
}
