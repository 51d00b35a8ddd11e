/*
 * Carries the web viewer's settings between components as a Parcelable. The Parcel constructor,
 * which CREATOR uses, reads the eight fields in exactly the order writeToParcel writes them.
 * Booleans travel as 1 or 0.
 */
package com.elnoren.mobile.webapp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the web viewer opens and how it looks.
 */
public class WebViewerParams implements Parcelable {

    private int toolbarType;
    private String title;
    private String url;
    private boolean scalability;
    private int showCloseBtnOnForwardPage;
    private String referer;
    private int useClientTool;
    private boolean canPull;

    /**
     * Fields start at 0, null or false until they are set.
     */
    public WebViewerParams() {
    }

    /**
     * The reads must keep writeToParcel's order and types. Adding a field in only one of the two
     * places would shift every value after it.
     */
    protected WebViewerParams(Parcel in) {
        toolbarType = in.readInt();
        title = in.readString();
        url = in.readString();
        // Any value other than 1 reads as false, matching the 1 or 0 written below.
        scalability = in.readInt() == 1;
        showCloseBtnOnForwardPage = in.readInt();
        referer = in.readString();
        useClientTool = in.readInt();
        canPull = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any new field must be added here and in the Parcel constructor at the same position.
        dest.writeInt(toolbarType);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeInt(scalability ? 1 : 0);
        dest.writeInt(showCloseBtnOnForwardPage);
        dest.writeString(referer);
        dest.writeInt(useClientTool);
        dest.writeInt(canPull ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // No special objects such as file descriptors are written.
        return 0;
    }

    /**
     * Android's Parcelable contract requires this static CREATOR field to rebuild instances from a
     * Parcel and to make typed arrays.
     */
    public static final Creator<WebViewerParams> CREATOR = new Creator<WebViewerParams>() {
        @Override
        public WebViewerParams createFromParcel(Parcel in) {
            return new WebViewerParams(in);
        }

        @Override
        public WebViewerParams[] newArray(int size) {
            return new WebViewerParams[size];
        }
    };

    public int getToolbarType() {
        return toolbarType;
    }

    public void setToolbarType(int toolbarType) {
        this.toolbarType = toolbarType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setScalability(boolean scalability) {
        this.scalability = scalability;
    }

    public void setShowCloseBtnOnForwardPage(int showCloseBtnOnForwardPage) {
        this.showCloseBtnOnForwardPage = showCloseBtnOnForwardPage;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public void setUseClientTool(int useClientTool) {
        this.useClientTool = useClientTool;
    }

    public void setCanPull(boolean canPull) {
        this.canPull = canPull;
    }
}
