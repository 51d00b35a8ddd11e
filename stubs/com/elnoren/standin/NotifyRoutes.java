/*
 * Stand-in for the app's notice and voice servers: sent notices, their recipients, replies and who
 * praised them, the users' notice folders, notice attachments, and the text of voice messages, kept
 * in memory.
 */
package com.elnoren.standin;

import com.elnoren.standin.StandInServer.Request;
import com.elnoren.standin.StandInServer.Response;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("unchecked")
public class NotifyRoutes {
    private static final Gson GSON = new Gson();
    private static final Map<Integer, Map<String, Object>> notices = new LinkedHashMap<>();
    private static final Map<Integer, List<Map<String, String>>> praises = new LinkedHashMap<>();
    private static final Map<Integer, byte[]> attachments = new LinkedHashMap<>();
    private static final Map<Integer, List<Map<String, Object>>> replies = new LinkedHashMap<>();
    private static final Map<Integer, Map<String, Object>> folders = new LinkedHashMap<>();
    private static final List<String> ORDERS = Arrays.asList("最早", "最新");
    private static final AtomicInteger ids = new AtomicInteger(100);

    public static void register(StandInServer server) {
        server.route("/apis/notice/send", NotifyRoutes::send);
        server.route("/apis/notice/delete", NotifyRoutes::delete);
        server.route("/apis/notice/list", NotifyRoutes::list);
        server.route("/apis/notice/detail", NotifyRoutes::detail);
        server.route("/apis/notice/reply", NotifyRoutes::reply);
        server.route("/apis/notice/folder/add", NotifyRoutes::addFolder);
        server.route("/apis/notice/praiseUsers", NotifyRoutes::praiseUsers);
        server.route("/apis/notice/praise", NotifyRoutes::praise);
        server.route("/apis/notice/attachment/upload", NotifyRoutes::upload);
        server.route("/apis/notice/attachment/download", NotifyRoutes::download);
        server.route("/apis/voice/toText", NotifyRoutes::voiceToText);
    }

    /**
     * POST title, content, uid, name, receivers (json list of {targetType, id}) and attachment (ids
     * joined by ","): answers TMsg with the new notice id.
     */
    static synchronized Response send(Request r) {
        if (r.param("title") == null || r.param("title").isEmpty()) {
            return tmsg(0, null, "标题不能为空");
        }
        int id = ids.incrementAndGet();
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("id", id);
        notice.put("title", r.param("title"));
        notice.put("content", r.param("content"));
        notice.put("createrId", r.param("uid"));
        notice.put("createrName", r.param("name"));
        notice.put("sendTime", System.currentTimeMillis());
        List<Map<String, Object>> receivers = r.param("receivers") == null ? new ArrayList<Map<String, Object>>()
                : GSON.<List<Map<String, Object>>>fromJson(r.param("receivers"),
                new TypeToken<List<Map<String, Object>>>() {}.getType());
        notice.put("receivers", receivers);
        notice.put("attachment", split(r.param("attachment")));
        notices.put(id, notice);
        praises.put(id, new ArrayList<Map<String, String>>());
        replies.put(id, new ArrayList<Map<String, Object>>());
        return tmsg(1, id, null);
    }

    /** noticeId and folderId may each be a list joined by ","; a folder goes with its notices. */
    static synchronized Response delete(Request r) {
        List<Integer> ids = new ArrayList<>();
        for (String noticeId : split(r.param("noticeId"))) {
            if (!notices.containsKey(Integer.valueOf(noticeId))) {
                return tmsg(0, null, "通知不存在");
            }
            ids.add(Integer.valueOf(noticeId));
        }
        for (String folderId : split(r.param("folderId"))) {
            Map<String, Object> folder = folders.remove(Integer.valueOf(folderId));
            if (folder == null) {
                return tmsg(0, null, "文件夹不存在");
            }
            ids.addAll((List<Integer>) folder.get("notices"));
        }
        for (Integer id : ids) {
            notices.remove(id);
            praises.remove(id);
            replies.remove(id);
        }
        return tmsg(1, ids.size(), null);
    }

    /** uid, name and noticeId (a list joined by ","): answers TMsg with the new folder id. */
    static synchronized Response addFolder(Request r) {
        int id = ids.incrementAndGet();
        List<Integer> in = new ArrayList<>();
        for (String noticeId : split(r.param("noticeId"))) {
            in.add(Integer.valueOf(noticeId));
        }
        Map<String, Object> folder = new LinkedHashMap<>();
        folder.put("id", id);
        folder.put("name", r.param("name"));
        folder.put("uid", r.param("uid"));
        folder.put("notices", in);
        folders.put(id, folder);
        return tmsg(1, id, null);
    }

