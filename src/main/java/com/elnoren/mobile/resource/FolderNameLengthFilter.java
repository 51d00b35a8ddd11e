/*
 * Limits a folder name typed in the folder editor the way the platform length filter does, and
 * shows a toast in that editor whenever input had to be cut or refused.
 */
package com.elnoren.mobile.resource;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.fanzhou.util.ToastUtil;

class FolderNameLengthFilter extends InputFilter.LengthFilter {
    final ResourceFolderEditorActivity activity;

    FolderNameLengthFilter(ResourceFolderEditorActivity activity, int max) {
        super(max);
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence filtered = super.filter(source, start, end, dest, dstart, dend);
        // The base filter returns null when the whole input fits, so nothing is changed and no
        // toast is shown.
        if (filtered == null) {
            return null;
        }
        // Any other result, an empty string or a shortened copy, differs from the input and
        // triggers the toast.
        if (!TextUtils.equals(filtered, source)) {
            ToastUtil.showToast(this.activity, "\u6700\u591a\u8f93\u516516\u4e2a\u5b57\u54e6");
            return filtered;
        }
        return filtered;
    }
}
