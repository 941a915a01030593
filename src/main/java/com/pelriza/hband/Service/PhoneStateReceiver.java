/*
 * Forwards phone call state changes to a Bluetooth LE band. Each broadcast stores its SIM id, and
 * the first broadcast that finds the static listener field null registers one call-state listener.
 * That listener is an inner object of the receiver that created it, so the context, settings and
 * retry handler it uses all belong to that first receiver. On each call state it checks that BLE
 * is usable and that a band is registered. It then hands off to one of two handlers, chosen by
 * whether the firmware version starts with '1'. Both handlers share the run flag in
 * SKBServiceCallBack: ringing sets it and starts the band alert, and off-hook or idle clears it,
 * cancels pending messages and stops the band's LED and motor.
 */
package com.pelriza.hband.Service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.pelriza.hband.List.ListViewItem;
import com.pelriza.hband.SKBMainActivity;
import com.pelriza.hband.SKBSplashActivity;
import com.pelriza.hband.Util.LogUtil;
import com.pelriza.hband.Util.SKBSettingsDatabase;
import com.pelriza.hband.Util.SyncProgressActivity;

public class PhoneStateReceiver extends BroadcastReceiver {
    private static final String TAG_CLASS = PhoneStateReceiver.class.getSimpleName() + "> ";
    private static SKBServiceCallBack mBleServiceMgr    = null;
    /**
     * Set only by the listener constructor, so it holds the context of the broadcast that
     * registered the listener.
     */
    private Context mContext;

    private static SKBPhoneStateListener   phoneListener = null;
    /**
     * Holds the "simId" extra of the latest broadcast as a string; when the extra is absent the
     * default -1 gives "-1", which takes the single-SIM branch below.
     */
    private static String mCallingSimID = "";
    /**
     * Starts at idle and is used only to detect a transition into ringing.
     */
    private static int mLastCallState = TelephonyManager.CALL_STATE_IDLE;

