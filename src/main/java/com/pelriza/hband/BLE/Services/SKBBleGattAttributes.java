/*
 * Collects the string constants the app's BLE classes share: action and extra keys under the app's
 * package prefix, the platform pairing-request action, the GATT service and characteristic UUIDs
 * as text and as parsed UUID objects, and readable names for them. A static map, filled once at
 * class load, pairs most of the UUID strings with their names. Both lookup methods read that map
 * and fall back to a default for any key it lacks.
 */
package com.pelriza.hband.BLE.Services;

import java.util.HashMap;
import java.util.UUID;

public class SKBBleGattAttributes{

	private final static String TAG_CLASS = SKBBleGattAttributes.class.getSimpleName() + "> ";

	public static final String ACTION_DATA_AVAILABLE = "com.pelriza.hband.BLE.ACTION_DATA_AVAILABLE";

	public static final String ACTION_NOTIFYDATA_AVAILABLE = "com.pelriza.hband.BLE.ACTION_NOTIFYDATA_AVAILABLE";

	/**
	 * Connect를 성공하였을때
	 */
	public static final String ACTION_GATT_CONNECTED = "com.pelriza.hband.BLE.ACTION_GATT_CONNECTED";

	/**
	 * Disconnect를 성공하였을때
	 */
	public static final String ACTION_GATT_DISCONNECTED = "com.pelriza.hband.BLE.ACTION_GATT_DISCONNECTED";

	/**
	 * 연결된 ble장치의 service를 성공적으로 읽었을때
	 */
	public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.pelriza.hband.BLE.ACTION_GATT_SERVICES_DISCOVERED";

	/**
	 * Connect 시도하였지만 에러가났을때
	 */
	public static final String ACTION_GATT_STATUS_133 = "com.pelriza.hband.BLE.ACTION_GATT_STATUS_133";

	public static final String EXTRA_CODE1 ="com.pelriza.hband.BLE.EXTRA_CODE1";

	public static final String EXTRA_DATA = "com.pelriza.hband.BLE.EXTRA_DATA";



	/**
	 * Same text as the platform's pairing-request broadcast action; the scanner builds its pairing
	 * IntentFilter from this constant.
	 */
	public static final String SKB_PAIRING_REQUEST = "android.bluetooth.device.action.PAIRING_REQUEST";


	/**
	 * The heart-rate, device-information and configuration-descriptor values are 16-bit Bluetooth
	 * SIG numbers written on the standard base UUID ending in 0000-1000-8000-00805f9b34fb.
	 */
	public final static String HEART_RATE_SERVICE = "0000180d-0000-1000-8000-00805f9b34fb";


	public final static String HEART_RATE_MEASUREMENT = "00002a37-0000-1000-8000-00805f9b34fb";



	/**
	 * Has no entry in the name map, so lookup returns the fallback for it.
	 */
	public final static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";



	/**
	 * DIS Service에 대한 정의
	 */

	public final static String SKB_DIS_SERVICE = "0000180a-0000-1000-8000-00805f9b34fb";

	/**
	 * The custom UUID strings use upper-case hex. UUID.fromString accepts that, but the name map
	 * compares strings exactly, so a lookup key must use the same case as stored here, while
	 * UUID.toString() produces lower case.
	 */
	public final static String SKB_CUSTOM_SERVICE = "0000FFF0-0000-1000-8000-00805f9b34fb";

	public final static String SKB_CHARACTERISTIC_REQUEST = "0000FFF1-0000-1000-8000-00805f9b34fb";

	public final static String SKB_CHARACTERISTIC_RESPONE = "0000FFF2-0000-1000-8000-00805f9b34fb";

	public final static String SKB_CHARACTERISTIC_NOTIFY = "0000FFF3-0000-1000-8000-00805f9b34fb";

	/**
	 * Same FFF1 string as the request characteristic, so UUID_SKB_CHARACTERISTIC_ACK equals
	 * UUID_SKB_CHARACTERISTIC_REQUEST, and the name map reports it under the request name.
	 */
	public final static String SKB_CHARACTERISTIC_ACK = "0000FFF1-0000-1000-8000-00805f9b34fb";

	public final static String HEART_RATE_SERVICE_NAME = "Heart Rate Service";

	public final static String HEART_RATE_MEASUREMENT_NAME = "Heart Rate Measurement";

	public final static String SKB_DIS_SERVICE_NAME = "Device Information Service";

	public final static String SKB_CUSTOM_SERVICE_NAME = "SKB Custom Service";

	public final static String SKB_CHARACTERISTIC_REQUEST_NAME = "SKB Custom Characteristic Request";

	public final static String SKB_CHARACTERISTIC_RESPONE_NAME = "SKB Custom Characteristic Respone";

	public final static String SKB_CHARACTERISTIC_NOTIFY_NAME = "SKB Custom Characteristic Notify";


	/**
	 * Parsed during class initialisation, so a malformed string above makes loading the class fail
	 * rather than a later call.
	 */
	public final static UUID UUID_HEART_RATE_SERVICE =
			UUID.fromString(HEART_RATE_SERVICE);

	public final static UUID UUID_HEART_RATE_MEASUREMENT =
			UUID.fromString(HEART_RATE_MEASUREMENT);



	public final static UUID UUID_SKB_DIS_SERVICE =
			UUID.fromString(SKB_DIS_SERVICE);

	public final static UUID UUID_SKB_CUSTOM_SERVICE =
			UUID.fromString(SKB_CUSTOM_SERVICE);

	public final static UUID UUID_SKB_CHARACTERISTIC_REQUEST =
			UUID.fromString(SKB_CHARACTERISTIC_REQUEST);

	public final static UUID UUID_SKB_CHARACTERISTIC_ACK =
			UUID.fromString(SKB_CHARACTERISTIC_ACK);

	public final static UUID UUID_SKB_CHARACTERISTIC_RESPONE =
			UUID.fromString(SKB_CHARACTERISTIC_RESPONE);

	public final static UUID UUID_SKB_CHARACTERISTIC_NOTIFY =
			UUID.fromString(SKB_CHARACTERISTIC_NOTIFY);

	/**
	 * Declared before the static block so the map exists when the block fills it; keys are the raw
	 * UUID strings above, values their readable names.
	 */
	private static HashMap<String, String> attributes = new HashMap();


	static {

		// Services.
		attributes.put(SKB_DIS_SERVICE, SKB_DIS_SERVICE_NAME);
		attributes.put(SKB_CUSTOM_SERVICE, SKB_CUSTOM_SERVICE_NAME);

		// Characteristics.
		attributes.put(SKB_CHARACTERISTIC_REQUEST, SKB_CHARACTERISTIC_REQUEST_NAME);
		attributes.put(SKB_CHARACTERISTIC_RESPONE, SKB_CHARACTERISTIC_RESPONE_NAME);
		attributes.put(SKB_CHARACTERISTIC_NOTIFY, SKB_CHARACTERISTIC_NOTIFY_NAME);

		attributes.put(HEART_RATE_SERVICE, HEART_RATE_SERVICE_NAME);
		attributes.put(HEART_RATE_MEASUREMENT, HEART_RATE_MEASUREMENT_NAME);

	}

	/**
	 * Exact string match. A null or unlisted uuid yields defaultName, which may itself be null.
	 */
	public static String lookup(String uuid, String defaultName) {
		String name = attributes.get(uuid);
		return name == null ? defaultName : name;
	}

	/**
	 * Same lookup, with the fixed fallback "unknown".
	 */
	public static String lookup(String uuid) {
		String name = attributes.get(uuid);
		return name == null ? "unknown" : name;
	}

}
