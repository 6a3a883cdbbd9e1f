package galbeza.framework.utility;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and parsing with SimpleDateFormat patterns.
 */
public class RaltatroDateUtils {

    public static final String CREATED_FORMAT = "dd MMM yyyy, hh:mm a";

    public static String formatDate(Date date, String format) {
        return new SimpleDateFormat(format, Locale.ENGLISH).format(date);
    }

    public static Date parseDate(String date, String format) throws ParseException {
        return new SimpleDateFormat(format, Locale.ENGLISH).parse(date);
    }

    public static String convertDateFormat(Date date, String format) {
        return formatDate(date, format);
    }

    /**
     * The date text re-printed in another format; text that does not parse comes back as given.
     */
    public static String convertDateFormat(String date, String fromFormat, String toFormat) {
        if (TextUtils.isEmpty(date)) {
            return date;
        }
        try {
            return formatDate(parseDate(date, fromFormat), toFormat);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * Null when the text does not parse.
     */
    public static Date convertStringToDate(String date, String format) {
        try {
            return parseDate(date, format);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /**
     * A creation time in epoch milliseconds as display text.
     */
    public static String convertCreated(long created) {
        return formatDate(new Date(created), CREATED_FORMAT);
    }
}
