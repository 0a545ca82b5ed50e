package com.belrero.nfc.tools;

import com.belrero.nfc.bean.PCard;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;

/**
 * Reads the replies of an ETC CPU card (GB/T 20851 layout). The card-issue file 0015 holds, by
 * byte: 0-7 issuer id, 8 card type (0x16 stored value, 0x17 debit account), 9 version, 10-11
 * network number (BCD, 6201 for Gansu), 12-19 internal number (BCD), 20-23 start date, 24-27 end
 * date, 28-39 plate (GBK, padded with 0x00 or 0xFF), 40 user type, 41 plate colour, 42 reserved.
 */
public class EtcUtils {
    /** Network numbers of the cards Gansu issues: its own and the unassigned test range. */
    private static final String[] GANSU_NETWORKS = {"6201", "0000"};
    private static final String[] COLORS = {"蓝色", "黄色", "黑色", "白色", "渐变绿色", "黄绿双拼色", "蓝白渐变色"};

    /** True when the reply ends in status word 9000. */
    public static boolean isDataOk(String resp) {
        return resp != null && resp.length() >= 4 && resp.toUpperCase().endsWith("9000");
    }

    /** Fills card with the fields of a READ BINARY reply of file 0015. */
    public static void parse0015Data(PCard card, String resp) {
        String d = resp.substring(0, resp.length() - 4);
        if (d.length() < 84) {
            return;
        }
        card.setIssueFlag(d.substring(0, 16));
        card.setCardType(String.valueOf(Integer.parseInt(d.substring(16, 18), 16)));
        card.setCardVersion(d.substring(18, 20));
        String number = d.substring(20, 24) + d.substring(24, 40);
        card.setSn(number);
        card.setCardNumber(number);
        card.setStartDate(d.substring(40, 48));
        card.setEndDate(d.substring(48, 56));
        card.setPlate(gbk(d.substring(56, 80)));
        card.setUserType(d.substring(80, 82));
        card.setColor(colorName(Integer.parseInt(d.substring(82, 84), 16)));
    }

    /** The balance in fen from a GET BALANCE reply: its first 4 bytes, unsigned. */
    public static long getBanlance(String resp) {
        return Long.parseLong(resp.substring(0, 8), 16);
    }

    /** True for a card number on one of Gansu's networks. */
    public static boolean isGanSuEtcCard(String sn) {
        if (sn == null) {
            return false;
        }
        for (String net : GANSU_NETWORKS) {
            if (sn.startsWith(net)) {
                return true;
            }
        }
        return false;
    }

    /** Fen to yuan with two decimals: "1250" gives "12.50"; empty or null gives "0.00". */
    public static String divideHundred(String fen) {
        if (fen == null || fen.trim().isEmpty()) {
            return "0.00";
        }
        return new BigDecimal(fen.trim()).movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** The name of a plate colour code (0 blue … 6 blue-white), "未知" for others. */
    public static String colorName(int code) {
        return code >= 0 && code < COLORS.length ? COLORS[code] : "未知";
    }

    private static String gbk(String hex) {
        byte[] b = Util.HexStringToByteArray(hex);
        int n = 0;
        while (n < b.length && b[n] != 0 && b[n] != (byte) 0xFF) {
            n++;
        }
        try {
            return new String(b, 0, n, "GBK").trim();
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
