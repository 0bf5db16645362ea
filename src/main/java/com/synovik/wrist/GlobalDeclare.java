/*
 * Shared state and services for the wristband feature; every screen reaches the same instance
 * through getInstance. Profile, alarm and sleep settings go between SharedPreferences and memory
 * through readParams and writeGlobalParams, and activity and sleep records come from SQLite in
 * readFreezeData; writeFreezeData saves the activity records. Outgoing band commands are framed
 * into sendDataArray and written one frame per call of dealSendDataArray. Incoming bytes collect
 * in totalData, and dealData splits them into frames for dealFrame. Server calls are blocking HTTP
 * posts that return null or false on failure with lastError set. Results reach screens as Handler
 * messages through the sendMsgTo* methods.
 */
package com.synovik.wrist;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * 腕带模块的中心：全局数据（用户、手环、冻结数据、睡眠、闹钟）、本地保存、
 * 与腕带服务器的通讯、图片缓存、定位，以及发给各界面的消息。
 * 各界面通过 getInstance 取得同一个实例。
 */
public class GlobalDeclare
{
    /**
     * This is the single shared instance. getInstance replaces it, along with all the data it
     * holds, whenever it sees a different application context.
     */
    private static GlobalDeclare instance = null;

    String TAG = "GlobalDeclare";
    Context context;

    // 发给主界面的消息
    public static final int MSG_FIND_DEVICE = 101;
    public static final int MSG_UPDATE_STEPS = 102;
    public static final int MSG_UPDATE_BATTERY = 103;
    public static final int MSG_INIT_FINISH = 104;
    public static final int MSG_RECEIVE_DAILY_DATA = 105;
    public static final int MSG_QUIT_ALL = 106;
    public static final int MSG_WAIT_DIALOG = 107;
    public static final int MSG_STOPWAIT_DIALOG = 108;
    public static final int MSG_ALERT_INFO = 109;

    // 社区页的请求类型与应答消息（消息码6留给图片就绪）
    public static final int PT_GET_GROUPDETAIL = 301;
    public static final int PT_APPEND_BLOG = 302;
    public static final int PT_GET_GROUPMATCHES = 303;
    public static final int PT_PRAISE_BLOG = 304;
    public static final int PT_REPLY_CHECKIN = 305;
    public static final int PT_GET_RANK = 306;
    public static final int PT_EXIT_GROUP = 307;
    public static final int PT_APPLY_GROUP = 308;
    public static final int SNS_GET_GROUPINFO_SUCCESS = 201;
    public static final int SNS_GET_GROUPINFO_FAILED = 202;
    public static final int SNS_GET_BLOG_OK = 203;
    public static final int SNS_GET_BLOG_FAILED = 204;
    public static final int SNS_MATCH_APPLY_OK = 205;
    public static final int SNS_MATCH_APPLY_FAILED = 207;
    public static final int SNS_PROVIDE_RANK_OK = 208;
    public static final int SNS_PRAISE_CHECKIN_OK = 209;
    public static final int SNS_PRAISE_CHECKIN_FAILED = 210;
    public static final int SNS_REPLY_CHECKIN_FAILED = 211;
    public static final int SNS_EXIT_GROUP_OK = 212;
    public static final int SNS_EXIT_GROUP_FAILED = 213;

    public static final int SECONDS_PER_DAY = 86400;
    public int COUNT_PER_PAGE = 20;         // 列表每页条数
    /**
     * decodePicFile uses this as the lower bound for the picture's long side after power-of-two
     * subsampling.
     */
    public int MAX_PIC_SIZE = 800;          // 上传图片的最长边

    // 手环类型，与 BluetoothInfo 一致
    public int DEVICE_TYPE_NONE = 0;
    public int DEVICE_TYPE_AIWEI = 1;
    public int DEVICE_TYPE_AIGO = 2;

    // 手环服务与特征的UUID前缀（小写）和广播名的前缀；手环替身（stubs/band）用的也是这些
    public static final String kServiceUUIDAigo = "0000ffa0-", kReadDataAigo = "0000ffa1-", kSendCmdAigo = "0000ffa2-";
    public static final String kServiceUUIDAiwei = "0000ffb0-", kReadDataAiwei = "0000ffb1-", kSendCmdAiwei = "0000ffb2-";
    public static final String NAME_AIGO = "AIGO", NAME_AIWEI = "AIWEI";

    // 与手环往来的帧：FRAME_HEAD、命令、数据长度、数据、校验（命令、长度与数据各字节之和的低8位）；
    // 各命令的数据见手环替身 stubs/band/wristband/WristBand.java 开头的说明
    public static final byte FRAME_HEAD = (byte) 0xA5;
    /**
     * The same byte names both a request and the band's answer. For example, CMD_REALTIME is
     * queued by getRealtimeStep and handled by dealFrame when the band replies.
     */
    public static final byte CMD_SET_TIME = 0x01, CMD_SET_BASEINFO = 0x02, CMD_BASEINFO = 0x03, CMD_SET_SLEEP = 0x04,
            CMD_SET_ALARM = 0x05, CMD_SET_SEAT = 0x06, CMD_ALERT = 0x07, CMD_PHONE_NUMBER = 0x08, CMD_SCREEN = 0x09,
            CMD_REALTIME = 0x0A, CMD_CHARGE = 0x0B, CMD_DAILY = 0x0C, CMD_MINUTE = 0x0D, CMD_SYNC_END = 0x0E,
            CMD_HISTORY_COUNT = 0x10, CMD_KEY = 0x11, CMD_FETCH = 0x1B;
    /**
     * The text senders size their data so that a whole frame (4 framing bytes plus data) stays
     * within this limit.
     */
    static final int MAX_FRAME = 20;        // 一次写入或通知最多的字节数

    // 定时：发送队列为毫秒，其余为秒
    static final int TIMER_SEND_CMD_DATA = 200;
    /**
     * These timer values are multiplied by 1000 where they are posted, giving 10 s between step
     * reads and 300 s between freeze syncs.
     */
    static final int TIMER_GET_REALTIME_STEP = 10;
    static final int TIMER_CHECKDEV = 30;
    static final int TIMER_SYNCFREEZE = 300;
    static final int SCAN_PERIOD = 10000;   // 一次搜索手环的时长，毫秒

    // 屏幕与字号（sp）
    public int screenWidth, screenHeight;
    public float smallTxtSize = 12, normalTxtSize = 14, largeTxtSize = 16, bigTxtSize = 20;

    /**
     * postToServer sets this on each call: empty after success, or the server's error text or a
     * connection message after failure.
     */
    public String lastError = "";
    public UserInfo userInfo = new UserInfo();
    public BDLocation userCurLocation;
    public MobileInfo mobileInfo = new MobileInfo();

    // 手环
    BluetoothAdapter mBluetoothAdapter;
    BluetoothAdapter.LeScanCallback mLeScanCallback = new GlobalDeclare$8(this);
    BluetoothGattCallback mGattCallback = new GlobalDeclare$10(this);
    public BluetoothGatt mBluetoothGatt;
    BluetoothGattService mBTService;
    BluetoothGattCharacteristic readCharacteristic, writeCharacteristic;
    /**
     * These are parallel lists: index i in mDevices and in mDevInfos describes the same scanned
     * band. addDevice appends to both, and scanDevice clears both.
     */
    public ArrayList<BluetoothDevice> mDevices = new ArrayList<BluetoothDevice>();
    public ArrayList<BluetoothInfo> mDevInfos = new ArrayList<BluetoothInfo>();
    /**
     * Null means no band is connected. sendAigoCmdToDev drops every command while it is null.
     */
    public BluetoothDevice curDevice;
    /**
     * The address of the last connected band, saved as 'lastdev'. An empty value stops
     * connLastDevice from reconnecting.
     */
    String lastConnDevAddr = "";
    boolean autoConnLast = true;
    public int devCharge = 0;
    /**
     * Receive buffer of raw notification bytes. dealData consumes whole frames from the front and
     * leaves a partial frame for the next notification.
     */
    ArrayList<Byte> totalData = new ArrayList<Byte>();
    /**
     * Each timer handler posts to the main looper, so the runnables it schedules execute on the UI
     * thread.
     */
    Handler handlerDealSendData = new Handler(Looper.getMainLooper());
    Handler handlerGetRealtimeStep = new Handler(Looper.getMainLooper());
    Handler handlerCheckDev = new Handler(Looper.getMainLooper());
    Handler handlerSyncData = new Handler(Looper.getMainLooper());
    Runnable runnableGetRealtimeStep = new GlobalDeclare$1(this);
    Runnable runnableSendCmdData = new GlobalDeclare$2(this);
    Runnable runnableCheckDev = new GlobalDeclare$3(this);
    Runnable runnableSyncData = new GlobalDeclare$4(this);
    Runnable runnableScanTimeout = new GlobalDeclare$7(this);   // 扫描超时：开始扫描后延时执行
    long scanUntil = 0;                     // 正在进行的搜索到何时结束（SystemClock.uptimeMillis）
    /**
     * Every access shown here (queue, send, clear) synchronizes on this list, so frames can be
     * queued from any thread.
     */
    final ArrayList<AigoSendData> sendDataArray = new ArrayList<AigoSendData>();   // 发往手环的帧，逐个发出

    // 运动、睡眠与手环设置
    public ArrayList<FreezeDailyData> arrayFreezeDailyData = new ArrayList<FreezeDailyData>();
    public ArrayList<FreezeMinuteData> arrayFreezeMinuteData = new ArrayList<FreezeMinuteData>();
    /**
     * The subset of arrayFreezeMinuteData whose start is today, rebuilt by findTodayMinuteData. It
     * holds the same objects, not copies.
     */
    public ArrayList<FreezeMinuteData> arrayTodayMinuteData = new ArrayList<FreezeMinuteData>();
    public SleepInfo userSleep = new SleepInfo();
    /**
     * Always three alarms, created in the constructor. The preference keys and the CMD_SET_ALARM
     * frames use their index, 0 to 2.
     */
    public ArrayList<AlarmClock> alarmclocks = new ArrayList<AlarmClock>();
    /**
     * The sedentary reminder interval in minutes, sent to the band as the single data byte of
     * CMD_SET_SEAT.
     */
    public byte longTimeSeatMinute = 60;

    // 社区数据
    public ArrayList<String> sysicons = new ArrayList<String>();
    /**
     * Replaced as a whole by getAllPlaces. Until then getTotalNameOfPlace finds nothing and
     * returns an empty string.
     */
    public ArrayList<FirstPlace> allfps = new ArrayList<FirstPlace>();
    public SnsGroups snsGroups = new SnsGroups();

    public SQLiteDatabase db;
    public FileOutputStream outLog;         // LOG文件输出流
    LocationClient mLocationClient;
    String serverUrl;                       // 腕带服务器地址（模块设置 wrist_server_url）
    /**
     * Picture locations are built by appending a picture name to this prefix.
     */
    String avatarPrefix;                    // 图片地址前缀
    /**
     * Created in initAll. Before that the cache accessors treat a null cache as a miss and ignore
     * puts.
     */
    private GlobalDeclare$5 mMemoryCache;
    /**
     * One client is shared by all server and picture requests. The constructor sets its timeouts.
     */
    private OkHttpClient httpClient = new OkHttpClient();
    /**
     * Makes MSG_INIT_FINISH one-shot for each registered main handler; setMainHandler resets it.
     */
    private boolean initFinishSent = false;

    // 各界面的消息处理
    Handler mainHandler, devHandler, cameraHandler, matchListHandler, snsHallHandler,
            snsNewgroupHandler, snsGroupInfoHandler, snsGroupmatchDetailHandler, snsGroupmatchListHandler;

    /**
     * The SharedPreferences file for readParams and writeGlobalParams. The key names used in the
     * two methods must stay identical.
     */
    private static final String PARAMS_NAME = "wrist_params";
    /**
     * Plain commands go as UTF-8 text. Uploads send the raw file bytes, and the command rides in
     * the URL.
     */
    private static final MediaType TYPE_TEXT = MediaType.parse("text/plain; charset=utf-8");
    private static final MediaType TYPE_DATA = MediaType.parse("application/octet-stream");

    /**
     * Package-private, so instances come from getInstance. It creates the three alarms here, and
     * readParams later fills them by index.
     */
    GlobalDeclare(Context c)
    {
        context = c;
        serverUrl = c.getResources().getString(R.string.wrist_server_url);
        avatarPrefix = serverUrl + "pic/";
        for (int i = 0; i < 3; i++)
        {
            alarmclocks.add(new AlarmClock());
        }
        // Both timeouts use WAITTIME_FOR_LOGIN, so an unreachable server fails a call after about
        // 15 s for each phase.
        httpClient.setConnectTimeout(GlobalConst.WAITTIME_FOR_LOGIN, TimeUnit.MILLISECONDS);
        httpClient.setReadTimeout(GlobalConst.WAITTIME_FOR_LOGIN, TimeUnit.MILLISECONDS);
    }

