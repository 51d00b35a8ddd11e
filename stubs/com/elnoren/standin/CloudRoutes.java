/*
 * Stand-in for the app's cloud disk and book detail servers: each user's folders and files, the
 * files' contents and the book catalogue, kept in memory.
 */
package com.elnoren.standin;

import com.elnoren.standin.StandInServer.Request;
import com.elnoren.standin.StandInServer.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class CloudRoutes {

    public static final String ROOT = "0";

    private static final Map<String, JSONObject> books = new LinkedHashMap<>();
    private static final Map<String, String> tokens = new LinkedHashMap<>();
    private static final Map<String, Res> resources = new LinkedHashMap<>();
    private static final Map<String, byte[]> objects = new LinkedHashMap<>();
    private static final AtomicLong ids = new AtomicLong(1000);

    static class Res {
        String resid, puid, parent, name, objectId;
        boolean isfile;
        long size;
        final String uploadData = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());

        JSONObject toJson() throws JSONException {
            return new JSONObject().put("resid", resid).put("puid", puid).put("name", name).put("isfile", isfile)
                    .put("size", String.valueOf(size)).put("objectId", objectId).put("uploadData", uploadData);
        }
    }

    /** A new server starts with empty cloud disks and catalogue. */
    public static synchronized void register(StandInServer server) {
        books.clear();
        tokens.clear();
        resources.clear();
        objects.clear();
        server.route("/api/book/detail", CloudRoutes::bookDetail);
        server.route("/api/token/uservalid", r -> userValid(server, r));
        server.route("/api/file/check", CloudRoutes::checkFile);
        server.route("/api/file/upload", CloudRoutes::pcUpload);
        server.route("/api/getDirAndFiles", r -> list(r, false));
        server.route("/api/getDirs", r -> list(r, true));
        server.route("/api/delete", CloudRoutes::delete);
        server.route("/api/move", CloudRoutes::move);
        server.route("/upload/uploadfile", CloudRoutes::upload);
        server.route("/api/download", CloudRoutes::download);
        server.route("/files/", CloudRoutes::file);
    }

    /** Puts a book into the catalogue; urls are pairs of epub and download links. */
    public static synchronized void addBook(String id, String bigCover, String... urls) throws JSONException {
        JSONArray array = new JSONArray();
        for (int i = 0; i + 1 < urls.length; i += 2) {
            array.put(new JSONObject().put("epuburl", urls[i]).put("downurl", urls[i + 1]));
        }
        books.put(id, new JSONObject().put("bigCover", bigCover).put("urls", array));
    }

    /** Makes a folder in a user's cloud disk and gives its resid. */
    public static synchronized String addFolder(String puid, String parent, String name) {
        return add(puid, parent, name, false, 0, null).resid;
    }

    /** Stores a file's content, as an upload does, and gives its object id. */
    public static synchronized String addObject(byte[] data) {
        String objectId = UUID.randomUUID().toString().replace("-", "");
        objects.put(objectId, data);
        return objectId;
    }

    /** Stores a file in a user's cloud disk and gives its resid. */
    public static synchronized String addFile(String puid, String parent, String name, byte[] data) {
        return add(puid, parent, name, true, data.length, addObject(data)).resid;
    }

    /** The names of what a user's folder holds. */
    public static synchronized List<String> names(String puid, String fldid) {
        List<String> names = new ArrayList<>();
        for (Res res : resources.values()) {
            if (res.puid.equals(puid) && res.parent.equals(fldid)) {
                names.add(res.name);
            }
        }
        return names;
    }

    private static Res add(String puid, String parent, String name, boolean isfile, long size, String objectId) {
        Res res = new Res();
        res.resid = String.valueOf(ids.incrementAndGet());
        res.puid = puid;
        res.parent = parent == null || parent.isEmpty() ? ROOT : parent;
        res.name = name;
        res.isfile = isfile;
        res.size = size;
        res.objectId = objectId;
        resources.put(res.resid, res);
        return res;
    }

    private static synchronized Response bookDetail(Request r) {
        JSONObject book = books.get(r.param("id"));
        return book == null ? new Response(404, "text/plain", "no such book") : Response.json(book.toString());
    }

    /** Asks the passport whose session the request carries, and gives that user a token. */
    private static Response userValid(StandInServer server, Request r) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(server.url() + "/api/monitor").openConnection();
        if (r.header("cookie") != null) {
            conn.setRequestProperty("Cookie", r.header("cookie"));
        }
        JSONObject account;
        try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8")) {
            account = new JSONObject(in.useDelimiter("\\A").next());
        }
        if (account.optInt("result") != 1) {
            return Response.json(new JSONObject().put("result", false).put("msg", "用户未登录").toString());
        }
        String token = UUID.randomUUID().toString();
        synchronized (CloudRoutes.class) {
            tokens.put(token, account.getJSONObject("msg").getString("puid"));
        }
        return Response.json(new JSONObject().put("result", true).put("_token", token).toString());
    }

    /** The token's user when it is the puid asked about, else null. */
    private static String user(String puid, String token) {
        String owner = token == null ? null : tokens.get(token);
        return owner != null && owner.equals(puid) ? owner : null;
    }

    private static Response fail(String msg) throws JSONException {
        return Response.json(new JSONObject().put("result", false).put("msg", msg).toString());
    }

    private static synchronized Response checkFile(Request r) throws JSONException {
        if (user(r.param("puid"), r.param("_token")) == null) {
            return fail("用户验证失败");
        }
        boolean exist = objects.containsKey(r.param("fileId"));
        JSONObject json = new JSONObject().put("result", true).put("exist", exist);
        return Response.json((exist ? json.put("objectId", r.param("fileId")) : json).toString());
    }

    /** Saves a stored object into a folder. */
    private static synchronized Response pcUpload(Request r) throws JSONException {
        Map<String, Part> parts = Part.parse(r);
        String puid = Part.text(parts, "puid");
        if (user(puid, Part.text(parts, "_token")) == null) {
            return fail("用户验证失败");
        }
        String fldid = Part.text(parts, "fldid");
        if (!isFolder(puid, fldid)) {
            return fail("没有权限保存到该文件夹");
        }
        String objectId = Part.text(parts, "objectid");
        byte[] data = objects.get(objectId);
        if (data == null) {
            return fail("文件不存在");
        }
        String name = Part.text(parts, "fn");
        add(puid, fldid, name == null ? objectId : name, true, data.length, objectId);
        return Response.json(new JSONObject().put("result", true).put("msg", "保存成功").toString());
    }

    private static boolean isFolder(String puid, String fldid) {
        if (fldid == null || fldid.isEmpty() || fldid.equals(ROOT)) {
            return true;
        }
        Res folder = resources.get(fldid);
        return folder != null && !folder.isfile && folder.puid.equals(puid);
    }

    private static synchronized Response list(Request r, boolean dirsOnly) throws JSONException {
        String puid = r.param("puid");
        if (user(puid, r.param("_token")) == null) {
            return fail("用户验证失败");
        }
        String fldid = r.param("fldid") == null || r.param("fldid").isEmpty() ? ROOT : r.param("fldid");
        int page = Math.max(1, Integer.parseInt(r.param("page")));
        int size = Integer.parseInt(r.param("size"));
        List<Res> found = new ArrayList<>();
        for (Res res : resources.values()) {
            if (res.puid.equals(puid) && res.parent.equals(fldid) && !(dirsOnly && res.isfile)) {
                found.add(res);
            }
        }
        found.sort((a, b) -> Boolean.compare(a.isfile, b.isfile));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
            list.put(found.get(i).toJson());
        }
        return Response.json(new JSONObject().put("result", true).put("list", list).toString());
    }

    private static synchronized Response delete(Request r) throws JSONException {
        String puid = r.param("puid");
        if (user(puid, r.param("_token")) == null) {
            return fail("用户验证失败");
        }
        for (String resid : r.param("resids").split(",")) {
            Res res = resources.get(resid);
            if (res != null && res.puid.equals(puid)) {
                resources.remove(resid);
            }
        }
        return Response.json(new JSONObject().put("result", true).put("msg", "删除成功").toString());
    }

    private static synchronized Response move(Request r) throws JSONException {
        String puid = r.param("puid");
        if (user(puid, r.param("_token")) == null) {
            return fail("用户验证失败");
        }
        String fldid = r.param("fldid");
        if (!isFolder(puid, fldid)) {
            return fail("目标文件夹不存在");
        }
        JSONArray list = new JSONArray();
        for (String resid : r.param("resids").split(",")) {
            Res res = resources.get(resid);
            if (res != null && res.puid.equals(puid) && !resid.equals(fldid)) {
                res.parent = fldid;
                list.put(res.toJson());
            }
        }
        return Response.json(new JSONObject().put("result", true).put("list", list).toString());
    }

    /** Sends a user's file on to the address its content is served from. */
    private static synchronized Response download(Request r) throws JSONException {
        Res res = resources.get(r.param("resid"));
        if (user(r.param("puid"), r.param("_token")) == null || res == null || !res.puid.equals(r.param("puid"))) {
            return new Response(404, "text/plain", "no such file");
        }
        return new Response(302, "text/plain", "").header("Location", "http://" + r.header("host") + "/files/" + res.objectId);
    }

    private static synchronized Response file(Request r) {
        byte[] data = objects.get(r.path.substring("/files/".length()));
        return data == null ? new Response(404, "text/plain", "no such file") : new Response(200, "application/octet-stream", data);
    }

    /** Stores an uploaded file and puts it into the folder. */
    private static synchronized Response upload(Request r) throws JSONException {
        Map<String, Part> parts = Part.parse(r);
        String puid = Part.text(parts, "puid");
        if (user(puid, Part.text(parts, "_token")) == null) {
            return fail("用户验证失败");
        }
        String fldid = Part.text(parts, "fldid");
        Part file = parts.get("file");
        if (file == null || file.filename == null) {
            return fail("没有文件");
        }
        if (!isFolder(puid, fldid)) {
            return fail("没有权限保存到该文件夹");
        }
        Res res = add(puid, fldid, file.filename, true, file.data.length, addObject(file.data));
        return Response.json(new JSONObject().put("result", true).put("msg", "上传成功").put("data", res.toJson()).toString());
    }

    /** One part of a multipart/form-data body. */
    static class Part {
        String filename;
        byte[] data;

        static String text(Map<String, Part> parts, String name) {
            Part part = parts.get(name);
            return part == null ? null : new String(part.data, StandardCharsets.UTF_8);
        }

        static Map<String, Part> parse(Request r) {
            Map<String, Part> parts = new LinkedHashMap<>();
            String type = r.header("content-type");
            int at = type == null ? -1 : type.indexOf("boundary=");
            if (at < 0) {
                return parts;
            }
            byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
            byte[] body = r.body;
            int start = indexOf(body, boundary, 0);
            while (start >= 0) {
                int headStart = start + boundary.length + 2;
                int next = indexOf(body, boundary, headStart);
                if (next < 0) {
                    break;
                }
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
                String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
                Part part = new Part();
                part.data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String name = attr(head, "name");
                part.filename = attr(head, "filename");
                if (name != null) {
                    parts.put(name, part);
                }
                start = next;
            }
            return parts;
        }

        private static String attr(String head, String key) {
            for (String item : head.split("[;\r\n]")) {
                item = item.trim();
                if (item.startsWith(key + "=")) {
                    return item.substring(key.length() + 1).replace("\"", "");
                }
            }
            return null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
