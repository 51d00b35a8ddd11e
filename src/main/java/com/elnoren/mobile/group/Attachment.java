package com.elnoren.mobile.group;

import com.elnoren.mobile.clouddisk.AttCloudDiskFile;
import com.elnoren.mobile.note.bean.AttVideo;
import com.elnoren.mobile.note.bean.AttVoice;
import com.fanzhou.common.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * An attachment of a note or topic, read from its JSON.
 */
public class Attachment {
    private int attachmentType;
    private AttCloudDiskFile att_clouddisk;
    private AttVideo att_video;
    private AttVoice att_voice;

    public int getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(int attachmentType) {
        this.attachmentType = attachmentType;
    }

    public AttCloudDiskFile getAtt_clouddisk() {
        return att_clouddisk;
    }

    public AttVideo getAtt_video() {
        return att_video;
    }

    public AttVoice getAtt_voice() {
        return att_voice;
    }

    public static List<Attachment> getAttachmentsFromJson(String json) {
        return GsonHolder.getGson().fromJson(json, new TypeToken<List<Attachment>>() {
        }.getType());
    }

    public static Attachment getAttachmentFromJson(String json) {
        return GsonHolder.getGson().fromJson(json, Attachment.class);
    }
}
