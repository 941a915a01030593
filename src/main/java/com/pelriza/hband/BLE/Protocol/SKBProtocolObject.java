package com.pelriza.hband.BLE.Protocol;

import android.content.Context;

import com.pelriza.hband.Util.LogUtil;

import java.util.Arrays;

/**
 * Base class for a single packet, held in a fixed 20-byte buffer that is reused for every packet.
 */
public class SKBProtocolObject
{
    private static final String TAG_CLASS = SKBProtocolObject.class.getSimpleName() + "> ";

    protected Context mContext = null;

    /**
     * This array is never replaced, and getPayload returns this same array rather than a copy.
     */
    protected byte[] mPayload = new byte[SKBProtocolDefine.ONE_PACKET_SIZE];
    /**
     * Index of the last byte, which is the checksum byte, not a count: 5 input bytes give 4.
     */
    protected int mPayloadLength;
    protected int mPacketKind;

    //==============================================================================================
    // 기본 메서드
    //==============================================================================================
    public SKBProtocolObject(Context context, int kind)
    {
        mContext = context;
        mPacketKind = kind;
    }

    public void initialize()
    {
        mPayloadLength = 0;
        Arrays.fill(mPayload, (byte) 0x00);
    }

    public int getKind() {
        return mPacketKind;
    }

    public void setPayloadLength(int nLength)
    {
        mPayloadLength = nLength;
    }

    public void setPacketCode(byte code1, byte code2) {
        mPayload[0] = code1;
        mPayload[1] = code2;
    }

    public byte getPacketType1Code() {
        return mPayload[0];
    }

    public byte getPacketType2Code() {
        return mPayload[1];
    }

    /**
     * 20 바이트를 초과하는 경우 => 잘라서 set
     * 20 바이트 미만인 경우 => 순서대로 set
     * 20 바이트가 되지 않은 경우, 나머지는 0으로 채운다.
     * @param payload byte형의 배열
     */
    public void setPayload(byte[] payload)
    {
        Arrays.fill(mPayload, (byte) 0x00);
        if(SKBProtocolDefine.ONE_PACKET_SIZE <= payload.length)
        {
            System.arraycopy(payload, 0, mPayload, 0, SKBProtocolDefine.ONE_PACKET_SIZE);
            // If the input is longer than 20 bytes, the checksum is taken from byte 19 of the cut
            // data.
            mPayloadLength = SKBProtocolDefine.ONE_PACKET_SIZE - 1;
        }

        else
        {
            System.arraycopy(payload, 0, mPayload, 0, payload.length);
            mPayloadLength = payload.length -1;
        }
    }

    /**
     * mPayload 반환
     * @return mPayload
     */
    public byte[] getPayload()
    {
        return mPayload;
    }

    /**
     * byte[] 형식의 Payload 데이터 생성(보내는 값)
     * byte[] 형식의 테이터를 add가 아닌 set(복제를 뜬다)
     * Request 패킷을 로그에 표시하기 위한 루틴 호출
     */
    public boolean makePayloadData(byte[] payload)
    {
        setPayload(payload);
        parsingDataLog(SKBProtocolDefine.PACKET_REQUEST);

        return true;
    }

    /**
     * byte[] 형식의 Payload 데이터 파싱(받은 값)
     *
     * byte[] 형식의 테이터를 add가 아닌 set(복제를 뜬다)
     * 수신한 Payload 반환 로그에 표시하기 위한 루틴 호출
     */
    public boolean parsingPayloadData(byte[] payload)
    {
        setPayload(payload);
        parsingDataLog(SKBProtocolDefine.PACKET_RESPONSE);

        return true;
    }

    /**
     *
     * 체크섬 체크 (마지막 바이트와 앞선 바이트 합의 하위 8비트 비교)
     * @return boolean
     */
    public boolean checksum() {
        int nSum = 0;
        for(int i = 0; i < mPayloadLength; i++) {
            nSum += mPayload[i];
        }

        return ((nSum & 0xff) == (mPayload[mPayloadLength] & 0xff));
    }

    /**
     * 16진수로 표기 되어 있는 데이터를 각 피스별로 공백 처리하여 String변수에 연결시킴.
     * @param kind Request - 0, Response - 2, 그 외 Ack
     */
    protected void parsingDataLog(int kind)
    {
        String logString = "";
        // All 20 buffer bytes are logged, including zero padding past mPayloadLength.
        if (mPayload != null && mPayload.length > 0)
        {
            StringBuilder stringBuilder = new StringBuilder(mPayload.length);

            for (byte byteChar : mPayload)
            {
                stringBuilder.append(String.format("%02X ", byteChar));
            }

            if(kind == SKBProtocolDefine.PACKET_REQUEST) {
                logString = new String("REQUEST Payload-data(hex) : ");
            }

            else if((SKBProtocolDefine.PACKET_RESPONSE == kind)) {
                logString = new String("RESPONE Payload-data(hex) : ");
            }

            else {
                logString = new String("ACK Payload-data(hex) : ");
            }

            logString += stringBuilder.toString();
        }
        LogUtil.i("SKB", TAG_CLASS + logString);
    }
}
