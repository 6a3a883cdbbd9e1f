/*
 * Supplies the three callbacks MultiAutoCompleteTextView uses to find the token around the cursor
 * and to add a terminator after a chosen suggestion. Each call also logs its input to standard
 * output.
 */
package com.common.tokenizers;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

/**
 * Tokenizer for MultiAutoCompleteTextView whose tokens are separated by
 * newlines; leading spaces of a token are skipped.
 */
public class EnterTokenizer implements MultiAutoCompleteTextView.Tokenizer {

    public int findTokenStart(CharSequence text, int cursor) {
        System.out.println("findTokenStart---"+text+"---cursor:"+cursor);
        // Walks left to just after the previous newline, or to index 0, then skips spaces up to
        // the cursor. Example: for text "ab\n  cd" with cursor 7, it stops at 3 and then skips two
        // spaces to return 5.
        int i = cursor;
        while (i > 0 && text.charAt(i - 1) != '\n')
            i--;

        while (i < cursor && text.charAt(i) == ' ')
            i++;
        System.out.println(i);

        return i;
    }

    public int findTokenEnd(CharSequence text, int cursor) {
        int i = cursor;
        int len = text.length();
        System.out.println("findTokenEnd---"+text+"---cursor:"+cursor);

        // Returns the index of the first newline at or after the cursor, or the text length when
        // there is none.
        while (i < len) {
            if (text.charAt(i) == '\n') {
                return i;
            } else
                i++;
        }

        return len;
    }

    public CharSequence terminateToken(CharSequence text) {
        int i = text.length();
        System.out.println("terminateToken---"+text);

        // Trailing spaces are ignored when looking for an existing newline, so text already ending
        // in a newline, with or without spaces after it, comes back unchanged. Otherwise a newline
        // is appended, and for Spanned input its spans are copied so the styling survives.
        while (i > 0 && text.charAt(i - 1) == ' ') {
            i--;
        }
        if (i > 0 && text.charAt(i - 1) == '\n') {
            return text;
        } else {
            if (text instanceof Spanned) {
                SpannableString sp = new SpannableString(text + "\n");
                TextUtils.copySpansFrom((Spanned) text, 0, text.length(),
                        Object.class, sp, 0);
                return sp;
            } else {
                return text + "\n";
            }
        }
    }
}
