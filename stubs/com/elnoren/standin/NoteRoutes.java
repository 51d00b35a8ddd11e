/*
 * Stand-in for the app's note server: the notebooks users share and the notes in them, with their
 * images, kept in memory. Another user's note is read from here by its cid.
 */
package com.elnoren.standin;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NoteRoutes {

    private final Gson gson = new Gson();
    /** Shared notebooks by cid: cid, name, uid. */
    public final Map<String, Map<String, Object>> notebooks = new LinkedHashMap<>();
    /** Notes by cid: cid, notebookCid, uid, title, content, imgs (code, imgUrl). */
    public final Map<String, Map<String, Object>> notes = new LinkedHashMap<>();

    public NoteRoutes(StandInServer server) {
        server.route("/apis/note/notebook/notes", this::notebookNotes);
        server.route("/apis/note/detail", this::detail);
    }

    public synchronized void addNotebook(String uid, String cid, String name) {
        Map<String, Object> notebook = new LinkedHashMap<>();
        notebook.put("cid", cid);
        notebook.put("name", name);
        notebook.put("uid", uid);
        notebooks.put(cid, notebook);
    }

    /** A note of uid, in the notebook notebookCid (or none), with the images at these urls. */
    public synchronized void addNote(String uid, String notebookCid, String cid, String title, String content, String... imgUrls) {
        List<Map<String, String>> imgs = new ArrayList<>();
        for (String url : Arrays.asList(imgUrls)) {
            Map<String, String> img = new LinkedHashMap<>();
            img.put("code", cid + "-" + imgs.size());
            img.put("imgUrl", url);
            imgs.add(img);
        }
        Map<String, Object> note = new LinkedHashMap<>();
        note.put("cid", cid);
        note.put("notebookCid", notebookCid);
        note.put("uid", uid);
        note.put("title", title);
        note.put("content", content);
        note.put("imgs", imgs);
        notes.put(cid, note);
    }

    private StandInServer.Response answer(Object data, String refusal) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("result", data != null ? 1 : 0);
        result.put(data != null ? "data" : "errorMsg", data != null ? data : refusal);
        return StandInServer.Response.json(gson.toJson(result));
    }

    /** The notes of a shared notebook, each with the notebook's name. */
    private synchronized StandInServer.Response notebookNotes(StandInServer.Request r) {
        Map<String, Object> notebook = notebooks.get(r.param("notebookCid"));
        if (notebook == null) {
            return answer(null, "笔记本不存在");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> note : notes.values()) {
            if (notebook.get("cid").equals(note.get("notebookCid"))) {
                Map<String, Object> info = new LinkedHashMap<>(note);
                info.put("notebookName", notebook.get("name"));
                list.add(info);
            }
        }
        return answer(list, null);
    }

    private synchronized StandInServer.Response detail(StandInServer.Request r) {
        return answer(notes.get(r.param("cid")), "笔记不存在");
    }
}
