package com.mm.android.direct.cloud.helper;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets only visible ASCII characters (letters, digits, symbols) into a password field.
 */
public class PasswordInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String typed = source.subSequence(start, end).toString();
        String kept = typed.replaceAll("[^\\x21-\\x7E]", "");
        return kept.equals(typed) ? null : kept;
    }
}
