package com.elnoren.mobile.note;

import com.elnoren.mobile.group.DynamicDataInfo;

/**
 * Told when the user opens a post of the dynamic feed.
 */
public interface DynamicContentItemListener {
    /**
     * Called with the post the user opened.
     */
    void onContentItemClick(DynamicDataInfo info);
}
