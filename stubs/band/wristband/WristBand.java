package wristband;

import static com.synovik.wrist.GlobalDeclare.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stand-in for a wristband of the wrist module (type AIGO or AIWEI, told by its advertised name,
 * see GlobalDeclare.NAME_AIGO / NAME_AIWEI), over Robolectric's Bluetooth shadows: it switches the
 * phone's Bluetooth on, advertises to every LE scan while it is in range and not connected,
 * accepts the GATT connection (ShadowBluetoothDevice's connection interceptor), offers its service
 * with a notifying read characteristic and a write characteristic (UUID prefixes from
 * GlobalDeclare), sees the phone's writes by standing between the connection and the app's
 * callback, and answers through the app's callback, on the main looper, as the phone's Bluetooth
 * stack would deliver a remote device's events.
 * It keeps what it is sent (time, profile, alarms, sleep windows, seat reminder, screen), shows
 * (records) the alerts, counts steps per minute of its own clock (walk, record), and has a battery
 * and a shutter key.
 *
 * Frame format, both directions, both types:
 *   A5 | cmd | len | payload (len bytes) | sum      sum = low 8 bits of cmd + len + each payload byte
 * The phone writes one frame per write (at most 20 bytes). The band's answer to one command goes
 * out in notifications of at most 20 bytes, so its frames may be cut across notifications.
 * Numbers are big-endian; a date is year-2000, month (1-12), day, then hour and minute if timed.
 *   01 set time        y m d h mi s
 *   02 set profile     gender age height(cm) weight(kg) target-steps(4)
 *   03 profile         phone: empty (ask); band: as 02
 *   04 sleep windows   noon start h m, noon end h m, night start h m, night end h m
 *   05 alarm           slot(0-2) on(1)/off(0) h m
 *   06 seat reminder   minutes
 *   07 alert           kind (0 call, 1 SMS, 2 WeChat, 3 QQ), then the name, UTF-8
 *   08 caller number   digits, ASCII
 *   09 screen          0 main, 1 camera remote (the key is then the shutter)
 *   0A steps today     phone: empty; band: steps(4) active-minutes(2)
 *   0B battery         phone: empty; band: percent
 *   0C daily history   phone: empty; band: per day y m d steps(4) active-minutes(2), then 0E 00
 *   0D minute history  phone: empty; band: per minute y m d h mi steps(2), then 0E 01
 *   0E end of history  band: 00 days, 01 minutes
 *   10 record count    phone: empty; band: number of minute records(2)
 *   11 key             band: 01, the shutter key (only on the camera screen)
 *   1B fetch           phone: empty; band: 0B, 0A, then the daily and the minute history
 */
public class WristBand {
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final String[] KINDS = {"来电", "短信", "微信", "QQ"};
    static final long ADVERTISE_MS = 500;

    public final String name;
    public final BluetoothDevice device;
    public int battery = 80;
    public int rssi = -60;
    /** steps per minute of the band's clock (start of the minute, ms) */
    public final TreeMap<Long, Integer> minutes = new TreeMap<>();
    /** band clock minus phone clock, ms */
    public long clockOffset;
    public Date timeSet;
    public int gender, age, height, weight, target;
    public final String[] alarms = {"off", "off", "off"};
    public String sleep = "";
    public int seatMinutes;
    public int screen;
    /** the alerts shown, e.g. "来电：张三", "微信" */
    public final List<String> shown = new ArrayList<>();

    private final BluetoothGattService service;
    private final BluetoothGattCharacteristic readChar, writeChar;
    private final Handler air = new Handler(Looper.getMainLooper());
    private boolean inRange = true, notifying;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;

    /** Starts a band with the given advertised name and address (e.g. "A0:00:00:00:00:01"). */
    public static WristBand start(String name, String address) {
        return new WristBand(name, address);
    }

    private WristBand(String name, String address) {
        this.name = name;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onConnect);
        boolean aigo = name.startsWith(NAME_AIGO);
        service = new BluetoothGattService(uuid(aigo ? kServiceUUIDAigo : kServiceUUIDAiwei),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        readChar = new BluetoothGattCharacteristic(uuid(aigo ? kReadDataAigo : kReadDataAiwei),
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        readChar.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        writeChar = new BluetoothGattCharacteristic(uuid(aigo ? kSendCmdAigo : kSendCmdAiwei),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(readChar);
        service.addCharacteristic(writeChar);
        air.post(advertise);
    }

    private static UUID uuid(String prefix) {
        return UUID.fromString(prefix + "0000-1000-8000-00805f9b34fb");
    }

    public long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    /** The wearer walks: the steps count in the current minute of the band's clock. */
    public void walk(int steps) {
        record(new Date(now()), steps);
    }

    /** Adds steps to the minute holding the given time (band clock). */
    public void record(Date time, int steps) {
        minutes.merge(time.getTime() / 60000 * 60000, steps, Integer::sum);
    }

    /** The band leaves the phone's range: the link drops and it is not seen any more. */
    public void goAway() {
        inRange = false;
        if (gatt != null) {
            ((ShadowBluetoothGatt) Shadow.extract(gatt)).notifyDisconnection(device.getAddress());
        }
    }

    public void comeBack() {
        inRange = true;
    }

    /** The band's key; on the camera screen it is the shutter. */
    public void pressKey() {
        if (screen == 1) {
            notify(frame(CMD_KEY, 1));
        }
    }

    /** Sends raw bytes as notifications (at most 20 bytes each), e.g. a frame cut in two. */
    public void send(byte[] raw) {
        notify(raw);
    }

    private final Runnable advertise = new Runnable() {
        @Override
        public void run() {
            if (gatt != null && ((ShadowBluetoothGatt) Shadow.extract(gatt)).isClosed()) {
                gatt = null; // the phone let the link go without a word
            }
            if (inRange && gatt == null) {
                byte[] n = name.getBytes(StandardCharsets.UTF_8);
                byte[] record = new byte[n.length + 5];
                record[0] = 2;
                record[1] = 0x01; // flags
                record[2] = 0x06;
                record[3] = (byte) (n.length + 1);
                record[4] = 0x09; // complete local name
                System.arraycopy(n, 0, record, 5, n.length);
                for (BluetoothAdapter.LeScanCallback cb
                        : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
                    cb.onLeScan(device, rssi, record);
                }
            }
            air.postDelayed(this, ADVERTISE_MS);
        }
    };

    /** Runs inside connectGatt, on the phone's connecting thread. */
    private void onConnect(BluetoothGatt g) {
        ShadowBluetoothGatt sg = Shadow.extract(g);
        BluetoothGattCallback phone = sg.getGattCallback();
        Thread caller = Thread.currentThread();
        if (!inRange || gatt != null) {
            // nobody answers: the phone's stack gives up after a while
            afterReturn(caller, () -> phone.onConnectionStateChange(g, 133, BluetoothProfile.STATE_DISCONNECTED), 3000);
            return;
        }
        gatt = g;
        app = phone;
        notifying = false;
        sg.setGattCallback(new Link(phone));
        sg.addDiscoverableService(service);
        sg.allowCharacteristicNotification(readChar);
        readChar.setValue(frame(CMD_CHARGE, battery));
        afterReturn(caller, () -> sg.notifyConnection(device.getAddress()), 10);
    }

    /** A connection's result arrives after connectGatt has returned on the calling thread. */
    private void afterReturn(Thread caller, Runnable r, long delay) {
        air.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (caller.isAlive() && caller != Looper.getMainLooper().getThread()) {
                    air.postDelayed(this, 10);
                } else {
                    r.run();
                }
            }
        }, delay);
    }

    /** Stands between the connection and the app's callback: the band sees what the phone writes. */
    private class Link extends BluetoothGattCallback {
        final BluetoothGattCallback phone;

        Link(BluetoothGattCallback phone) {
            this.phone = phone;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED && g == gatt) {
                gatt = null;
                screen = 0;
            }
            phone.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            phone.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (d.getUuid().equals(CLIENT_CONFIG)) {
                notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            phone.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            phone.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] written = c.getValue();
            phone.onCharacteristicWrite(g, c, status);
            if (c == writeChar && g == gatt) {
                receive(written);
            }
        }
    }

    public static byte[] frame(byte cmd, int... payload) {
        byte[] f = new byte[payload.length + 4];
        f[0] = FRAME_HEAD;
        f[1] = cmd;
        f[2] = (byte) payload.length;
        int sum = cmd + payload.length;
        for (int i = 0; i < payload.length; i++) {
            f[3 + i] = (byte) payload[i];
            sum += f[3 + i] & 0xff;
        }
        f[f.length - 1] = (byte) sum;
        return f;
    }

    private void notify(byte[] bytes) {
        BluetoothGatt g = gatt;
        BluetoothGattCallback phone = app;
        for (int from = 0; from < bytes.length; from += 20) {
            byte[] chunk = Arrays.copyOfRange(bytes, from, Math.min(bytes.length, from + 20));
            air.post(() -> {
                if (notifying && g == gatt) {
                    readChar.setValue(chunk);
                    phone.onCharacteristicChanged(g, readChar);
                }
            });
        }
    }

    private void receive(byte[] f) {
        int sum = 0;
        for (int i = 1; f != null && i < f.length - 1; i++) {
            sum += f[i] & 0xff;
        }
        if (f == null || f.length < 4 || f[0] != FRAME_HEAD || (f[2] & 0xff) != f.length - 4
                || (byte) sum != f[f.length - 1]) {
            return;
        }
        int[] p = new int[f.length - 4];
        for (int i = 0; i < p.length; i++) {
            p[i] = f[3 + i] & 0xff;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        switch (f[1]) {
            case CMD_SET_TIME:
                Calendar c = Calendar.getInstance();
                c.set(2000 + p[0], p[1] - 1, p[2], p[3], p[4], p[5]);
                timeSet = c.getTime();
                clockOffset = timeSet.getTime() / 1000 * 1000 - System.currentTimeMillis() / 1000 * 1000;
                break;
            case CMD_SET_BASEINFO:
                gender = p[0];
                age = p[1];
                height = p[2];
                weight = p[3];
                target = p[4] << 24 | p[5] << 16 | p[6] << 8 | p[7];
                break;
            case CMD_BASEINFO:
                put(out, frame(CMD_BASEINFO, gender, age, height, weight, target >> 24, target >> 16, target >> 8, target));
                break;
            case CMD_SET_SLEEP:
                sleep = String.format("%02d:%02d-%02d:%02d %02d:%02d-%02d:%02d", p[0], p[1], p[2], p[3], p[4], p[5], p[6], p[7]);
                break;
            case CMD_SET_ALARM:
                alarms[p[0]] = p[1] == 1 ? String.format("%02d:%02d", p[2], p[3]) : "off";
                break;
            case CMD_SET_SEAT:
                seatMinutes = p[0];
                break;
            case CMD_ALERT:
                if (p.length < 1 || p[0] >= KINDS.length) {
                    break;
                }
                String text = new String(f, 4, f.length - 5, StandardCharsets.UTF_8).trim();
                shown.add(KINDS[p[0]] + (text.isEmpty() ? "" : "：" + text));
                break;
            case CMD_PHONE_NUMBER:
                shown.add("来电：" + new String(f, 3, f.length - 4, StandardCharsets.US_ASCII));
                break;
            case CMD_SCREEN:
                screen = p[0];
                break;
            case CMD_FETCH:
                put(out, frame(CMD_CHARGE, battery));
                // fall through: the steps and the history follow
            case CMD_REALTIME:
                int[] today = days().getOrDefault(dayOf(now()), new int[2]);
                put(out, frame(CMD_REALTIME, today[0] >> 24, today[0] >> 16, today[0] >> 8, today[0], today[1] >> 8, today[1]));
                if (f[1] == CMD_REALTIME) {
                    break;
                }
            case CMD_DAILY:
                for (Map.Entry<Long, int[]> e : days().entrySet()) {
                    int[] d = date(e.getKey());
                    int s = e.getValue()[0], m = e.getValue()[1];
                    put(out, frame(CMD_DAILY, d[0], d[1], d[2], s >> 24, s >> 16, s >> 8, s, m >> 8, m));
                }
                put(out, frame(CMD_SYNC_END, 0));
                if (f[1] == CMD_DAILY) {
                    break;
                }
            case CMD_MINUTE:
                for (Map.Entry<Long, Integer> e : minutes.entrySet()) {
                    int[] d = date(e.getKey());
                    put(out, frame(CMD_MINUTE, d[0], d[1], d[2], d[3], d[4], e.getValue() >> 8, e.getValue()));
                }
                put(out, frame(CMD_SYNC_END, 1));
                break;
            case CMD_CHARGE:
                put(out, frame(CMD_CHARGE, battery));
                break;
            case CMD_HISTORY_COUNT:
                put(out, frame(CMD_HISTORY_COUNT, minutes.size() >> 8, minutes.size()));
                break;
            default:
                break;
        }
        notify(out.toByteArray());
    }

    private static void put(ByteArrayOutputStream out, byte[] frame) {
        out.write(frame, 0, frame.length);
    }

    private static long dayOf(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Day (its start) → steps and active minutes. */
    private TreeMap<Long, int[]> days() {
        TreeMap<Long, int[]> days = new TreeMap<>();
        for (Map.Entry<Long, Integer> e : minutes.entrySet()) {
            int[] d = days.computeIfAbsent(dayOf(e.getKey()), k -> new int[2]);
            d[0] += e.getValue();
            d[1] += e.getValue() > 0 ? 1 : 0;
        }
        return days;
    }

    private static int[] date(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return new int[] {c.get(Calendar.YEAR) - 2000, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
            c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)};
    }
}
