/*
 * Stand-in for the app's resource server: each user's resources and folders ("my resources"),
 * their recycle bin, and the cloud copy of the apps and subscriptions the user adds.
 */
package com.elnoren.standin;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ResourceRoutes {
    private static final String FOLDER = "100000017";
    private final Gson gson = new Gson();
    /** Per user id: the resources, each {cataid, cataName, key, cfid, order, content}. */
    public final Map<String, List<Map<String, Object>>> resources = new HashMap<>();
    public final Map<String, List<Map<String, Object>>> recycled = new HashMap<>();

    public ResourceRoutes(StandInServer server) {
        add("50001", FOLDER, "101", -1, "{\"cfid\":101,\"folderName\":\"我的课程\",\"subsCount\":1}");
        add("50001", "100000002", "c1", 101, "{\"name\":\"高等数学\"}");
        add("50001", "100000001", "a1", -1, "{\"aid\":\"a1\",\"name\":\"图书馆\",\"cataId\":\"100000001\"}");
        server.route("/api/resource/list", r -> list(r.param("puid"), Integer.MAX_VALUE, true));
        server.route("/api/subscribe/list", r -> list(r.param("puid"), Integer.parseInt(r.param("max")), false));
        server.route("/api/resource/detail", this::detail);
        server.route("/api/resource/move", r -> place(form(r), "移动成功"));
        server.route("/api/resource/update", r -> place(form(r), "修改成功"));
        server.route("/api/resource/rename", this::rename);
        server.route("/api/resource/delete", r -> remove(form(r).get("ids"), false));
        server.route("/api/resource/recycle", r -> remove(form(r).get("ids"), true));
        server.route("/api/resource/add", r -> cloudAdd(r.param("puid"), r.param("cataid"), r.param("key"), r.param("cfid"), r.param("content")));
        server.route("/api/subscribe/add", r -> cloudAdd(r.param("puid"), r.param("cataid"), r.param("uuid"), null, null));
        server.route("/api/site/add", r -> cloudAdd(r.param("puid"), null, r.param("siteid"), null, null));
        server.route("/api/resource/remove", r -> cloudRemove(r.param("puid"), r.param("cataid"), r.param("key")));
        server.route("/api/subscribe/remove", r -> cloudRemove(r.param("puid"), r.param("cataid"), r.param("uuid")));
        server.route("/api/site/remove", r -> cloudRemove(r.param("puid"), null, r.param("uuid")));
        server.route("/api/resource/order", this::top);
    }

    public synchronized Map<String, Object> add(String user, String cataid, String key, long cfid, String content) {
        List<Map<String, Object>> list = of(user);
        int order = 0;
        for (Map<String, Object> item : list) {
            order = Math.max(order, (Integer) item.get("order"));
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("cataid", cataid);
        item.put("key", key);
        item.put("cfid", cfid);
        item.put("order", order + 1);
        item.put("content", content);
        list.add(item);
        return item;
    }

    public synchronized Map<String, Object> find(String user, String cataid, String key) {
        for (Map<String, Object> item : of(user)) {
            if (item.get("key").equals(key) && (cataid == null || cataid.isEmpty() || "null".equals(cataid)
                    || cataid.equals(item.get("cataid")))) {
                return item;
            }
        }
        return null;
    }

    private List<Map<String, Object>> of(String user) {
        List<Map<String, Object>> list = resources.get(user);
        if (list == null) {
            resources.put(user, list = new ArrayList<>());
        }
        return list;
    }

    private StandInServer.Response answer(int result, String message, Object... more) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("result", result);
        json.put(result == 1 ? "msg" : "errorMsg", message);
        for (int i = 0; i < more.length; i += 2) {
            json.put((String) more[i], more[i + 1]);
        }
        return StandInServer.Response.json(gson.toJson(json));
    }

    private synchronized StandInServer.Response list(String user, int max, boolean folders) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> item : of(user)) {
            if (list.size() < max && (folders || !FOLDER.equals(item.get("cataid")))) {
                list.add(item);
            }
        }
        return answer(1, "", "channelList", list);
    }

    private synchronized StandInServer.Response detail(StandInServer.Request r) {
        for (List<Map<String, Object>> list : resources.values()) {
            for (Map<String, Object> item : list) {
                if (item.get("key").equals(r.param("key"))) {
                    return answer(1, "", "data", item);
                }
            }
        }
        return answer(0, "资源不存在");
    }

    /** Puts the resources "ids" (or "id") of creatorId into folder cfid. */
    private synchronized StandInServer.Response place(Map<String, String> form, String done) {
        String user = form.get("creatorId");
        long cfid = Long.parseLong(form.get("cfid"));
        if (cfid != -1 && find(user, FOLDER, "" + cfid) == null) {
            return answer(0, "文件夹不存在");
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (String key : (form.containsKey("ids") ? form.get("ids") : form.get("id")).split(",")) {
            Map<String, Object> item = find(user, null, key);
            if (item == null) {
                return answer(0, "资源不存在");
            }
            items.add(item);
        }
        for (Map<String, Object> item : items) {
            item.put("cfid", cfid);
        }
        return answer(1, done);
    }

    private synchronized StandInServer.Response rename(StandInServer.Request r) {
        Map<String, String> form = form(r);
        String name = form.get("name");
        Map<String, Object> folder = find(form.get("creatorId"), FOLDER, form.get("id"));
        if (name == null || name.trim().isEmpty()) {
            return answer(0, "名称不能为空");
        } else if (folder == null) {
            return answer(0, "文件夹不存在");
        }
        Map<?, ?> content = gson.fromJson((String) folder.get("content"), Map.class);
        ((Map<String, Object>) content).put("folderName", name);
        folder.put("content", gson.toJson(content));
        return answer(1, "重命名成功");
    }

    private synchronized StandInServer.Response remove(String ids, boolean recycle) {
        int removed = 0;
        for (String key : ids.split(",")) {
            for (Map.Entry<String, List<Map<String, Object>>> user : resources.entrySet()) {
                for (Iterator<Map<String, Object>> it = user.getValue().iterator(); it.hasNext(); ) {
                    Map<String, Object> item = it.next();
                    if (item.get("key").equals(key)) {
                        it.remove();
                        removed++;
                        if (recycle) {
                            recycled.computeIfAbsent(user.getKey(), u -> new ArrayList<>()).add(item);
                        }
                    }
                }
            }
        }
        return removed == 0 ? answer(0, "资源不存在") : answer(1, recycle ? "已移到回收站" : "删除成功");
    }

    /** 1 added, 3 already there, 2 no owner (not logged in). */
    private synchronized StandInServer.Response cloudAdd(String owner, String cataid, String key, String cfid, String content) {
        if (owner == null || owner.isEmpty() || "null".equals(owner)) {
            return answer(2, "未登录");
        } else if (find(owner, cataid, key) != null) {
            return answer(3, "已存在");
        }
        add(owner, cataid == null || "null".equals(cataid) ? "" : cataid, key, cfid == null ? -1 : Long.parseLong(cfid), content);
        return answer(1, "添加成功");
    }

    private synchronized StandInServer.Response cloudRemove(String owner, String cataid, String key) {
        if (owner == null || owner.isEmpty() || "null".equals(owner)) {
            return answer(2, "未登录");
        }
        Map<String, Object> item;
        while ((item = find(owner, cataid, key)) != null) {
            of(owner).remove(item);
        }
        return answer(1, "删除成功");
    }

    private synchronized StandInServer.Response top(StandInServer.Request r) {
        Map<String, Object> item = find(r.param("puid"), r.param("cataid"), r.param("key"));
        if (item == null) {
            return answer(0, "资源不存在");
        }
        of(r.param("puid")).remove(item);
        Map<String, Object> moved = add(r.param("puid"), (String) item.get("cataid"), (String) item.get("key"),
                (Long) item.get("cfid"), (String) item.get("content"));
        return answer(1, "已置顶", "order", moved.get("order"));
    }

    /** The fields of a multipart/form-data body. */
    static Map<String, String> form(StandInServer.Request r) {
        Map<String, String> form = new LinkedHashMap<>(r.params);
        String type = r.header("content-type");
        if (type == null || !type.startsWith("multipart/form-data")) {
            return form;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        for (String part : new String(r.body, StandardCharsets.UTF_8).split(boundary)) {
            int name = part.indexOf("name=\"");
            int body = part.indexOf("\r\n\r\n");
            if (name >= 0 && body > name) {
                String value = part.substring(body + 4);
                form.put(part.substring(name + 6, part.indexOf('"', name + 6)),
                        value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
            }
        }
        return form;
    }
}
