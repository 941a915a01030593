package band;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Stand-in for the wrist band, a device: it plays the band over Robolectric's Bluetooth shadows.
 * It advertises its name, takes the app's GATT connection, offers service FFF0 (FFF1 write/read,
 * FFF2 and FFF3 notify) and answers each command the app writes with the packets of the band's
 * protocol, computed from its own data. It prints each command and what it did, and keeps that in
 * {@link #log}.
 */
public class Band {
    static final UUID SERVICE = UUID.fromString("0000FFF0-0000-1000-8000-00805f9b34fb");
    static final UUID REQUEST = UUID.fromString("0000FFF1-0000-1000-8000-00805f9b34fb");
    static final UUID RESPONSE = UUID.fromString("0000FFF2-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("0000FFF3-0000-1000-8000-00805f9b34fb");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** A day of steps: the date as days before today. */
    public static class StepDay {
        public int daysAgo, steps, minutes;

        public StepDay(int daysAgo, int steps, int minutes) {
            this.daysAgo = daysAgo;
            this.steps = steps;
            this.minutes = minutes;
        }
    }

    /** A night: it starts daysAgo days before today at startMinute of that day. */
    public static class Night {
        public int daysAgo, startMinute, totalMinutes, deepMinutes, lightMinutes, awakeMinutes;

        public Night(int daysAgo, int startMinute, int totalMinutes, int deepMinutes, int lightMinutes, int awakeMinutes) {
            this.daysAgo = daysAgo;
            this.startMinute = startMinute;
            this.totalMinutes = totalMinutes;
            this.deepMinutes = deepMinutes;
            this.lightMinutes = lightMinutes;
            this.awakeMinutes = awakeMinutes;
        }
    }

    public String name = "HBAND-01";
    public String address = "C0:FF:EE:00:00:01";
    public int[] firmware = {2, 1, 0};
    public int batteryPercent = 80;
    public int chargeState = 0;
    public int todaySteps, todayMinutes;
    public final List<StepDay> days = new ArrayList<StepDay>();
    public final List<Night> nights = new ArrayList<Night>();

    /** What the band did, one line a command, in order. */
    public final List<String> log = new ArrayList<String>();
    /** The band's clock as the app last set it (local wall-clock seconds), 0 before. */
    public long clockSeconds;
    public String alarms = "";
    public boolean callAlertOn;
    public int callAlertDelay;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BluetoothGatt mGatt;
    private BluetoothGattCallback mAppCallback;
    private BluetoothGattCharacteristic mRequest, mNotify;
    private ScanResult mAdvert;
    private BluetoothLeScanner mScanner;

    /**
     * Reads the band's data from a small text file; each line is a key and numbers (see
     * stubs/band/band-data.txt).
     */
    public static Band load(String path) throws IOException {
        Band band = new Band();
        BufferedReader in = new BufferedReader(new FileReader(path));
        for (String line; (line = in.readLine()) != null; ) {
            String[] f = line.replaceAll("#.*", "").trim().split("\\s+");
            switch (f[0]) {
                case "name": band.name = f[1]; break;
                case "address": band.address = f[1]; break;
                case "firmware": band.firmware = new int[]{num(f[1]), num(f[2]), num(f[3])}; break;
                case "battery": band.batteryPercent = num(f[1]); band.chargeState = num(f[2]); break;
                case "today": band.todaySteps = num(f[1]); band.todayMinutes = num(f[2]); break;
                case "day": band.days.add(new StepDay(num(f[1]), num(f[2]), num(f[3]))); break;
                case "night": band.nights.add(new Night(num(f[1]), num(f[2]), num(f[3]), num(f[4]), num(f[5]), num(f[6]))); break;
                default: break;
            }
        }
        in.close();
        return band;
    }

    private static int num(String s) {
        return Integer.parseInt(s);
    }

    /** Switches the phone's Bluetooth on and puts the band in range: it advertises every second. */
    public void install(Context context) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGattConnection);
        mScanner = adapter.getBluetoothLeScanner();
        mAdvert = new ScanResult(device, null, -55, 0);
        shadowOf(mScanner).addScanResult(mAdvert);
        mHandler.post(mAdvertise);
    }

    private final Runnable mAdvertise = new Runnable() {
        @Override
        public void run() {
            for (ScanCallback callback : shadowOf(mScanner).getScanCallbacks()) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, mAdvert);
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    /** Takes a new GATT client of the app's: offers the band's service, then reports the link up. */
    private void onNewGattConnection(BluetoothGatt gatt) {
        mGatt = gatt;
        final ShadowBluetoothGatt shadow = shadowOf(gatt);
        mAppCallback = shadow.getGattCallback();
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        mRequest = new BluetoothGattCharacteristic(REQUEST,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ);
        BluetoothGattCharacteristic response = notifying(RESPONSE, BluetoothGattCharacteristic.PROPERTY_READ);
        mNotify = notifying(NOTIFY, 0);
        service.addCharacteristic(mRequest);
        service.addCharacteristic(response);
        service.addCharacteristic(mNotify);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(response);
        shadow.allowCharacteristicNotification(mNotify);
        shadow.setGattCallback(new Link());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                shadow.notifyConnection(address);
            }
        });
    }

    private static BluetoothGattCharacteristic notifying(UUID uuid, int more) {
        BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | more, BluetoothGattCharacteristic.PERMISSION_READ);
        ch.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        return ch;
    }

    /** Drops the link as a band going out of range does. */
    public void goOutOfRange() {
        mHandler.removeCallbacks(mAdvertise);
        shadowOf(mGatt).notifyDisconnection(address);
        say("out of range");
    }

    /** Plugs the charger in or out: the band pushes its charge state (03 83). */
    public void setCharging(int state) {
        chargeState = state;
        notifyApp(new byte[]{3, (byte) 0x83, (byte) state});
        say("charge state " + state);
    }

    /** The app's GATT callback seen from the band: every write is a command to answer. */
    private class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            mAppCallback.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mAppCallback.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mAppCallback.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            mAppCallback.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            final byte[] command = characteristic.getValue().clone();
            mAppCallback.onCharacteristicWrite(gatt, characteristic, status);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    answer(command);
                }
            });
        }
    }

    private void notifyApp(byte[] packet) {
        byte[] value = new byte[20];
        System.arraycopy(packet, 0, value, 0, Math.min(packet.length, 20));
        mNotify.setValue(value);
        mAppCallback.onCharacteristicChanged(mGatt, mNotify);
    }

    private void say(String what) {
        log.add(what);
        System.out.println("band: " + what);
    }

    /** Local wall-clock seconds of a moment, as the band counts them. */
    private static long localSeconds(long utcMillis) {
        return (utcMillis + TimeZone.getDefault().getOffset(utcMillis)) / 1000;
    }

    private static Calendar daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        return day;
    }

    void answer(byte[] c) {
        String hex = String.format("%02X %02X", c[0], c[1]);
        switch ((c[0] & 0xFF) << 8 | (c[1] & 0xFF)) {
            case 0x0102:
                notifyApp(new byte[]{1, (byte) 0x82, (byte) (todaySteps >> 16), (byte) (todaySteps >> 8), (byte) todaySteps,
                        (byte) (todayMinutes >> 8), (byte) todayMinutes});
                say(hex + " today's steps: " + todaySteps + " in " + todayMinutes + " min");
                break;
            case 0x0101:
            case 0x0103:
                Calendar from = (c[1] == 1) ? new Calendar.Builder().setDate(2000 + c[2], c[3], c[4]).build() : null;
                int sent = 0;
                for (StepDay d : days) {
                    Calendar day = daysAgo(d.daysAgo);
                    if (from != null && day.before(from)) {
                        continue;
                    }
                    notifyApp(new byte[]{1, (byte) (0x80 | c[1]), (byte) (day.get(Calendar.YEAR) - 2000), (byte) day.get(Calendar.MONTH),
                            (byte) day.get(Calendar.DAY_OF_MONTH), (byte) (d.steps >> 16), (byte) (d.steps >> 8), (byte) d.steps,
                            (byte) (d.minutes >> 8), (byte) d.minutes});
                    sent++;
                }
                say(hex + " step records sent: " + sent);
                break;
            case 0x0201:
            case 0x0202:
                Calendar since = (c[1] == 1) ? new Calendar.Builder().setDate(2000 + c[2], c[3], c[4]).build() : null;
                int nightsSent = 0;
                for (Night n : nights) {
                    Calendar start = daysAgo(n.daysAgo);
                    start.set(Calendar.HOUR_OF_DAY, 0);
                    start.set(Calendar.MINUTE, 0);
                    start.set(Calendar.SECOND, 0);
                    start.add(Calendar.MINUTE, n.startMinute);
                    if (since != null && start.before(since)) {
                        continue;
                    }
                    long st = localSeconds(start.getTimeInMillis());
                    long et = st + 60L * (n.totalMinutes + n.awakeMinutes);
                    notifyApp(new byte[]{2, (byte) (0x80 | c[1]), (byte) (st >> 24), (byte) (st >> 16), (byte) (st >> 8), (byte) st,
                            (byte) (et >> 24), (byte) (et >> 16), (byte) (et >> 8), (byte) et,
                            (byte) (n.totalMinutes / 60), (byte) (n.totalMinutes % 60), (byte) (n.deepMinutes / 60), (byte) (n.deepMinutes % 60),
                            (byte) (n.lightMinutes / 60), (byte) (n.lightMinutes % 60), (byte) (n.awakeMinutes / 60), (byte) (n.awakeMinutes % 60)});
                    nightsSent++;
                }
                say(hex + " sleep records sent: " + nightsSent);
                break;
            case 0x0301:
                int millivolts = 3300 + 9 * batteryPercent;
                notifyApp(new byte[]{3, (byte) 0x81, (byte) (millivolts / 1000), (byte) ((millivolts % 1000) * 256 / 1000),
                        (byte) batteryPercent, (byte) (batteryPercent / 20), (byte) chargeState});
                say(hex + " battery: " + batteryPercent + "%, charge state " + chargeState);
                break;
            case 0x0401:
                say(hex + " buzz to be found");
                break;
            case 0x0402:
                callAlertOn = c[2] == 0;
                callAlertDelay = c[3];
                say(hex + " call alert " + (callAlertOn ? "on, delay " + callAlertDelay + " s" : "off"));
                break;
            case 0x0403:
                say(hex + " buzz for call");
                break;
            case 0x0471:
                say(hex + " stop buzzing");
                break;
            case 0x0413:
                StringBuilder set = new StringBuilder();
                for (int i = 0; i < 3; i++) {
                    int rep = c[2 + 4 * i];
                    if (rep != 0) {
                        set.append(String.format(Locale.US, "%s%02d:%02d %s days %02X", set.length() > 0 ? "; " : "",
                                c[3 + 4 * i], c[4 + 4 * i], rep == 1 ? "once" : "repeat", c[5 + 4 * i]));
                    }
                }
                alarms = set.toString();
                say(hex + " alarms set: " + (alarms.isEmpty() ? "none" : alarms));
                break;
            case 0x0441:
                say(hex + " sensor test " + c[2]);
                break;
            case 0x1101:
                clockSeconds = ((c[2] & 0xFFL) << 24) | ((c[3] & 0xFFL) << 16) | ((c[4] & 0xFFL) << 8) | (c[5] & 0xFFL);
                byte[] ack = new byte[20];
                ack[0] = 0x10;
                ack[1] = (byte) 0x81;
                mRequest.setValue(ack);
                notifyApp(ack);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                say(hex + " clock set: " + format.format(new Date(clockSeconds * 1000)));
                break;
            case 0x1102:
                notifyApp(new byte[]{0x11, (byte) 0x82, (byte) firmware[0], (byte) firmware[1], (byte) firmware[2]});
                say(hex + " firmware " + firmware[0] + "." + firmware[1] + "." + firmware[2]);
                break;
            default:
                say(hex + " not answered");
                break;
        }
    }
}
