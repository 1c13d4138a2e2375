// Stand-in for the net.tekinfo platform, described in the README: not the platform's own code.
package net.tekinfo.util;

public final class DataUtility {

    private DataUtility() {
    }

    /** 0 for null, empty or not a number. */
    public static int StringToInt(String text) {
        return (int) StringToLong(text);
    }

    /** 0 for null, empty or not a number. */
    public static long StringToLong(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Puts value where the field is null or empty. */
    public static void CheckNull(StringHash info, String field, String value) {
        String old = info.get(field);
        if (old == null || old.isEmpty()) {
            info.put(field, value);
        }
    }
}
