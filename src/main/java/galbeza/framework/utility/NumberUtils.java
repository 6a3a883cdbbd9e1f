package galbeza.framework.utility;

import android.text.TextUtils;

import java.text.DecimalFormat;

/**
 * Number parsing that gives 0 for empty or malformed text, and number printing without needless
 * decimals.
 */
public class NumberUtils {

    public static double convertToDouble(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static Integer convertToInteger(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long convertToLong(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 2.0 gives "2", 2.5 gives "2.5", 2.456 gives "2.46".
     */
    public static String convertFloatToString(double value) {
        return new DecimalFormat("0.##").format(value);
    }

    /**
     * The number in the text printed as convertFloatToString prints it; empty text stays empty.
     */
    public static String convertFloatToPrintString(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            return convertFloatToString(Double.parseDouble(value.trim()));
        } catch (NumberFormatException e) {
            return value;
        }
    }
}
