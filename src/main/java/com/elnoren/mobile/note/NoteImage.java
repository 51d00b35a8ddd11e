package com.elnoren.mobile.note;

/**
 * An image of a note: its code, its URL and where it is kept on the device.
 */
public class NoteImage {
    /**
     * code is what NoteImageDao looks an image up by; the three fields map to code, img_url and
     * local_path.
     */
    private String code;
    private String imgUrl;
    private String localPath;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
