package com.cloud.saas.saassdk;

import com.mm.android.api.service.CloudService;
import com.mm.android.mobilecommon.entity.CloudDeviceInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.PathUtils;
import com.mm.android.provider.AccountConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Iterator;

/**
 * STAND-IN for the cloud REST SDK and the cloud server behind it (neither can be had here). It
 * keeps accounts with their tokens, the devices bound to each account, the records of local devices
 * that an account keeps in the cloud and the registered push ids, in memory. A run or a test fills
 * it the way the server would hold them (addAccount, addDevice, addDeviceRecord, loginElsewhere);
 * the app's own calls (init, login, getDeviceList, setPushId, the cloud API's deleteDevice) answer
 * from that state. Devices can be shared with other accounts (shareDevice; setShareState other than
 * 4 marks a device that another account shared with this one), carry a firmware version
 * (setDeviceVersion), be unbound (the cloud API's unbindDevice) or given back (unshareDevices). A
 * token that the server does not hold for the account is refused with TOKEN_INVALID. The cloud API
 * offers only the members the app calls. The user accounts (addUser) hold a
 * password, an e-mail address, a country and the verification codes sent to an address; password
 * change, account info, code sending and checking, registration, reset, export and cancellation
 * answer from them. For the cloud storage it also keeps the record encryption key of each device
 * and the days that hold recordings, and for the alarm push the types that each channel of a device
 * pushes to the account (setAlarmPush).
 */
public class LCSDK_RestApi {
    public static final int SUCCESS = 20000;
    public static final int TOKEN_INVALID = 40004;
    public static final int NOT_INITIALIZED = 40005;

    private static final LCSDK_RestApi INSTANCE = new LCSDK_RestApi();

    private final Map<String, String> tokens = new HashMap<String, String>();
    private final Map<String, List<JSONObject>> devices = new HashMap<String, List<JSONObject>>();
    private final Map<String, String> pushIds = new HashMap<String, String>();
    private final Map<String, Set<String>> deviceRecords = new HashMap<String, Set<String>>();
    private final Map<String, List<String>> shares = new HashMap<String, List<String>>();
    private final Map<String, String[]> versions = new HashMap<String, String[]>();
    private MultiLoginListener multiLoginListener;
    private String host;
    private String userId;
    private String token;

    public static LCSDK_RestApi getInstance() {
        return INSTANCE;
    }

    /** Sets the server address and the session the later requests run in; userId is "uuid\" + account. */
    public synchronized void init(String host, int clientType, String userId, String token) {
        this.host = host;
        this.userId = userId;
        this.token = token;
    }

    /** The client's description; this server keeps none of it. */
    public void setClientUaInfo(String clientType, String version, String os, String brand, String extra) {
    }

    /** Logs the session in; the position is where the login took place. */
    public synchronized int login(double longitude, double latitude) {
        return checkSession();
    }

    /**
     * The devices bound to the session's account, as {"code":..,"devices":[{"sn","name","type",
     * "channelNum", and those set: "platform","deviceType","ability","userName","passWord"}]}.
     */
    public synchronized String getDeviceList() throws JSONException {
        int code = checkSession();
        JSONObject response = new JSONObject().put("code", code);
        if (code == SUCCESS) {
            List<JSONObject> list = devices.get(account());
            response.put("devices", new JSONArray(list == null ? new ArrayList<JSONObject>() : list));
        }
        return response.toString();
    }

    /** Registers the push id under which the server sends this account's alarms. */
    public synchronized int setPushId(String senderId, String pushId, String appKey, String systemInfo) {
        int code = checkSession();
        if (code == SUCCESS) {
            pushIds.put(account(), pushId);
        }
        return code;
    }

    /** Hears that the session's account logged in on another device. */
    public interface MultiLoginListener {
        void onLoginElsewhere();
    }

    public synchronized void setMultiLoginListener(MultiLoginListener listener) {
        multiLoginListener = listener;
    }

