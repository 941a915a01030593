/*
 * Builds battery request payloads and decodes battery responses into mBatterySpecInfo. The
 * builders reset through the base initialize and write the two packet codes into mPayload[0] and
 * mPayload[1]. One overload also writes three voltage levels as shorts, each sent high byte first.
 * Parsing passes the payload to the base and then dispatches on mPayload[1] to one of three
 * decoders. Each decoder overwrites fields of the shared BatterySpecInfo, and any other code is
 * logged and yields false.
 */
package com.pelriza.hband.BLE.Protocol;

import android.content.Context;

import com.pelriza.hband.Util.LogUtil;

public class SKBProtocolBattery extends SKBProtocolObject {
    private static final String TAG_CLASS = SKBProtocolBattery.class.getSimpleName() + "> ";

    public SKBProtocolAck mAck;
    public BatterySpecInfo mBatterySpecInfo = new BatterySpecInfo();

    public SKBProtocolBattery(Context context, int type) {
        super(context, type);
    }

    @Override
    public void initialize() {
        super.initialize();
    }

    @Override
    public boolean makePayloadData(byte[] cmd) {
        return super.makePayloadData(cmd);
    }

    //배터리, 충전 요청
    public boolean makePayloadData(byte pktCode1, byte pktCode2) {           //기본 send protocol
        super.initialize();
        int nIndex = 0;

        mPayload[nIndex++] = pktCode1;
        mPayload[nIndex++] = pktCode2;
        super.parsingDataLog(0);

        return true;
    }


    /**
     * Writes 8 bytes: the two codes, then each level high byte first; for example 0x0E10 becomes
     * 0x0E then 0x10.
     */
    public boolean makePayloadData(byte pktCode1, byte pktCode2, short voltageLv1, short voltageLv2, short voltageLv3) {           //기본 send protocol
        super.initialize();
        int nIndex = 0;

        mPayload[nIndex++] = pktCode1;
        mPayload[nIndex++] = pktCode2;

        mPayload[nIndex++] = (byte)((voltageLv1 >> 8) & 0xff);
        mPayload[nIndex++] = (byte)(voltageLv1 & 0xff);
        mPayload[nIndex++] = (byte)((voltageLv2 >> 8) & 0xff);
        mPayload[nIndex++] = (byte)(voltageLv2 & 0xff);
        mPayload[nIndex++] = (byte)((voltageLv3 >> 8) & 0xff);
        mPayload[nIndex++] = (byte)(voltageLv3 & 0xff);

        super.parsingDataLog(0);

        return true;
    }

    @Override
    public boolean parsingPayloadData(byte[] payload) {
        super.parsingPayloadData(payload);
        LogUtil.i("devlog", "Battery parsingPayloadData");
        boolean bResult = false;

        // Only the remaining-info, remaining-notify and charge-notify codes return true; any other
        // code leaves mBatterySpecInfo unchanged.
        switch (mPayload[1]) {
            case SKBProtocolDefine.RESPONSE_REMAIN_INFO:
                LogUtil.i("devlog", "SKBProtocolDefine.RESPONSE_REMAIN_INFO");
                bResult = parsingPayloadData_BatteryInfo();
                break;
            case SKBProtocolDefine.RESPONSE_REMAIN_NOTIFY:
                bResult = parsingPayloadData_RemainingAlert();
                break;
            case SKBProtocolDefine.RESPONSE_CHARGE_NOTIFY: //충전 중 or 완료
                bResult = parsingPayloadData_ChargeNotify();
                break;
            default:
                LogUtil.i("SKB", TAG_CLASS + "parsing :: unknown protocol code(t2)");
                break;
        }

        return bResult;
    }



    /*******************************************************************************************************************
     // 디바이스 정보
     *******************************************************************************************************************/
    public boolean parsingPayloadData_BatteryInfo() {
        // The integer part of the voltage is read as a signed byte, while the fraction byte is
        // masked to 0..255; for example 0x03 and 0x80 give 3 + 128/256 = 3.5.
        int nV1 = mPayload[2];
        int nV2 = mPayload[3] & 0xff;
        mBatterySpecInfo.mVoltage = nV1 + (nV2/256.0f);
        // Percent, stage and charge state are copied raw from bytes 4 to 6, so the payload needs
        // at least 7 bytes.
        mBatterySpecInfo.mPowerPercent = mPayload[4];
        mBatterySpecInfo.mPowerStage = mPayload[5];
        mBatterySpecInfo.mChargeState = mPayload[6];

        return true;
    }

    public boolean parsingPayloadData_RemainingAlert() {
        //상태 notify

        int nV1 = mPayload[2];
        int nV2 = mPayload[3] & 0xff;
        // Uses the same byte layout and arithmetic as parsingPayloadData_BatteryInfo, so both
        // codes leave the same fields in the same form.
        mBatterySpecInfo.mVoltage = nV1 + (nV2/256.0f);
        mBatterySpecInfo.mPowerPercent = mPayload[4];
        mBatterySpecInfo.mPowerStage = mPayload[5];
        mBatterySpecInfo.mChargeState = mPayload[6];

        return true;
    }

    public boolean parsingPayloadData_ChargeNotify() {
        //상태 notify
        mBatterySpecInfo.mChargeState = mPayload[2];
        return true;
    }

    /**
     * Its defaults, 0 volts, percent -1, and stage and charge state 3, hold until a decoder
     * overwrites each field.
     */
    public class BatterySpecInfo { //배터리 데이터
        public float     mVoltage = 0.0f;
        public byte      mPowerPercent = -1;
        public byte      mPowerStage = 3;
        public byte mChargeState = 3;

        public BatterySpecInfo()
        {

        }

    }
}
