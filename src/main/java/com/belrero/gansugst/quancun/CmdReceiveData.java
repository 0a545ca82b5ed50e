package com.belrero.gansugst.quancun;

import java.io.Serializable;

/**
 * A complete reply of the box to one command: the command code it answers and the reply bytes
 * (byte 0 the reply type, byte 1 the status).
 */
public class CmdReceiveData implements Serializable {
    private final int cmdType;
    private final byte[] data;

    public CmdReceiveData(int cmdType, byte[] data) {
        this.cmdType = cmdType;
        this.data = data;
    }

    public int getCmdType() {
        return cmdType;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        return "CmdReceiveData{cmdType=0x" + Integer.toHexString(cmdType) + ", data=" + TopUpUtil.bytes2HexString(data) + "}";
    }
}
