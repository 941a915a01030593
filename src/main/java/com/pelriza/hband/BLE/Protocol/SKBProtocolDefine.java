/*
 * Holds the byte codes and bit masks of a packet protocol with a 20-byte payload; it has no
 * behaviour of its own. The first payload byte selects a category and the second selects a request
 * or response within it. Most response codes are the matching request code with bit 7 set (0x01 →
 * 0x81, 0x02 → 0x82, 0x13 → 0x93), so one second-byte value such as 0x81 means different things
 * under different first bytes. The rest are masks for packing several fields into one byte or
 * short, and weekday flags combined by OR.
 */
package com.pelriza.hband.BLE.Protocol;

public class SKBProtocolDefine
{
    private static final String TAG_CLASS = SKBProtocolDefine.class.getSimpleName() + "> ";

    // 1. 일반definition ---------------------------------------------------------------------------
    public final static int ONE_PACKET_SIZE = 20;
    public final static int COMMAND_WRITE_FAIL_RETRY = 10; // 전송 실패 10회

    // 2. 패킷타입 definitio -----------------------------------------------------------------------
    public static final int PACKET_REQUEST   = 0;
    public static final int PACKET_ACK       = 1;
    public static final int PACKET_RESPONSE  = 2;

    // mPayload[0] Field
    public static final byte PACKET_TYPE1_ACK     = (byte) 0x10; // 전송패킷에 대한 응답(결과처리)
    public static final byte PACKET_TYPE1_ALL_DATA_1 = (byte) 0x40; // 전체 데이터 요청(디바이스에 쌓여 있는 모든 데이터 전송 요청)
    public static final byte PACKET_TYPE1_ALL_DATA_2 = (byte) 0x01; // 전체 데이터 요청(디바이스에 쌓여 있는 모든 데이터 전송 요청)

    /**
     * Category values for mPayload[0]; PACKET_TYPE1_ALL_DATA_2 shares 0x01 with PACKET_TYPE1_STEP,
     * so that value alone does not tell the two apart.
     */
    public static final byte PACKET_TYPE1_STEP    = (byte) 0x01; // 걸음수 관련 정보 요청
    public static final byte PACKET_TYPE1_SLEEP   = (byte) 0x02; // 수면 관련 정보 요청
    public static final byte PACKET_TYPE1_BATTERY = (byte) 0x03; // 잔량, 충전상태 요청
    public static final byte PACKET_TYPE1_ACTION  = (byte) 0x04; // 찾기 관련 기능 수행
    public static final byte PACKET_TYPE1_SETUP   = (byte) 0x11; // 기본 설정 정보 요청(SKB Time, MAC, 수면시간 알고리즘, 걸음수 알고리즘)
    public static final byte PACKET_TYPE1_USER_REG= (byte) 0x12; // 사용자 등록 정보(전화번호)
    //=============================================================================================




    //=============================================================================================
    // mPayload[1] Field
    public static final byte PACKET_TYPE2_00 = (byte) 0x00;
    public static final byte PACKET_TYPE2_01 = (byte) 0x01;
    public static final byte PACKET_TYPE2_02 = (byte) 0x02;
    public static final byte PACKET_TYPE2_03 = (byte) 0x03;
    public static final byte PACKET_TYPE2_04 = (byte) 0x04;

    // Request
    public static final byte PACKET_TYPE2_0F = (byte) 0x0F; // to SKB Unknown?
    public static final byte PACKET_TYPE2_11 = (byte) 0x11;
    public static final byte PACKET_TYPE2_12 = (byte) 0x12;
    public static final byte PACKET_TYPE2_13 = (byte) 0x13;



    public static final byte PACKET_TYPE2_41 = (byte) 0x41;
    public static final byte PACKET_TYPE2_61 = (byte) 0x61;
    public static final byte PACKET_TYPE2_62 = (byte) 0x62;
    public static final byte PACKET_TYPE2_63 = (byte) 0x63;
    public static final byte PACKET_TYPE2_71 = (byte) 0x71;


    //=============================================================================================
    public static final byte PACKET_TYPE2_8F = (byte) 0x8F; // to Phone Unknown?
    public static final byte PACKET_TYPE2_93 = (byte) 0x93;

