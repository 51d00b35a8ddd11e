/*
 * Builds a title bar button, with its popup items, from a page's JSON. parse(String) reads the
 * text, and parse(JSONObject) recurses into the "children" array, one CustomMenu level per nesting
 * level. Absent fields take org.json's opt defaults, so a partial object still yields a menu. For
 * example, {"menu":"Share"} gives position 0, show 1, a width and height of 0, and an iconUrl of
 * "".
 */
package com.elnoren.mobile.webapp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A title bar button a page asks for: where it sits (index 0 right, 1 left), whether it shows, its
 * text (menu) or icon and size, what it opens (option), and the sub-items of its popup
 * (children).
 */
public class CustomMenu {
    private int position;
    private int show;
    private int imgWidth;
    private int imgHeight;
    private String iconUrl;
    private String text;
    private String actionUrl;
    private List<CustomMenu> webApps;

    public static CustomMenu parse(String json) {
        try {
            return parse(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static CustomMenu parse(JSONObject obj) {
        CustomMenu menu = new CustomMenu();
        // Absent numbers read as 0, so a menu without "index" sits at position 0.
        menu.position = obj.optInt("index");
        // Shown by default: only an explicit show value other than 1 changes this.
        menu.show = obj.optInt("show", 1);
        menu.imgWidth = obj.optInt("width");
        menu.imgHeight = obj.optInt("height");
        // An absent key gives "" and not null.
        menu.iconUrl = obj.optString("icon");
        menu.text = obj.optString("menu");
        menu.actionUrl = obj.optString("option");
        JSONArray children = obj.optJSONArray("children");
        // webApps stays null when there is no "children" array, and becomes an empty list for [].
        if (children != null) {
            menu.webApps = new ArrayList<>();
            for (int i = 0; i < children.length(); i++) {
                menu.webApps.add(parse(children.optJSONObject(i)));
            }
        }
        return menu;
    }

    public int getPosition() {
        return position;
    }

    public int getShow() {
        return show;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getText() {
        return text;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public List<CustomMenu> getWebApps() {
        return webApps;
    }
}
