/*
 * Formats an int with comma grouping, fixed to US locale whatever the device locale.
 */
package com.example.carmap.myclass;

import java.util.Locale;

public class CommaClass {
    // 1250000 -> "1,250,000"
    public static String comma(int number) {
        return String.format(Locale.US, "%,d", number);
    }
}
