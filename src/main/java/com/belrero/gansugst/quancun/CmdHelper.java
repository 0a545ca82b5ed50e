package com.belrero.gansugst.quancun;

import android.content.Context;

import com.belrero.nfc.tlv.Tlv;
import com.belrero.nfc.tlv.TlvUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The box's wire format. A message is a type byte and a body; box commands (codes up to 0xFF) have
 * no body, and card commands are sent as an A3 message: A3, the command code (4 bytes), the APDU
 * count, then per APDU a flag (1 = go on when its reply is not 9000), a 2-byte length and the
 * APDU. The box answers B3, status, the code (4 bytes), the count of APDUs it ran, then per reply
 * a 2-byte length and the reply. Messages travel in frames of at most the frame length plus a
 * 5-byte header: 5A, message number, frame index, frame count, payload length.
 */
public class CmdHelper implements Cmd {
    public static final int FRAME_MAGIC = 0x5A;
    public static final int HEADER_LEN = 5;
    private static final String PREFS = "quancun";
    private static final String KEY_FRAME_LEN = "frame_len";
    private static int frameLen = 92;

    private static final String SELECT_ETC = "00A40000021001";

    /** Sets the frame payload length the box takes, and keeps it for the next connection. */
    public static void initFrameLen(int len, Context ctx) {
        if (len <= 0) {
            return;
        }
        frameLen = len;
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_FRAME_LEN, len).apply();
    }

    public static int getFrameLen(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_FRAME_LEN, frameLen);
    }

    /** The message for a command code; instructions are the server's load script (hex TLV). */
    public static byte[] command(int code, String... instructions) {
        if (code <= 0xFF) {
            return new byte[]{(byte) code};
        }
        String script;
        switch (code) {
            case CMD_CARD_BALANCE:
                script = TlvUtils.item(TlvUtils.TAG_STOP_ON_ERROR, SELECT_ETC) + TlvUtils.item(TlvUtils.TAG_STOP_ON_ERROR, "805C000204");
                break;
            case CMD_CARD_NUMBER:
                script = TlvUtils.item(TlvUtils.TAG_STOP_ON_ERROR, SELECT_ETC) + TlvUtils.item(TlvUtils.TAG_STOP_ON_ERROR, "00B095002B");
                break;
            case CMD_CARD_PIN0:
                script = TlvUtils.item(TlvUtils.TAG_GO_ON, "0020000006313233343536")
                        + TlvUtils.item(TlvUtils.TAG_GO_ON, "805000020B01000000000000000006E410");
                break;
            default:
                StringBuilder sb = new StringBuilder();
                for (String s : instructions) {
                    if (s != null) {
                        sb.append(s);
                    }
                }
                script = sb.toString();
                break;
        }
        List<Tlv> apdus = TlvUtils.getSendTlv(script);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(CMD_A3);
        out.write(code >>> 24);
        out.write(code >>> 16);
        out.write(code >>> 8);
        out.write(code);
        out.write(apdus.size());
        for (Tlv t : apdus) {
            byte[] apdu = TopUpUtil.hexToBytes(t.getValue());
            out.write(TlvUtils.isNeedExecuteNextByTag(t.getTag()) ? 1 : 0);
            out.write(apdu.length >>> 8);
            out.write(apdu.length);
            out.write(apdu, 0, apdu.length);
        }
        return out.toByteArray();
    }

    /** Splits a message into frames of at most len payload bytes. */
    public static List<byte[]> frames(int seq, byte[] message, int len) {
        int count = Math.max(1, (message.length + len - 1) / len);
        List<byte[]> out = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int from = i * len;
            int n = Math.min(len, message.length - from);
            byte[] f = new byte[HEADER_LEN + n];
            f[0] = (byte) FRAME_MAGIC;
            f[1] = (byte) seq;
            f[2] = (byte) i;
            f[3] = (byte) count;
            f[4] = (byte) n;
            System.arraycopy(message, from, f, HEADER_LEN, n);
            out.add(f);
        }
        return out;
    }

    /** Joins incoming frames into messages. */
    public static class Assembler {
        private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
        private int seq = -1;
        private int next;

        /** Takes one frame; returns the message it completes, else null. Throws on a bad frame. */
        public byte[] add(byte[] frame) {
            if (frame == null || frame.length < HEADER_LEN || (frame[0] & 0xFF) != FRAME_MAGIC
                    || (frame[4] & 0xFF) != frame.length - HEADER_LEN) {
                throw new IllegalArgumentException("bad frame " + TopUpUtil.bytes2HexString(frame));
            }
            int index = frame[2] & 0xFF;
            if (index == 0) {
                buf.reset();
                seq = frame[1] & 0xFF;
                next = 0;
            } else if (seq != (frame[1] & 0xFF) || index != next) {
                throw new IllegalArgumentException("frame out of order " + TopUpUtil.bytes2HexString(frame));
            }
            buf.write(frame, HEADER_LEN, frame.length - HEADER_LEN);
            next = index + 1;
            if (next == (frame[3] & 0xFF)) {
                seq = -1;
                return buf.toByteArray();
            }
            return null;
        }
    }
}