    /** The cloud API of the session: deleteDevice removes a local device's record kept in the cloud. */
    public CloudService getCloudService() {
        return (CloudService) Proxy.newProxyInstance(CloudService.class.getClassLoader(), new Class<?>[]{CloudService.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if ("deleteDevice".equals(method.getName())) {
                            return deleteDeviceRecord((String) args[0]);
                        }
                        if ("modifyDevice".equals(method.getName())) {
                            return modifyDeviceRecord((CloudDeviceInfo) args[0]);
                        }
                        if ("unbindDevice".equals(method.getName())) {
                            return unbindDevice((String) args[0]);
                        }
                        throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    private synchronized boolean deleteDeviceRecord(String key) throws BusinessException {
        int code = checkSession();
        if (code != SUCCESS) {
            throw new BusinessException(code, "session refused");
        }
        Set<String> records = deviceRecords.get(account());
        return records != null && records.remove(key);
    }

    private synchronized boolean unbindDevice(String sn) throws BusinessException {
        int code = checkSession();
        if (code != SUCCESS) {
            throw new BusinessException(code, "session refused");
        }
        return removeDevice(account(), sn, true);
    }

    /** Gives back devices shared with the session's account; SUCCESS, or the refusal's code. */
    public synchronized int unshareDevices(List<String> sns) {
        int code = checkSession();
        if (code == SUCCESS) {
            for (String sn : sns) {
                removeDevice(account(), sn, false);
                List<String> accounts = shares.get(sn);
                if (accounts != null) {
                    accounts.remove(account());
                }
            }
        }
        return code;
    }

    /** The accounts the session's device is shared with (empty when the session is refused). */
    public synchronized List<String> getShareAccounts(String sn) {
        List<String> accounts = shares.get(sn);
        return checkSession() == SUCCESS && accounts != null ? new ArrayList<String>(accounts) : new ArrayList<String>();
    }

    /** The device's running build, the newest build and its download address; null when unknown. */
    public synchronized String[] getDeviceVersion(String sn) {
        return checkSession() == SUCCESS ? versions.get(sn) : null;
    }

    /** Removes the account's own device (share state 4), or one shared with it. */
    private boolean removeDevice(String account, String sn, boolean own) {
        List<JSONObject> list = devices.get(account);
        if (list != null) {
            for (JSONObject device : list) {
                if (sn.equals(device.optString("sn")) && (device.optInt("shareState", 4) == 4) == own) {
                    return list.remove(device);
                }
            }
        }
        return false;
    }

    // --- the server's side: what a run or a test puts in, and reads back ---

    /** Binds a device to the account, with the cloud's details: its platform and cloud device class. */
    public synchronized void addDevice(String account, String sn, String name, int type, int channelNum,
                                       int platform, int deviceType) throws JSONException {
        addDevice(account, sn, name, type, channelNum);
        List<JSONObject> list = devices.get(account);
        list.get(list.size() - 1).put("platform", platform).put("deviceType", deviceType);
    }

    /** The device's abilities and its login as the cloud keeps it: the password encrypted with the account's device key. */
    public synchronized void setDeviceDetails(String sn, String ability, String userName, String passWord) throws JSONException {
        for (List<JSONObject> list : devices.values()) {
            for (JSONObject device : list) {
                if (sn.equals(device.optString("sn"))) {
                    device.put("ability", ability).put("userName", userName).put("passWord", passWord);
                }
            }
        }
    }

    /** The owner shares the device with another account. */
    public synchronized void shareDevice(String sn, String toAccount) {
        if (!shares.containsKey(sn)) {
            shares.put(sn, new ArrayList<String>());
        }
        shares.get(sn).add(toAccount);
    }

    public synchronized void setDeviceVersion(String sn, String softBuild, String upgradeBuild, String url) {
        versions.put(sn, new String[]{softBuild, upgradeBuild, url});
    }

    public synchronized boolean hasDevice(String account, String sn) {
        List<JSONObject> list = devices.get(account);
        if (list != null) {
            for (JSONObject device : list) {
                if (sn.equals(device.optString("sn"))) {
                    return true;
                }
            }
        }
        return false;
    }

    public synchronized void addAccount(String account, String accountToken) {
        tokens.put(account, accountToken);
    }

    public synchronized void addDevice(String account, String sn, String name, int type, int channelNum) throws JSONException {
        if (!devices.containsKey(account)) {
            devices.put(account, new ArrayList<JSONObject>());
        }
        devices.get(account).add(new JSONObject().put("sn", sn).put("name", name).put("type", type).put("channelNum", channelNum));
    }

    public synchronized void addDeviceRecord(String account, String key) {
        if (!deviceRecords.containsKey(account)) {
            deviceRecords.put(account, new HashSet<String>());
        }
        deviceRecords.get(account).add(key);
    }

    public synchronized boolean hasDeviceRecord(String account, String key) {
        return deviceRecords.containsKey(account) && deviceRecords.get(account).contains(key);
    }

    /** The account logs in on another device: the session that listens for it is told. */
    public void loginElsewhere(String account) {
        MultiLoginListener listener;
        synchronized (this) {
            listener = userId != null && account.equals(account()) ? multiLoginListener : null;
        }
        if (listener != null) {
            listener.onLoginElsewhere();
        }
    }

    public synchronized String getRegisteredPushId(String account) {
        return pushIds.get(account);
    }

    // --- the user accounts: password, e-mail, country, shared devices, issued verification codes ---
    // (the account is the login name; its devices are the bound devices above). Requests of the
    // session's account go through checkSession; the code requests (register, reset) need none.

    public static final int CODE_TOO_OFTEN = 2026;
    public static final int ACCOUNT_EXISTS = 23002;
    public static final int EMAIL_BOUND = 23003;
    public static final int ACCOUNT_NOT_FOUND = 23004;
    public static final int PASSWORD_WRONG = 23005;
    public static final int CODE_WRONG = 23020;
    public static final int CODE_EXPIRED = 23021;
    public static final int CODE_LOCKED = 23022;
    private static final long CODE_INTERVAL_MS = 60000;
    private static final int CODE_TRIES = 5;

    private final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, Long> codeTimes = new HashMap<String, Long>();
    private final Map<String, Integer> codeFailures = new HashMap<String, Integer>();
    private final Set<String> exports = new HashSet<String>();
    private final java.util.Random random = new java.security.SecureRandom();

    /** An account as the server holds it; the password in the form the app sends it. */
    public synchronized void addUser(String account, String password, String email, String country) throws JSONException {
        users.put(account, new JSONObject().put("password", password).put("email", email).put("country", country)
                .put("openPlatform", false));
    }

    public synchronized void setOpenPlatformUser(String account) throws JSONException {
        users.get(account).put("openPlatform", true);
    }

    public synchronized JSONObject getUser(String account) {
        return users.get(account);
    }

    /** The code last sent to the address, as the mail box would show it. */
    public synchronized String getIssuedCode(String email) {
        return codes.get(email);
    }

    public synchronized boolean hasExportRequest(String account) {
        return exports.contains(account);
    }

    /** The session's account as {"email","country"}. */
    public synchronized String getUserInfo() throws BusinessException, JSONException {
        JSONObject user = sessionUser();
        return new JSONObject().put("email", user.getString("email")).put("country", user.getString("country")).toString();
    }

    /** Changes the session's password; false when the new one is the old one. */
    public synchronized boolean modifyPassword(String oldPassword, String newPassword) throws BusinessException, JSONException {
        JSONObject user = sessionUser();
        if (!user.getString("password").equals(oldPassword)) {
            throw new BusinessException(PASSWORD_WRONG, "password wrong");
        }
        if (oldPassword.equals(newPassword)) {
            return false;
        }
        user.put("password", newPassword);
        tokens.remove(account());
        return true;
    }

    /**
     * What keeps the session's account from being cancelled: {"hasBindDev","hasShareDev","openPlatform"};
     * a shared device is one shared with the account or one of its own that it shares.
     */
    public synchronized String checkAccountCancellation() throws BusinessException, JSONException {
        JSONObject user = sessionUser();
        List<JSONObject> bound = devices.get(account());
        boolean shared = false;
        for (int i = 0; bound != null && i < bound.size(); i++) {
            String sn = bound.get(i).getString("sn");
            shared |= bound.get(i).optInt("shareState", 4) != 4 || (shares.containsKey(sn) && !shares.get(sn).isEmpty());
        }
        return new JSONObject().put("hasBindDev", bound != null && !bound.isEmpty())
                .put("hasShareDev", shared)
                .put("openPlatform", user.getBoolean("openPlatform")).toString();
    }

    /**
     * Sends a 6-digit code to the address, at most once a minute. Registering and binding need an
     * address no account has; resetting a password one that an account has.
     */
    public synchronized void sendValidCode(String email, String usage) throws BusinessException, JSONException {
        Long last = codeTimes.get(email);
        if (last != null && android.os.SystemClock.elapsedRealtime() - last < CODE_INTERVAL_MS) {
            throw new BusinessException(CODE_TOO_OFTEN, "code sent lately");
        }
        String owner = accountOfEmail(email);
        if ("Register".equals(usage) && owner != null) {
            throw new BusinessException(ACCOUNT_EXISTS, "account exists");
        } else if ("ChangeEmail".equals(usage) && owner != null) {
            throw new BusinessException(EMAIL_BOUND, "e-mail bound");
        } else if ("ResetPassword".equals(usage) && owner == null) {
            throw new BusinessException(ACCOUNT_NOT_FOUND, "no such account");
        }
        codes.put(email, String.format("%06d", random.nextInt(1000000)));
        codeTimes.put(email, android.os.SystemClock.elapsedRealtime());
        codeFailures.remove(email);
    }

    /** Checks the code sent to the address; a right code is used up, the fifth wrong one voids it. */
    public synchronized void checkValidCode(String email, String code) throws BusinessException {
        String issued = codes.get(email);
        if (issued == null) {
            throw new BusinessException(CODE_EXPIRED, "no code");
        }
        if (!issued.equals(code)) {
            int failures = codeFailures.containsKey(email) ? codeFailures.get(email) + 1 : 1;
            codeFailures.put(email, failures);
            if (failures >= CODE_TRIES) {
                codes.remove(email);
                throw new BusinessException(CODE_LOCKED, "code locked");
            }
            throw new BusinessException(CODE_WRONG, "code wrong");
        }
        codes.remove(email);
    }

    /** Creates the account named by its e-mail address. */
    public synchronized void registerUser(String email, String password, String code, String country) throws BusinessException, JSONException {
        if (accountOfEmail(email) != null) {
            throw new BusinessException(ACCOUNT_EXISTS, "account exists");
        }
        checkValidCode(email, code);
        addUser(email, password, email, country);
    }

    public synchronized void resetPassword(String email, String password, String code) throws BusinessException, JSONException {
        String owner = accountOfEmail(email);
        if (owner == null) {
            throw new BusinessException(ACCOUNT_NOT_FOUND, "no such account");
        }
        checkValidCode(email, code);
        users.get(owner).put("password", password);
        tokens.remove(owner);
    }

    /** Binds the session's account to a new address, with the code sent there. */
    public synchronized void changeEmail(String email, String code) throws BusinessException, JSONException {
        JSONObject user = sessionUser();
        if (accountOfEmail(email) != null) {
            throw new BusinessException(EMAIL_BOUND, "e-mail bound");
        }
        checkValidCode(email, code);
        user.put("email", email);
    }

    /** Takes an export request of the session's account, with the code sent to its address. */
    public synchronized void exportAccountInfo(String code) throws BusinessException, JSONException {
        checkValidCode(sessionUser().getString("email"), code);
        exports.add(account());
    }

    /** Deletes the session's account, with the code sent to its address. */
    public synchronized void cancelAccount(String code) throws BusinessException, JSONException {
        checkValidCode(sessionUser().getString("email"), code);
        users.remove(account());
        tokens.remove(account());
    }

    private JSONObject sessionUser() throws BusinessException {
        int code = checkSession();
        if (code != SUCCESS) {
            throw new BusinessException(code, "session refused");
        }
        JSONObject user = users.get(account());
        if (user == null) {
            throw new BusinessException(ACCOUNT_NOT_FOUND, "no such account");
        }
        return user;
    }

    private String accountOfEmail(String email) throws JSONException {
        for (Map.Entry<String, JSONObject> user : users.entrySet()) {
            if (user.getValue().getString("email").equalsIgnoreCase(email)) {
                return user.getKey();
            }
        }
        return null;
    }

    // --- cloud storage: the record encryption keys of the devices and the days that hold cloud
    // recordings (addRecord is the server's side) ---

    public static final int DEVICE_NOT_BOUND = 30002;

    private final Map<String, String> recordCryptKeys = new HashMap<String, String>();
    private final Map<String, Set<String>> recordDays = new HashMap<String, Set<String>>();

    /** Sets the key the cloud encrypts a device's recordings with; only for a device of the session's account. */
    public synchronized int setRecordCryptKey(String sn, String cryptKey) {
        int code = checkSession();
        if (code != SUCCESS) {
            return code;
        }
        List<JSONObject> list = devices.get(account());
        for (int i = 0; list != null && i < list.size(); i++) {
            if (sn != null && sn.equals(list.get(i).optString("sn"))) {
                recordCryptKeys.put(sn, cryptKey);
                return SUCCESS;
            }
        }
        return DEVICE_NOT_BOUND;
    }

    public synchronized String getRecordCryptKey(String sn) {
        return recordCryptKeys.get(sn);
    }

    /** The days of a month (1-12) with recordings of a device channel, as {"code":..,"days":[..]}. */
    public synchronized String queryRecordDays(String sn, int channel, int year, int month) throws JSONException {
        int code = checkSession();
        JSONObject response = new JSONObject().put("code", code);
        if (code == SUCCESS) {
            JSONArray days = new JSONArray();
            Set<String> held = recordDays.get(sn + "#" + channel);
            for (int day = 1; day <= 31; day++) {
                if (held != null && held.contains(year + "-" + month + "-" + day)) {
                    days.put(day);
                }
            }
            response.put("days", days);
        }
        return response.toString();
    }

    public synchronized void addRecord(String sn, int channel, int year, int month, int day) {
        if (!recordDays.containsKey(sn + "#" + channel)) {
            recordDays.put(sn + "#" + channel, new HashSet<String>());
        }
        recordDays.get(sn + "#" + channel).add(year + "-" + month + "-" + day);
    }

    private String account() {
        return userId.substring(userId.indexOf('\\') + 1);
    }

    private int checkSession() {
        if (host == null || userId == null) {
            return NOT_INITIALIZED;
        }
        String expected = tokens.get(account());
        return expected != null && expected.equals(token) ? SUCCESS : TOKEN_INVALID;
    }

    // --- cloud messages: the alarm messages of the devices' channels and the account's personal
    // messages, which a run or a test puts in (addAlarmMessage, addUserMessage); the share state
    // of a bound device (setShareState; 4: the account owns it) ---

    private final List<JSONObject> alarmMessages = new ArrayList<JSONObject>();
    private final Map<Long, JSONObject> userMessages = new HashMap<Long, JSONObject>();

    /** The server keeps an alarm message of a device's channel; time is "yyyyMMdd'T'HHmmss". */
    public synchronized void addAlarmMessage(String deviceId, String channelId, long id, String type, String time,
                                             String thumbUrl, boolean linkage) throws JSONException {
        alarmMessages.add(new JSONObject().put("deviceId", deviceId).put("channelId", channelId).put("id", id)
                .put("type", type).put("time", time).put("thumbUrl", thumbUrl).put("linkage", linkage).put("read", false));
    }

    public synchronized void addUserMessage(long id, String title, String content, String type, long time,
                                            String deviceId, String channelId) throws JSONException {
        userMessages.put(id, new JSONObject().put("id", id).put("title", title).put("content", content).put("type", type)
                .put("time", time).put("deviceId", deviceId).put("channelId", channelId));
    }

    public synchronized void setShareState(String account, String sn, int shareState) throws JSONException {
        for (JSONObject device : devices.get(account)) {
            if (sn.equals(device.getString("sn"))) {
                device.put("shareState", shareState);
            }
        }
    }

    /**
     * The channel's alarm messages between the two times, older than startId and newer than endId
     * (each when not -1), newest first, at most count: {"code":..,"alarms":[..]}.
     */
    public synchronized String getAlarmMessages(String deviceId, String channelId, String begin, String end,
                                                long startId, long endId, int count) {
        try {
            int code = checkSession();
            JSONObject response = new JSONObject().put("code", code);
            if (code == SUCCESS) {
                List<JSONObject> page = new ArrayList<JSONObject>();
                for (JSONObject m : alarmMessages) {
                    long id = m.getLong("id");
                    if (inWindow(m, deviceId, channelId, begin, end) && (startId == -1 || id < startId) && (endId == -1 || id > endId)) {
                        page.add(m);
                    }
                }
                java.util.Collections.sort(page, new java.util.Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return Long.compare(b.optLong("id"), a.optLong("id"));
                    }
                });
                response.put("alarms", new JSONArray(page.subList(0, Math.min(count, page.size()))));
            }
            return response.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized int deleteAlarmMessagesByTime(String deviceId, String channelId, String begin, String end) {
        int code = checkSession();
        for (int i = alarmMessages.size() - 1; code == SUCCESS && i >= 0; i--) {
            if (inWindow(alarmMessages.get(i), deviceId, channelId, begin, end)) {
                alarmMessages.remove(i);
            }
        }
        return code;
    }

    public synchronized int deleteAlarmMessagesByIds(String deviceId, String channelId, List<Long> ids) {
        int code = checkSession();
        for (int i = alarmMessages.size() - 1; code == SUCCESS && i >= 0; i--) {
            JSONObject m = alarmMessages.get(i);
            if (deviceId.equals(m.optString("deviceId")) && channelId.equals(m.optString("channelId")) && ids.contains(m.optLong("id"))) {
                alarmMessages.remove(i);
            }
        }
        return code;
    }

    public synchronized int markAlarmMessagesRead(List<Long> ids) {
        int code = checkSession();
        for (JSONObject m : alarmMessages) {
            if (code == SUCCESS && ids.contains(m.optLong("id"))) {
                try {
                    m.put("read", true);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return code;
    }

    /** One personal message of the session's account: {"code":..,"message":{..}}. */
    public synchronized String getUserMessage(long id) {
        try {
            int code = checkSession();
            JSONObject message = userMessages.get(id);
            if (code == SUCCESS && message == null) {
                code = MESSAGE_NOT_FOUND;
            }
            JSONObject response = new JSONObject().put("code", code);
            if (code == SUCCESS) {
                response.put("message", message);
            }
            return response.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized boolean hasAlarmMessage(long id) {
        for (JSONObject m : alarmMessages) {
            if (m.optLong("id") == id) {
                return true;
            }
        }
        return false;
    }

    public synchronized boolean isAlarmMessageRead(long id) {
        for (JSONObject m : alarmMessages) {
            if (m.optLong("id") == id) {
                return m.optBoolean("read");
            }
        }
        return false;
    }

    public static final int MESSAGE_NOT_FOUND = 40404;

    private static boolean inWindow(JSONObject m, String deviceId, String channelId, String begin, String end) {
        String time = m.optString("time");
        return deviceId.equals(m.optString("deviceId")) && channelId.equals(m.optString("channelId"))
                && time.compareTo(begin) >= 0 && time.compareTo(end) <= 0;
    }

    // --- edits of the local devices' records (key: root path + "/" + serial or address + "_" + CCTV/DOOR/ALARM) ---
    private final Map<String, String> recordNames = new HashMap<String, String>();

    private synchronized boolean modifyDeviceRecord(CloudDeviceInfo device) throws BusinessException {
        int code = checkSession();
        if (code != SUCCESS) {
            throw new BusinessException(code, "session refused");
        }
        String key = PathUtils.buildPath(AccountConfig.getInstance().getRootPath(),
                device.getIp() + "_" + (device.getType() == 2 ? "ALARM" : device.getType() == 1 ? "DOOR" : "CCTV"));
        if (!hasDeviceRecord(account(), key)) {
            return false;
        }
        recordNames.put(account() + "/" + key, device.getDeviceName());
        return true;
    }

    /** The name that the account's record of a local device was last given, or null. */
    public synchronized String getDeviceRecordName(String account, String key) {
        return recordNames.get(account + "/" + key);
    }

    // --- alarm push: the alarm types that each channel of a device pushes to the account ---

    private final Map<String, Map<Integer, Set<String>>> alarmPushes = new HashMap<String, Map<Integer, Set<String>>>();

    /**
     * Replaces a device's alarm push with a request {"deviceId": sn, "alarms": {type: [channel, ..]}};
     * a type left out pushes nothing. Only for a device of the session's account.
     */
    public synchronized int setAlarmPush(String body) throws JSONException {
        int code = checkSession();
        if (code != SUCCESS) {
            return code;
        }
        JSONObject request = new JSONObject(body);
        String sn = request.getString("deviceId");
        if (!hasDevice(account(), sn)) {
            return DEVICE_NOT_BOUND;
        }
        Map<Integer, Set<String>> channels = new TreeMap<Integer, Set<String>>();
        JSONObject alarms = request.getJSONObject("alarms");
        for (Iterator<String> types = alarms.keys(); types.hasNext(); ) {
            String type = types.next();
            JSONArray nums = alarms.getJSONArray(type);
            for (int i = 0; i < nums.length(); i++) {
                if (!channels.containsKey(nums.getInt(i))) {
                    channels.put(nums.getInt(i), new TreeSet<String>());
                }
                channels.get(nums.getInt(i)).add(type);
            }
        }
        alarmPushes.put(sn, channels);
        return SUCCESS;
    }

    public synchronized Map<Integer, Set<String>> getAlarmPush(String sn) {
        return alarmPushes.get(sn);
    }
}
