package com.mm.android.mobilecommon.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops from typed or pasted text every part that the pattern matches (a pattern of what is not
 * allowed).
 */
public class RegexInputFilter implements InputFilter {
    private final String regex;

    public RegexInputFilter(String regex) {
        this.regex = regex;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.subSequence(start, end).toString();
        String kept = input.replaceAll(regex, "");
        return kept.equals(input) ? null : kept;
    }
}
