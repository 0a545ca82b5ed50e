package com.belrero.lib.util.check;

/**
 * Version comparison.
 */
public class VersonUtil {

    /** True when the dotted serverVersion is newer than localVersion (1.10 is newer than 1.9). */
    public static boolean isNeedUpdate(String localVersion, String serverVersion) {
        if (serverVersion == null || serverVersion.trim().length() == 0) {
            return false;
        }
        String[] local = localVersion == null ? new String[0] : localVersion.trim().split("\\.");
        String[] server = serverVersion.trim().split("\\.");
        int length = Math.max(local.length, server.length);
        for (int i = 0; i < length; i++) {
            int l = i < local.length ? number(local[i]) : 0;
            int s = i < server.length ? number(server[i]) : 0;
            if (s != l) {
                return s > l;
            }
        }
        return false;
    }

    /** The leading digits of a version part, 0 when there are none. */
    private static int number(String part) {
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end))) {
            end++;
        }
        try {
            return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
