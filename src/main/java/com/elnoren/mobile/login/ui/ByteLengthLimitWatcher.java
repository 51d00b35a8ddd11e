package com.elnoren.mobile.login.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入框内容长度限制，ASCII 字符算半个单位，其他字符算一个单位
 */
public class ByteLengthLimitWatcher implements TextWatcher {
    private int maxLength;
    private EditText editText;

    public ByteLengthLimitWatcher(int maxLength, EditText editText) {
        this.maxLength = maxLength;
        this.editText = editText;
    }

    /**
     * Counts ASCII characters 0x01 to 0x7E as 0.5 and everything else as 1, then rounds the total.
     * For example "ab中" gives 0.5+0.5+1 = 2, and "abc" gives 1.5, which rounds to 2.
     */
    private long byteLength(CharSequence s) {
        double valueLength = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // 英文字符长度算 0.5 个字节
            if (c >= 0x01 && c <= 0x7E) {
                valueLength += 0.5;
            } else {
                //其他算一个字节
                valueLength += 1.0d;
            }
        }
        return Math.round(valueLength);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        int selectionStart = editText.getSelectionStart();
        int selectionEnd = editText.getSelectionEnd();

        // The listener is removed because the deletes below would otherwise call afterTextChanged
        // again from inside itself.
        editText.removeTextChangedListener(this);  // 避免输入时候的死循环

        // Characters are removed one at a time just before the cursor until the text fits, so the
        // newest input is trimmed first; a surrogate pair such as an emoji is removed whole. With
        // nothing left before the cursor, as after text set in code, the end of the text is
        // trimmed instead. The loop assumes the selection is collapsed.
        while (byteLength( s.toString()) > maxLength) {
            if (selectionStart <= 0) {
                s.delete(Character.offsetByCodePoints(s, s.length(), -1), s.length());
                continue;
            }
            int count = selectionStart - Character.offsetByCodePoints(s, selectionStart, -1);
            s.delete(selectionStart - count, selectionEnd);
            selectionStart -= count;
            selectionEnd -= count;
        }

        editText.setSelection(selectionStart);
        // The listener is added back only after the cursor has been moved, so setSelection does
        // not start another pass.
        editText.addTextChangedListener(this);
    }
}
