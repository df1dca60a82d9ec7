/*
 * Static helpers used across the library: they add text parts to multipart requests, measure
 * great-circle distance, format and parse dates and numbers in a fixed US locale, read a media
 * file's duration, and validate email, password and phone strings. Most methods absorb failures
 * and return a fallback such as 0, the input string, false or an empty list, so callers cannot
 * tell a failure from a real zero or mismatch. The Locale.US format wrapper is shared by
 * formatShortenNumber, getURLTimestamp and validatePassword, which keeps decimal separators and
 * digits the same on every device.
 */
package com.obmevia.library.utils;

import android.location.Address;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import correct.org.apache.commons.codec.net.URLCodec;
import correct.org.apache.commons.lang3.StringUtils;
import correct.org.apache.commons.lang3.Validate;
import correct.org.apache.commons.lang3.math.NumberUtils;
import correct.org.apache.commons.lang3.time.DateFormatUtils;
import correct.org.apache.commons.lang3.time.DateUtils;
import correct.org.apache.http.Consts;
import correct.org.apache.http.entity.mime.MultipartEntity;
import correct.org.apache.http.entity.mime.content.StringBody;
import correct.org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;

/**
 * Holds only static members; the private constructor at the end keeps it from being instantiated.
 */
public final class Utils {

    /**
     * Requires a local part of 1 to 256 characters from letters, digits and +._%-, an @, a domain
     * label starting with a letter or digit, and at least one further dot-prefixed label.
     */
    private static final String REGEX_EMAIL = "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+";
    /**
     * The two %s are filled by validatePassword with the minimum and maximum length; for example 6
     * and 12 give ^[a-zA-Z0-9_-]{6,12}$.
     */
    private static final String REGEX_PASSWORD = "^[a-zA-Z0-9_-]{%s,%s}$";
    /**
     * The trailing & lets a caller append more query parameters directly after the timestamp.
     */
    private static final String urlTimestamp = "timestamp=%s&";
    public static final String formatFullDateTime = "dd/MM/yyyy HH:mm:ss";
    public static final String formatDate = "dd/MM/yyyy";
    /**
     * Patterns for format(); %1$ makes every field read the same first argument, a Date, Calendar
     * or epoch-millisecond long.
     */
    public static final String stringformatterDate = "%1$td/%1$tm/%1$tY";
    public static final String stringformatterFullDateTime = "%1$td/%1$tm/%1$tY %1$tH:%1$tM:%1$tS";
    public static final String formatTime = "HH:mm:ss";

