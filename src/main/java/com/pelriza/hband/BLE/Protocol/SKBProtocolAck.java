package com.pelriza.hband.BLE.Protocol;

import android.content.Context;

import com.pelriza.hband.Util.LogUtil;

public class SKBProtocolAck extends SKBProtocolObject {
    private static final String TAG_CLASS = SKBProtocolAck.class.getSimpleName() + "> ";

    private boolean mIsChecksum;
    private byte mResponsePacketCount;

    public boolean mResponseToPhoneComplete;

    public SKBProtocolAck(Context context, int type) {
        super(context, type);
    }

    @Override
    public void initialize() {
        super.initialize();
        mIsChecksum = false;
    }

    @Override
    public boolean makePayloadData(byte[] cmd) {
        return super.makePayloadData(cmd);
    }

    /**
     * Only payload[0] == 16 is read as an ack, and payload[1] then selects the result. This method
     * always returns false.
     */
    @Override
    public boolean parsingPayloadData(byte[] payload) {
        super.parsingPayloadData(payload);
        boolean bResult = false;

        // This flag is cleared on every parse, so it is true only right after a device ok (0x81)
        // ack.
        mResponseToPhoneComplete = false;

        if(16 == payload[0]){
            switch (payload[1]){
                // These negative cases are 0x81, 0x82 and 0x8F as signed bytes, which are the
                // device-side codes. The positive 1, 2 and 15 are the app-side codes with the high
                // bit cleared.
                case -127:
                    LogUtil.i("devlog", "From SKB, Ack response >> ok");
                    LogUtil.i("SKB", TAG_CLASS + "From SKB, Ack response >> ok");

                    mResponseToPhoneComplete = true; //폰에 응답 완료했음
                    break;

                case -126:
                    mResponsePacketCount = 0;
                    LogUtil.i("SKB", TAG_CLASS + "From SKB, Ack response >> re-request");
                    break;

                case -113:
                    mResponsePacketCount = 0;
                    LogUtil.i("SKB", TAG_CLASS + "From SKB, Ack response >> unknown");
                    break;

                case 1:
                    mResponsePacketCount = 0;
                    LogUtil.i("SKB", TAG_CLASS + "From APP, Ack response >> ok");
                    break;

                case 2:
                    mResponsePacketCount = 0;
                    LogUtil.i("SKB", TAG_CLASS + "From APP, Ack response >> re-request");
                    break;

                case 15:
                    mResponsePacketCount = 0;
                    LogUtil.i("SKB", TAG_CLASS + "From APP, Ack response >> unknown");
                    break;

                default:
                    mResponsePacketCount = 0;
                    LogUtil.i("SKB", TAG_CLASS + "Ack response >> unknown");
                    break;
            }
        }

        return bResult;
    }

    public boolean IsChecksum() {
        return this.mIsChecksum;
    }
}
