/*
 * Builds outgoing payloads of two code bytes, optionally followed by a 32-bit time, and decodes a
 * firmware-version reply into mEnvironmentSpecInfo, using SKBProtocolObject's shared 20-byte
 * mPayload. Each make method clears the buffer, writes from index 0 and logs the result as a
 * request. Parsing copies the received bytes into the same buffer and dispatches on the second
 * byte, so the fields read afterwards reflect only the last packet handled.
 */
package com.pelriza.hband.BLE.Protocol;

import android.content.Context;

import com.pelriza.hband.Util.LogUtil;

public class SKBProtocolEnvironment extends SKBProtocolObject {

    private static final String TAG_CLASS = SKBProtocolEnvironment.class.getSimpleName() + "> ";
    public SKBProtocolAck mAck;

    /**
     * Reused across calls; each firmware parse overwrites its fields in place.
     */
    public EnvironmentSpecInfo mEnvironmentSpecInfo = new EnvironmentSpecInfo();

    public SKBProtocolEnvironment(Context context, int kind) {
        super(context, kind);
    }

    @Override
    public void initialize() {
        super.initialize();
    }

    @Override
    public boolean makePayloadData(byte[] data) {
        return super.makePayloadData(data);
    }

    // SKB Time(Setting) --------------------------------------------------------------------------

    public boolean makePayloadData(byte pktCode1, byte pktCode2, int skbTime) {
        super.initialize();
        int i = 0;
        mPayload[i++] = pktCode1;
        mPayload[i++] = pktCode2;
        // The time goes out big-endian at bytes 2 to 5, e.g. 0x01020304 is written as 01 02 03 04;
        // bytes 6 to 19 stay zero from the clear.
        mPayload[i++] = (byte) ((skbTime >> 24) & 0xff);
        mPayload[i++] = (byte) ((skbTime >> 16) & 0xff);
        mPayload[i++] = (byte) ((skbTime >> 8)  & 0xff);
        mPayload[i++] = (byte) ( skbTime        & 0xff);

        super.parsingDataLog(SKBProtocolDefine.PACKET_REQUEST);

        return true;
    }

    public boolean makePayloadData(byte pktCode1, byte pktCode2) {
        super.initialize();
        int i = 0;
        mPayload[i++] = pktCode1;
        mPayload[i++] = pktCode2;

        super.parsingDataLog(SKBProtocolDefine.PACKET_REQUEST);

        return true;
    }

    @Override
    public boolean parsingPayloadData(byte[] data) {
        super.parsingPayloadData(data);

        boolean bResult = false;
        // Only the second byte is checked; any code without a case logs and returns false.
        switch (mPayload[1])
        {
            case SKBProtocolDefine.RESPONSE_FIRMWARE_VERSION:
                bResult = parsingPayloadData_Firmware();
                break;
            default:
                LogUtil.i("SKB", TAG_CLASS + "parsing :: unknown protocol code(t2)");
                break;
        }
        return bResult;
    }

    public boolean parsingPayloadData_Firmware()
    {
        // The bytes are signed, so a part at or above 0x80 formats as negative, e.g. 0x81 prints
        // as -127.
        mEnvironmentSpecInfo.mMajor      = mPayload[2];
        mEnvironmentSpecInfo.mMinor      = mPayload[3];
        mEnvironmentSpecInfo.mRevision   = mPayload[4];
        mEnvironmentSpecInfo.mFirmwareInfo = String.format("%d.%d.%d"
                                                , mEnvironmentSpecInfo.mMajor
                                                , mEnvironmentSpecInfo.mMinor
                                                , mEnvironmentSpecInfo.mRevision);
        return true;
    }

    public class EnvironmentSpecInfo {

        public String mFirmwareInfo = "";
        public byte mMajor    = 0;
        public byte mMinor    = 0;
        public byte mRevision = 0;

        public EnvironmentSpecInfo() {

        }
    }
}