    // Response
    public static final byte PACKET_TYPE2_84 = (byte) 0x84;
    public static final byte PACKET_TYPE2_83 = (byte) 0x83;
    public static final byte PACKET_TYPE2_82 = (byte) 0x82;
    public static final byte PACKET_TYPE2_81 = (byte) 0x81;

    /**
     * Equals REQUEST_TEST_3G_SENSOR (0x13) with bit 7 set.
     */
    public static final byte RESPONSE_TEST_3G_SENSOR        = (byte) 0x93; // 3g request ok

    /**
     * Mirror the REQUEST_toSKB_ codes further down with bit 7 set: 0x01 → 0x81, 0x02 → 0x82, 0x0f
     * → 0x8f.
     */
    public static final byte RESPONSE_toPHONE_COMPLETE      = (byte) 0x81;
    public static final byte RESPONSE_toPHONE_RERECEIVED    = (byte) 0x82;
    public static final byte RESPONSE_toPHONE_UNKNOWN       = (byte) 0x8f;

    // Request
    public static final byte REQUEST_USER_REG_PHONE_NUMBER  = (byte) 0x01;
    public static final byte REQUEST_USER_PHONE_NUMBER      = (byte) 0x02;
    public static final byte REQUEST_USER_MAC_ADDRESS       = (byte) 0x03;
    public static final byte REQUEST_USER_REG_INITIALIZE    = (byte) 0x04;


    //=============================================================================================
    // Request
    public static final byte REQUEST_INCOMING_SMS       = (byte) 0x02;
    public static final byte REQUEST_INCOMING_CALL      = (byte) 0x03;

    // Command
    public static final byte REQUEST_SKB_TIME_SETTING   = (byte) 0x01; // SKBTime 설정

    // 발광, 진동 설정
    public static final byte REQUEST_LED_SETTING        = (byte) 0x11; // LED 설정정보
    public static final byte REQUEST_MOTOR_SETTING      = (byte) 0x12; // MOTOR 설정정보
    public static final byte REQUEST_ALARM_SETTING      = (byte) 0x13; // 알림 설정정보

    // Response
    public static final byte RESPONSE_REMAIN_INFO       = (byte) 0x81; // 배터리 잔량 정보
    public static final byte RESPONSE_REMAIN_NOTIFY     = (byte) 0x82; // 배터리 강제 재분석 요청 응답
    public static final byte RESPONSE_CHARGE_NOTIFY     = (byte) 0x83;
    /**
     * REQUEST_BETTERY_REMAIN and REQUEST_FIND_BAND share 0x01, so only the first payload byte
     * separates them.
     */
    public static final byte REQUEST_BETTERY_REMAIN     = (byte) 0x01; // 배터리 잔량 정보
    public static final byte REQUEST_FIND_BAND          = (byte) 0x01;

    // Command
    public static final byte REQUEST_BETTERY_SLEEP_TYPE = (byte) 0x11;
    /**
     * Same value as PACKET_TYPE2_71.
     */
    public static final byte REQUEST_STOP_LED_MOTOR     = (byte) 0x71; // 디바이스 찾기(LED 동작) 중지



    //=============================================================================================
    // 상황 별 Action 및 phone.
    public static final byte ACTION_TYPE_MASK           = (byte) 0x3f; // 00111111
    public static final byte ACTION_TYPE_NONE           = (byte) 0x00;
    public static final byte ACTION_TYPE_FIND_BAND      = (byte) 0x01; // 밴드 찾기 설정
    public static final byte ACTION_TYPE_INCOMING_SMS   = (byte) 0x02;
    public static final byte ACTION_TYPE_INCOMING_CALL  = (byte) 0x03;
    public static final byte ACTION_TYPE_CHARGE_LEVBEL2 = (byte) 0x04;
    public static final byte ACTION_TYPE_CHARGE_LEVBEL3 = (byte) 0x05;
    public static final byte ACTION_TYPE_CHARGE_LEVBEL4 = (byte) 0x06;
    public static final byte ACTION_TYPE_BAND_REG_SUCCESS = (byte) 0x07;
    public static final byte ACTION_TYPE_BAND_REG_FAIL  = (byte) 0x08;
    public static final byte ACTION_TYPE_ALARM1         = (byte) 0x09; // 알림 설정 정보 설정
    public static final byte ACTION_TYPE_ALARM2         = (byte) 0x0a;
    public static final byte ACTION_TYPE_ALARM3         = (byte) 0x0b;
    public static final byte ACTION_TYPE_RESERVED       = (byte) 0x0c;


