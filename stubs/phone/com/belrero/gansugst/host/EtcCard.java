package com.belrero.gansugst.host;

import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.server.EtcKeys;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.charset.Charset;
import java.security.SecureRandom;

/**
 * An ETC CPU card (a stand-in device). It answers the APDUs the app and the load server send:
 * SELECT of the ETC application (1001), READ BINARY of the card-issue file 0015 (layout in
 * com.belrero.nfc.tools.EtcUtils), GET BALANCE, VERIFY of the PIN (3 tries, then locked: 6983),
 * INITIALIZE FOR LOAD (balance, online serial, key version, algorithm, random, MAC1) and CREDIT FOR
 * LOAD (checks MAC2, adds the amount, counts the serial up, answers the TAC). Its load key comes
 * from the issuer's master key (EtcKeys), as personalisation gives it.
 */
public class EtcCard {
    public final String cardno;
    public final byte[] uid;
    private final byte[] file0015;
    private final byte[] key;
    private final SecureRandom random = new SecureRandom();
    private long balance;
    private int serial;
    private String pin = "123456";
    private int pinTries = 3;
    private boolean selected;
    /** The INITIALIZE FOR LOAD a credit must follow: amount, terminal, serial, random (hex). */
    private String[] init;

    /** The card the issuer handed out for this record of collection "etccards". */
    public static EtcCard issue(JSONObject record, String masterKey) {
        return new EtcCard(record, masterKey);
    }

    private EtcCard(JSONObject r, String masterKey) {
        cardno = r.getString("cardno");
        key = EtcKeys.cardKey(masterKey, cardno);
        balance = r.getLongValue("chipBalance");
        serial = 0x0010;
        uid = EtcKeys.bytes("04" + cardno.substring(cardno.length() - 12));
        StringBuilder f = new StringBuilder();
        f.append(r.getString("issuer"));
        f.append("23".equals(r.getString("cardtype")) ? "17" : "16");
        f.append(r.getString("version"));
        f.append(cardno);
        f.append(r.getString("startdate")).append(r.getString("expire"));
        byte[] plate = r.getString("carno").getBytes(Charset.forName("GBK"));
        byte[] plate12 = new byte[12];
        System.arraycopy(plate, 0, plate12, 0, Math.min(12, plate.length));
        f.append(EtcKeys.hex(plate12));
        f.append(r.getString("usertype"));
        f.append(String.format("%02X", Integer.parseInt(r.getString("plateColor"))));
        f.append("00");
        file0015 = EtcKeys.bytes(f.toString());
    }

    public synchronized long balance() {
        return balance;
    }

    public synchronized int serial() {
        return serial;
    }

    /** A PIN the holder changed: the app's fixed "123456" then fails. */
    public synchronized void setPin(String pin) {
        this.pin = pin;
    }

    public synchronized int pinTries() {
        return pinTries;
    }

    /** The tag Android makes when this card comes near: NFC-A with ISO-DEP. */
    public Tag tag() {
        Bundle a = new Bundle();
        a.putShort("sak", (short) 0x20);
        a.putByteArray("atqa", new byte[]{0x04, 0x00});
        Bundle iso = new Bundle();
        iso.putByteArray("histbytes", new byte[0]);
        return ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ClassParameter.from(byte[].class, uid),
                ClassParameter.from(int[].class, new int[]{TagTechnology.NFC_A, TagTechnology.ISO_DEP}),
                ClassParameter.from(Bundle[].class, new Bundle[]{a, iso}),
                ClassParameter.from(long.class, 0L));
    }

    /** One command APDU in, its response (data and status word) out. */
    public synchronized byte[] transceive(byte[] apdu) {
        return EtcKeys.bytes(answer(EtcKeys.hex(apdu)));
    }

    private String answer(String c) {
        if (c.length() < 8) {
            return "6700";
        }
        String head = c.substring(0, 4);
        String p1p2 = c.substring(4, 8);
        String data = c.length() > 10 ? c.substring(10, Math.min(c.length(), 10 + 2 * Integer.parseInt(c.substring(8, 10), 16))) : "";
        if ("00A4".equals(head)) {
            selected = "1001".equals(data);
            init = null;
            return selected ? "9000" : "6A82";
        }
        if (!selected) {
            return "6985";
        }
        switch (head) {
            case "00B0":
                if (!"95".equals(c.substring(4, 6))) {
                    return "6A82";
                }
                int offset = Integer.parseInt(c.substring(6, 8), 16);
                int le = Integer.parseInt(c.substring(8, 10), 16);
                if (offset + le > file0015.length) {
                    return "6B00";
                }
                byte[] part = new byte[le];
                System.arraycopy(file0015, offset, part, 0, le);
                return EtcKeys.hex(part) + "9000";
            case "805C":
                return "0002".equals(p1p2) ? String.format("%08X", balance) + "9000" : "6A86";
            case "0020":
                if (pinTries == 0) {
                    return "6983";
                }
                if (pin.equals(new String(EtcKeys.bytes(data), Charset.forName("US-ASCII")))) {
                    pinTries = 3;
                    return "9000";
                }
                pinTries--;
                return pinTries == 0 ? "6983" : "63C" + pinTries;
            case "8050":
                return initializeForLoad(p1p2, data);
            case "8052":
                return creditForLoad(data);
            default:
                return "6D00";
        }
    }

    private String initializeForLoad(String p1p2, String data) {
        if (!"0002".equals(p1p2) || data.length() != 22) {
            return "6A86";
        }
        String amount = data.substring(2, 10);
        String terminal = data.substring(10, 22);
        String rnd = EtcKeys.hex(randomBytes());
        String bal = String.format("%08X", balance);
        String ser = String.format("%04X", serial);
        init = new String[]{amount, terminal, ser, rnd};
        return bal + ser + "01" + "00" + rnd + EtcKeys.mac(key, "MAC1", bal, amount, "02", terminal, ser, rnd) + "9000";
    }

    private String creditForLoad(String data) {
        if (init == null) {
            return "6985";
        }
        if (data.length() != 22) {
            return "6700";
        }
        String[] i = init;
        init = null;
        String date = data.substring(0, 8);
        String time = data.substring(8, 14);
        if (!EtcKeys.mac(key, "MAC2", i[0], "02", i[1], i[2], i[3], date, time).equals(data.substring(14, 22))) {
            return "9302";
        }
        balance += Long.parseLong(i[0], 16);
        serial++;
        return EtcKeys.mac(key, "TAC", String.format("%08X", balance), i[0], i[1], i[2], date, time) + "9000";
    }

    private byte[] randomBytes() {
        byte[] b = new byte[4];
        random.nextBytes(b);
        return b;
    }
}
