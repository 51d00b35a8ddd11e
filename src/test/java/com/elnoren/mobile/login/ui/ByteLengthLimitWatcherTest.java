/*
 * Checks how ByteLengthLimitWatcher caps an EditText by weighted length: the limited helper
 * attaches a watcher with the given maximum, and each test appends or sets text, then reads back
 * what remains.
 */
package com.elnoren.mobile.login.ui;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ByteLengthLimitWatcherTest {

    private EditText limited(int max) {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        editText.addTextChangedListener(new ByteLengthLimitWatcher(max, editText));
        return editText;
    }

    @Test
    public void typingPastTheLimitTrimsTheNewestInput() {
        EditText editText = limited(2);
        editText.getText().append("ab");
        // With limit 2, "ab" weighs 1 at half a unit per letter. The first 中 brings the total to 2
        // and the second to 3, so only that newest character is cut, and the cursor ends after the
        // third character.
        editText.getText().append("中中");
        assertEquals("ab中", editText.getText().toString());
        assertEquals(3, editText.getSelectionStart());
    }

    @Test
    public void asciiCountsAsHalfAndRoundsUp() {
        EditText editText = limited(2);
        editText.getText().append("abcd");
        assertEquals("abcd", editText.getText().toString());
        // "abcd" weighs exactly 2. One more ASCII letter makes 2.5, which rounds up to 3 and
        // exceeds the limit, so "e" is removed.
        editText.getText().append("e");
        assertEquals("abcd", editText.getText().toString());
    }

    @Test
    public void textSetInCodeAndAnEmojiAreTrimmedWhole() {
        EditText editText = limited(2);
        // Text set in code is capped the same way, keeping the first two characters.
        editText.setText("中中中");
        assertEquals("中中", editText.getText().toString());

        editText = limited(2);
        editText.getText().append("中");
        // The emoji is a surrogate pair that would go past the limit. It is removed as a whole, so
        // no lone half is left behind.
        editText.getText().append("\uD83D\uDE00");
        assertEquals("中", editText.getText().toString());
    }
}
