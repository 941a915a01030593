/*
 * Sends user registration text to the band and reads back the stored text. The string request puts
 * two packet codes and at most 17 bytes of the string into mPayload. A reply with code
 * RESPONSE_USER_PHONE_NUMBER is decoded into mUserSpecInfo.mInfomation.
 */
package com.pelriza.hband.BLE.Protocol;

import android.content.Context;

import com.pelriza.hband.Util.LogUtil;

public class SKBProtocolUserRegistry extends SKBProtocolObject {
	private static final String TAG_CLASS = SKBProtocolUserRegistry.class.getSimpleName() + "> ";
	
	public SKBProtocolAck mAck; 

	public SKBProtocolUserRegistry(Context context, int groupType) {
		super(context, groupType);
	
	}
	
	public void initialize() {
		super.initialize();
	}
	
	public boolean makePayloadData(byte [] params) {
		return super.makePayloadData(params);
	}
	
	public boolean makePayloadData(byte pktCode1, byte pktCode2,String info){
		super.initialize();		

		int pos = 0;
		mPayload[pos++] = pktCode1;
		mPayload[pos++] = pktCode2;

		// Copies min(info.length(), 17) entries of info.getBytes() after the codes, so an
		// 11-character ASCII string gives a 13-byte payload.
		int len = (info.length()<=17) ? info.length() : 17;
		byte[] data =  info.getBytes();
		
		for(int i=0 ; i<len; i++) {
			mPayload[pos++] = data[i];
		}

		return true;
	}
	
	public boolean makePayloadData(byte pktCode1, byte pktCode2, byte type, String info) {
		
		return false;
	}
	
	public boolean makePayloadData(byte pktCode1, byte pktCode2)
	{
		super.initialize();		

		mPayload[0] = pktCode1;
		mPayload[1] = pktCode2;	

		return true;
	}
	
	public boolean parsingPayloadData(byte[] params) {
		super.parsingPayloadData(params);

		boolean bResult = false;

		switch(mPayload[1])
		{
		case SKBProtocolDefine.RESPONSE_USER_PHONE_NUMBER :  {
			bResult = parsingPayloadData_UserRegistry();
		} break;
		
		default : {
			LogUtil.i("SKB", TAG_CLASS + "parsing :: unknown protocol code(t2)");
		} break;

		}
		
		return bResult;
	}
	
	public boolean parsingPayloadData_UserRegistry() {
	
		// Byte 2 is the text length; clamping it to mPayload.length - 3 keeps the String
		// constructor inside the array. A 20-byte buffer with length byte 30 yields 17 bytes,
		// decoded in the default charset.
		int len = mPayload[2] & 0xFF;
		if (len > mPayload.length - 3) {
			len = mPayload.length - 3;
		}
		mUserSpecInfo.mInfomation =  new String(mPayload, 3, len);
		
		return true;
	}
	
	public class UserSpecInfo
	{
		public String mPhoneNumber = "";
		public String mBandMacAddress = "";
		public String mPhoneMacAddress = "";
		public String mInfomation = "";
	}
	
	public UserSpecInfo mUserSpecInfo= new UserSpecInfo();
}
