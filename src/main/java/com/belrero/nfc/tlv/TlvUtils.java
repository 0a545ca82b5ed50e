package com.belrero.nfc.tlv;

import java.util.ArrayList;
import java.util.List;

/**
 * The load script format shared with the load server. Instructions are a hex string of TLV items,
 * each a one-byte tag, a BER length (one byte below 0x80, else 0x81 or 0x82 and the length bytes)
 * and the APDU. Tag 80 ends the script when the APDU's reply is not 9000, tag 81 goes on. The
 * replies go back as TLV items tagged with their 1-based position, the value being the card's
 * reply.
 */
public class TlvUtils {
    public static final String TAG_STOP_ON_ERROR = "80";
    public static final String TAG_GO_ON = "81";

    /** The items of a hex TLV string; an empty or null string gives none. */
    public static List<Tlv> getSendTlv(String instructions) {
        List<Tlv> out = new ArrayList<>();
        if (instructions == null) {
            return out;
        }
        String s = instructions.trim().toUpperCase();
        int i = 0;
        while (i + 4 <= s.length()) {
            String tag = s.substring(i, i + 2);
            int len = Integer.parseInt(s.substring(i + 2, i + 4), 16);
            i += 4;
            if (len > 0x80) {
                int n = len - 0x80;
                len = Integer.parseInt(s.substring(i, i + n * 2), 16);
                i += n * 2;
            }
            out.add(new Tlv(tag, s.substring(i, i + len * 2)));
            i += len * 2;
        }
        return out;
    }

    /** Whether the script goes on after a failed reply to an item with this tag. */
    public static boolean isNeedExecuteNextByTag(String tag) {
        return TAG_GO_ON.equalsIgnoreCase(tag);
    }

    /**
     * The replies as TLV items numbered from 1; "" when there are none or more replies than
     * instructions.
     */
    public static String getRespTlvString(List<String> resps, List<Tlv> sent) {
        if (resps == null || resps.isEmpty() || resps.size() > sent.size()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < resps.size(); i++) {
            sb.append(item(String.format("%02X", i + 1), resps.get(i)));
        }
        return sb.toString();
    }

    /** One TLV item: tag, BER length of the hex value, value. */
    public static String item(String tag, String hexValue) {
        int len = hexValue.length() / 2;
        String l;
        if (len < 0x80) {
            l = String.format("%02X", len);
        } else if (len < 0x100) {
            l = String.format("81%02X", len);
        } else {
            l = String.format("82%04X", len);
        }
        return tag + l + hexValue.toUpperCase();
    }
}