    @Override
    public void onReceive( Context context, Intent intent )
    {
        // Overwritten on every broadcast, even after the listener exists, so the listener reads
        // the SIM id of the most recent broadcast.
        mCallingSimID = String.valueOf(intent.getExtras().getInt("simId",  -1));
        TelephonyManager telephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        // The static null check means only one listener is registered; later receiver instances
        // only update the SIM id.
        if( phoneListener == null )
        {
            LogUtil.d("SKB", "listener listener ");
            phoneListener      = new SKBPhoneStateListener(context);
            telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    public class SKBPhoneStateListener extends PhoneStateListener {
        public SKBPhoneStateListener(Context context) {
            // Assigns the enclosing receiver's field, which the handlers below use to start
            // services.
            mContext = context;
        }

        /*
         * CALL_STATE_OFFHOOK   2 / off
         * CALL_STATE_RINGING   1 / on
         * CALL_STATE_IDLE      0
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Computed before mLastCallState is overwritten. For the states 0, 1, 1, 2 only the
            // first 1 gives true.
            boolean newRinging = state == TelephonyManager.CALL_STATE_RINGING && mLastCallState != TelephonyManager.CALL_STATE_RINGING;
            mLastCallState = state;
            LogUtil.i( "SKB", TAG_CLASS + " state" + state);
            LogUtil.i( "SKB", TAG_CLASS + " incomingNumber" + incomingNumber);
            LogUtil.i( "SKB", TAG_CLASS + " incomingNumberlength()" + incomingNumber.length());

            // All three states share one block; the handlers split on the state themselves.
            switch (state) {
                // 대기 화면
                case TelephonyManager.CALL_STATE_IDLE:
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    LogUtil.i(TAG_CLASS, "Receiver  CALL_STATE_RINGING" );
                    try {
                        // 밴드 사용 유무 체크
                        if (!IsUseBluetooth()) {
                            LogUtil.i("SKB", TAG_CLASS + " - not support BLE device");
                            // This break leaves the switch, so nothing is sent to the band while
                            // BLE is unsupported, missing or switched off.
                            break;
                        }
                        // DB 불러오기
                        SKBSettingsDatabase.init(mContext);
                        // Reloaded on every state change, so the handlers see the current alert
                        // setting and delay.
                        settings = SKBSettingsDatabase.getAll();

                        // An empty serial number means no band is registered. If loading settings
                        // throws, the exception is logged and execution continues with the
                        // previous settings; with none loaded yet the state change is dropped.
                        if(settings.getSerialNum().length()==0 ){
                            LogUtil.i( "SKB", TAG_CLASS + " - not registry BLE device" );
                            break;
                        }
                    } catch (Exception e) {
                        LogUtil.i("SKB", TAG_CLASS + " - error : " + e.toString());
                        if (settings == null) break;
                    }
                    try {
                        // Exceptions here are swallowed, and mBleServiceMgr keeps its previous
                        // value.
                        mBleServiceMgr = SKBServiceCallBack.getInstance();
                        // A new ringing call clears the run flag first, so the handler below
                        // treats it as a fresh call even if an earlier call never reached idle.
                        // A repeated ringing report of the same call keeps the flag.
                        if( newRinging && mBleServiceMgr != null )
                        {
                            mBleServiceMgr.setIncomingCallRun(false);
                        }
                    } catch( Exception ex ) {}

                    // A firmware version of "1.2" selects the first handler, while "2.0" or an
                    // empty string selects the second. The length check keeps charAt from running
                    // on an empty string.
                    if( settings.getFirmVersion().length() > 0 && settings.getFirmVersion().charAt(0) == '1' )
                    {
                        // Every SIM branch calls the same handler; only the log text differs.
                        if( "0".equals(mCallingSimID) )  //SIM 1 착신 커스터 마이징 시나리오
                        {
                            LogUtil.i( "SKB", TAG_CLASS + "1.0 App Incoming call from SIM1 ");
                            IncomingCallToBand_1( mContext, state );
                        }
                        else if( "1".equals(mCallingSimID) )//SIM 2 착신 커스터 마이징 시나리오
                        {
                            LogUtil.i( "SKB", TAG_CLASS + "1.0 App Incoming call from SIM2 ");
                            IncomingCallToBand_1( mContext, state );
                        }
                        else //안드로이드 내부에서 싱글심 단말이다 !!!
                        {
                            LogUtil.i( "SKB", TAG_CLASS + "1.0 App Incoming call from SIM 1only ");
                            IncomingCallToBand_1( mContext, state );
                        }
                    }
                    else
                    {
                        if( "0".equals(mCallingSimID) )  //SIM 1 착신 커스터 마이징 시나리오
                        {
                            LogUtil.i( "SKB", TAG_CLASS + "2.0 App Incoming call from SIM1 ");
                            IncomingCallToBand_2( mContext, state );
                        }
                        else if( "1".equals(mCallingSimID) )//SIM 2 착신 커스터 마이징 시나리오
                        {
                            LogUtil.i( "SKB", TAG_CLASS + "2.0 App Incoming call from SIM2 ");
                            IncomingCallToBand_2( mContext, state );
                        }
                        else //안드로이드 내부에서 싱글심 단말이다 !!!
                        {
                            LogUtil.i( "SKB", TAG_CLASS + "2.0 App Incoming call from SIM 1only ");
                            IncomingCallToBand_2( mContext, state );
                        }
                    }


                    break;

                default:
                    break;
            }
        }
    }

    /**
     * On ringing, schedules the band alert after the stored delay and makes sure the incoming-call
     * service or the band connection is up; off-hook and idle undo this. Any exception, such as a
     * null mBleServiceMgr, is logged and the rest of the method is skipped.
     */
    private void IncomingCallToBand_1(Context context, int state )
    {
        try {
            LogUtil.i( "SKB", TAG_CLASS + "onCallStateChanged : " + state );
            if( TelephonyManager.CALL_STATE_RINGING == state )  // 벨이 울릴경우.
            {
                LogUtil.i( "SKB", TAG_CLASS + "CALL_STATE_RINGING : call state ringing..." );
                // The run flag makes repeated ringing reports of one call do nothing until
                // off-hook or idle clears it, or the listener clears it for a new ringing.
                if( mBleServiceMgr.getIncomingCallRun() == false ) {

                    mBleServiceMgr.setSendingIncomingCall(false);
                    // 설정이 동작일때
                    if( settings.getIncomingNoti() == 1 ) {
                        mBleServiceMgr.setIncomingCallRun(true);
                        // The delay is stored in seconds, so "5" gives 5 * 1000 = 5000 ms before
                        // message 0 reaches mBleServiceMgr's handler. A non-numeric value throws
                        // here after the run flag has already been set.
                        int nIncomingCallNotiTime = Integer.parseInt(settings.getIncomingDelay());
                        mBleServiceMgr.mHandler.sendEmptyMessageDelayed(0, (nIncomingCallNotiTime * 1000));
                        // 서비스가 실행 중이 아닐 때
                        if( mBleServiceMgr.IsServiceRunning(context) == false && !mBleServiceMgr.getStartService() ) {
                            // Used only when the service is neither running nor flagged as
                            // started; the ringing state travels in the extras.
                            Intent intentICS = new Intent(mContext, IncomingCallService.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("callState", TelephonyManager.CALL_STATE_RINGING);
                            intentICS.putExtras(bundle);
                            mContext.startService(intentICS);
                        } else if (SKBMainActivity.mContext == null && mBleServiceMgr.getBleProtocolMgrService()!=null && mBleServiceMgr.getBleProtocolMgrService().mConnected == false) {
                            boolean bResult = mBleServiceMgr.getBleProtocolMgrService().connect(settings.getDeviceName());
                            LogUtil.i("SKB", TAG_CLASS + "deviceAddress =" + settings.getDeviceName());
                            LogUtil.i("SKB", TAG_CLASS + "Connect request result=" + bResult);
                        }else if (SKBMainActivity.mContext == null){
                            if(mBleServiceMgr.getBleProtocolMgrService()!=null) {
                                LogUtil.i( "SKB", "1111111111111111111");
                                boolean bResult = mBleServiceMgr.getBleProtocolMgrService().connect(settings.getDeviceName());
                                LogUtil.i( "SKB", TAG_CLASS + "Connect request result=" + bResult);
                            }else{
                                LogUtil.i( "SKB", "22222222222222222222");
                                // If the protocol service object does not exist yet, a single
                                // retry is posted 200 ms later.
                                mIncomingSerivceHandler.sendEmptyMessageDelayed(0,200);
                            }
                            LogUtil.i("SKB", TAG_CLASS + "deviceAddress =" + settings.getDeviceName());
                        }
                    }
                }
            }
            else if ( TelephonyManager.CALL_STATE_OFFHOOK == state || TelephonyManager.CALL_STATE_IDLE == state )
            {
                LogUtil.i( "SKB", TAG_CLASS + "CALL_STATE_OFFHOOK/IDLE : call state ringing..." );
                // The sending flags are cleared on every off-hook or idle report, even when alerts
                // are turned off.
                mBleServiceMgr.setSendingIncomingCall(false);
                mBleServiceMgr.setSendingDiscoverdIncomingCall(false);

                if( settings.getIncomingNoti() == 1 ) {

                    LogUtil.i( TAG_CLASS, "Receiver  mBleServiceMgr.getIncomingCallRun() " + mBleServiceMgr.getIncomingCallRun());
                    // Only a call that set the run flag is torn down. An idle report with no
                    // ringing before it only clears the sending flags.
                    if( mBleServiceMgr.getIncomingCallRun() == true )
                    {
                        mBleServiceMgr.setIncomingCallRun(false);
                        // A null token removes every message, which cancels a delayed alert if the
                        // call was answered or ended before the delay ran out. The next line does
                        // the same for a pending connect retry.
                        mBleServiceMgr.mHandler.removeCallbacksAndMessages(null);	//cancel
                        mIncomingSerivceHandler.removeCallbacksAndMessages(null);
                        if( mBleServiceMgr.getBleProtocolMgrService() != null ) mBleServiceMgr.getBleProtocolMgrService().cmdAction_STOP_LED_MOTOR();
                        // The service is started with the off-hook state only when the static
                        // contexts of the main, splash and sync activities are all null.
                        if( SKBMainActivity.mContext == null && SKBSplashActivity.mContext == null && SyncProgressActivity.mContext == null ) {
                            Intent intentICS = new Intent(mContext, IncomingCallService.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("callState", TelephonyManager.CALL_STATE_OFFHOOK);
                            intentICS.putExtras(bundle);
                            mContext.startService(intentICS);
                        }
                    }
                }
            }
        } catch( Exception e )
        {
            LogUtil.i( "SKB", TAG_CLASS + "error : " + e.toString() );
        }
        LogUtil.i( "SKB", TAG_CLASS + "finsh << " );
    }

    // retries the band connection once the protocol service is available.
    public Handler mIncomingSerivceHandler = new Handler() {
        // If the protocol service is still null when the message arrives, nothing happens and no
        // further retry is posted.
        public void handleMessage( Message msg ) {
            if(mBleServiceMgr.getBleProtocolMgrService()!=null) {
                LogUtil.i( "SKB", "444444444444444");
                mBleServiceMgr.getBleProtocolMgrService().connect(settings.getDeviceName());
            }

        }
    };
    /**
     * Filled by the listener on each state change and null until the first successful load. Both
     * handlers and the retry handler read it.
     */
    private ListViewItem.ListTypeSetting settings;


    /**
     * Off-hook and idle are handled as in the first handler. On ringing with alerts on, a band
     * that is already connected gets the incoming-call command at once. Otherwise the alert
     * message is scheduled and the service is started or a connection is requested.
     */
    private void IncomingCallToBand_2(Context context, int state )
    {
        LogUtil.i("ssooki", "IncomingCallToBand_2");
        try {
            LogUtil.i("ssooki", "state" + state);
            if( TelephonyManager.CALL_STATE_RINGING == state )  // 벨이 울릴경우.
            {
                LogUtil.i( "SKB", TAG_CLASS + "CALL_STATE_RINGING : call state ringing..." );
                // This null check guards only the log; a null mBleServiceMgr still fails on the
                // next dereference and ends in the catch.
                if(mBleServiceMgr!=null){
                    LogUtil.i("SKB", TAG_CLASS + "mBleServiceMgr.getIncomingCallRun()..."+ mBleServiceMgr.getIncomingCallRun() );
                }else{
                    LogUtil.i("SKB", TAG_CLASS + "mBleServiceMgr.null");
                }

                if( mBleServiceMgr.getIncomingCallRun() == false )
                {
                    mBleServiceMgr.setSendingIncomingCall(false);

                    // 설정이 동작일때
                    if (settings.getIncomingNoti() == 1)
                    {
                        mBleServiceMgr.setIncomingCallRun(true);
                        if(mBleServiceMgr.getBleProtocolMgrService()!=null && mBleServiceMgr.getBleProtocolMgrService().mConnected){
                            // The sending flag is set before the command is issued; off-hook or
                            // idle clears it again.
                            mBleServiceMgr.setSendingIncomingCall(true);
                            LogUtil.i( "ssooki", "Receiver  incoming call");
                            mBleServiceMgr.getBleProtocolMgrService().cmdAction_INCOMING_CALL();
                        }else{

                                Integer.parseInt(settings.getIncomingDelay());

                               // The wait here is a fixed 500 ms, whatever delay is stored.
                               mBleServiceMgr.mHandler.sendEmptyMessageDelayed(0, 500);

                                // 서비스가 실행 중이 아닐 때
                                if( mBleServiceMgr.IsServiceRunning(context) == false && mBleServiceMgr.getStartService() == false ) 
                                {
                                    LogUtil.i( "ssooki", "33333333333333");
                                    Intent intentICS = new Intent(mContext, IncomingCallService.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("callState", TelephonyManager.CALL_STATE_RINGING);
                                    intentICS.putExtras(bundle);
                                    mContext.startService(intentICS);
                                }else if (SKBMainActivity.mContext == null){
                                    if(mBleServiceMgr.getBleProtocolMgrService()!=null) {
                                        LogUtil.i( "SKB", "1111111111111111111");
                                        boolean bResult = mBleServiceMgr.getBleProtocolMgrService().connect(settings.getDeviceName());
                                        LogUtil.i( "SKB", TAG_CLASS + "Connect request result=" + bResult);
                                    }else{
                                        LogUtil.i( "SKB", "22222222222222222222");
                                        mIncomingSerivceHandler.sendEmptyMessageDelayed(0,200);
                                    }
                                    LogUtil.i("SKB", TAG_CLASS + "deviceAddress =" + settings.getDeviceName());
                                }

                        }


                    }
                }
            }
            else if ( TelephonyManager.CALL_STATE_OFFHOOK == state || TelephonyManager.CALL_STATE_IDLE == state )
            {
                LogUtil.i( "SKB", TAG_CLASS + "CALL_STATE_OFFHOOK/IDLE : call state ringing..." );
                mBleServiceMgr.setSendingIncomingCall(false);
                mBleServiceMgr.setSendingDiscoverdIncomingCall(false);
                if( settings.getIncomingNoti() == 1 ) {
                    LogUtil.i( TAG_CLASS, "Receiver  mBleServiceMgr.getIncomingCallRun() " + mBleServiceMgr.getIncomingCallRun());
                    if (mBleServiceMgr.getIncomingCallRun() == true)
                    {
                        mBleServiceMgr.setIncomingCallRun(false);
                        // The same teardown as in the first handler: cancel the pending alert and
                        // retry, stop the LED and motor, then notify the service if no listed
                        // activity is open.
                        mBleServiceMgr.mHandler.removeCallbacksAndMessages(null);    //cancel
                        mIncomingSerivceHandler.removeCallbacksAndMessages(null);
                        if ( mBleServiceMgr.getBleProtocolMgrService() != null )
                        {
                            mBleServiceMgr.getBleProtocolMgrService().cmdAction_STOP_LED_MOTOR();
                        }
                        // 메인화면 실행 중이 아닐경우만 서비스 실행
                        if ( SKBMainActivity.mContext == null && SKBSplashActivity.mContext == null && SyncProgressActivity.mContext == null) {
                            Intent intentICS = new Intent(mContext, IncomingCallService.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("callState", TelephonyManager.CALL_STATE_OFFHOOK);
                            intentICS.putExtras(bundle);
                            mContext.startService(intentICS);
                        }
                    }
                }
            }
        } catch( Exception e )
        {
            LogUtil.i( "SKB", TAG_CLASS + "error : " + e.toString() );
        }

        LogUtil.i( "SKB", TAG_CLASS + "finsh << " );
    }

    /**
     * Returns true only when the device reports the BLE feature and the adapter exists and is
     * enabled. BTManager is used only after the feature check passes.
     */
    private boolean IsUseBluetooth()
    {
        boolean result = true;

        BluetoothManager BTManager = (BluetoothManager)mContext.getSystemService(Context.BLUETOOTH_SERVICE);

        // BLE 지원 유무를 확인한다.
        if( !mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) )
        {
            result = false;
        }
        // 블루투스 어댑터를 얻는다.
        else
        {
            BluetoothAdapter BTAdapter = BTManager.getAdapter();

            if( BTAdapter == null || !BTAdapter.isEnabled() )
                result = false;
        }
        return result;
    }
}
