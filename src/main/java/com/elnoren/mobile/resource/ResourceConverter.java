/*
 * Turns server JSON into Resource objects and moves between a resource's JSON content and typed
 * objects with Gson. parseContent picks the type from the cataid and is what Resource.getContents
 * calls lazily; toResource and fromFolderInfo build resources from apps, subscriptions and
 * folders, and toInfo goes back from a resource to its app or subscription.
 */
package com.elnoren.mobile.resource;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.ExcellentCourse;
import com.elnoren.mobile.IResourceInfo;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.bean.MicroCourse;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.elnoren.mobile.rss.RssCollectionsInfo;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.fanzhou.common.GsonHolder;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Converts between resources and what their content holds: apps, subscriptions and folders.
 */
public class ResourceConverter {
    /**
     * Types for cataids that the app, subscription and course checks in parseContent do not catch;
     * two cataids share Group.
     */
    private static final Map<String, Class<?>> CONTENT_TYPES = new HashMap<>();

    static {
        CONTENT_TYPES.put("100000013", Group.class);
        CONTENT_TYPES.put("100000024", Group.class);
        CONTENT_TYPES.put("100000019", YunPan.class);
        CONTENT_TYPES.put("100000020", ResTopic.class);
        CONTENT_TYPES.put("100000021", ResNote.class);
        CONTENT_TYPES.put("100000023", NoteBook.class);
        CONTENT_TYPES.put("100000027", ExcellentCourse.class);
        CONTENT_TYPES.put("100000018", Region.class);
        CONTENT_TYPES.put("100000026", MicroCourse.class);
        CONTENT_TYPES.put("100000028", ResNotice.class);
    }

    /**
     * Reads one resource of the server's channel list; content may come as an object or as text.
     */
    public static Resource convert(JSONObject json) {
        Resource resource = new Resource();
        resource.setCataid(json.optString("cataid"));
        resource.setCataName(json.optString("cataName"));
        resource.setKey(json.optString("key"));
        // optLong gives -1 when cfid is missing or not a number, so -1 marks no cfid.
        resource.setCfid(json.optLong("cfid", -1));
        resource.setOrder(json.optInt("order"));
        resource.setTopsign(json.optInt("topsign"));
        // Unlike the other strings, which fall back to an empty string, a missing unitId stays
        // null.
        resource.setUnitId(json.optString("unitId", null));
        Object content = json.opt("content");
        // An object or array becomes its JSON text, a string is kept as is, and an explicit JSON
        // null becomes the text "null", which Gson later reads back as null.
        resource.setContent(content == null ? null : content.toString());
        return resource;
    }

    /**
     * What the resource's content holds for its cataid, or null for a cataid with no such type. A
     * course (100000002) is a teacher's Course when its key has "tea", else the student's Clazz.
     */
    public static Object parseContent(Resource resource) {
        String cataid = resource.getCataid();
        // The checks run in order, so a cataid that isApp accepts is read as AppInfo even if the
        // map also lists it; the map is consulted last.
        Class<?> type = ResourceTypeChecker.isApp(cataid) ? AppInfo.class
                : ResourceTypeChecker.isRss(cataid) ? RssChannelInfo.class
                : "100000002".equals(cataid) ? (String.valueOf(resource.getKey()).contains("tea") ? Course.class : Clazz.class)
                : CONTENT_TYPES.get(cataid);
        // A null content makes Gson return null, so the caller gets null for it just as for an
        // unknown cataid.
        return type == null ? null : GsonHolder.getGson().fromJson(resource.getContent(), type);
    }

    public static FolderInfo parseFolderInfo(Resource resource) {
        return toFolderInfo(resource);
    }

    public static Object parseWebContent(Resource resource) {
        return GsonHolder.getGson().fromJson(resource.getContent(), ResWeb.class);
    }

    /**
     * Unlike parseContent, this and parseClazz do not look at the key; the caller picks the type.
     */
    public static Course parseCourse(Resource resource) {
        return GsonHolder.getGson().fromJson(resource.getContent(), Course.class);
    }

    public static Clazz parseClazz(Resource resource) {
        return GsonHolder.getGson().fromJson(resource.getContent(), Clazz.class);
    }

    /** An app or a subscription as the user's resource, or null for anything else. */
    public static Resource toResource(IResourceInfo info, Account account) {
        Resource resource = new Resource();
        if (info instanceof AppInfo) {
            resource.setCataid(((AppInfo) info).getCataId());
            resource.setKey(((AppInfo) info).getAid());
        } else if (info instanceof RssCollectionsInfo) {
            resource.setCataid(((RssCollectionsInfo) info).getCataId());
            resource.setKey(((RssCollectionsInfo) info).getSiteId());
        } else {
            // This return comes before account is touched, so account may be null only for these
            // other kinds.
            return null;
        }
        resource.setContent(GsonHolder.getGson().toJson(info));
        resource.setOwner(account.getUid());
        resource.setUnitId(account.getFid());
        return resource;
    }

    public static FolderInfo toFolderInfo(Resource resource) {
        return GsonHolder.getGson().fromJson(resource.getContent(), FolderInfo.class);
    }

    /** The current user's folder resource holding this folder info. */
    public static Resource fromFolderInfo(FolderInfo folder) {
        Resource resource = new Resource();
        resource.setCataid("100000017");
        // The key is the cfid as decimal text: cfid 42 gives "42".
        resource.setKey("" + folder.getCfid());
        // Needs a current account; unitId is left unset, unlike in toResource.
        resource.setOwner(AccountManager.peekInstance().getCurrentAccount().getUid());
        resource.setContent(GsonHolder.getGson().toJson(folder));
        return resource;
    }

    /** The AppInfo or RssCollectionsInfo the resource's content holds, or null. */
    public static Object toInfo(Resource resource) {
        if (ResourceTypeChecker.isApp(resource.getCataid())) {
            AppInfo app = GsonHolder.getGson().fromJson(resource.getContent(), AppInfo.class);
            // The parsed object takes owner and unitId from the resource's own fields rather than
            // from its content; content must be non-null, since Gson returns null for it.
            app.setOwner(resource.getOwner());
            app.setUnitId(resource.getUnitId());
            return app;
        } else if (ResourceTypeChecker.isRss(resource.getCataid())) {
            RssCollectionsInfo info = GsonHolder.getGson().fromJson(resource.getContent(), RssCollectionsInfo.class);
            info.setOwner(resource.getOwner());
            info.setUnitId(resource.getUnitId());
            return info;
        }
        return null;
    }
}