    /**
     * Split a byte into two 4-bit fields, e.g. 0x5A & 0xf0 = 0x50 and 0x5A & 0x0f = 0x0A.
     */
    public static final byte ACTION_MASK_HIGH_4BIT      = (byte) 0xf0; // 11110000
    public static final byte ACTION_MASK_LOW_4BIT       = (byte) 0x0f; // 00001111

    /**
     * Duty takes the top two bits of a 16-bit value and frequency the low 14 (0 to 16383); they do
     * not overlap, so duty 2 and frequency 1000 pack as (2 << 14) | 1000 = 0x83E8.
     */
    public static final short ACTION_MASK_PWM_DUTY      = (short) 0xc000; // 11 00 0000 0000 0000
    public static final short ACTION_MASK_FREQUENCY     = (short) 0x3fff; // 00 11 1111 1111 1111


    /**
     * Bit 7 is red and bit 6 is green, both inside this mask, so the remaining six bits stay free
     * for ACTION_TYPE_ values.
     */
    public static final byte LED_TYPE_MASK              = (byte) 0xc0; // 11000000
    public static final byte LED_TYPE_NONE              = (byte) 0x00;
    public static final byte LED_TYPE_RED               = (byte) 0x80;
    public static final byte LED_TYPE_GREEN             = (byte) 0x40;




    // 2. 날짜 관리 ----------------------------------------------------------------------------------
    public final static byte WEEK_NONE = (byte) 0x00;
    public final static byte WEEK_SUN  = (byte) 0x01;
    public final static byte WEEK_MON  = (byte) 0x02;
    public final static byte WEEK_TUE  = (byte) 0x04;
    public final static byte WEEK_WED  = (byte) 0x08;
    public final static byte WEEK_THU  = (byte) 0x10;
    public final static byte WEEK_FRI  = (byte) 0x20;
    public final static byte WEEK_SAT  = (byte) 0x40;
    public final static byte WEEK_ALL  = (byte) 0x7F;
    /**
     * Unlike the week flags these are plain values, not bits to combine.
     */
    public final static byte REPEAT_NONE = (byte) 0x00;
    public final static byte REPEAT_ONES = (byte) 0x01;
    public final static byte REPEAT_ALL  = (byte) 0x02;

    // 3. 전화, 문자 관리 ----------------------------------------------------------------------------------
    public final static byte REQUEST_toSKB_COMPLETE     = (byte) 0x01;
    public final static byte REQUEST_toSKB_RERECEIVED   = (byte) 0x02;
    public final static byte REQUEST_toSKB_UNKNOWN      = (byte) 0x0f;


    // 4. 걸음수 관련 ----------------------------------------------------------------------------------
    // REQUEST
    public final static byte REQUEST_STEP_DAYS         = (byte) 0x01; // 최근 7일간 걸음수 정보
    public final static byte REQUEST_STEP_TODAY        = (byte) 0x02; // 오늘 하루 걸음수 정보
    public final static byte REQUEST_STEP_ALL_DATA     = (byte) 0x03; // 지정일의 걸음수 정보
    public final static byte REQUEST_STEP_ALGORITHM    = (byte) 0x12; // 걸음수 알고리즘 설정 정보
    public final static byte REQUEST_STEP_MAX_VALUE    = (byte) 0x11; // 걸음수 최대값 설정 정보

    // RESPONSE
    public final static byte RESPONSE_STEP_DAYS        = (byte) 0x81; // 최근 7일간 걸음수 정보
    public final static byte RESPONSE_STEP_TODAY       = (byte) 0x82; // 현재 하루 걸음수 정보
    public final static byte RESPONSE_STEP_ALL_DATA    = (byte) 0x83; // 디바이스 내에 쌓여 있는 모든 걸음수 데이터

