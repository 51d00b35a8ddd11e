/*
 * Models a node of the resource tree: parent and subResource link it up and down, and content
 * keeps its raw JSON while contents caches what ResourceConverter.parseContent makes of it.
 * Everything else is plain fields set by ResourceConverter or by callers.
 */
package com.elnoren.mobile.resource;

import java.util.List;

/**
 * One resource of the user's home or folder tree. content holds its JSON; contents is what the
 * content was parsed into.
 */
public class Resource {
    private String cataid;
    private String cataName;
    private String key;
    private String content;
    private String owner;
    private String unitId;
    private String referer;
    private int topsign;
    /**
     * ResourceConverter.convert stores -1 here when the server sends no usable cfid.
     */
    private long cfid;
    private int order;
    /**
     * transient, so Java serialization and Gson's default settings skip it; after such a round
     * trip it is parsed again from content on first use.
     */
    private transient Object contents;
    private Resource parent;
    /**
     * May be null; MyResourceFragment.showResources checks for that before listing.
     */
    private List<Resource> subResource;

    public String getCataid() {
        return cataid;
    }

    public void setCataid(String cataid) {
        this.cataid = cataid;
    }

    public String getCataName() {
        return cataName;
    }

    public void setCataName(String cataName) {
        this.cataName = cataName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public int getTopsign() {
        return topsign;
    }

    public void setTopsign(int topsign) {
        this.topsign = topsign;
    }

    public long getCfid() {
        return cfid;
    }

    public void setCfid(long cfid) {
        this.cfid = cfid;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /** What the content holds, read from it the first time it is asked for. */
    public Object getContents() {
        // A parse that yields null is tried again on the next call, since null also means not yet
        // parsed; setContent does not reset this cache, so a new content shows only after
        // setContents(null).
        if (contents == null && content != null) {
            contents = ResourceConverter.parseContent(this);
        }
        return contents;
    }

    public void setContents(Object contents) {
        this.contents = contents;
    }

    public Resource getParent() {
        return parent;
    }

    public void setParent(Resource parent) {
        this.parent = parent;
    }

    public List<Resource> getSubResource() {
        return subResource;
    }

    public void setSubResource(List<Resource> subResource) {
        this.subResource = subResource;
    }
}
