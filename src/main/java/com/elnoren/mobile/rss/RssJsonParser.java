package com.elnoren.mobile.rss;

import com.fanzhou.document.BookDetailUrlInfo;
import com.fanzhou.util.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class RssJsonParser {

    /**
     * Fetches a book's detail, adds its links ("urls": [{"epuburl", "downurl"}]) to urls and
     * returns its big cover, or null when the detail can't be had.
     */
    public static String parseBookDetailUrls(String url, List<BookDetailUrlInfo> urls) {
        String json = HttpUtils.getString(url);
        if (json == null) {
            return null;
        }
        try {
            JSONObject detail = new JSONObject(json);
            JSONArray array = detail.optJSONArray("urls");
            // A missing "urls" adds nothing, but the cover may still be returned.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                BookDetailUrlInfo info = new BookDetailUrlInfo();
                info.setEpuburl(item.optString("epuburl"));
                info.setDownurl(item.optString("downurl"));
                // Entries are added as they parse, so a JSON error part-way leaves the earlier
                // ones in urls while the method returns null.
                urls.add(info);
            }
            // Falls back to null rather than "", so callers can test for a missing cover.
            return detail.optString("bigCover", null);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
