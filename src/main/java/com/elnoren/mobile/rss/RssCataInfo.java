/*
 * Serializable holder for a catalogue's id, name and int resource type. Only setters are defined
 * here.
 */
package com.elnoren.mobile.rss;

import java.io.Serializable;

/**
 * A catalogue of the content centre.
 */
public class RssCataInfo implements Serializable {
    private String cataId;
    private String cataName;
    private int resourceType;

    public void setCataId(String cataId) {
        this.cataId = cataId;
    }

    public void setCataName(String cataName) {
        this.cataName = cataName;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }
}