    /**
     * 取得全局实例，第一次调用时创建。context 为空时返回已有的实例（供没有 context 的调用者使用）。
     */
    public static synchronized GlobalDeclare getInstance(Context c)
    {
        // A null context never creates an instance, so a null call before any real call returns
        // null.
        if (c != null && (instance == null || instance.context != c.getApplicationContext()))
        {
            // The application context is stored rather than the caller's, so the instance does not
            // keep an activity alive.
            instance = new GlobalDeclare(c.getApplicationContext());
        }
        return instance;
    }

    /**
     * 启动时的初始化：日志文件、数据库、保存的参数与数据、图片缓存、定位和通讯录。
     * 完成后由登录结果（saveUserInfo / changeToLoginInterface）发出 MSG_INIT_FINISH。
     */
    public void initAll()
    {
        // The log file is opened in append mode, so each start adds to wrist.log. If opening
        // fails, outLog stays null and writeLog skips file output.
        if (outLog == null)
        {
            try
            {
                outLog = new FileOutputStream(new File(context.getFilesDir(), "wrist.log"), true);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // 保存的参数与数据只在打开数据库时读入，再次调用时不盖掉内存里更新的数据
        if (db == null || !db.isOpen())
        {
            // Preferences and stored records are read only when the database is first opened.
            db = new DatabaseHelper(context).getWritableDatabase();
            readParams();
            readFreezeData();
        }
        if (mMemoryCache == null)
        {
            // The value passed is one eighth of the maximum heap in kilobytes, e.g. 32768 for a
            // 256 MB heap.
            mMemoryCache = new GlobalDeclare$5(this, (int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
        }
        if (mLocationClient == null)
        {
            mLocationClient = new LocationClient(context);
            LocationClientOption option = new LocationClientOption();
            // Baidu bd09ll coordinates. A scan span of 0, together with start() in getCurLocation,
            // gives one fix per request.
            option.setCoorType("bd09ll");
            option.setScanSpan(0);
            mLocationClient.setLocOption(option);
            mLocationClient.registerLocationListener(new GlobalDeclare$MyLocationListener(this));
            // Contacts are read once on a background thread, together with the first setup of the
            // location client, so the start does not wait on the contact provider.
            new Thread()
            {
                public void run()
                {
                    mobileInfo.readContacts(context);
                }
            }.start();
        }
        // 定时检查手环：没有连接时搜索并连接上次的手环（GlobalDeclare$3）
        handlerCheckDev.removeCallbacks(runnableCheckDev);
        handlerCheckDev.post(runnableCheckDev);
    }

    public void initScreen()
    {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // The font sizes are reset to their defaults on every call.
        smallTxtSize = 12;
        normalTxtSize = 14;
        largeTxtSize = 16;
        bigTxtSize = 20;
    }

    public int sp2px(Context c, float sp)
    {
        // Adding 0.5 before truncation rounds to the nearest pixel, e.g. 15 sp at scale 1.5 is
        // 22.5, which gives 23.
        return (int) (sp * c.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public void popupTip(final String tip)
    {
        // Toasts need the main thread, so a call from another thread re-posts itself to the main
        // looper.
        if (Looper.myLooper() != Looper.getMainLooper())
        {
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                public void run()
                {
                    popupTip(tip);
                }
            });
            return;
        }
        Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
    }

    public void logInfo(String tag, String msg)
    {
        Log.i(tag, msg);
        writeLog("I", tag, msg);
    }

    public void logWarn(String tag, String msg)
    {
        Log.w(tag, msg);
        writeLog("W", tag, msg);
    }

    /**
     * Synchronized so that lines from different threads do not interleave. Any write error sets
     * outLog to null, which silences file logging until initAll opens it again.
     */
    private synchronized void writeLog(String level, String tag, String msg)
    {
        if (outLog == null)
        {
            return;
        }
        try
        {
            String line = stringFromTime(new Date()) + " " + level + "/" + tag + ": " + msg + "\n";
            outLog.write(line.getBytes("UTF-8"));
        } catch (Exception e)
        {
            outLog = null;
        }
    }

    public String getVersionName()
    {
        try
        {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e)
        {
            // Returns an empty string when the package info lookup throws.
            return "";
        }
    }

    /**
     * Draws len characters from the 62 letters and digits; a len of 0 gives an empty string.
     */
    public String getRandomString(int len)
    {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++)
        {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    // 通知感知服务（NotificationMonitor）是否已获授权
    public boolean isNotifyMonitorEnabled()
    {
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        // Searches the secure setting's text of enabled listeners for this package name. A null
        // setting means none is enabled.
        return flat != null && flat.contains(context.getPackageName());
    }

    /**
     * Returns the index of the checked child by position, not its id. It returns -1 when nothing
     * is checked or the checked button is not a direct child.
     */
    public int getRadioGroupSel(RadioGroup rg)
    {
        for (int i = 0; i < rg.getChildCount(); i++)
        {
            if (rg.getChildAt(i).getId() == rg.getCheckedRadioButtonId())
            {
                return i;
            }
        }
        return -1;
    }

    public int byteToInt(byte b)
    {
        // Gives the unsigned value 0 to 255, e.g. FRAME_HEAD gives 165.
        return b & 0xff;
    }

    public static String bytesToHex(byte[] bytes)
    {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes)
        {
            // Two uppercase hex digits per byte, e.g. {0xA5, 0x0A} gives "A50A".
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ 消息

    public void setMainHandler(Handler h)
    {
        mainHandler = h;
        // A newly registered main screen can receive MSG_INIT_FINISH again.
        initFinishSent = false;
    }

    public void setCameraHandler(Handler h)
    {
        cameraHandler = h;
    }

    public void setDevHandler(Handler h)
    {
        devHandler = h;
    }

    public void setMatchListHandler(Handler h)
    {
        matchListHandler = h;
    }

    public void setSnsHallHandler(Handler h)
    {
        snsHallHandler = h;
    }

    public void setSnsNewgroupHandler(Handler h)
    {
        snsNewgroupHandler = h;
    }

    public void setSnsGroupInfoHandler(Handler h)
    {
        snsGroupInfoHandler = h;
    }

    public void setSnsGroupmatchDetailHandler(Handler h)
    {
        snsGroupmatchDetailHandler = h;
    }

    public void setSnsGroupmatchListHandler(Handler h)
    {
        snsGroupmatchListHandler = h;
    }

    // 消息正文放在 Bundle 的 "body" 中，同时作为 obj（不为空）
    private void sendMsgTo(Handler h, int what, String body)
    {
        // A null handler means that screen is not registered, so the message is dropped.
        if (h == null)
        {
            return;
        }
        // obj gets an empty string for a null body, while the Bundle keeps the null.
        Message msg = h.obtainMessage(what, body == null ? "" : body);
        Bundle data = new Bundle();
        data.putString("body", body);
        msg.setData(data);
        h.sendMessage(msg);
    }

    public void sendMsgToMain(int what, String body)
    {
        sendMsgTo(mainHandler, what, body);
    }

    public void sendMsgToDev(int what, String body)
    {
        sendMsgTo(devHandler, what, body);
    }

    public void sendMsgToMatchList(int what, String body)
    {
        sendMsgTo(matchListHandler, what, body);
    }

    public void sendMsgToSnsHall(int what, String body)
    {
        sendMsgTo(snsHallHandler, what, body);
    }

    public void sendMsgToSnsNewGroup(int what, String body)
    {
        sendMsgTo(snsNewgroupHandler, what, body);
    }

    public void sendMsgToSnsGroupInfo(int what, String body)
    {
        sendMsgTo(snsGroupInfoHandler, what, body);
    }

    public void sendMsgToSnsGroupmatchDetailInfo(int what, String body)
    {
        sendMsgTo(snsGroupmatchDetailHandler, what, body);
    }

    public void sendMsgToSnsGroupmatchListInfo(int what, String body)
    {
        sendMsgTo(snsGroupmatchListHandler, what, body);
    }

    // 启动与登录结束后发一次 MSG_INIT_FINISH，主界面据此建立
    private void sendInitFinish()
    {
        // The flag is tested and set under the lock, so two concurrent login results cannot both
        // send. The send itself happens outside the lock.
        synchronized (this)
        {
            if (initFinishSent)
            {
                return;
            }
            initFinishSent = true;
        }
        sendMsgToMain(MSG_INIT_FINISH, null);
    }

    // ------------------------------------------------------------------ 参数与数据的保存

    /**
     * 读取保存的参数：用户、闹钟、久坐提醒、睡眠时段和上次连接的手环。
     */
    public void readParams()
    {
        // Each key defaults to the value already in memory, so a missing key leaves that field as
        // it is.
        SharedPreferences sp = context.getSharedPreferences(PARAMS_NAME, Context.MODE_PRIVATE);
        UserInfo u = userInfo;
        u.mobile = sp.getString("mobile", u.mobile);
        u.password = sp.getString("password", u.password);
        u.userid = sp.getLong("userid", u.userid);
        u.nickname = sp.getString("nickname", u.nickname);
        u.gender = sp.getLong("gender", u.gender);
        u.age = sp.getLong("age", u.age);
        u.height = sp.getLong("height", u.height);
        u.weight = sp.getLong("weight", u.weight);
        u.targetstep = sp.getLong("targetstep", u.targetstep);
        u.announce = sp.getString("announce", u.announce);
        u.avatarname = sp.getString("avatarname", u.avatarname);
        for (int i = 0; i < alarmclocks.size(); i++)
        {
            // Alarm fields are stored as ints and narrowed back to bytes.
            alarmclocks.get(i).alarmHour = (byte) sp.getInt("alarmhour" + i, alarmclocks.get(i).alarmHour);
            alarmclocks.get(i).alarmMinute = (byte) sp.getInt("alarmminute" + i, alarmclocks.get(i).alarmMinute);
        }
        longTimeSeatMinute = (byte) sp.getInt("seatminute", longTimeSeatMinute);
        SleepInfo s = userSleep;
        s.noonStartHour = sp.getInt("noonstarthour", s.noonStartHour);
        s.noonStartMin = sp.getInt("noonstartmin", s.noonStartMin);
        s.noonEndHour = sp.getInt("noonendhour", s.noonEndHour);
        s.noonEndMin = sp.getInt("noonendmin", s.noonEndMin);
        s.nightStartHour = sp.getInt("nightstarthour", s.nightStartHour);
        s.nightStartMin = sp.getInt("nightstartmin", s.nightStartMin);
        s.nightEndHour = sp.getInt("nightendhour", s.nightEndHour);
        s.nightEndMin = sp.getInt("nightendmin", s.nightEndMin);
        lastConnDevAddr = sp.getString("lastdev", lastConnDevAddr);
    }

    public void writeGlobalParams()
    {
        // This writes exactly the keys that readParams reads, including the alarms by index and
        // the last band address.
        SharedPreferences.Editor ed = context.getSharedPreferences(PARAMS_NAME, Context.MODE_PRIVATE).edit();
        UserInfo u = userInfo;
        ed.putString("mobile", u.mobile);
        ed.putString("password", u.password);
        ed.putLong("userid", u.userid);
        ed.putString("nickname", u.nickname);
        ed.putLong("gender", u.gender);
        ed.putLong("age", u.age);
        ed.putLong("height", u.height);
        ed.putLong("weight", u.weight);
        ed.putLong("targetstep", u.targetstep);
        ed.putString("announce", u.announce);
        ed.putString("avatarname", u.avatarname);
        for (int i = 0; i < alarmclocks.size(); i++)
        {
            ed.putInt("alarmhour" + i, alarmclocks.get(i).alarmHour);
            ed.putInt("alarmminute" + i, alarmclocks.get(i).alarmMinute);
        }
        ed.putInt("seatminute", longTimeSeatMinute);
        SleepInfo s = userSleep;
        ed.putInt("noonstarthour", s.noonStartHour);
        ed.putInt("noonstartmin", s.noonStartMin);
        ed.putInt("noonendhour", s.noonEndHour);
        ed.putInt("noonendmin", s.noonEndMin);
        ed.putInt("nightstarthour", s.nightStartHour);
        ed.putInt("nightstartmin", s.nightStartMin);
        ed.putInt("nightendhour", s.nightEndHour);
        ed.putInt("nightendmin", s.nightEndMin);
        ed.putString("lastdev", lastConnDevAddr);
        // commit writes synchronously and blocks until the preferences file is saved.
        ed.commit();
    }

    // 从数据库读入冻结数据和睡眠记录
    void readFreezeData()
    {
        // Records are read into new lists that replace the fields only at the end. The ORDER BY
        // clauses give the date order that dailyOf and minuteOf rely on for their insert
        // positions.
        ArrayList<FreezeDailyData> daily = new ArrayList<FreezeDailyData>();
        Cursor c = db.rawQuery("select daytime,steps,distance,calorie,duration from freeze_daily order by daytime", null);
        while (c.moveToNext())
        {
            FreezeDailyData d = new FreezeDailyData();
            d.day = new Date(c.getLong(0));
            d.steps = c.getInt(1);
            d.distance = c.getInt(2);
            d.calorie = c.getInt(3);
            d.duration = c.getInt(4);
            daily.add(d);
        }
        c.close();
        ArrayList<FreezeMinuteData> minutes = new ArrayList<FreezeMinuteData>();
        c = db.rawQuery("select fromtime,duration,steps,distance,calorie from freeze_minute order by fromtime", null);
        while (c.moveToNext())
        {
            FreezeMinuteData m = new FreezeMinuteData();
            m.fromTime = new Date(c.getLong(0));
            m.duration = c.getInt(1);
            m.steps = c.getInt(2);
            m.distance = c.getInt(3);
            m.calorie = c.getInt(4);
            minutes.add(m);
        }
        c.close();
        // Sleep segments are cleared and refilled in place through addSeg, unlike the two freeze
        // lists.
        userSleep.segs.clear();
        c = db.rawQuery("select fromtime,sleeptime from sleep_info order by fromtime", null);
        while (c.moveToNext())
        {
            SleepSeg seg = new SleepSeg();
            seg.fromTime = new Date(c.getLong(0));
            seg.sleepTime = c.getInt(1);
            userSleep.addSeg(seg);
        }
        c.close();
        arrayFreezeDailyData = daily;
        arrayFreezeMinuteData = minutes;
        // Today's subset must be rebuilt because it refers to objects in the replaced minute list.
        findTodayMinuteData();
    }

    /**
     * 把冻结数据与睡眠记录写入数据库（整表替换）。
     */
    public synchronized void writeFreezeData()
    {
        // Does nothing before initAll has opened the database.
        if (db == null || !db.isOpen())
        {
            return;
        }
        // Everything runs in one transaction. If an insert throws, setTransactionSuccessful is
        // skipped and the deletes roll back, so the tables are not left half written.
        db.beginTransaction();
        try
        {
            db.execSQL("delete from freeze_daily");
            // The loop iterates a copy of the list.
            for (FreezeDailyData d : new ArrayList<FreezeDailyData>(arrayFreezeDailyData))
            {
                db.execSQL("insert into freeze_daily (daytime,steps,distance,calorie,duration) values (?,?,?,?,?)",
                        new Object[] { d.day.getTime(), d.steps, d.distance, d.calorie, d.duration });
            }
            db.execSQL("delete from freeze_minute");
            for (FreezeMinuteData m : new ArrayList<FreezeMinuteData>(arrayFreezeMinuteData))
            {
                db.execSQL("insert into freeze_minute (fromtime,duration,steps,distance,calorie) values (?,?,?,?,?)",
                        new Object[] { m.fromTime.getTime(), m.duration, m.steps, m.distance, m.calorie });
            }
            db.setTransactionSuccessful();
        } finally
        {
            db.endTransaction();
        }
        // Called through run(), so the helper executes inline while this method still holds the
        // instance lock.
        new GlobalDeclare$6(this).run();
    }

    // ------------------------------------------------------------------ 今日数据

    public int findTodayDailyData()
    {
        // Returns the first daily record whose date string equals today's, or -1 if there is none.
        for (int i = 0; i < arrayFreezeDailyData.size(); i++)
        {
            if (isDateToday(arrayFreezeDailyData.get(i).day))
            {
                return i;
            }
        }
        return -1;
    }

    // 从分钟数据中挑出今天的记录放入 arrayTodayMinuteData
    public void findTodayMinuteData()
    {
        // A new list is built and swapped in, so readers of the old list never see it partly
        // filled.
        ArrayList<FreezeMinuteData> today = new ArrayList<FreezeMinuteData>();
        for (FreezeMinuteData m : arrayFreezeMinuteData)
        {
            if (isDateToday(m.fromTime))
            {
                today.add(m);
            }
        }
        arrayTodayMinuteData = today;
    }

    /**
     * 把今天的分钟数据合并成走路、跑步的时段：时间相接且同为走路或同为跑步的记录合为一段，没有步数的记录略去。
     */
    public ArrayList<FreezeMinuteData> combineTodayMinuteData()
    {
        // Example: records at 10:00 (1 min, 130 steps) and 10:01 (1 min, 140 steps) merge into a
        // 2-minute run of 270 steps. A walk at 10:02 with 50 steps starts a new span, and a
        // zero-step record breaks any chain.
        ArrayList<FreezeMinuteData> result = new ArrayList<FreezeMinuteData>();
        FreezeMinuteData cur = null;
        for (FreezeMinuteData m : arrayTodayMinuteData)
        {
            if (m.steps <= 0)
            {
                cur = null;
                continue;
            }
            // isRun is recomputed from cur's merged totals, so a span's type follows its average
            // pace so far. Records are adjacent only when the next start equals cur's start plus
            // its duration.
            if (cur != null && cur.isRun() == m.isRun()
                    && cur.fromTime.getTime() + cur.duration * 60000L == m.fromTime.getTime())
            {
                cur.duration += m.duration;
                cur.steps += m.steps;
                cur.distance += m.distance;
                cur.calorie += m.calorie;
            } else
            {
                cur = new FreezeMinuteData();
                // A copy is used so that adding into cur never changes the stored minute records.
                cur.copyFromOther(m);
                result.add(cur);
            }
        }
        return result;
    }

    public String getTotalTodayTimeString()
    {
        int idx = findTodayDailyData();
        if (idx < 0)
        {
            // Returns zero minutes when there is no daily record for today.
            return "0分钟";
        }
        return arrayFreezeDailyData.get(idx).exportDuration();
    }

    // ------------------------------------------------------------------ 日期

    public String getTodayString()
    {
        return new SimpleDateFormat("yyyy年M月d日 EEEE", Locale.CHINA).format(new Date());
    }

    public String shortStringFromTime(Date d)
    {
        return new SimpleDateFormat("M月d日", Locale.CHINA).format(d);
    }

    public String dayStringFromTime(Date d)
    {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(d);
    }

    /**
     * Uses the same pattern as stringToDate and the server's time fields, so values convert both
     * ways.
     */
    public String stringFromTime(Date d)
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(d);
    }

    public Date stringToDate(String s)
    {
        try
        {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(s);
        } catch (Exception e)
        {
            // Unparsable text gives null. dateOf replaces that null with the current time.
            return null;
        }
    }

    // 距今多久，如"5分钟前"
    public String getTimeOffset(Date d)
    {
        // Whole units are truncated: 125 minutes gives 2 hours, and 45 days passes the 30-day
        // limit and shows the date. A future time gives a negative count and reads as just now.
        long minutes = (System.currentTimeMillis() - d.getTime()) / 60000L;
        if (minutes < 1)
        {
            return "刚刚";
        } else if (minutes < 60)
        {
            return minutes + "分钟前";
        } else if (minutes < 60 * 24)
        {
            return (minutes / 60) + "小时前";
        } else if (minutes < 60 * 24 * 30)
        {
            return (minutes / 60 / 24) + "天前";
        }
        return dayStringFromTime(d);
    }

    public boolean isDateToday(Date d)
    {
        // Compared as yyyy-MM-dd strings in the default time zone.
        return dayStringFromTime(d).equals(dayStringFromTime(new Date()));
    }

    // 按日比较：from 那天 <= x 那天 <= to 那天
    public boolean isBetween(Date x, Date from, Date to)
    {
        String day = dayStringFromTime(x);
        // Fixed-width yyyy-MM-dd strings sort like dates, so string comparison gives day order.
        return day.compareTo(dayStringFromTime(from)) >= 0 && day.compareTo(dayStringFromTime(to)) <= 0;
    }

    // 上一个月的同一天；那个月没有这一天时为那个月的最后一天（3月31日 → 2月28日）
    public Date getLastMonthDay(Date d)
    {
        return addMonths(d, -1);
    }

    // 下一个月的同一天，规则同 getLastMonthDay
    public Date getNextMonthDay(Date d)
    {
        return addMonths(d, 1);
    }

    private static Date addMonths(Date d, int months)
    {
        // Calendar.add clamps the day to the end of a shorter month and keeps the time of day.
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.add(Calendar.MONTH, months);
        return c.getTime();
    }

    private static final String[] WEEK_DAY_NAMES = { "一", "二", "三", "四", "五", "六", "日" };

    /**
     * 运动统计。type 0：day 那一天，24格，每格为那一小时的步数（分钟数据）；1：day 所在的一周（周一到周日），
     * 每天一格；2：day 所在的月，每天一格。步数与时长按天取日数据，某天没有日数据时取那天分钟数据之和；
     * 距离与消耗按用户的身高、体重由步数算出。fromday、today 为时段的第一天与最后一天（零点）。
     */
    public StateInfo getStateInfo(int type, Date day)
    {
        StateInfo info = new StateInfo();
        Calendar c = Calendar.getInstance();
        c.setTime(day);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        int field = Calendar.DAY_OF_MONTH;
        int count;
        // Day view: 24 hourly cells. Week view: step back ((DAY_OF_WEEK + 5) % 7) days to Monday,
        // e.g. Wednesday (4) goes back 2 and Sunday (1) goes back 6. Month view: see below.
        if (type == 0)
        {
            field = Calendar.HOUR_OF_DAY;
            count = 24;
        } else if (type == 1)
        {
            // DAY_OF_WEEK：周日为1，周一为2
            c.add(field, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
            count = 7;
        } else
        {
            // Moves to the 1st and uses the month's real length, e.g. 29 cells for a leap
            // February.
            c.set(field, 1);
            count = c.getActualMaximum(field);
        }
        info.fromday = c.getTime();
        // Each pass advances c by one unit (an hour or a day), so from to c is the half-open span
        // of one cell.
        for (int i = 0; i < count; i++)
        {
            long from = c.getTimeInMillis();
            c.add(field, 1);
            StateCell cell = new StateCell();
            if (type == 0)
            {
                // Hourly cells come only from minute records, because daily records have no hourly
                // breakdown.
                cell.cellValue = sumMinuteData(from, c.getTimeInMillis())[0];
            } else
            {
                int[] sum = sumDayData(from, c.getTimeInMillis());
                cell.cellValue = sum[0];
                // Week cells are named Monday to Sunday by index; month cells by day number.
                cell.cellName = type == 1 ? WEEK_DAY_NAMES[i] : String.valueOf(i + 1);
                info.steps += sum[0];
                info.duration += sum[1];
            }
            info.cells.add(cell);
        }
        if (type == 0)
        {
            // For the day view, c is now the next midnight. The totals use the day's daily record,
            // falling back to minute sums, rather than adding up the hourly cells.
            int[] sum = sumDayData(info.fromday.getTime(), c.getTimeInMillis());
            info.steps = sum[0];
            info.duration = sum[1];
        }
        // c is one unit past the last cell, so stepping back a day gives the last day's midnight:
        // the same day in the day view, or Sunday in the week view.
        c.add(Calendar.DAY_OF_MONTH, -1);
        info.today = c.getTime();
        // Distance and calories come from the total steps and the user's height and weight.
        info.calcOther(userInfo.height, userInfo.weight);
        return info;
    }

    // 从 from 起、到 to 之前的那一天的步数与时长：有日数据时取日数据，没有时取分钟数据之和
    private int[] sumDayData(long from, long to)
    {
        ArrayList<FreezeDailyData> daily = arrayFreezeDailyData;
        for (int i = 0; i < daily.size(); i++)
        {
            long t = daily.get(i).day.getTime();
            // The first daily record inside [from, to) wins outright; minute records are used only
            // when the day has no daily record.
            if (t >= from && t < to)
            {
                return new int[] { daily.get(i).steps, daily.get(i).duration };
            }
        }
        return sumMinuteData(from, to);
    }

    // 从 from 起、到 to 之前开始的分钟数据：步数之和与有步数的分钟数
    private int[] sumMinuteData(long from, long to)
    {
        int[] sum = new int[2];
        ArrayList<FreezeMinuteData> minutes = arrayFreezeMinuteData;
        for (int i = 0; i < minutes.size(); i++)
        {
            FreezeMinuteData m = minutes.get(i);
            long t = m.fromTime.getTime();
            // Zero-step records add neither steps nor minutes. Records count by start time alone,
            // so a record that crosses the end of the range counts entirely in it.
            if (t >= from && t < to && m.steps > 0)
            {
                sum[0] += m.steps;
                sum[1] += m.duration;
            }
        }
        return sum;
    }

    // ------------------------------------------------------------------ 与腕带服务器的通讯

    /**
     * 把命令（形如 'action':'login','commandid':1001,... 的键值列表）发给服务器，file 不为空时随命令上传。
     * 应答为 {"result":0,"error":"","data":...}；成功返回应答原文，失败返回null，错误说明放在 lastError。
     */
    private byte[] postToServer(String head, byte[] file, int len)
    {
        try
        {
            String session = userInfo.session;
            // The session is appended unless the head already names one (readUserInfo passes its
            // own). For example, session "s1" turns 'action':'login','commandid':1001 into
            // {'action':'login','commandid':1001,'session':"s1"}.
            String cmd = "{" + head + (session != null && !head.contains("'session'") ? ",'session':" + JSONObject.quote(session) : "") + "}";
            Request.Builder rb = new Request.Builder();
            // Plain commands are posted to serverUrl plus "cmd". Uploads post the first len bytes
            // of the file to "upload", with the URL-encoded command in the query.
            if (file == null)
            {
                rb.url(serverUrl + "cmd").post(RequestBody.create(TYPE_TEXT, cmd));
            } else
            {
                rb.url(serverUrl + "upload?cmd=" + URLEncoder.encode(cmd, "UTF-8")).post(RequestBody.create(TYPE_DATA, file, 0, len));
            }
            // This is a blocking call, and Android rejects network access on the main thread, so
            // every server method here must run on a worker thread.
            Response resp = httpClient.newCall(rb.build()).execute();
            // The body is read whatever the HTTP status. A non-JSON error page fails to parse and
            // ends in the catch block.
            byte[] reply = resp.body().bytes();
            JSONObject obj = new JSONObject(new String(reply, "UTF-8"));
            // A reply without 'result' counts as failure.
            if (obj.optInt("result", ErrDefine.ERR_FAILED) != ErrDefine.ERR_OK)
            {
                lastError = obj.optString("error");
                return null;
            }
            lastError = "";
            return reply;
        } catch (Exception e)
        {
            // Connection, HTTP and parse failures all produce this same message prefix.
            lastError = "无法连接服务器：" + e.getLocalizedMessage();
            logWarn(TAG, lastError);
            return null;
        }
    }

    // 发送命令，成功时返回应答中的 data（没有时为空对象），失败返回null
    JSONObject sendCommand(String head)
    {
        byte[] reply = postToServer(head, null, 0);
        if (reply == null)
        {
            return null;
        }
        try
        {
            // A successful reply without 'data' yields an empty object, so callers only need to
            // test for null.
            JSONObject data = new JSONObject(new String(reply, "UTF-8")).optJSONObject("data");
            return data != null ? data : new JSONObject();
        } catch (Exception e)
        {
            lastError = e.getLocalizedMessage();
            return null;
        }
    }

    private static String cmdHead(String action, int commandid)
    {
        // For example, cmdHead("login", 1001) gives 'action':'login','commandid':1001, with no
        // braces; postToServer adds them.
        return "'action':'" + action + "','commandid':" + commandid;
    }

    private static String q(String value)
    {
        // Quotes and escapes the value as a JSON string, so quotes inside user text cannot break
        // the command. A null value becomes "".
        return JSONObject.quote(value == null ? "" : value);
    }

    /**
     * 随命令上传文件，返回服务器应答原文，失败返回null。
     */
    public byte[] sendUploadFile(String head, byte[] data, int len)
    {
        return postToServer(head, data, len);
    }

    // 以 filename 为名上传一张图片
    public boolean sendPicture(String filename, byte[] jpeg)
    {
        // This command sends userid as a quoted string, while the other commands send it as a
        // number.
        String head = cmdHead("uploadpic", ErrDefine.CMDID_CIRCLEUPPIC) + ",'userid':'" + userInfo.userid + "','imgname':" + q(filename);
        return sendUploadFile(head, jpeg, jpeg.length) != null;
    }

    // 上传本地图片文件，服务器上的名字为 name
    public boolean sendPicFile(String name, String localPath)
    {
        try
        {
            InputStream in = new FileInputStream(localPath);
            // The buffer is sized from the file length. The loop keeps reading because one read
            // may return fewer bytes than asked, and it stops early at end of file.
            byte[] data = new byte[(int) new File(localPath).length()];
            int n = 0;
            while (n < data.length)
            {
                int r = in.read(data, n, data.length - n);
                if (r < 0)
                {
                    break;
                }
                n += r;
            }
            in.close();
            return sendPicture(name, data);
        } catch (Exception e)
        {
            lastError = e.getLocalizedMessage();
            return false;
        }
    }

    // 从应答数据中取出用户资料
    private void fillUserInfo(UserInfo u, JSONObject data)
    {
        // Each field keeps its current value when the key is absent. The session is replaced only
        // when the reply contains one.
        u.userid = data.optLong("userid", u.userid);
        if (data.has("session"))
        {
            u.session = data.optString("session");
        }
        u.nickname = data.optString("nickname", u.nickname);
        u.gender = data.optLong("gender", u.gender);
        u.avatarname = data.optString("avatarname", u.avatarname);
        u.age = data.optLong("age", u.age);
        u.height = data.optLong("height", u.height);
        u.weight = data.optLong("weight", u.weight);
        u.targetstep = data.optLong("targetstep", u.targetstep);
        u.announce = data.optString("announce", u.announce);
    }

    // 登录；成功时填好资料与会话
    void loginUser(UserInfo u)
    {
        // Both are cleared first, so a failed login leaves the user logged out and postToServer
        // attaches no old session to the login request.
        u.loginok = false;
        u.session = null;
        JSONObject data = sendCommand(cmdHead("login", ErrDefine.CMDID_LOGIN) + ",'mobile':" + q(u.mobile) + ",'password':" + q(u.password));
        if (data != null)
        {
            fillUserInfo(u, data);
            u.loginok = true;
        }
    }

    public boolean sendLogin()
    {
        // The credentials and profile are saved only after a successful login.
        loginUser(userInfo);
        if (userInfo.loginok)
        {
            writeGlobalParams();
        }
        return userInfo.loginok;
    }

    // 读取用户资料；uid 为0、sess 为空时读 u 自己的资料
    boolean readUserInfo(UserInfo u, long uid, String sess)
    {
        // A uid of 0 or less falls back to u's own id, and a null or empty sess falls back to u's
        // session.
        JSONObject data = sendCommand(cmdHead("getuserinfo", ErrDefine.CMDID_GETUSERINFO) + ",'userid':" + (uid > 0 ? uid : u.userid)
                + ",'session':" + q(sess != null && sess.length() > 0 ? sess : u.session));
        // loginok doubles as the result, so a failed read marks u as not logged in.
        u.loginok = data != null;
        if (data != null)
        {
            fillUserInfo(u, data);
        }
        return u.loginok;
    }

    /**
     * 登录成功后：保存用户，启动结束，主界面可以建立。
     */
    public void saveUserInfo()
    {
        // The user is saved before the main screen is told to build, so the screen reads persisted
        // values.
        writeGlobalParams();
        sendInitFinish();
    }

    /**
     * 登录失败后：以未登录的状态进入主界面。
     */
    public void changeToLoginInterface()
    {
        sendInitFinish();
    }

    public boolean sendVerifyCode(String mobile)
    {
        return sendCommand(cmdHead("sendvcode", ErrDefine.CMDID_SENDVCODE) + ",'mobile':" + q(mobile)) != null;
    }

    public boolean doRegist(String mobile, String password, long vcode, String nickname)
    {
        // The code is sent as a quoted string.
        return sendCommand(cmdHead("regist", ErrDefine.CMDID_REGIST) + ",'mobile':" + q(mobile) + ",'password':" + q(password)
                + ",'vcode':'" + vcode + "','nickname':" + q(nickname)) != null;
    }

    public boolean modifyPwd(String mobile, String password, long vcode)
    {
        return sendCommand(cmdHead("modifypwd", ErrDefine.CMDID_MODIFYPWD) + ",'mobile':" + q(mobile) + ",'password':" + q(password)
                + ",'vcode':'" + vcode + "'") != null;
    }

    public boolean changePwd(String password)
    {
        return sendCommand(cmdHead("changepwd", ErrDefine.CMDID_CHANGEPWD) + ",'userid':" + userInfo.userid + ",'password':" + q(password)) != null;
    }

    public boolean setAvatar(String filename)
    {
        // The local avatar name changes only after the server accepts it, and it is not written to
        // preferences until writeGlobalParams runs.
        if (sendCommand(cmdHead("setavatar", ErrDefine.CMDID_SETAVATAR) + ",'userid':" + userInfo.userid + ",'imgname':" + q(filename)) == null)
        {
            return false;
        }
        userInfo.avatarname = filename;
        return true;
    }

    // 上传 userInfo 中的经纬度
    public void uploadLocation()
    {
        // The result is ignored; a failure shows only in lastError.
        sendCommand(cmdHead("uploadlocation", ErrDefine.CMDID_UPLOADLOCATION) + ",'userid':" + userInfo.userid
                + ",'longitude':" + userInfo.longitude + ",'latitude':" + userInfo.latitude);
    }

    // 把个人资料（昵称、性别、年龄、身高、体重、运动目标、运动宣言）上传到服务器
    public boolean uploadUserInfo()
    {
        UserInfo u = userInfo;
        return sendCommand(cmdHead("setuserinfo", ErrDefine.CMDID_SETUSERINFO) + ",'userid':" + u.userid + ",'nickname':" + q(u.nickname)
                + ",'gender':" + u.gender + ",'age':" + u.age + ",'height':" + u.height + ",'weight':" + u.weight
                + ",'targetstep':" + u.targetstep + ",'announce':" + q(u.announce)) != null;
    }

    // ------------------------------------------------------------------ 图片

    public Bitmap getBitmapFromMemCache(String key)
    {
        // A null key, or a cache not yet created by initAll, is treated as a miss.
        if (key == null || mMemoryCache == null)
        {
            return null;
        }
        return mMemoryCache.get(key);
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap)
    {
        if (key != null && bitmap != null && mMemoryCache != null)
        {
            mMemoryCache.put(key, bitmap);
        }
    }

    // 在后台下载图片，完成后各界面收到消息6，正文为图片名
    public void startGetBitmap(String key)
    {
        new GlobalDeclare$BitmapWorkerTask(this).execute(key);
    }

    public Bitmap getBitmapFromURL(String url)
    {
        try
        {
            // Non-2xx responses close the body and return null. decodeByteArray returns null for
            // bytes that are not an image.
            Response resp = httpClient.newCall(new Request.Builder().url(url).build()).execute();
            if (!resp.isSuccessful())
            {
                resp.body().close();
                return null;
            }
            byte[] data = resp.body().bytes();
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e)
        {
            logWarn(TAG, "下载图片失败：" + url);
            return null;
        }
    }

    // 相册选中图片的文件路径（DATA 列）；没有游标、没有记录或没有该列时为 null
    public String getPicPath(Uri uri)
    {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
        if (cursor == null)
        {
            return null;
        }
        int column = cursor.getColumnIndex(proj[0]);
        String path = cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;
        cursor.close();
        return path;
    }

    /**
     * 读入要上传的图片：按2的幂缩小读入，长边仍不小于 MAX_PIC_SIZE，相机的大照片不会整张读进内存
     */
    public Bitmap decodePicFile(String path)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Example with MAX_PIC_SIZE 800 and a 4000×3000 photo: 4000/2 = 2000 and 4000/4 = 1000
        // both continue, 4000/8 = 500 stops, so the sample size is 4 and the long side about 1000.
        // If the bounds read fails, the loop does not run and the final decode returns null.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_PIC_SIZE)
        {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    public Bitmap resizeBitmap(Bitmap bm, int w, int h)
    {
        return Bitmap.createScaledBitmap(bm, w, h, true);
    }

    public boolean savePicToFile(Bitmap bm, String path)
    {
        try
        {
            OutputStream out = new FileOutputStream(path);
            // JPEG at quality 90. Any exception gives false.
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return true;
        } catch (Exception e)
        {
            return false;
        }
    }

    public String getFileName(String path)
    {
        // Takes the text after the last '/'. A path without '/' comes back whole, because
        // lastIndexOf gives -1.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public boolean copyFile(String src, String dst)
    {
        try
        {
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dst);
            byte[] buf = new byte[8192];
            int n;
            // The copy ends when read returns 0 or -1.
            while ((n = in.read(buf)) > 0)
            {
                out.write(buf, 0, n);
            }
            in.close();
            out.close();
            return true;
        } catch (Exception e)
        {
            return false;
        }
    }

    // ------------------------------------------------------------------ 定位

    // 定位一次，结果由 GlobalDeclare$MyLocationListener 放入 userCurLocation
    public void getCurLocation()
    {
        // Does nothing until initAll has created the client.
        if (mLocationClient != null)
        {
            mLocationClient.start();
        }
    }

    // ------------------------------------------------------------------ 手环

    public int curDeviceType()
    {
        if (curDevice == null)
        {
            return DEVICE_TYPE_NONE;
        }
        // The type comes only from the band's advertised name.
        return getTypeOfDevice(curDevice.getName());
    }

    // 由广播名认出手环的类型，不认识的名字（或没有名字）为 DEVICE_TYPE_NONE
    public int getTypeOfDevice(String name)
    {
        // AIGO is tested before AIWEI.
        if (name == null)
        {
            return DEVICE_TYPE_NONE;
        } else if (name.startsWith(NAME_AIGO))
        {
            return DEVICE_TYPE_AIGO;
        } else if (name.startsWith(NAME_AIWEI))
        {
            return DEVICE_TYPE_AIWEI;
        }
        return DEVICE_TYPE_NONE;
    }

    public boolean isValidDevice(String name)
    {
        return getTypeOfDevice(name) != DEVICE_TYPE_NONE;
    }

    /**
     * 搜索手环：清空列表后开始扫描，SCAN_PERIOD 毫秒后由 runnableScanTimeout（GlobalDeclare$7）停止。
     * autoConn 为真时，搜索结束后连接上次的手环。手机没有蓝牙或蓝牙没有打开时返回 false。
     */
    public boolean scanDevice(boolean autoConn)
    {
        // The adapter is fetched lazily; a phone without Bluetooth returns false.
        if (mBluetoothAdapter == null)
        {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null)
            {
                return false;
            }
        }
        // The pending timeout and the running scan are cancelled before restarting, so only the
        // newest scan's timeout fires.
        handlerCheckDev.removeCallbacks(runnableScanTimeout);
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        // Clearing the lists invalidates indexes held elsewhere, which is why DevlistActivity
        // connects by address.
        mDevices.clear();
        mDevInfos.clear();
        autoConnLast = autoConn;
        // A failed start, e.g. with Bluetooth off, leaves empty lists and no timeout pending.
        if (!mBluetoothAdapter.startLeScan(mLeScanCallback))
        {
            return false;
        }
        // connLastDevice compares the current time with scanUntil, so it does not start a new scan
        // while this one runs.
        scanUntil = SystemClock.uptimeMillis() + SCAN_PERIOD;
        handlerCheckDev.postDelayed(runnableScanTimeout, SCAN_PERIOD);
        return true;
    }

    public int findDeviceByAddress(String mac)
    {
        for (int i = 0; i < mDevices.size(); i++)
        {
            // Exact string match; an empty or unknown address gives -1.
            if (mDevices.get(i).getAddress().equals(mac))
            {
                return i;
            }
        }
        return -1;
    }

    public void addDevice(BluetoothDevice device, BluetoothInfo info)
    {
        mDevices.add(device);
        mDevInfos.add(info);
    }

    public int findLastWrist()
    {
        return findDeviceByAddress(lastConnDevAddr);
    }

    public void connectDevice(int index)
    {
        // 先释放上一次的连接
        if (mBluetoothGatt != null)
        {
            // The old GATT is closed before a new connection starts, so the previous link delivers
            // no more callbacks.
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        new GlobalDeclare$9(this, index).start();
    }

    // 定时检查（GlobalDeclare$3）：没有连接手环、也没有在搜索时，搜索并连接上次的手环
    public void connLastDevice()
    {
        // Skips when a band is connected, when no band address is saved, or while a scan is still
        // running.
        if (curDevice != null || lastConnDevAddr == null || lastConnDevAddr.length() < 1 || SystemClock.uptimeMillis() < scanUntil)
        {
            return;
        }
        // 没找到时搜索结束后 GlobalDeclare$7 会再排一次检查，这里先去掉已排的，免得检查越排越多
        handlerCheckDev.removeCallbacks(runnableCheckDev);
        scanDevice(true);
    }

    public void disconnectCurDev()
    {
        // This only disconnects. The GATT object remains until connectDevice closes it.
        if (mBluetoothGatt != null)
        {
            mBluetoothGatt.disconnect();
        }
    }

    public void closeHandlers()
    {
        // Stops the send, step and sync timers. The device-check timer keeps running.
        handlerDealSendData.removeCallbacks(runnableSendCmdData);
        handlerGetRealtimeStep.removeCallbacks(runnableGetRealtimeStep);
        handlerSyncData.removeCallbacks(runnableSyncData);
        // 连接变了，还没发出的命令不再发
        synchronized (sendDataArray)
        {
            sendDataArray.clear();
        }
    }

    // 打开（关闭）特征的通知：本机接收，并写各描述符请手环发送
    public boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled)
    {
        if (mBluetoothGatt == null)
        {
            return false;
        }
        // The result is true only if the local flag and every descriptor write succeed. Because
        // the write comes first in the expression, it is attempted for every descriptor even after
        // an earlier failure.
        boolean ok = mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        for (BluetoothGattDescriptor dp : characteristic.getDescriptors())
        {
            dp.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            ok = mBluetoothGatt.writeDescriptor(dp) && ok;
        }
        return ok;
    }

    static byte checkSum(byte[] frame, int from, int count)
    {
        int sum = 0;
        for (int i = from; i < from + count; i++)
        {
            // Sums unsigned bytes and keeps the low 8 bits, e.g. 0xFF + 0x02 gives 0x01.
            sum += frame[i] & 0xff;
        }
        return (byte) sum;
    }

    /**
     * 从接收缓冲 totalData 中取出完整的帧逐一处理。不完整的帧留到下一次通知；
     * 帧头之前的字节丢弃，校验不对时丢掉帧头再往后找。
     */
    public synchronized void dealData()
    {
        while (totalData.size() > 0)
        {
            // Bytes before a frame head are left over from a partial or bad frame and are
            // discarded.
            if (totalData.get(0) != FRAME_HEAD)
            {
                totalData.remove(0);
                continue;
            }
            // A frame needs the length byte at index 2 and then 4 + length bytes in total (head,
            // command, length, data, checksum), e.g. length 6 needs 10 bytes.
            if (totalData.size() < 3 || totalData.size() < (totalData.get(2) & 0xff) + 4)
            {
                return;
            }
            byte[] frame = new byte[(totalData.get(2) & 0xff) + 4];
            for (int i = 0; i < frame.length; i++)
            {
                frame[i] = totalData.get(i);
            }
            // The checksum covers the command, length and data: length + 2 bytes starting at index
            // 1.
            if (checkSum(frame, 1, frame.length - 2) != frame[frame.length - 1])
            {
                logWarn(TAG, "校验不对：" + bytesToHex(frame));
                // Only the head byte is dropped, so a real head inside the rejected bytes can
                // still be found.
                totalData.remove(0);
                continue;
            }
            // The frame is removed before handling, so a throw in dealFrame cannot make it be
            // processed again.
            totalData.subList(0, frame.length).clear();
            try
            {
                // Exceptions such as a data array too short for the command are logged, and the
                // loop moves on to the next frame.
                dealFrame(frame[1], Arrays.copyOfRange(frame, 3, frame.length - 1));
            } catch (Exception e)
            {
                logWarn(TAG, "无法处理的帧：" + bytesToHex(frame));
            }
        }
    }

    private static int getNumber(byte[] data, int from, int count)
    {
        int n = 0;
        for (int i = from; i < from + count; i++)
        {
            // Big-endian with unsigned bytes, e.g. {0x00, 0x00, 0x01, 0x2C} gives 300.
            n = (n << 8) | (data[i] & 0xff);
        }
        return n;
    }

    // 帧中的日期：年-2000、月、日，count 为5时再加时、分
    private static Date getDate(byte[] data, int from, int count)
    {
        Calendar c = Calendar.getInstance();
        c.clear();
        // The month byte is 1-based while Calendar's month is 0-based. c.clear() leaves the
        // seconds, and any time not given, at zero.
        c.set(2000 + (data[from] & 0xff), data[from + 1] - 1, data[from + 2]);
        if (count > 3)
        {
            c.set(Calendar.HOUR_OF_DAY, data[from + 3]);
            c.set(Calendar.MINUTE, data[from + 4]);
        }
        return c.getTime();
    }

    // 按用户的身高体重由步数算出距离与消耗（与 StateInfo 同一算法）
    private StateInfo calcSteps(int steps)
    {
        StateInfo si = new StateInfo();
        si.steps = steps;
        si.calcOther(userInfo.height, userInfo.weight);
        return si;
    }

    // 某天的日数据，没有时按日期顺序插入一条
    FreezeDailyData dailyOf(Date day)
    {
        String key = dayStringFromTime(day);
        int i = arrayFreezeDailyData.size();
        // Walks back from the end while entries fall on or after the day, and returns a match.
        // Otherwise i stops at the insert position, which keeps day order. For example, with days
        // A < C and key B, C is passed, A stops the walk, and B goes in at index 1.
        while (i > 0 && dayStringFromTime(arrayFreezeDailyData.get(i - 1).day).compareTo(key) >= 0)
        {
            i--;
            if (dayStringFromTime(arrayFreezeDailyData.get(i).day).equals(key))
            {
                return arrayFreezeDailyData.get(i);
            }
        }
        FreezeDailyData d = new FreezeDailyData();
        // The new record is stored at midnight of that day, whatever the input's time.
        d.day = stringToDate(key + " 00:00:00");
        arrayFreezeDailyData.add(i, d);
        return d;
    }

    // 某一分钟的数据，没有时按时间顺序插入一条
    FreezeMinuteData minuteOf(Date time)
    {
        int i = arrayFreezeMinuteData.size();
        while (i > 0 && arrayFreezeMinuteData.get(i - 1).fromTime.getTime() >= time.getTime())
        {
            i--;
            if (arrayFreezeMinuteData.get(i).fromTime.getTime() == time.getTime())
            {
                return arrayFreezeMinuteData.get(i);
            }
        }
        FreezeMinuteData m = new FreezeMinuteData();
        // The caller's Date object itself is stored, not a copy.
        m.fromTime = time;
        arrayFreezeMinuteData.add(i, m);
        return m;
    }

    // 处理手环发来的一帧
    void dealFrame(byte cmd, byte[] data)
    {
        switch (cmd)
        {
        case CMD_REALTIME:
        case CMD_DAILY:
            // A realtime frame gives today's running total: steps in data bytes 0–3 and minutes in
            // bytes 4–5. A daily frame prefixes a 3-byte date, which shifts both fields by 3.
            FreezeDailyData d = dailyOf(cmd == CMD_REALTIME ? new Date() : getDate(data, 0, 3));
            int from = cmd == CMD_REALTIME ? 0 : 3;
            d.steps = getNumber(data, from, 4);
            d.duration = getNumber(data, from + 4, 2);
            // Distance and calories are recomputed locally from the step count, not read from the
            // frame.
            StateInfo si = calcSteps(d.steps);
            d.distance = si.distance;
            d.calorie = si.calorie;
            if (cmd == CMD_REALTIME)
            {
                sendMsgToMain(MSG_UPDATE_STEPS, null);
            }
            break;
        case CMD_MINUTE:
            FreezeMinuteData m = minuteOf(getDate(data, 0, 5));
            // A minute frame has a 5-byte timestamp, then a 2-byte step count. Duration is not
            // set, so a new record keeps its default of 1 minute.
            m.steps = getNumber(data, 5, 2);
            si = calcSteps(m.steps);
            m.distance = si.distance;
            m.calorie = si.calorie;
            break;
        case CMD_SYNC_END:
            if (data[0] == 0)
            {
                // 日数据收齐：今天的数据变了（主界面上传并刷新）
                sendMsgToMain(3, null);
            } else
            {
                // Any non-zero flag: rebuild today's subset, save all freeze data, then notify the
                // main screen.
                findTodayMinuteData();
                writeFreezeData();
                sendMsgToMain(MSG_RECEIVE_DAILY_DATA, null);
            }
            break;
        case CMD_CHARGE:
            // The battery level is read as an unsigned byte.
            devCharge = data[0] & 0xff;
            sendMsgToMain(MSG_UPDATE_BATTERY, null);
            break;
        case CMD_BASEINFO:
            // 手环上的资料与本机不同时重新设置
            if (!Arrays.equals(data, baseInfoData()))
            {
                setAiweiBaseInfo();
            }
            break;
        case CMD_HISTORY_COUNT:
            // AIGO：知道记录数后取回数据，设备设置完成，开始定时读步数和同步
            logInfo(TAG, "手环上有" + getNumber(data, 0, 2) + "条记录");
            sendAigoCmdToDev(CMD_FETCH, null, false);
            sendMsgToMain(2, null);
            // The step and sync timers start only after the history count arrives, and
            // closeHandlers cancels them.
            handlerGetRealtimeStep.postDelayed(runnableGetRealtimeStep, TIMER_GET_REALTIME_STEP * 1000);
            handlerSyncData.postDelayed(runnableSyncData, TIMER_SYNCFREEZE * 1000);
            break;
        case CMD_KEY:
            // 拍照界面中按了手环的键
            sendMsgTo(cameraHandler, 5, null);
            break;
        default:
            logWarn(TAG, "未知的命令：" + cmd);
        }
    }

    /**
     * 把一条命令组成帧放入发送队列（GlobalDeclare$2 每 TIMER_SEND_CMD_DATA 毫秒发出一帧）。
     * 队列中已有同样的帧时不再放入；urgent 为真时放在队首（提醒与拍照界面的切换）。
     */
    public void sendAigoCmdToDev(byte cmd, byte[] data, boolean urgent)
    {
        if (curDevice == null)
        {
            return;
        }
        // Frame layout example: CMD_SET_SEAT with data {60} becomes A5 06 01 3C 43, where 43 is 06
        // + 01 + 3C.
        int len = data == null ? 0 : data.length;
        byte[] frame = new byte[len + 4];
        frame[0] = FRAME_HEAD;
        frame[1] = cmd;
        frame[2] = (byte) len;
        for (int i = 0; i < len; i++)
        {
            frame[3 + i] = data[i];
        }
        frame[len + 3] = checkSum(frame, 1, len + 2);
        synchronized (sendDataArray)
        {
            // An identical frame already queued is not added again, so repeated polls collapse
            // into one while the queue is backed up.
            for (AigoSendData sd : sendDataArray)
            {
                if (sd.isSame(frame))
                {
                    return;
                }
            }
            AigoSendData sd = new AigoSendData();
            sd.copyData(frame);
            // Urgent frames go to the front, so alerts and screen switches are not stuck behind
            // queued settings.
            sendDataArray.add(urgent ? 0 : sendDataArray.size(), sd);
        }
    }

    public void dealSendDataArray()
    {
        AigoSendData sd;
        synchronized (sendDataArray)
        {
            // Frames stay queued until both the link and the write characteristic exist.
            if (sendDataArray.isEmpty() || mBluetoothGatt == null || writeCharacteristic == null)
            {
                return;
            }
            // The frame is removed before writing, so a failed write is logged and not retried.
            sd = sendDataArray.remove(0);
        }
        // The write happens outside the lock, so queueing is not blocked while the GATT call runs.
        writeCharacteristic.setValue(sd.cmddata);
        if (!mBluetoothGatt.writeCharacteristic(writeCharacteristic))
        {
            logWarn(TAG, "发送失败：" + bytesToHex(sd.cmddata));
        }
    }

    // 文字转为UTF-8，最多 max 字节，不截断半个字
    private static byte[] textBytes(byte first, String text, int max)
    {
        // Whole characters are trimmed from the end until the UTF-8 form fits, so a multi-byte
        // character is never split. For example, with max 5, three 3-byte characters shrink to
        // one. The byte first is then put in front.
        String t = text == null ? "" : text;
        byte[] b = t.getBytes(Charset.forName("UTF-8"));
        while (b.length > max)
        {
            t = t.substring(0, t.length() - 1);
            b = t.getBytes(Charset.forName("UTF-8"));
        }
        byte[] ret = new byte[b.length + 1];
        ret[0] = first;
        System.arraycopy(b, 0, ret, 1, b.length);
        return ret;
    }

    public void syncTime()
    {
        Calendar c = Calendar.getInstance();
        // Year as an offset from 2000 and a 1-based month, the same encoding getDate reads from
        // the band.
        sendAigoCmdToDev(CMD_SET_TIME, new byte[] { (byte) (c.get(Calendar.YEAR) - 2000), (byte) (c.get(Calendar.MONTH) + 1),
                (byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE),
                (byte) c.get(Calendar.SECOND) }, false);
    }

    // 用户资料：性别、年龄、身高、体重，目标步数（4字节）
    private byte[] baseInfoData()
    {
        UserInfo u = userInfo;
        // Each profile field is cut to one byte. The target step count is sent big-endian over
        // four bytes, e.g. 10000 gives 00 00 27 10.
        long t = u.targetstep;
        return new byte[] { (byte) u.gender, (byte) u.age, (byte) u.height, (byte) u.weight,
                (byte) (t >> 24), (byte) (t >> 16), (byte) (t >> 8), (byte) t };
    }

    public void setBaseInfo()
    {
        sendAigoCmdToDev(CMD_SET_BASEINFO, baseInfoData(), false);
    }

    public void getAiweiBaseInfo()
    {
        sendAigoCmdToDev(CMD_BASEINFO, null, false);
    }

    public void getHistoryCount()
    {
        sendAigoCmdToDev(CMD_HISTORY_COUNT, null, false);
    }

    public void getAiweiRealtime()
    {
        sendAigoCmdToDev(CMD_REALTIME, null, false);
    }

    public void getAiweiCharge()
    {
        sendAigoCmdToDev(CMD_CHARGE, null, false);
    }

    public void beginSyncAiweiFreezeDailyData()
    {
        sendAigoCmdToDev(CMD_DAILY, null, false);
    }

    public void beginSyncAiweiFreezeMinuteData()
    {
        sendAigoCmdToDev(CMD_MINUTE, null, false);
    }

    // 定时读步数（GlobalDeclare$1）；断开后停止
    public boolean getRealtimeStep()
    {
        if (curDevice == null)
        {
            return false;
        }
        sendAigoCmdToDev(CMD_REALTIME, null, false);
        return true;
    }

    public void syncFData()
    {
        new GlobalDeclare$11(this).start();
    }

    // 以下发往手环的设置与提醒，没有连接手环时无事可做
    public void startQueryStep()
    {
        if (curDevice == null)
        {
            return;
        }
        // Marked urgent, so the step query goes ahead of any queued settings.
        sendAigoCmdToDev(CMD_REALTIME, null, true);
    }

    public void setAiweiBaseInfo()
    {
        if (curDevice == null)
        {
            return;
        }
        setBaseInfo();
    }

    public void setSleepTime()
    {
        if (curDevice == null)
        {
            return;
        }
        SleepInfo sl = userSleep;
        sendAigoCmdToDev(CMD_SET_SLEEP, new byte[] { (byte) sl.noonStartHour, (byte) sl.noonStartMin, (byte) sl.noonEndHour,
                (byte) sl.noonEndMin, (byte) sl.nightStartHour, (byte) sl.nightStartMin, (byte) sl.nightEndHour,
                (byte) sl.nightEndMin }, false);
    }

    public void doSetDevice()
    {
        // Queues all settings in order: the alarms, sleep hours, sedentary interval, profile, and
        // finally the clock.
        if (curDevice == null)
        {
            return;
        }
        for (int i = 0; i < alarmclocks.size(); i++)
        {
            setClockAlarm(i);
        }
        setSleepTime();
        setSeatLongTime();
        if (curDeviceType() == DEVICE_TYPE_AIWEI)
        {
            setAiweiBaseInfo();
        } else
        {
            setBaseInfo();
        }
        syncTime();
    }

    public void setClockAlarm(int idx)
    {
        if (curDevice == null)
        {
            return;
        }
        // 闹钟：序号、开(1)或关(0)、时、分；时为25（isValid 为假）即关
        AlarmClock a = alarmclocks.get(idx);
        sendAigoCmdToDev(CMD_SET_ALARM, new byte[] { (byte) idx, (byte) (a.isValid() ? 1 : 0), a.alarmHour, a.alarmMinute }, false);
    }

    public void setSeatLongTime()
    {
        if (curDevice == null)
        {
            return;
        }
        sendAigoCmdToDev(CMD_SET_SEAT, new byte[] { longTimeSeatMinute }, false);
    }

    public void alarmIncoming(int type, String who)
    {
        if (curDevice == null)
        {
            return;
        }
        // A text budget of MAX_FRAME − 5 = 15 bytes plus the type byte keeps the frame at 20
        // bytes.
        sendAigoCmdToDev(CMD_ALERT, textBytes((byte) type, who, MAX_FRAME - 5), true);
    }

    public void sendPhoneNumberToDev(String number)
    {
        if (curDevice == null)
        {
            return;
        }
        // The leading byte that textBytes adds is cut off again, leaving at most 16 bytes of
        // number so the frame stays within 20.
        byte[] b = textBytes((byte) 0, number, MAX_FRAME - 4);
        sendAigoCmdToDev(CMD_PHONE_NUMBER, Arrays.copyOfRange(b, 1, b.length), true);
    }

    public void changeToShotInterface()
    {
        if (curDevice == null)
        {
            return;
        }
        // Marked urgent, so the band switches screens before any queued settings are sent.
        sendAigoCmdToDev(CMD_SCREEN, new byte[] { 1 }, true);
    }

    public void changeToMainInterface()
    {
        if (curDevice == null)
        {
            return;
        }
        sendAigoCmdToDev(CMD_SCREEN, new byte[] { 0 }, true);
    }

    // ------------------------------------------------------------------ 社区

    // 应答中的时间为 "yyyy-MM-dd HH:mm:ss"
    private Date dateOf(JSONObject o, String key)
    {
        // Missing or unparsable time text becomes the current time rather than null.
        Date d = stringToDate(o.optString(key));
        return d != null ? d : new Date();
    }

    // 应答数据中名为 key 的数组，没有时为空数组
    private static JSONArray arrayOf(JSONObject o, String key)
    {
        JSONArray a = o.optJSONArray(key);
        // A missing array becomes an empty one, so the parsing loops simply run zero times.
        return a != null ? a : new JSONArray();
    }

    // 发送关于某个社区的命令，成功返回 true
    private boolean groupCommand(String action, int commandid, long groupid, String params)
    {
        // For example, exitGroup(7) sends 'action':'exitgroup','commandid':3016,'groupid':7. A
        // non-empty params string must begin with a comma.
        return sendCommand(cmdHead(action, commandid) + ",'groupid':" + groupid + params) != null;
    }

    // 社区的基本信息；带有我的申请记录时一并取出（applystatus：0待审核，1通过，2驳回，3可申请）
    private GroupInfo parseGroup(JSONObject o)
    {
        GroupInfo g = new GroupInfo();
        g.groupid = o.optLong("groupid");
        g.groupname = o.optString("groupname");
        g.groupintro = o.optString("groupintro");
        g.imagefile = o.optString("imagefile");
        g.locationid = o.optLong("locationid");
        g.membercount = o.optLong("membercount");
        g.groupadmin = o.optLong("groupadmin");
        g.verifytype = o.optLong("verifytype");
        // prilevel is always set to the same value as verifytype.
        g.prilevel = g.verifytype;
        g.createtime = dateOf(o, "createtime");
        g.lastblogtime = dateOf(o, "lastblogtime");
        // myApplyInfo stays null when the reply has no applystatus, and applyGroupStatus reports
        // that as -1.
        if (o.has("applystatus"))
        {
            g.myApplyInfo = new ApplyInfo();
            g.myApplyInfo.applystatus = o.optInt("applystatus");
            g.myApplyInfo.applyreply = o.optString("applyreply");
        }
        return g;
    }

    /**
     * mine 为0时列出所有社区，为1时列出我加入的；keyword 为空或null时不筛选；from、count 为分页。失败返回null。
     */
    public ArrayList<GroupInfo> getGroupList(long mine, String keyword, long p3, long from, long count)
    {
        // A null keyword is sent as an empty string through q.
        JSONObject data = sendCommand(cmdHead("getgrouplist", ErrDefine.CMDID_GETGROUPLIST) + ",'mine':" + mine + ",'keyword':" + q(keyword)
                + ",'from':" + from + ",'count':" + count);
        if (data == null)
        {
            return null;
        }
        ArrayList<GroupInfo> list = new ArrayList<GroupInfo>();
        JSONArray a = arrayOf(data, "groups");
        for (int i = 0; i < a.length(); i++)
        {
            list.add(parseGroup(a.optJSONObject(i)));
        }
        return list;
    }

    public GroupInfo queryGroup(long groupid)
    {
        JSONObject data = sendCommand(cmdHead("querygroup", ErrDefine.CMDID_QUERYGROUP) + ",'groupid':" + groupid);
        return data == null ? null : parseGroup(data);
    }

    public void getGroupClass(GroupInfo g)
    {
        JSONObject data = sendCommand(cmdHead("getgroupclass", ErrDefine.CMDID_GETGROUPCLASS) + ",'groupid':" + g.groupid);
        if (data == null)
        {
            return;
        }
        // The lists are replaced only on success. After a failure, g keeps its earlier classes and
        // members.
        ArrayList<GroupClassInfo> classes = new ArrayList<GroupClassInfo>();
        JSONArray a = arrayOf(data, "classes");
        for (int i = 0; i < a.length(); i++)
        {
            GroupClassInfo c = new GroupClassInfo();
            c.classid = a.optJSONObject(i).optLong("classid");
            c.classname = a.optJSONObject(i).optString("classname");
            c.groupid = g.groupid;
            classes.add(c);
        }
        g.classes = classes;
    }

    public void getGroupMember(GroupInfo g)
    {
        JSONObject data = sendCommand(cmdHead("getgroupmember", ErrDefine.CMDID_GETGROUPMEMBER) + ",'groupid':" + g.groupid);
        if (data == null)
        {
            return;
        }
        ArrayList<GroupMember> members = new ArrayList<GroupMember>();
        JSONArray a = arrayOf(data, "members");
        for (int i = 0; i < a.length(); i++)
        {
            JSONObject o = a.optJSONObject(i);
            GroupMember m = new GroupMember();
            m.userid = o.optLong("userid");
            m.nickname = o.optString("nickname");
            m.avatarname = o.optString("avatarname");
            m.classid = o.optLong("classid");
            m.jointime = dateOf(o, "jointime");
            m.gender = o.optLong("gender");
            m.announce = o.optString("announce");
            members.add(m);
        }
        g.members = members;
    }

    // logo 为标识模板或已上传图片的名字，placeid 为0时不限地区，verifyType：0直接加入，1需审核，2需审核且不允许非成员访问
    public boolean createNewGroup(String name, long placeid, String logo, long verifyType, String intro)
    {
        return sendCommand(cmdHead("creategroup", ErrDefine.CMDID_CREATEGROUP) + ",'groupname':" + q(name) + ",'placeid':" + placeid
                + ",'imagefile':" + q(logo) + ",'verifytype':" + verifyType + ",'groupintro':" + q(intro)) != null;
    }

    public boolean dismissGroup(long groupid)
    {
        return groupCommand("dismissgroup", ErrDefine.CMDID_DISMISSGROUP, groupid, "");
    }

    public boolean addNewClass(long groupid, String name)
    {
        return groupCommand("addclass", ErrDefine.CMDID_ADDCLASS, groupid, ",'classname':" + q(name));
    }

    public boolean removeClass(long groupid, long classid)
    {
        return groupCommand("removeclass", ErrDefine.CMDID_REMOVECLASS, groupid, ",'classid':" + classid);
    }

    public boolean setClassName(long groupid, long classid, String name)
    {
        return groupCommand("setclassname", ErrDefine.CMDID_SETCLASSNAME, groupid, ",'classid':" + classid + ",'classname':" + q(name));
    }

    // userIds 以逗号分隔，classid 为0时不分组
    public boolean setClassOfMember(long groupid, long classid, String userIds)
    {
        return groupCommand("setclassofmember", ErrDefine.CMDID_SETCLASSOFMEMBER, groupid, ",'classid':" + classid + ",'userids':" + q(userIds));
    }

    public boolean kickoutMember(long groupid, long userid)
    {
        return groupCommand("kickout", ErrDefine.CMDID_KICKOUT, groupid, ",'userid':" + userid);
    }

    public boolean setGroupAdmin(long groupid, long userid)
    {
        return groupCommand("setgroupadmin", ErrDefine.CMDID_SETGROUPADMIN, groupid, ",'userid':" + userid);
    }

    // 待处理的加入申请；失败时为空列表，原因在 lastError
    public ArrayList<ApplyInfo> getGroupApplyInfo(long groupid)
    {
        ArrayList<ApplyInfo> list = new ArrayList<ApplyInfo>();
        JSONObject data = sendCommand(cmdHead("getapplyinfo", ErrDefine.CMDID_GETAPPLYINFO) + ",'groupid':" + groupid);
        // A failure gives the same empty list as having no applications; check lastError to tell
        // them apart.
        JSONArray a = data == null ? new JSONArray() : arrayOf(data, "applys");
        for (int i = 0; i < a.length(); i++)
        {
            JSONObject o = a.optJSONObject(i);
            ApplyInfo ai = new ApplyInfo();
            ai.applyuser = o.optLong("applyuser");
            ai.nickname = o.optString("nickname");
            ai.applydetail = o.optString("applydetail");
            ai.applytime = dateOf(o, "applytime");
            list.add(ai);
        }
        return list;
    }

    // agree 为1时同意，为0时驳回；reply 为给申请人的答复
    public boolean dealapply(long groupid, long applyuser, int agree, String reply)
    {
        return groupCommand("dealapply", ErrDefine.CMDID_DEALAPPLY, groupid, ",'applyuser':" + applyuser + ",'agree':" + agree + ",'reply':" + q(reply));
    }

    // 返回1：申请已提交，等待审核；2：已直接加入；其它为失败，原因在 lastError
    public int applyGroup(long groupid, String note)
    {
        JSONObject data = sendCommand(cmdHead("applygroup", ErrDefine.CMDID_APPLYGROUP) + ",'groupid':" + groupid + ",'note':" + q(note));
        // This reads 'result' inside the data object, not the reply's top-level result. Failure
        // gives 0.
        return data == null ? 0 : data.optInt("result");
    }

    // 我对该社区的申请状态（0待审核，1通过，2驳回，3可申请），查不到时为-1；管理员的答复见 queryGroup 的 getMyApplyInfo()
    public int applyGroupStatus(long groupid, String reply)
    {
        GroupInfo g = queryGroup(groupid);
        // Costs one CMDID_QUERYGROUP request.
        return g == null || g.getMyApplyInfo() == null ? -1 : g.getMyApplyInfo().applystatus;
    }

    public boolean exitGroup(long groupid)
    {
        return groupCommand("exitgroup", ErrDefine.CMDID_EXITGROUP, groupid, "");
    }

    private BlogInfo parseBlog(JSONObject o)
    {
        BlogInfo b = new BlogInfo();
        b.blogid = o.optLong("blogid");
        b.author.userid = o.optLong("userid");
        b.author.nickname = o.optString("nickname");
        b.author.avatarname = o.optString("avatarname");
        b.blogword = o.optString("blogword");
        b.blogtime = dateOf(o, "blogtime");
        JSONArray a = arrayOf(o, "imagenames");
        for (int i = 0; i < a.length(); i++)
        {
            b.imagenames.add(a.optString(i));
        }
        a = arrayOf(o, "praises");
        for (int i = 0; i < a.length(); i++)
        {
            BlogPraise p = new BlogPraise();
            p.praiseuser = a.optJSONObject(i).optLong("praiseuser");
            p.username = a.optJSONObject(i).optString("username");
            p.praisetime = dateOf(a.optJSONObject(i), "praisetime");
            b.praises.add(p);
        }
        a = arrayOf(o, "replys");
        for (int i = 0; i < a.length(); i++)
        {
            BlogReply r = new BlogReply();
            r.replyuser = a.optJSONObject(i).optLong("replyuser");
            r.username = a.optJSONObject(i).optString("username");
            r.replybody = a.optJSONObject(i).optString("replybody");
            r.replytime = dateOf(a.optJSONObject(i), "replytime");
            b.replys.add(r);
        }
        // The counts are taken from the parsed arrays, not read from the reply.
        b.imagecount = b.imagenames.size();
        b.praisecount = b.praises.size();
        b.replycount = b.replys.size();
        return b;
    }

    // 社区的帖子，新的在前，从第 from 条起取 count 条；失败返回null
    public ArrayList<BlogInfo> getGroupBlogsAndAllInfo(long groupid, long from, long count)
    {
        JSONObject data = sendCommand(cmdHead("getblogs", ErrDefine.CMDID_GETBLOGS) + ",'groupid':" + groupid + ",'from':" + from + ",'count':" + count);
        if (data == null)
        {
            return null;
        }
        ArrayList<BlogInfo> list = new ArrayList<BlogInfo>();
        JSONArray a = arrayOf(data, "blogs");
        for (int i = 0; i < a.length(); i++)
        {
            list.add(parseBlog(a.optJSONObject(i)));
        }
        return list;
    }

    // 返回新状态的编号，失败返回0
    public long submitBlog(long groupid, String text)
    {
        JSONObject data = sendCommand(cmdHead("submitblog", ErrDefine.CMDID_SUBMITBLOG) + ",'groupid':" + groupid + ",'blogword':" + q(text));
        // Returns 0 on failure, and also when the reply has no blogid.
        return data == null ? 0 : data.optLong("blogid");
    }

    // picName 为已上传图片的名字
    public boolean addBlogPicture(long blogid, String picName)
    {
        return sendCommand(cmdHead("addblogpic", ErrDefine.CMDID_ADDBLOGPIC) + ",'blogid':" + blogid + ",'imgname':" + q(picName)) != null;
    }

    public boolean deleteBlog(long blogid)
    {
        return sendCommand(cmdHead("deleteblog", ErrDefine.CMDID_DELETEBLOG) + ",'blogid':" + blogid) != null;
    }

    public boolean PraiseBlog(long blogid)
    {
        return sendCommand(cmdHead("praiseblog", ErrDefine.CMDID_PRAISEBLOG) + ",'blogid':" + blogid) != null;
    }

    public boolean ReplyBlog(long blogid, String body)
    {
        return sendCommand(cmdHead("replyblog", ErrDefine.CMDID_REPLYBLOG) + ",'blogid':" + blogid + ",'replybody':" + q(body)) != null;
    }

    // 某日的步数排名，多的在前；classid 为0时为全社区。失败返回null
    public ArrayList<RankInfo> getGroupRank(long groupid, long classid, long count, int year, int month, int day)
    {
        // %02d pads single-digit months and days with a leading zero; the month is 1-based.
        JSONObject data = sendCommand(cmdHead("getgrouprank", ErrDefine.CMDID_GETGROUPRANK) + ",'groupid':" + groupid + ",'classid':" + classid
                + ",'count':" + count + ",'day':'" + String.format(Locale.CHINA, "%04d-%02d-%02d", year, month, day) + "'");
        if (data == null)
        {
            return null;
        }
        ArrayList<RankInfo> list = new ArrayList<RankInfo>();
        JSONArray a = arrayOf(data, "ranks");
        for (int i = 0; i < a.length(); i++)
        {
            RankInfo r = new RankInfo();
            r.userid = a.optJSONObject(i).optLong("userid");
            r.nickname = a.optJSONObject(i).optString("nickname");
            r.avatarname = a.optJSONObject(i).optString("avatarname");
            r.steps = a.optJSONObject(i).optLong("steps");
            list.add(r);
        }
        return list;
    }

    // 社区标识模板的图片名
    public void getSysIcons()
    {
        JSONObject data = sendCommand(cmdHead("getsysicons", ErrDefine.CMDID_GETSYSICONS));
        if (data == null)
        {
            return;
        }
        ArrayList<String> icons = new ArrayList<String>();
        JSONArray a = arrayOf(data, "icons");
        for (int i = 0; i < a.length(); i++)
        {
            icons.add(a.optString(i));
        }
        // The icon list is replaced only after a successful reply.
        sysicons = icons;
    }

    /**
     * 取得地区列表（每行 placeid、parent、placename、placelevel，级别1为省、2为市、3为区县，parent 为上级的 placeid），
     * 整理成 allfps 的三级结构。
     */
    public void getAllPlaces()
    {
        JSONObject data = sendCommand(cmdHead("getallplaces", ErrDefine.CMDID_GETALLPLACES));
        if (data == null)
        {
            return;
        }
        ArrayList<PlaceInfo> rows = new ArrayList<PlaceInfo>();
        JSONArray a = arrayOf(data, "places");
        for (int i = 0; i < a.length(); i++)
        {
            PlaceInfo p = new PlaceInfo();
            p.placeid = a.optJSONObject(i).optLong("placeid");
            p.parent = a.optJSONObject(i).optLong("parent");
            p.placename = a.optJSONObject(i).optString("placename");
            p.placelevel = a.optJSONObject(i).optLong("placelevel");
            rows.add(p);
        }
        // Nested scans over all rows build the tree. Rows whose level is not 1 to 3, or whose
        // parent is missing from the level above, are left out.
        ArrayList<FirstPlace> fps = new ArrayList<FirstPlace>();
        for (PlaceInfo p : rows)
        {
            if (p.placelevel != 1)
            {
                continue;
            }
            FirstPlace fp = new FirstPlace();
            fp.placeid = p.placeid;
            fp.placename = p.placename;
            for (PlaceInfo n : rows)
            {
                if (n.placelevel != 2 || n.parent != p.placeid)
                {
                    continue;
                }
                NextPlace np = new NextPlace();
                np.placeid = n.placeid;
                np.placename = n.placename;
                for (PlaceInfo t : rows)
                {
                    if (t.placelevel == 3 && t.parent == n.placeid)
                    {
                        ThirdPlace tp = new ThirdPlace();
                        tp.placeid = t.placeid;
                        tp.placename = t.placename;
                        np.thirdplaces.add(tp);
                    }
                }
                fp.nextplaces.add(np);
            }
            fps.add(fp);
        }
        allfps = fps;
    }

    // 地区的全称，如"广东省 深圳市 南山区"；未知的地区为空
    public String getTotalNameOfPlace(long placeid)
    {
        // For each province, checks the province itself first, then each city and that city's
        // districts.
        for (FirstPlace fp : allfps)
        {
            if (fp.placeid == placeid)
            {
                return fp.placename;
            }
            for (NextPlace np : fp.nextplaces)
            {
                if (np.placeid == placeid)
                {
                    return fp.placename + " " + np.placename;
                }
                int k = np.findThirdPlaceByID(placeid);
                if (k >= 0)
                {
                    return fp.placename + " " + np.placename + " " + np.thirdplaces.get(k).placename;
                }
            }
        }
        return "";
    }

    /**
     * 进入社区前与服务器同步（见 WristActivity$43）：取标识模板，上传运动数据（排名按上传的步数）。
     */
    public void startDownloadPublicTwitter()
    {
        // The icons are fetched even when there is nothing to upload.
        getSysIcons();
        if (arrayFreezeDailyData.size() > 0)
        {
            uploadFreezeDaily();
        }
        if (arrayFreezeMinuteData.size() > 0)
        {
            uploadFreezeMinute();
        }
    }

    // 上传日数据：每天一条（day 为 yyyy-MM-dd），服务器按日替换
    private void uploadDaily(List<FreezeDailyData> days)
    {
        StringBuilder sb = new StringBuilder();
        for (FreezeDailyData d : days)
        {
            // Records are single-quoted objects joined by commas, e.g.
            // {'day':'yyyy-MM-dd','steps':1200,...}.
            sb.append(sb.length() > 0 ? "," : "").append("{'day':'").append(dayStringFromTime(d.day)).append("','steps':").append(d.steps)
                    .append(",'distance':").append(d.distance).append(",'calorie':").append(d.calorie).append(",'duration':").append(d.duration).append("}");
        }
        sendCommand(cmdHead("uploadfreezedaily", ErrDefine.CMDID_UPLOADFREEZEDAILY) + ",'userid':" + userInfo.userid + ",'records':[" + sb + "]");
    }

    public void uploadFreezeDaily()
    {
        uploadDaily(new ArrayList<FreezeDailyData>(arrayFreezeDailyData));
    }

    public void sendDailyFreeze(int index)
    {
        // Uploads a single day; subList throws if index is out of range.
        uploadDaily(new ArrayList<FreezeDailyData>(arrayFreezeDailyData.subList(index, index + 1)));
    }

    // 上传分钟数据：每段一条（fromtime 为开始时间），服务器按开始时间替换
    public void uploadFreezeMinute()
    {
        StringBuilder sb = new StringBuilder();
        for (FreezeMinuteData m : new ArrayList<FreezeMinuteData>(arrayFreezeMinuteData))
        {
            sb.append(sb.length() > 0 ? "," : "").append("{'fromtime':'").append(stringFromTime(m.fromTime)).append("','duration':").append(m.duration)
                    .append(",'steps':").append(m.steps).append(",'distance':").append(m.distance).append(",'calorie':").append(m.calorie).append("}");
        }
        sendCommand(cmdHead("uploadfreezeminute", ErrDefine.CMDID_UPLOADFREEZEMINUTE) + ",'userid':" + userInfo.userid + ",'records':[" + sb + "]");
    }

    // 下载服务器上的日数据，本地没有的日子补入（按日排序）并保存
    public void downloadDailyFreeze()
    {
        JSONObject data = sendCommand(cmdHead("downloadfreezedaily", ErrDefine.CMDID_DOWNLOADFREEZEDAILY) + ",'userid':" + userInfo.userid);
        if (data == null)
        {
            return;
        }
        ArrayList<FreezeDailyData> days = new ArrayList<FreezeDailyData>(arrayFreezeDailyData);
        JSONArray a = arrayOf(data, "records");
        for (int i = 0; i < a.length(); i++)
        {
            JSONObject o = a.optJSONObject(i);
            boolean held = false;
            for (FreezeDailyData d : days)
            {
                // Any local record for the same day wins, so server data only fills days missing
                // locally.
                held |= dayStringFromTime(d.day).equals(o.optString("day"));
            }
            if (!held)
            {
                FreezeDailyData d = new FreezeDailyData();
                d.day = stringToDate(o.optString("day") + " 00:00:00");
                d.steps = o.optInt("steps");
                d.distance = o.optInt("distance");
                d.calorie = o.optInt("calorie");
                d.duration = o.optInt("duration");
                days.add(d);
            }
        }
        // Sorted by date to keep the order that dailyOf's ordered insert depends on.
        Collections.sort(days, new Comparator<FreezeDailyData>()
        {
            public int compare(FreezeDailyData x, FreezeDailyData y)
            {
                return x.day.compareTo(y.day);
            }
        });
        arrayFreezeDailyData = days;
        writeFreezeData();
    }

    // 下载服务器上的分钟数据，本地没有的时段补入（按时间排序）并保存
    public void downloadMinuteFreeze()
    {
        JSONObject data = sendCommand(cmdHead("downloadfreezeminute", ErrDefine.CMDID_DOWNLOADFREEZEMINUTE) + ",'userid':" + userInfo.userid);
        if (data == null)
        {
            return;
        }
        ArrayList<FreezeMinuteData> minutes = new ArrayList<FreezeMinuteData>(arrayFreezeMinuteData);
        JSONArray a = arrayOf(data, "records");
        for (int i = 0; i < a.length(); i++)
        {
            JSONObject o = a.optJSONObject(i);
            boolean held = false;
            for (FreezeMinuteData m : minutes)
            {
                // Matched by the exact start-time string to the second.
                held |= stringFromTime(m.fromTime).equals(o.optString("fromtime"));
            }
            if (!held)
            {
                FreezeMinuteData m = new FreezeMinuteData();
                m.fromTime = dateOf(o, "fromtime");
                m.duration = o.optInt("duration");
                m.steps = o.optInt("steps");
                m.distance = o.optInt("distance");
                m.calorie = o.optInt("calorie");
                minutes.add(m);
            }
        }
        Collections.sort(minutes, new Comparator<FreezeMinuteData>()
        {
            public int compare(FreezeMinuteData x, FreezeMinuteData y)
            {
                return x.fromTime.compareTo(y.fromTime);
            }
        });
        arrayFreezeMinuteData = minutes;
        // Today's subset is rebuilt before saving, because the minute list has been replaced.
        findTodayMinuteData();
        writeFreezeData();
    }

    // ------------------------------------------------------------------ 竞赛

    /**
     * 进入竞赛前与服务器同步：位置、冻结数据，然后把设置发给手环（GlobalDeclare$12）。
     */
    public void turnOnOtherFunc()
    {
        new GlobalDeclare$12(this).start();
    }

    // 竞赛的基本信息；startday 为起始日零点，endday 为终止日 23:59:59，status 0进行中（含尚未开始），1已结束
    private void parseMatch(JSONObject o, GroupMatchInfo m)
    {
        m.matchid = o.optLong("matchid");
        m.createuser = o.optLong("createuser");
        m.matchtitle = o.optString("matchtitle");
        m.matchintro = o.optString("matchintro");
        m.matchimage = o.optString("matchimage");
        m.startday = dateOf(o, "startday");
        m.endday = dateOf(o, "endday");
        m.mode = o.optInt("mode");
        m.status = o.optInt("status");
        m.target = o.optLong("target");
    }

    // 竞赛的排名（起止日期间上传的步数，多的在前，没有步数的成员不列名次）、参赛人数和我的名次（0为参赛但无名次，-1为未参赛）
    private void parseMatchRanks(JSONObject o, GroupMatchInfo m)
    {
        ArrayList<MatchStepInfo> ranks = new ArrayList<MatchStepInfo>();
        JSONArray a = arrayOf(o, "ranks");
        for (int i = 0; i < a.length(); i++)
        {
            MatchStepInfo r = new MatchStepInfo();
            r.memberid = a.optJSONObject(i).optLong("memberid");
            r.step = a.optJSONObject(i).optLong("step");
            r.jointime = dateOf(a.optJSONObject(i), "jointime");
            ranks.add(r);
        }
        m.ranks = ranks;
        m.membercount = o.optInt("membercount");
        // myrank defaults to -1 when absent, which filterMatch and the code below read as not
        // joined.
        m.myrank = o.optLong("myrank", -1);
    }

    // 我所在各社区的竞赛，新的在前；失败时为空表，原因在 lastError
    public ArrayList<GroupMatchSimple> getAllGroupmatch()
    {
        ArrayList<GroupMatchSimple> list = new ArrayList<GroupMatchSimple>();
        JSONObject data = sendCommand(cmdHead("getallmatch", ErrDefine.CMDID_GETALLMATCH));
        JSONArray a = data == null ? new JSONArray() : arrayOf(data, "matches");
        for (int i = 0; i < a.length(); i++)
        {
            JSONObject o = a.optJSONObject(i);
            GroupMatchSimple s = new GroupMatchSimple();
            s.matchid = o.optLong("matchid");
            s.groupid = o.optLong("groupid");
            s.groupname = o.optString("groupname");
            s.matchtitle = o.optString("matchtitle");
            s.matchintro = o.optString("matchintro");
            s.matchimage = o.optString("matchimage");
            s.startday = dateOf(o, "startday");
            s.endday = dateOf(o, "endday");
            s.mode = o.optInt("mode");
            s.status = o.optInt("status");
            s.target = o.optLong("target");
            s.membercount = o.optInt("membercount");
            // Any myrank of 0 or more counts as joined, including 0, which means joined without a
            // rank.
            s.iamin = o.optLong("myrank", -1) >= 0;
            list.add(s);
        }
        return list;
    }

    // 社区的竞赛（含排名与我的名次），新的在前，放入 g.matches；失败时不变
    public void listGroupMatch(GroupInfo g)
    {
        JSONObject data = sendCommand(cmdHead("listgroupmatch", ErrDefine.CMDID_LISTGROUPMATCH) + ",'groupid':" + g.groupid);
        if (data == null)
        {
            return;
        }
        ArrayList<GroupMatchInfo> matches = new ArrayList<GroupMatchInfo>();
        JSONArray a = arrayOf(data, "matches");
        for (int i = 0; i < a.length(); i++)
        {
            GroupMatchInfo m = new GroupMatchInfo();
            parseMatch(a.optJSONObject(i), m);
            parseMatchRanks(a.optJSONObject(i), m);
            matches.add(m);
        }
        g.matches = matches;
    }

    // 竞赛列表的筛选（GroupmatchListActivity）：0进行中，1已结束，2我参加的
    public ArrayList<GroupMatchInfo> filterMatch(ArrayList<GroupMatchInfo> matches, int filter)
    {
        ArrayList<GroupMatchInfo> list = new ArrayList<GroupMatchInfo>();
        for (GroupMatchInfo m : matches)
        {
            // Filters 0 and 1 go by status, and filter 2 by myrank ≥ 0. Any other value returns an
            // empty list.
            if ((filter == 0 && m.status == 0) || (filter == 1 && m.status == 1) || (filter == 2 && m.myrank >= 0))
            {
                list.add(m);
            }
        }
        return list;
    }

    public void queryGroupMatchInfo(GroupMatchInfo m, long groupid)
    {
        JSONObject data = sendCommand(cmdHead("querygroupmatch", ErrDefine.CMDID_QUERYGROUPMATCH) + ",'groupid':" + groupid + ",'matchid':" + m.matchid);
        if (data != null)
        {
            // Updates the match in place; after a failure m keeps its old values.
            parseMatch(data, m);
        }
    }

    public void queryGroupMatchMember(GroupMatchInfo m, long groupid)
    {
        JSONObject data = sendCommand(cmdHead("getmatchmember", ErrDefine.CMDID_GETMATCHMEMBER) + ",'groupid':" + groupid + ",'matchid':" + m.matchid);
        if (data != null)
        {
            parseMatchRanks(data, m);
        }
    }

    public boolean joinGroupMatch(long groupid, long matchid)
    {
        return groupCommand("joingroupmatch", ErrDefine.CMDID_JOINGROUPMATCH, groupid, ",'matchid':" + matchid);
    }

    /**
     * 发起竞赛（按步数排名）。startDay、endDay 为 yyyy-MM-dd，target 为目标步数，maxMember 为参赛人数上限。
     * 返回新竞赛的编号，失败返回0。
     */
    public long submitNewGroupMatch(long groupid, String title, String intro, String imageName, String startDay,
            String endDay, long target, long maxMember)
    {
        JSONObject data = sendCommand(cmdHead("submitgroupmatch", ErrDefine.CMDID_SUBMITGROUPMATCH) + ",'groupid':" + groupid
                + ",'matchtitle':" + q(title) + ",'matchintro':" + q(intro) + ",'matchimage':" + q(imageName)
                + ",'startday':" + q(startDay) + ",'endday':" + q(endDay) + ",'target':" + target + ",'maxmember':" + maxMember);
        // Returns 0 on failure, and also when the reply has no matchid.
        return data == null ? 0 : data.optLong("matchid");
    }
}
