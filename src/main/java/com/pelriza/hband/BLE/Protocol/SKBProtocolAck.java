/*
 * Interprets acknowledgement packets exchanged with the device, on top of the shared protocol base
 * class. Each parse first hands the payload to the base class. Then, only when byte 0 is the ack
 * packet type, it switches on byte 1. A completion from the device sets the public
 * mResponseToPhoneComplete flag, while every other code, including unrecognised ones, zeroes the
 * packet counter and logs. Callers read that flag after each parse to learn whether the device
 * finished its response.
 */
package com.pelriza.hband.BLE.Protocol;

import android.content.Context;

import com.pelriza.hband.Util.LogUtil;

public class SKBProtocolAck extends SKBProtocolObject {
    private static final String TAG_CLASS = SKBProtocolAck.class.getSimpleName() + "> ";

    private boolean mIsChecksum;
    private byte mResponsePacketCount;

    /**
     * Result of the latest parsingPayloadData call: true only when that packet was the device's
     * completion ack.
     */
    public boolean mResponseToPhoneComplete;

    public SKBProtocolAck(Context context, int type) {
        super(context, type);
    }

    @Override
    public void initialize() {
        super.initialize();
        // Clears the checksum flag after the base reset, so IsChecksum returns false straight
        // after initialize.
        mIsChecksum = false;
    }

    @Override
    public boolean makePayloadData(byte[] cmd) {
        return super.makePayloadData(cmd);
    }

    /**
     * Only an ack packet (PACKET_TYPE1_ACK) is read, and payload[1] then selects the result.
     * This method always returns false.
     */
    @Override
    public boolean parsingPayloadData(byte[] payload) {
        super.parsingPayloadData(payload);
        boolean bResult = false;

        // Cleared before the type check, so after any parse, even of a non-ack packet, the flag
        // describes only that packet and a true from an earlier completion cannot carry over.
        mResponseToPhoneComplete = false;

        // Reads payload[0] in every case and payload[1] only for an ack, so a null payload throws
        // and an ack payload needs at least two bytes.
        if(SKBProtocolDefine.PACKET_TYPE1_ACK == payload[0]){
            switch (payload[1]){
                // The RESPONSE_toPHONE codes come from the device; the REQUEST_toSKB codes are the
                // app-side ones with the high bit cleared.
                case SKBProtocolDefine.RESPONSE_toPHONE_COMPLETE:
                    LogUtil.i("devlog", "From SKB, Ack response >> ok");
                    LogUtil.i("SKB", TAG_CLASS + "From SKB, Ack response >> ok");

                    mResponseToPhoneComplete = true; //폰에 응답 완료했음
                    break;

                case SKBProtocolDefine.RESPONSE_toPHONE_RERECEIVED:
                    // The counter is zeroed for every ack code except the device's completion,
                    // which leaves it as it was.
                    mResponsePacketCount = 0;
                    LogUtil.i("SKB", TAG_CLASS + "From SKB, Ack response >> re-request");
                    break;

                case SKBProtocolDefine.RESPONSE_toPHONE_UNKNOWN:
                    mResponsePacketCount = 0;
                    LogUtil.i("SKB", TAG_CLASS + "From SKB, Ack response >> unknown");
                    break;

                case SKBProtocolDefine.REQUEST_toSKB_COMPLETE:
                    mResponsePacketCount = 0;
                    LogUtil.i("SKB", TAG_CLASS + "From APP, Ack response >> ok");
                    break;

                case SKBProtocolDefine.REQUEST_toSKB_RERECEIVED:
                    mResponsePacketCount = 0;
                    LogUtil.i("SKB", TAG_CLASS + "From APP, Ack response >> re-request");
                    break;

                case SKBProtocolDefine.REQUEST_toSKB_UNKNOWN:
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
