/*
 * Gives the app one typed wrapper around an Android SharedPreferences file, plus the catalogue of
 * key names stored in it. A constructor opens a file and creates a single Editor that every setter
 * reuses. The file is either the default named by PREFERENCE_DATA_NAME or one the caller names.
 * Getters read straight from the SharedPreferences object and pick getString, getInt, getFloat,
 * getLong or getBoolean by the Java type of the default passed in. Setters put one value and
 * commit it at once, so the next read sees it. The constants hold no data themselves; they are the
 * keys callers pass to these methods.
 */
package com.mobile.chili.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesSettings {
    /**
     * Backing store for reads. Within one process getSharedPreferences hands back the same object
     * for the same file name, so several instances on one name see each other's writes.
     */
    private SharedPreferences mPreferences;
    /**
     * Created once per instance and reused by every setter and by clear. Each method commits right
     * after its put, so no change is left pending between calls.
     */
    private SharedPreferences.Editor mEditor;

    /**
     * Distinct int codes for the three device kinds named here; being ints, they go through the
     * int overloads of setPreferenceValue and getPreferenceValue.
     */
    public final static int CONNECT_XE_DEVICE = 1;
    public final static int CONNECT_Q2_DEVICE = 2;
    public final static int CONNECT_BS02_DEVICE = 3;

    /**
     * File name opened by the one-argument constructor. It is not final, so assigning it changes
     * the file that instances created afterwards open, while existing instances keep their file.
     */
    public static String PREFERENCE_DATA_NAME = "MyPrefsFile";
    /**
     * Saved data is found by the string value, not the field name. Renaming a field is harmless,
     * but changing a string leaves values written under the old key unread.
     */
    public static String PREFERENCE_KEY_NICK_NAME = "nick_name";
    public static String PREFERENCE_KEY_GENDER = "gender";
    public static String PREFERENCE_KEY_AGE = "age";
    public static String PREFERENCE_KEY_CONSTELLATION = "constellation";
    public static String PREFERENCE_KEY_BLOOD_TYPE = "blood_type";
    public static String PREFERENCE_KEY_HEIGHT = "height";
    public static String PREFERENCE_KEY_WEIGHT = "weight";
    public static String PREFERENCE_KEY_JOB_TYPE = "job_type";
    public static String PREFERENCE_KEY_MARITAL_STATUS = "maritalStatus";
    public static String PREFERENCE_KEY_HOBBY = "hobby";

    public static String PREFERENCE_KEY_ID = "id";
    public static String PREFERENCE_KEY_TEL = "tel";
    public static String PREFERENCE_KEY_ICON_NAME = "icon_name";

    public static String PREFERENCE_IS_STEP = "is_step";

    public static String PREFERENCE_KEY_SPORT_DEFAULT = "sport_value";
    public static String PREFERENCE_KEY_SLEEP_DEFAULT = "sleep_value";
    public static String PREFERENCE_KEY_OPTIONS_DEFAULT = "options_value";
    public static String PREFERENCE_KEY_REMBERPASSWORD_DEFAULT = "rember_password";
    public static String PREFERENCE_KEY_IS_OFFLINEMODE_DEFAULT = "is_offline_mode";
    /**
     * The stored key is the plain string "main", unlike the *_value pattern of its neighbours;
     * reads and writes must use this constant rather than a retyped string.
     */
    public static String PREFERENCE_KEY_CALL_FROM_DEFAULT = "main";

    /**
     * Chinese placeholder text meaning "not filled in". As a String it fits the String getter as a
     * default: getPreferenceValue(PREFERENCE_KEY_NICK_NAME, PREFERENCE_USER_DEFUALT_VALUE) returns
     * it until a nickname is saved.
     */
    public static String PREFERENCE_USER_DEFUALT_VALUE = "未填写";

    ///////////////版本更新//////////////
    public static String PREFERENCE_KEY_APK_DOWNLOAD_ID = "download_id";
    /**
     * Pairs with the download id key above it, but the two are independent entries, and writing
     * one does not update the other.
     */
    public static String PREFERENCE_KEY_APK_PATH = "download_path";

    public static String PREFERENCE_KEY_HAD_AGREE_LOCATION = "had_agree_location";   // 是否同意上传位置信息


    public static String PREFERENCE_KEY_HOME_TODAY_TIME = "home_today_time";    // 首页今日时间
    public static String PREFERENCE_KEY_HOME_SPORT_HAD_UPDATE_PERCENT = "home_sport_had_update_percent";    // 首页运动环更新到百分之多少
    public static String PREFERENCE_KEY_HOME_SLEEP_HAD_UPDATE_PERCENT = "home_sleep_had_update_percent";    // 首页睡眠环更新到百分之多少

    //安全与隐私设置
    public static String PREFERENCE_KEY_PRIVACY = "security_and_privacy";
    public static String PREFERENCE_KEY_PRIVACY_MY_INFO = "security_and_privacy_MY_INFO";
    public static String PREFERENCE_KEY_PRIVACY_RUN_SETTING = "security_and_privacy_run_setting";

    // os最新更新过的时间
    public static String PREFERENCE_KEY_LAST_OS_UPDATE_TIME = "last_os_update_time";
    /**
     * Each time key has a matching version key. These keys and the BS02 ones below are separate
     * entries, so values for one never overwrite the other's.
     */
    public static String PREFERENCE_KEY_LAST_OS_UPDATE_VERSION = "last_os_update_version";

    // ble最新更新过的时间
    public static String PREFERENCE_KEY_LAST_BLE_UPDATE_TIME = "last_ble_update_time";
    public static String PREFERENCE_KEY_LAST_BLE_UPDATE_VERSION= "last_ble_update_version";

    // os最新更新过的时间
    public static String PREFERENCE_KEY_LAST_BS02_OS_UPDATE_TIME = "last_BS02_os_update_time";
    public static String PREFERENCE_KEY_LAST_BS02_OS_UPDATE_VERSION = "last_BS02_os_update_version";

    // ble最新更新过的时间
    public static String PREFERENCE_KEY_LAST_BS02_BLE_UPDATE_TIME = "last_BS02_ble_update_time";
    public static String PREFERENCE_KEY_LAST_BS02_BLE_UPDATE_VERSION= "last_BS02_ble_update_version";

    // app最新更新过的时间
    public static String PREFERENCE_KEY_LAST_APP_UPDATE_TIME = "last_app_update_time";
    public static String PREFERENCE_KEY_LAST_APP_UPDATE_VERSION = "last_app_update_version";

    // 最新一次三项同步的时间
    public static String PREFERENCE_KEY_LAST_SYNC_ALL_TIME = "last_sync_all_time";

    // 接来电提示开关
    public static String PREFERENCE_KEY_INCOMING_CALL_WARNING_ENABLE = "incoming_call_enable";
    // 接来电在睡眠时提示开关
    public static String PREFERENCE_KEY_INCOMING_CALL_WARNING_WHEN_SLEEP_ENABLE = "incoming_call_when_sleep_enable";
    // 来电提示时间段-开始时
    public static String PREFERENCE_KEY_INCOMING_CALL_START_TIME = "incoming_call_start_time";
    // 来电提示时间段-结束时
    public static String PREFERENCE_KEY_INCOMING_CALL_END_TIME = "incoming_call_end_time";

    // 上一次手环睡眠的状态
    public static String PREFERENCE_KEY_LAST_SLEEP_STATE = "last_sleep_state";
    // 上一次晚安的结束时间
    public static String PREFERENCE_KEY_LAST_GOTO_SLEEP_END = "last_goto_sleep_end";

    // 同步输入方式
    public static String PREFERENCE_KEY_SYNC_IO_WAY = "sync_io_way";

    // 当前连接上的设备
    public static String PREFERENCE_KEY_CONNECT_DEVICE_TYPE = "connect_device_type";

    // 好友刷新时间
    public static String PREFERENCE_KEY_FRIEND_REFRESH_TIME = "FRIEND_REFRESH_TIME";

    // 消息提示提示开关
    public static String PREFERENCE_KEY_INCOMING_MSG_WARNING_ENABLE = "incoming_msg_enable";
    // 消息提示睡眠时是否开启
    public static String PREFERENCE_KEY_INCOMING_MSG_WARNING_WHEN_SLEEP_ENABLE = "incoming_msg_when_sleep_enable";
    // 来消息提示时间段-开始时
    public static String PREFERENCE_KEY_INCOMING_MSG_START_TIME = "incoming_msg_start_time";
    // 来消息提示时间段-结束时
    public static String PREFERENCE_KEY_INCOMING_MSG_END_TIME = "incoming_msg_end_time";
    // 来消息提示互动设置
    public static String PREFERENCE_KEY_SCREEN_SHOW_TYPE = "screen_show_type";
    // 防丢器开关是否开启
    public static String PREFERENCE_KEY_LOST_DEVICE_WARNING_ENABLE = "lost_device_enable";
    /**
     * Plain, QT2 and day variants are separate keys, so each switch keeps its own saved state.
     */
    public static String PREFERENCE_KEY_LOST_DEVICE_WARNING_ENABLE_QT2 = "lost_device_enable_qt2";
    public static String PREFERENCE_KEY_LOST_DEVICE_WARNING_ENABLE_DAY = "lost_device_enable_day";
    public static String PREFERENCE_KEY_LOST_DEVICE_WARNING_ENABLE_DAY_TIME = "lost_device_close_day_time";
    public static String PREFERENCE_KEY_LOST_DEVICE_WARNING_ENABLE_DAY_QT2 = "lost_device_enable_day_qt2";

    /**
     * Six numbered user slots plus a current-user key, each its own entry; nothing in this class
     * links the current-user value to a slot.
     */
    public static String PREFERENCE_KEY_CUR_USER_ID = "cur_userid_value";
    public static String PREFERENCE_KEY_USER1_DEFAULT = "user1_value";
    public static String PREFERENCE_KEY_USER2_DEFAULT = "user2_value";
    public static String PREFERENCE_KEY_USER3_DEFAULT = "user3_value";
    public static String PREFERENCE_KEY_USER4_DEFAULT = "user4_value";
    public static String PREFERENCE_KEY_USER5_DEFAULT = "user5_value";
    public static String PREFERENCE_KEY_USER6_DEFAULT = "user6_value";

    // 多彩表盘数字切换
    public static String PREFERENCE_KEY_TYPE = "show_type";
    public static String PREFERENCE_KEY_LEVEL = "level";
    public static String PREFERENCE_KEY_STEPS = "steps";

    // 清泉1防丢器开启开关
    public static String PREFERENCE_KEY_LOST_PHONE_WARNING_ENABLE_QT1 = "lost_phone_enable_qt1";
    public static String PREFERENCE_KEY_LOST_PHONE_WARNING_ENABLE_QT2 = "lost_phone_enable_qt2";
    // 睡眠时间是否开启
    public static String PREFERENCE_KEY_LOST_PHONE_WARNING_WHEN_SLEEP_ENABLE = "lost_phone_when_sleep_enable";
    // 防丢提示时间段-开始时
    public static String PREFERENCE_KEY_LOST_PHONE_START_TIME = "lost_phone_start_time";
    // 防丢提示时间段-结束时
    public static String PREFERENCE_KEY_LOST_PHONE_END_TIME = "lost_phone_end_time";
    // 清泉2单曲线显示
    public static String PREFERENCE_KEY_SINGLE_TREND_OPTION = "single_trend_otpion";
    // 清泉2双曲线显示1
    public static String PREFERENCE_KEY_DOUBLE_TREND_OPTION1 = "double_trend_option1";
    // 清泉2双曲线显示2
    public static String PREFERENCE_KEY_DOUBLE_TREND_OPTION2 = "double_trend_option2";

    public static String PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_ENABLE = "message_push_notify_receive_enable";
    public static String PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_MODE = "message_push_notify_receive_mode";
    public static String PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_FREQUENCY = "message_push_notify_receive_frequency";
    public static String PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_INCOMING_CALL_UNRECEIVE = "message_push_notify_receive_incoming_call_unreceive";
    public static String PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_LINE = "message_push_notify_receive_line";
    public static String PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_WECHAT = "message_push_notify_receive_wechat";
    public static String PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_FACEBOOK = "message_push_notify_receive_facebook";
    public static String PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_QQ = "message_push_notify_receive_qq";
    public static String PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_SMS = "message_push_notify_receive_sms";
    public static String PREFERENCE_KEY_OLD_USER_BIND_DEVICE_WARNING = "old_user_bind_device_warning";


    /**
     * Keys from here down are final, unlike the plain static fields above, so they cannot be
     * reassigned at run time. The stored strings read "emergenct_" and must stay so to find saved
     * data.
     */
    public static final String PREFERENCE_KEY_NAME = "emergenct_name";
    public static final String PREFERENCE_KEY_PHONE = "emergenct_phone";

    public static final String PREFERENCE_KEY_VCARD_NAME = "vcard_name";
    public static final String PREFERENCE_KEY_VCARD_PHONE = "vcard_phone";
    public static final String PREFERENCE_KEY_VCARD_EMAIL = "vcard_email";

    public static final String PREFERENCE_KEY_CALORIE = "calorie";
    public static final String PREFERENCE_KEY_TIME = "time";
    public static final String PREFERENCE_KEY_DISTANCE = "distance";
    public static final String PREFERENCE_KEY_STOPWATHCH = "stopwatch";


    public static final String PREFERENCE_KEY_IS_STEP_ON = "step_on";

    public static final String PREFERENCE_KEY_NFC_START_MODEL = "nfc_start_model";
    public static final String PREFERENCE_KEY_FIRST_STEP = "first_step";

    public static final String PREFERENCE_KEY_BATTERY = "battery";
    public static final String PREFERENCE_KEY_MAP_MODE = "map_mode";
    public static final String PREFERENCE_KEY_CHANGE_MAP_MODE = "change_mode";

    public static final String PREFERENCE_KEY_LIGHTUP_ONOFF = "lightup_onoff";
    public static final String PREFERENCE_KEY_SLEEP_CHANGE = "sleep_change";
    /**
     * These two keys carry no prefix and share the file's namespace with other short keys such as
     * "time" or "level". A new key that reuses one of these strings reads and overwrites the same
     * entry.
     */
    public static final String PREFERENCE_KEY_EVALUATE_REQUEST_DIALOG_ISSHOWN = "isShown";
    public static final String PREFERENCE_KEY_SETTING_DEVICE = "setting_device";
    public static final String PREFERENCE_KEY_EVALUATE_LAST_TIME = "lastTime";

    public static final String PREFERENCE_KEY_LOGIN_TIME = "login_time";


    /**
     * Opens a named file in MODE_PRIVATE, readable only by this app's user id. Different names
     * give separate key spaces, so the same key string in two files holds two values.
     */
    public SharedPreferencesSettings(Context context, String preferenceDataName) {
        mPreferences = context.getSharedPreferences(preferenceDataName, Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
    }

    /**
     * Same as the named constructor, but uses whatever PREFERENCE_DATA_NAME holds at the moment of
     * construction.
     */
    public SharedPreferencesSettings(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCE_DATA_NAME, Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
    }

    /**
     * Returns defValue when the key is absent, including a null default. If the key holds a value
     * of another type, SharedPreferences throws ClassCastException instead of returning the
     * default.
     */
    public String getPreferenceValue(final String preferenceKey, final String defValue) {
        return mPreferences.getString(preferenceKey, defValue);
    }

    /**
     * The overload is chosen by the default's compile-time type. getPreferenceValue(k, 0) calls
     * getInt, so a key saved with setPreferenceValue(k, 5L) makes this throw ClassCastException;
     * pass 0L to read it as a long.
     */
    public int getPreferenceValue(final String preferenceKey, final int defValue) {
        return mPreferences.getInt(preferenceKey, defValue);
    }

    /**
     * A literal such as 0 selects the int overload, so a float default must be written as 0f to
     * reach getFloat.
     */
    public float getPreferenceValue(final String preferenceKey, final float defValue) {
        return mPreferences.getFloat(preferenceKey, defValue);
    }

    public long getPreferenceValue(final String preferenceKey, final long defValue) {
        return mPreferences.getLong(preferenceKey, defValue);
    }

    public boolean getPreferenceValue(final String preferenceKey, final boolean defValue) {
        return mPreferences.getBoolean(preferenceKey, defValue);
    }

    /**
     * commit writes synchronously, blocking the calling thread until storage is written, and
     * returns true on success and false on failure. Passing null as value removes the key, so a
     * later get returns the default.
     */
    public boolean setPreferenceValue(final String preferenceKey, final String value) {
        return mEditor.putString(preferenceKey, value).commit();
    }

    /**
     * Stores an int, so a later read of this key must use an int default; getLong or getFloat on
     * it throws ClassCastException.
     */
    public boolean setPreferenceValue(final String preferenceKey, final int value) {
        return mEditor.putInt(preferenceKey, value).commit();
    }

    public boolean setPreferenceValue(final String preferenceKey, final boolean value) {
        return mEditor.putBoolean(preferenceKey, value).commit();
    }

    public boolean setPreferenceValue(final String preferenceKey, final float value) {
        return mEditor.putFloat(preferenceKey, value).commit();
    }

    /**
     * A long written here, such as setPreferenceValue(k, System.currentTimeMillis()), reads back
     * only through getPreferenceValue(k, 0L); an int default would throw.
     */
    public boolean setPreferenceValue(final String preferenceKey, final long value) {
        return mEditor.putLong(preferenceKey, value).commit();
    }

    /**
     * Removes every entry in this instance's file, not just the keys declared here, then commits,
     * after which every getter returns its default. Other instances on the same file name see the
     * emptied file too, since they share the SharedPreferences object.
     */
    public boolean clear() {
        return mEditor.clear().commit();
    }
}
