package com.syvemex.hopweb.u.add;

import android.graphics.Color;

/**
 * Colour to text for the input bar's colour picker.
 */
public class ChooseColor {
    /**
     * Returns the colour as RRGGBB in upper-case hex (alpha dropped), with a leading "#" when
     * withHash is true, e.g. 0xFF336699 gives "#336699".
     */
    public static String convertToRGB(int color, boolean withHash) {
        // %02X pads each channel to two digits, so a channel of 5 becomes "05".
        String rgb = String.format("%02X%02X%02X", Color.red(color), Color.green(color), Color.blue(color));
        return withHash ? "#" + rgb : rgb;
    }
}
