/*
 * Stand-in for the app's notice and voice servers: sent notices and who praised them, notice
 * attachments, and the text of voice messages, kept in memory.
 */
package com.elnoren.standin;

import com.elnoren.standin.StandInServer.Request;
import com.elnoren.standin.StandInServer.Response;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class NotifyRoutes {
    private static final Gson GSON = new Gson();
    private static final Map<Integer, Map<String, Object>> notices = new LinkedHashMap<>();
    private static final Map<Integer, List<Map<String, String>>> praises = new LinkedHashMap<>();
    private static final Map<Integer, byte[]> attachments = new LinkedHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger(100);

    public static void register(StandInServer server) {
        server.route("/apis/notice/send", NotifyRoutes::send);
        server.route("/apis/notice/delete", NotifyRoutes::delete);
        server.route("/apis/notice/praiseUsers", NotifyRoutes::praiseUsers);
        server.route("/apis/notice/praise", NotifyRoutes::praise);
        server.route("/apis/notice/attachment/upload", NotifyRoutes::upload);
        server.route("/apis/notice/attachment/download", NotifyRoutes::download);
        server.route("/apis/voice/toText", NotifyRoutes::voiceToText);
    }

    /** POST title, content, uid: answers TMsg with the new notice id. */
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
        notices.put(id, notice);
        praises.put(id, new ArrayList<Map<String, String>>());
        return tmsg(1, id, null);
    }

    static synchronized Response delete(Request r) {
        Integer id = noticeId(r);
        if (notices.remove(id) == null) {
            return tmsg(0, null, "通知不存在");
        }
        praises.remove(id);
        return tmsg(1, id, null);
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
