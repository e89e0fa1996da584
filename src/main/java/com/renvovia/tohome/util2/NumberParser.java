/*
 * Parses strings to float or int. Null or empty input returns 0 with no log.
 */
package com.renvovia.tohome.util2;

import com.renvovia.tohome.util.Logger;

public class NumberParser {
    public static float parseFloat(String number) {
        float result = 0;

        if (number == null) {
            return result;
        }

        if (number.length() == 0) {
            return result;
        }

        // Float.valueOf trims surrounding whitespace, and it accepts forms such as "1e3". Parse
        // failures are logged as errors and return 0.
        try {
            result = Float.valueOf(number);
        } catch (Exception e) {
            Logger.error("Convert", "Convert string to float error : " + e.getMessage());
        }

        return result;
    }

    public static int parseInt(String number) {
        int result = 0;

        if (number == null) {
            return result;
        }

        if (number.length() == 0) {
            return result;
        }

        // Integer.valueOf rejects whitespace, decimals and values outside the int range. Any of
        // these is logged as a warning and yields 0.
        try {
            result = Integer.valueOf(number);
        } catch (Exception e) {
            Logger.warn("Convert", "Convert string to int error : " + e.getMessage());
        }

        return result;
    }

}
