/*
 * A tree node for groups: parent and list link a node to its parent and children, and only the
 * setters assign these links. logo_img and photoList hold the images; isFolder is an int flag.
 */
package com.elnoren.mobile.group;

import java.util.List;

/**
 * A group, or a folder of groups when isFolder is 1.
 */
public class Group {
    private String id;
    private String name;
    private int isFolder;
    private GroupImage logo_img;
    private List<String> photoList;
    /**
     * The parent link points back up the tree, so the tree walks both ways.
     */
    private Group parent;
    private List<Group> list;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIsFolder() {
        return isFolder;
    }

    public GroupImage getLogo_img() {
        return logo_img;
    }

    public List<String> getPhotoList() {
        return photoList;
    }

    public Group getParent() {
        return parent;
    }

    public void setParent(Group parent) {
        this.parent = parent;
    }

    public List<Group> getList() {
        return list;
    }

    public void setList(List<Group> list) {
        this.list = list;
    }
}