    /**
     * Each pair becomes a UTF-8 text part named after the pair's name. If encoding fails, the loop
     * stops and the parts added so far remain in the entity.
     */
    public static void addParamsToMultipart(MultipartEntity multipartEntity, ArrayList<BasicNameValuePair> nameValuePairs) {
        try {
            for (BasicNameValuePair nameValuePair : nameValuePairs) {
                multipartEntity.addPart(nameValuePair.getName(), new StringBody(nameValuePair.getValue(), Consts.UTF_8));
            }
        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * Haversine formula on a sphere of radius 6371 km. Inputs are in degrees and the result is in
     * kilometres; for example (0,0) to (0,1) gives about 111.2.
     */
    public static double computeAerialDistance(double srcLat, double srcLng, double dstLat, double dstLng) {
        double earthRadiusKm = 6371;
        double dLat = Math.toRadians(dstLat - srcLat);
        double dLon = Math.toRadians(dstLng - srcLng);
        double lat1 = Math.toRadians(srcLat);
        double lat2 = Math.toRadians(dstLat);
        // a is the squared half-chord between the points, and c converts it to the central angle
        // in radians.
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.sin(dLon / 2) * Math.sin(dLon / 2) * Math.cos(lat1) * Math.cos(lat2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return earthRadiusKm * c;
    }

    public static String format(String f, Object... args) {
        // Locale.US fixes '.' as the decimal separator whatever the device locale; the Formatter
        // is closed only after its text is read.
        Formatter formatter = new Formatter(Locale.US);
        formatter.format(f, args);
        String result = formatter.toString();
        formatter.close();
        return result;
    }

    /**
     * date is epoch milliseconds and format is a date pattern such as the formatDate constant.
     */
    public static String formatDate(long date, String format) {
        return DateFormatUtils.format(date, format, Locale.US);
    }

    /**
     * Returns a human-readable version of the file size, where the input
     * represents a specific number of bytes.
     *
     * @param n  the number of bytes
     * @param si such as 1 KB = 1000 bytes, 1 MB = 1000 KB, etc
     * @return a human-readable display value (includes units)
     */
    public static String formatShortenNumber(long n, boolean si) {
        // si selects decimal steps (1000) or binary steps (1024).
        int unit = si ? 1000 : 1024;
        String s;
        // Values below one step are returned as plain digits with no unit letter, for example 999
        // gives "999".
        if (n < unit) {
            s = n + "";
        } else {
            // exp is the whole number of steps. For n=1536 with si false: log(1536)/log(1024) ≈
            // 1.06, so exp=1, the letter is K, and 1536/1024 gives "1.5K".
            int exp = (int) (Math.log(n) / Math.log(unit));
            String p = String.valueOf("KMGTPEZY".charAt(exp - 1));
            s = format("%.1f%s", n / Math.pow(unit, exp), p);
        }
        return s;
    }

    public static int getDifferenceInDays(long startDate, long endDate) {
        // The absolute value makes argument order irrelevant, and the int cast truncates, so 36
        // hours gives 1.
        long diffInMillisec = Math.abs(startDate - endDate);
        double diffInDays = diffInMillisec / (24 * 60 * 60 * 1000.0);
        return (int) diffInDays;
    }

    public static NumberFormat getNumberCurrencyFormat(Locale loc) {
        // The given locale supplies the currency symbol and grouping style; at most two fraction
        // digits are shown.
        NumberFormat formatter = NumberFormat.getCurrencyInstance(loc);
        formatter.setGroupingUsed(true);
        formatter.setMaximumFractionDigits(2);
        return formatter;
    }

    public static NumberFormat getNumberFormat() {
        NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
        formatter.setGroupingUsed(true);
        formatter.setMaximumFractionDigits(2);
        return formatter;
    }

    public static NumberFormat getNumberPercentFormat() {
        // Percent format multiplies by 100, so 0.1234 gives "12.34%".
        NumberFormat formatter = NumberFormat.getPercentInstance(Locale.US);
        formatter.setGroupingUsed(true);
        formatter.setMaximumFractionDigits(2);
        return formatter;
    }

    /**
     * Use it for synchronus call
     * <p/>
     * WARNING: This blocks the calling thread.
     * <p/>
     * Use it just for background process.
     *
     * @param path  the local path or URL of the song
     * @param isUrl whether path is a URL
     * @return the duration in milliseconds, or 0 on failure
     */
    public static long getSongDurationSync(String path, boolean isUrl) {
        MediaMetadataRetriever mMetadataRetriever = null;
        long durationMillis = 0;
        try {
            mMetadataRetriever = new MediaMetadataRetriever();
            // For URLs on API 14 and above, the overload that takes request headers is used with
            // an empty map; otherwise the plain path overload is used.
            if (isUrl && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                mMetadataRetriever.setDataSource(path, new HashMap<String, String>());
            else
                mMetadataRetriever.setDataSource(path);
            String durationstr = mMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // NumberUtils.toLong gives 0 for a null or non-numeric string, so missing duration
            // metadata yields 0.
            durationMillis = NumberUtils.toLong(durationstr);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Releasing in finally frees the retriever even when setDataSource or extraction
            // threw.
            if (mMetadataRetriever != null)
                try {
                    mMetadataRetriever.release();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
        }

        return durationMillis;
    }

    public static String getTimestamp() {
        // Year-month-day, underscore, hour-minute-second, with no separators, which suits file
        // names.
        return DateFormatUtils.format(System.currentTimeMillis(), "yyyyMMdd_HHmmss", Locale.US);
    }

    public static String getURLTimestamp() {
        // Produces "timestamp=<epoch millis>&".
        return format(urlTimestamp, System.currentTimeMillis());
    }

    /**
     * True only for characters in the Unicode Hebrew block (U+0590–U+05FF) or Arabic block
     * (U+0600–U+06FF); other right-to-left scripts give false.
     */
    public static boolean isFromRTLLanguage(char c) {
        boolean isRTL = false;
        if (c >= 0x0590 & c <= 0x05FF) {
            isRTL = true;
        }
        if (c >= 0x0600 & c <= 0x06FF) {
            isRTL = true;
        }
        return isRTL;
    }

    public static long parseDate(String dateStr, String dateFormat) {
        return parseDate(dateStr, dateFormat, 0);
    }

    /**
     * Strict parsing rejects rollovers such as day 32. A positive Calendar field returns the
     * milliseconds elapsed within that field, so DAY_OF_YEAR gives the time since midnight. A
     * parse failure returns 0, the same as the epoch.
     */
    public static long parseDate(String dateStr, String dateFormat, int truncateCalendarField) {
        long result = 0;

        try {
            Date date = DateUtils.parseDateStrictly(dateStr, dateFormat);
            if (truncateCalendarField > 0) {
                result = DateUtils.getFragmentInMilliseconds(date, truncateCalendarField);
            } else {
                result = date.getTime();
            }
        } catch (Exception e) {
            // It's ok to stay quiet here since we return 0 by default
        }

        return result;
    }

    public static <T> ArrayList<T> toArrayList(T... items) {
        // Copies into a new ArrayList because Arrays.asList returns a fixed-size view.
        return new ArrayList<T>(Arrays.asList(items));
    }


    /**
     * getMaxAddressLineIndex is inclusive and is -1 when there are no lines, so the loop then adds
     * nothing. Blank lines are skipped, and a null address gives an empty list.
     */
    public static ArrayList<String> toSimpleAddress(Address address) {
        ArrayList<String> adressList = new ArrayList<String>();
        if (address != null)
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                if (StringUtils.isNotBlank(address.getAddressLine(i)))
                    adressList.add(address.getAddressLine(i));
            }

        return adressList;
    }

    public static String urlEncode(String string) {
        String result = null;
        try {
            // Form-style encoding, where a space becomes '+'. If encoding throws, the original
            // string is returned.
            result = new URLCodec().encode(string);
        } catch (Exception e) {
        }

        return result == null ? string : result;
    }

    public static boolean validateEmail(String email) {
        boolean result = false;
        try {
            // matchesPattern throws when the whole string does not match; any exception yields
            // false.
            Validate.matchesPattern(email, REGEX_EMAIL);
            result = true;
        } catch (Exception e) {

        }
        return result;
    }

    // password regex with the given min and max length
    public static boolean validatePassword(String pass, int minLength, int maxLength) {
        boolean result = true;
        try {
            // Builds the length-bounded pattern; for example 6 and 12 accept "abc_123" and reject
            // "abc!123" and "abc".
            Validate.matchesPattern(pass, format(REGEX_PASSWORD, minLength, maxLength));
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    public static boolean validatePhone(String phone) {
        // isNumeric is false for null, which short-circuits before length() is called.
        // "0123456789" passes, while "+331234567" fails on the '+'.
        boolean isDigit = StringUtils.isNumeric(phone);
        return isDigit && phone.length() >= 9 && phone.length() <= 15;
    }

    private Utils() {

    }

}