    /**
     * The notices sent to uid, as TData of TNoticeData: with folderId those in that
     * folder, else uid's folders and the notices in none of them.
     */
    static synchronized Response list(Request r) {
        String uid = r.param("uid");
        Integer folderId = intParam(r, "folderId");
        List<Integer> hidden = new ArrayList<>();
        List<Map<String, Object>> userFolders = new ArrayList<>();
        for (Map<String, Object> folder : folders.values()) {
            if (folder.get("uid").equals(uid)) {
                hidden.addAll((List<Integer>) folder.get("notices"));
                Map<String, Object> f = new LinkedHashMap<>(folder);
                List<Integer> in = new ArrayList<>((List<Integer>) f.remove("notices"));
                in.retainAll(notices.keySet());
                f.put("count", in.size());
                userFolders.add(f);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> notice : notices.values()) {
            Integer id = (Integer) notice.get("id");
            boolean inFolder = folderId != null && folderId != 0
                    ? ((List<?>) folders.get(folderId).get("notices")).contains(id) : !hidden.contains(id);
            if (inFolder && receives(notice, uid)) {
                list.add(noticeInfo(id));
            }
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("allCount", list.size());
        page.put("list", list);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("notices", page);
        data.put("folders", folderId != null && folderId != 0 ? new ArrayList<>() : userFolders);
        return tdata(1, data, null);
    }

    /** noticeId, uid and order (one of replyOrder's orders): the notice, its replies in that order, uid's rights. */
    static synchronized Response detail(Request r) {
        Integer id = noticeId(r);
        if (!notices.containsKey(id)) {
            return tdata(0, null, "通知不存在");
        }
        List<Map<String, Object>> list = new ArrayList<>(replies.get(id));
        if (ORDERS.get(1).equals(r.param("order"))) {
            Collections.reverse(list);
        }
        Map<String, Object> auth = new LinkedHashMap<>();
        auth.put("delete", String.valueOf(notices.get(id).get("createrId")).equals(r.param("uid")));
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orders", ORDERS);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("notice", noticeInfo(id));
        data.put("replies", list);
        data.put("auth", auth);
        data.put("replyOrder", order);
        return tdata(1, data, null);
    }

    /** POST noticeId, uid, name and content: answers TMsg with the reply id. */
    static synchronized Response reply(Request r) {
        List<Map<String, Object>> list = replies.get(noticeId(r));
        if (list == null) {
            return tmsg(0, null, "通知不存在");
        }
        if (r.param("content") == null || r.param("content").isEmpty()) {
            return tmsg(0, null, "回复不能为空");
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("id", String.valueOf(ids.incrementAndGet()));
        reply.put("creatorName", r.param("name"));
        reply.put("content", r.param("content"));
        list.add(reply);
        return tmsg(1, reply.get("id"), null);
    }

    private static boolean receives(Map<String, Object> notice, String uid) {
        for (Map<String, Object> receiver : (List<Map<String, Object>>) notice.get("receivers")) {
            if (Double.valueOf(3).equals(receiver.get("targetType")) && uid.equals(receiver.get("id"))) {
                return true;
            }
        }
        return false;
    }

    /** The notice as the app reads it, with its praise count. */
    private static Map<String, Object> noticeInfo(Integer id) {
        Map<String, Object> info = new LinkedHashMap<>(notices.get(id));
        info.put("praise_count", praises.get(id).size());
        return info;
    }

    private static List<String> split(String value) {
        return value == null || value.isEmpty() ? new ArrayList<String>() : Arrays.asList(value.split(","));
    }

    /** uid and name praise the notice once; answers the praise count. */
    static synchronized Response praise(Request r) {
        List<Map<String, String>> users = praises.get(noticeId(r));
        if (users == null) {
            return tmsg(0, null, "通知不存在");
        }
        for (Map<String, String> u : users) {
            if (u.get("uid").equals(r.param("uid"))) {
                return tmsg(0, users.size(), "已经赞过了");
            }
        }
        Map<String, String> user = new LinkedHashMap<>();
        user.put("uid", r.param("uid"));
        user.put("name", r.param("name"));
        users.add(user);
        return tmsg(1, users.size(), null);
    }

    static synchronized Response praiseUsers(Request r) {
        List<Map<String, String>> users = praises.get(noticeId(r));
        return users == null ? tdata(0, null, "通知不存在") : tdata(1, users, null);
    }

    /** The request body is the file; answers TMsg with the attachment id. */
    static synchronized Response upload(Request r) {
        if (r.body.length == 0) {
            return tmsg(0, null, "文件为空");
        }
        int id = ids.incrementAndGet();
        attachments.put(id, r.body);
        return tmsg(1, String.valueOf(id), null);
    }

    static synchronized Response download(Request r) {
        byte[] data = attachments.get(intParam(r, "id"));
        return data == null ? new Response(404, "text/plain", "no such attachment")
                : new Response(200, "application/octet-stream", data);
    }

    /** A voice here is an uploaded attachment; its "recognised" text is its content read as UTF-8. */
    static synchronized Response voiceToText(Request r) {
        byte[] voice = attachments.get(intParam(r, "objectId"));
        if (voice == null) {
            return tdata(0, null, "语音不存在");
        }
        Map<String, String> result = new LinkedHashMap<>();
        result.put("result", new String(voice, StandardCharsets.UTF_8));
        return tdata(1, result, null);
    }

    private static Integer noticeId(Request r) {
        return intParam(r, "noticeId");
    }

    private static Integer intParam(Request r, String name) {
        try {
            return Integer.valueOf(r.param(name));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Response tmsg(int result, Object msg, String errorMsg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", result);
        m.put("msg", msg);
        m.put("errorMsg", errorMsg);
        return Response.json(GSON.toJson(m));
    }

    private static Response tdata(int result, Object data, String errorMsg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", result);
        m.put("data", data);
        m.put("errorMsg", errorMsg);
        return Response.json(GSON.toJson(m));
    }
}