    /**
     * Equal to RESPONSE_STEP_DAYS and RESPONSE_STEP_TODAY, so the sleep or step meaning comes only
     * from the first byte.
     */
    public final static byte RESPONSE_SLEEP_DAYS       = (byte) 0x81; // 최근 7일간 수면 정보
    public final static byte RESPONSE_SLEEP_ALL_DATA   = (byte) 0x82; // 디바이스 내에 쌓여 있는 모든 수면 데이터

    public final static byte REQUEST_SLEEP_DAYS        = (byte) 0x01; // 최근 7일간 수면 정보
    public final static byte REQUEST_SLEEP_ALL_DATA    = (byte) 0x02; // 디바이스 내에 쌓여 있는 모든 수면 데이터
    public final static byte REQUEST_SLEEP_S_E_TIME    = (byte) 0x11; // 수면 시작/종료 시간 설정
    public final static byte REQUEST_SLEEP_ALGORITHM   = (byte) 0x12; // 수면시간 알고리즘 설정 정보

    /**
     * SKBProtocolEnvironment.parsingPayloadData switches on 0x82 in the second byte to decode the
     * three firmware version bytes.
     */
    public final static byte REQUEST_FIRMWARE_VERSION  = (byte) 0x02; // 펌웨어 버전 COMMAND
    public final static byte RESPONSE_FIRMWARE_VERSION = (byte) 0x82; // 펌웨어 버전 RESPONSE
    public final static byte RESPONSE_USER_PHONE_NUMBER= (byte) 0x82;
    public final static byte RESPONSE_USER_MAC_ADDRESS = (byte) 0x83;

    /**
     * Same values as PACKET_TYPE2_41, _13, _63, _62 and _61.
     */
    public final static byte REQUEST_TEST_SENSOR       = (byte) 0x41; // 센서검사
    public final static byte REQUEST_TEST_3G_SENSOR    = (byte) 0x13; // 3g 센서검사
    public final static byte REQUEST_TEST_MOTOR        = (byte) 0x63;
    public final static byte REQUEST_TEST_GREEN_LED    = (byte) 0x62;
    public final static byte REQUEST_TEST_RED_LED      = (byte) 0x61;


    /**
     * Declared int although written as byte casts; for 0 to 3 the cast leaves the value unchanged.
     */
    public final static int POWER_STATE_LEVEL0         = (byte) 0x00;
    public final static int POWER_STATE_LEVEL1         = (byte) 0x01;
    public final static int POWER_STATE_LEVEL2         = (byte) 0x02;
    public final static int POWER_STATE_LEVEL3         = (byte) 0x03;

    public final static int CHARGE_STATE_STEP0         = (byte) 0x00;
    public final static int CHARGE_STATE_STEP1         = (byte) 0x01;
    public final static int CHARGE_STATE_STEP2         = (byte) 0x02;
    public final static int CHARGE_STATE_STEP3         = (byte) 0x03;

    public final static byte INCOMINGCALL_ON           = (byte) 0x00;
    public final static byte INCOMINGCALL_OFF          = (byte) 0x01;

    public final static byte REQUEST_INCOMINGCALL_DELAY = (byte) 0x02;

    /**
     * Each value equals its number of seconds, from 3 up to 0x0a for 10.
     */
    public final static byte INCOMINGCALL_DELAYTIME_3SEC= (byte) 0x03;
    public final static byte INCOMINGCALL_DELAYTIME_4SEC= (byte) 0x04;
    public final static byte INCOMINGCALL_DELAYTIME_5SEC= (byte) 0x05;
    public final static byte INCOMINGCALL_DELAYTIME_6SEC= (byte) 0x06;
    public final static byte INCOMINGCALL_DELAYTIME_7SEC= (byte) 0x07;
    public final static byte INCOMINGCALL_DELAYTIME_8SEC= (byte) 0x08;
    public final static byte INCOMINGCALL_DELAYTIME_9SEC= (byte) 0x09;
    public final static byte INCOMINGCALL_DELAYTIME_10SEC= (byte) 0x0a;


    public final static int DATA_DAY                    = 0;
    public final static int DATA_WEEK                   = 1;
    public final static int DATA_MONTH                  = 2;
    //==============================================================================================
}
