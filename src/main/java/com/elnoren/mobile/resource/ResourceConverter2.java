package com.elnoren.mobile.resource;

import com.elnoren.mobile.IResourceInfo;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.rss.RssCollectionsInfo;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.fanzhou.common.GsonHolder;

/**
 * Converts between resources and what their content holds: apps, subscriptions and folders.
 */
public class ResourceConverter2 {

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
        resource.setKey("" + folder.getCfid());
        resource.setOwner(AccountManager.peekInstance().getCurrentAccount().getUid());
        resource.setContent(GsonHolder.getGson().toJson(folder));
        return resource;
    }

    /** The AppInfo or RssCollectionsInfo the resource's content holds, or null. */
    public static Object toInfo(Resource resource) {
        if (ResourceTypeChecker.isApp(resource.getCataid())) {
            AppInfo app = GsonHolder.getGson().fromJson(resource.getContent(), AppInfo.class);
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
