/*
 * Turns colour text into a colour int without letting bad text throw: any RuntimeException from
 * Color.parseColor, for example on "abc", gives gray.
 */
package com.ralreza.library.util;

import android.graphics.Color;

public class ColorParser {
    private static final int FALLBACK = Color.GRAY;

    /**
     * The colour of a text such as "#ff0000" or "red"; a text that is no colour gives FALLBACK
     * instead of throwing.
     */
    public static int parse(String text) {
        try {
            return Color.parseColor(text);
        } catch (RuntimeException e) {
            return FALLBACK;
        }
    }
}
