package com.elnoren.mobile.group;

import com.fanzhou.common.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * An attachment of a note or topic, read from its JSON.
 */
public class Attachment {
    private int attachmentType;

    public int getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(int attachmentType) {
        this.attachmentType = attachmentType;
    }

    public static List<Attachment> getAttachmentsFromJson(String json) {
        return GsonHolder.getGson().fromJson(json, new TypeToken<List<Attachment>>() {
        }.getType());
    }

    public static Attachment getAttachmentFromJson(String json) {
        return GsonHolder.getGson().fromJson(json, Attachment.class);
    }
}
