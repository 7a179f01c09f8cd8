package com.mobile.chili.database;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public class DataStore {
	public static final String AUTHORITY = "com.mobile.chili";
	/**
	 * The codes 0, 1 and 2 are distinct, so one stored integer points to exactly one device kind.
	 * The trailing comments mark 0 as a ring and 2 as a smart scale. A new kind needs a value not
	 * already used here.
	 */
	public static final int DEVICE_TYPE_RING = 0;//戒指
	public static final int DEVICE_TYPE_CHENG = 1;//澄
	public static final int DEVICE_TYPE_BS02 = 2;//智能秤
	
	/**
	 * These collection-mode codes, 0 and 1, are for BS02 smart-scale readings: normal collection
	 * and manual collection, per the trailing comments. They reuse the same integers as the device
	 * codes above but form their own set, so compare them only with each other.
	 */
	public static final int DATA_COLLECT_AUTO = 0;//BS02智能秤正常数据采集
	public static final int DATA_COLLECT_MANUAL = 1;//BS02智能秤手动采集
	//用户表
	public static class UserTable implements BaseColumns{
		public static final String TABLE_NAME = "user";
		public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/"+"user");
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.chili.user";
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.chili.user";
		/**
		 * The string uid also names a column in UserInfoTable, BondedUserTable, MeasureDataTab,
		 * the friend, recommend and picture tables, and both message tables. HomeDetailTable and
		 * LocalSportSleepStateTable use user_id instead, so a query across tables must use each
		 * table's own constant.
		 */
		public static final String USER_ID = "uid";
		public static final String USER_ACCOUNT = "account";
		public static final String USER_PASSWORD = "password";
		public static final String USER_STATE = "state";
		public static final String USER_TYPE = "type";
	}
	
	/**
	 * This table uses the same uid, state and type column strings as UserTable. It has no account
	 * or password column.
	 */
	public static class UserInfoTable implements BaseColumns{
		public static final String TABLE_NAME = "info";
		public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/"+"info");
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.chili.info";
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.chili.info";
		public static final String USER_ID = "uid";
		/**
		 * USER_NAME and NICK_NAME both resolve to "name", so they read and write one column.
		 * Whatever is stored through one is what the other returns.
		 */
		public static final String USER_NAME = "name";
		public static final String NICK_NAME = "name";
		public static final String USER_REALNAME = "realname";
		public static final String USER_STATE = "state";
		public static final String USER_TYPE = "type";
		public static final String USER_WANWEI = "wanwei";
		public static final String USER_AGE = "age";
		public static final String USER_WEIGHT = "weight";
		public static final String USER_HEIGHT = "height";
		public static final String USER_GENDER = "gender";
		public static final String USER_SPORTLEVEL = "sportlevel";
		public static final String USER_AVATAR = "avatar";
		public static final String USER_BIRTHDAY="birthday";
		public static final String USER_DECLARATION = "declaration";
		/**
		 * The stored column strings are contentname and contentphone, so raw SQL or field mappings
		 * must use those literals rather than anything spelled from the constant names.
		 */
		public static final String CONTECT_NAME = "contentname";
		public static final String CONTECT_PHONE = "contentphone";
		/**
		 * LAST_TIME and DATE_TIME further down both resolve to "last". A write through either one
		 * overwrites the same column.
		 */
		public static final String LAST_TIME="last";
		public static final String USER_CITY = "city";
		/**
		 * This is the same target_weight string as UserLiteAccountTab.TARGET_WEIGHT, although the
		 * two live in different tables.
		 */
		public static final String TARGET_WEIGHT = "target_weight";
		public static final String USER_EMAIL = "email";
		public static final String USER_PHONE = "phone";
		/**
		 * The column string is issetup, not a spelling taken from the constant's name.
		 */
		public static final String USER_ISSTEP = "issetup";
		public static final String USER_TIMEZONE = "timezone";
		public static final String USER_SLEEP = "sleep";
		public static final String USER_SPORT = "sport";
		/**
		 * This is the same column as LAST_TIME.
		 */
		public static final String DATE_TIME = "last";
		/**
		 * Its string, main_user_index, differs from the user_index column in DeviceTable,
		 * BondedUserTable and TrendTable, so the two do not line up by name.
		 */
		public static final String MAIN_USER_INDEX= "main_user_index";
		/**
		 * Phone and email each have a value column and a separate state column, phone_state and
		 * email_state.
		 */
		public static final String USER_PHONE_STATE = "phone_state";
		public static final String USER_EMAIL_STATE = "email_state";
	}
	
	//设备表
	public static class DeviceTable implements BaseColumns{
		/**
		 * DEVICE_TYPE stores under the dev_type string, which TrendTable.TREND_DEVICE_TYPE also
		 * uses. The table and path are both device.
		 */
		public static final String TABLE_NAME = "device";
		public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/"+"device");
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.chili.device";
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.chili.device";
		/**
		 * DEVICE_ID (did) and PRE_DID (predid) are two independent columns. Writing one leaves the
		 * other as it was.
		 */
		public static final String DEVICE_ID = "did";
		public static final String PRE_DID = "predid";
		/**
		 * BT_MAC_ADDRESS and BT_ADDRESS are separate columns, bt_mac_address and ble. A lookup by
		 * address has to query the column the address was written to.
		 */
		public static final String BT_MAC_ADDRESS = "bt_mac_address";
		public static final String BT_ADDRESS = "ble";
		public static final String BT_NAME ="bt_name";
		public static final String STATUS = "status";
		public static final String DEVICE_TYPE = "dev_type";
		/**
		 * user_index is shared by name with BondedUserTable.USER_INDEX and
		 * TrendTable.TREND_USER_INDEX. MeasureDataTab and UserLiteAccountTab use usr_idx instead.
		 */
		public static final String USER_INDEX = "user_index";
		/**
		 * version and bleversion are two separate version columns.
		 */
		public static final String DEVICE_VERSION = "version";
		public static final String BLE_VERSION = "bleversion";
		public static final String DEVICE_MODE = "mode";
		/**
		 * battery and batterystate are two independent columns.
		 */
		public static final String BATTERY = "battery";
		public static final String BATTERY_STATE = "batterystate";
		/**
		 * lastupdatetime, lastsynctime and bonded_time are three distinct time columns. Updating
		 * one does not touch the others.
		 */
		public static final String LAST_UPDATE_TIME = "lastupdatetime";
		public static final String SYNC_TIME = "lastsynctime";
		public static final String BONDED_TIME = "bonded_time";
		
		
	}
	//用户绑定的设备所有者
	public static class BondedUserTable implements BaseColumns{
		/**
		 * gender, avatar, height, weight, email, birthday and uid match the column strings in
		 * UserInfoTable. The display name column here is nickname rather than name.
		 */
		public static final String TABLE_NAME = "bonded_user";
		public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/"+"bonded_user");
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.chili.bonded_user";
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.chili.bonded_user";
		public static final String NICKNAME = "nickname";
		public static final String GENDER = "gender";
		public static final String AVATAR = "avatar";
		public static final String HEIGHT = "height";
		public static final String WEIGHT = "weight";
		public static final String EMAIL = "email";
		/**
		 * The constant is spelled BIRHTDAY, but the column string it resolves to is birthday.
		 */
		public static final String BIRHTDAY = "birthday";
		public static final String USER_ID = "uid";
		public static final String USER_INDEX = "user_index";
	}
	
	/**存储测量数据**/
	public static class MeasureDataTab implements BaseColumns{
		/**
		 * CONTENT_PATH equals the path segment, but CONTENT_URI is built from its own literal, not
		 * from CONTENT_PATH. Changing one does not change the other, so keep them equal by hand.
		 */
		public static final String TABLE_NAME = "measure_data";
		public static final String CONTENT_PATH="measure_data";
		public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/"+"measure_data");
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.chili.measure_data";
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.chili.measure_data";
		public static final String UPLOAD = "upload";
		/**
		 * usr_idx is the same string as UserLiteAccountTab.USER_IDX and differs from the
		 * user_index column used by the device-related tables.
		 */
		public static final String USER_IDX = "usr_idx";
		public static final String UID = "uid";
		/**
		 * HMS, YMD, TIME_STAMP and DATE_TIME are four separate columns. Each must be written on
		 * its own; none is derived from another here.
		 */
		public static final String HMS = "hms";
		public static final String YMD = "ymd";
		public static final String TIME_STAMP = "time_stamp";
		public static final String DATE_TIME = "date_time"; //自定义时间格式
		/**
		 * Nine value columns, Weight through BoneMass, each sit next to a matching is…UserInput
		 * column. A metric is stored as a value-and-flag pair.
		 */
		public static final String WEIGHT = "Weight";
		public static final String IS_WEIGHT_USER_INPUT = "isWeightUserInput";
		/**
		 * TEST_MODE sits between the weight pair and the BMI pair but has no flag or level column
		 * of its own.
		 */
		public static final String TEST_MODE = "test_mode";
		public static final String BMI="BMI";
		public static final String IS_BMI_USER_INPUT="isBMIUserInput";
		public static final String FATRATE="FatRate";
		public static final String IS_FATRATE_USER_INPUT="isFatRateUserInput";
		public static final String BASALMETABOLISM="BasalMetabolism";
		public static final String IS_BASALMETABOLISM_USER_INPUT="isBasalMetabolismUserInput";
		public static final String MUSCLEMASS="MuscleMass";
		public static final String IS_MUSCLEMASS_USER_INPUT="isMuscleMassUserInput";
		public static final String VISCERALFAT="VisceralFat";
		public static final String IS_VISCERALFAT_USER_INPUT="isVisceralFatUserInput";
		public static final String BODYWATER="BodyWater";
		public static final String IS_BODYWATER_USER_INPUT="isBodyWaterUserInput";
		public static final String BODYAGE="BodyAge";
		public static final String IS_BODYAGE_USER_INPUT="isBodyAgeUserInput";
		public static final String BONEMASS="BoneMass";
		public static final String IS_BONEMASS_USER_INPUT="isBoneMassUserInput";
		
		/**
		 * There are eight _Lv level columns, for every metric above except Weight. Code that loops
		 * over the metrics to read levels has to skip weight, or it will ask for a column that is
		 * not declared.
		 */
		public static final String BMI_LV="BMI_Lv";
		public static final String MUSCLEMASS_LV="MuscleMass_Lv";
		public static final String FATRATE_LV="FatRate_Lv";
		public static final String VISCERALFAT_LV="VisceralFat_Lv";
		public static final String BODYWATER_LV="BodyWater_Lv";
		public static final String BONEMASS_LV="BoneMass_Lv";
		public static final String BASALMETABOLISM_LV="BasalMetabolism_Lv";
		public static final String BODYAGE_LV="BodyAge_Lv";
		
		/**
		 * The column string is collect.
		 */
		public static final String DATA_COLLECT_TYPE="collect";
		/**
		 * dev_id and dev_sn are the same strings as in UserLiteAccountTab.
		 */
		public static final String DEV_ID="dev_id";
		public static final String DEV_SN="dev_sn";
	}
	
	/**存储用户信息**/
	public static class UserLiteAccountTab implements BaseColumns{
		/**
		 * As in MeasureDataTab, CONTENT_PATH and the segment in CONTENT_URI are separate literals
		 * that happen to be equal.
		 */
		public static final String TABLE_NAME = "users_lite_account";
		public static final String CONTENT_PATH = "users_lite_account";
		public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/"+"users_lite_account");
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.chili.users_lite_account";
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.chili.users_lite_account";
		/**
		 * This table names the gender column sex, while UserInfoTable and BondedUserTable use
		 * gender.
		 */
		public static final String ICON = "icon";
		public static final String NAME = "name";
		public static final String HEIGHT = "height";
		public static final String SEX = "sex";
		/**
		 * Each target has three columns: a value, a _min and a _max. For fat the strings start
		 * with target_fate, and for weight with target_weight.
		 */
		public static final String TARGET_FATE = "target_fate";
		public static final String TARGET_FATE_MIN = "target_fate_min";
		public static final String TARGET_FATE_MAX = "target_fate_max";
		public static final String TARGET_WEIGHT = "target_weight";
		public static final String TARGET_WEIGHT_MIN = "target_weight_min";
		public static final String TARGET_WEIGHT_MAX = "target_weight_max";
		public static final String BIRTHDAY = "birthday";
		/**
		 * usr_idx, date_time, dev_id and dev_sn are the same strings as in MeasureDataTab, so rows
		 * here and measurement rows can be matched on equal values.
		 */
		public static final String USER_IDX = "usr_idx";
		public static final String DATE_TIME = "date_time"; //自定义时间格式
		public static final String DEV_ID="dev_id";
		public static final String DEV_SN="dev_sn";
	}

	/**存储运动数据**/
	public static class SportTable implements BaseColumns{
		/**
		 * sid, type, start, end and state are also the column strings of SportDetailTable,
		 * SleepTable and SleepDetailTable.
		 */
		public static final String TABLE_NAME = "sport";
		public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/"+"sport");
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.chili.sport";
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.chili.sport";
		/**
		 * sid also names HOME_ID in HomeDetailTable and LiteDetailTable.
		 */
		public static final String SPT_ID = "sid";
		public static final String SPT_DATE = "date";
		public static final String SPT_TYPE = "type";
		public static final String SPT_START = "start";
		public static final String SPT_END = "end";
		/**
		 * The totals here are plural (steps, calories), while the per-record tables below use step
		 * and calorie.
		 */
		public static final String SPT_STEPS = "steps";
		public static final String SPT_DISTANCE = "distance";
		public static final String SPT_CALORIES = "calories";
		public static final String SPT_STATE = "state";	
		public static final String SPT_LENGTH = "length";	
	}
	//详细运动数据
	public static class SportDetailTable implements BaseColumns{
		/**
		 * This table has SportTable's id, type, start, end and state columns but none of its date,
		 * totals or length columns.
		 */
		public static final String TABLE_NAME = "sportdetail";
		public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/"+"sportdetail");
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.chili.sportdetail";
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.chili.sportdetail";
		public static final String SPT_ID = "sid";
		public static final String SPT_TYPE = "type";
		public static final String SPT_START = "start";
		public static final String SPT_END = "end";
		public static final String SPT_STATE = "state";	
	}
	
	/**
	 * Its five column strings are identical to SportRecordMinForDrawTable's. The two differ only
	 * in table name, path and MIME subtype.
	 */
	public static class SportRecordMinTable implements BaseColumns{
		public static final String TABLE_NAME = "sportrecordmin";
		public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/"+"sportrecordmin");
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.chili.sportrecordmin";
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.chili.sportrecordmin";
		public static final String TIME_STAMP = "time_stamp";
		public static final String STEP = "step";
		public static final String CALORIE = "calorie";
		public static final String DISTANCE = "distance";
		public static final String STATE = "state";
		
	}
	/**
	 * This table declares the same columns as SportRecordMinTable under its own name and path, so
	 * the two are addressed separately.
	 */
	public static class SportRecordMinForDrawTable implements BaseColumns{
		public static final String TABLE_NAME = "sportrecordminfordraw";
		public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/"+"sportrecordminfordraw");
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.chili.sportrecordminfordraw";
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.chili.sportrecordminfordraw";
		public static final String TIME_STAMP = "time_stamp";
		public static final String STEP = "step";
		public static final String CALORIE = "calorie";
		public static final String DISTANCE = "distance";
		public static final String STATE = "state";
		
	}
	//睡眠
	public static class SleepTable implements BaseColumns{
		/**
		 * Besides the shared id, type, start, end and state columns, sleep rows have the deep,
		 * light, total and go columns.
		 */
		public static final String TABLE_NAME = "sleep";
		public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/"+"sleep");
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.chili.sleep";
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.chili.sleep";
		public static final String SLP_ID = "sid";
		public static final String SLP_DATE = "date";
		public static final String SLP_TYPE = "type";
		public static final String SLP_START = "start";
		public static final String SLP_END = "end";
		public static final String SLP_DEEP = "deep";
		public static final String SLP_LIGHT = "light";
		public static final String SLP_TOTAL = "total";
		public static final String SLP_GO = "go";
		public static final String SLP_STATE = "state";	
	}	
	//详细睡眠信息
	public static class SleepDetailTable implements BaseColumns{
		/**
		 * Its five column strings are the same as SportDetailTable's.
		 */
		public static final String TABLE_NAME = "sleepdetail";
		public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/"+"sleepdetail");
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.chili.sleepdetail";
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.chili.sleepdetail";
		public static final String SLP_ID = "sid";
		public static final String SLP_TYPE = "type";
		public static final String SLP_START = "start";
		public static final String SLP_END = "end";
		public static final String SLP_STATE = "state";	
	}
	
	
	//联系人
	public static class FriendTable implements BaseColumns{
		/**
		 * This table has the same five column strings as RecommendTable, plus calories.
		 */
		public static final String TABLE_NAME = "friend";
		public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/"+"friend");
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.chili.friend";
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.chili.friend";
		public static final String FRD_ID = "uid";
		public static final String FRD_NAME = "name";
		public static final String FRD_AVATAR = "avatar";
		public static final String FRD_STATE = "state";	
		public static final String FRD_TYPE = "type";	
		/**
		 * calories is the only column here that RecommendTable lacks.
		 */
		public static final String FRD_CALORIES="calories";
		
	}	
	//联系人
	public static class RecommendTable implements BaseColumns{
		public static final String TABLE_NAME = "recommend";
		public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/"+"recommend");
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.chili.recommend";
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.chili.recommend";
		public static final String FRD_ID = "uid";
		public static final String FRD_NAME = "name";
		public static final String FRD_AVATAR = "avatar";
		public static final String FRD_STATE = "state";	
		public static final String FRD_TYPE = "type";	
	}	
	//同步表
	public static class SyncTable implements BaseColumns{
		/**
		 * These column strings mix cases and spellings, for example IntervelSteps and
		 * SyncedDaysteps. Queries must use these constants as they stand.
		 */
		public static final String TABLE_NAME = "sync";
		public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/"+"sync");
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.chili.sync";
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.chili.sync";
		/**
		 * Sleep and sport each have a pair of columns: one with a server suffix and one with an
		 * app suffix.
		 */
		public static final String SLP_SERVER = "sleepserver";
		public static final String SLP_APP = "sleepapp";
		public static final String SPT_SERVER = "sportserver";
		public static final String SPT_APP = "sportapp";
		public static final String SPT_INTERVEL_STEPS = "IntervelSteps";
		public static final String SPT_INTERVEL_DISTANCE = "IntervelDistance";
		public static final String SPT_INTERVEL_CALORIES = "IntervelCalories";
		/**
		 * The three SyncedDay columns are separate from the three Intervel columns above.
		 */
		public static final String SPT_DAY_STEPS = "SyncedDaysteps";
		public static final String SPT_DAY_DISTANCE = "SyncedDaydistance";
		public static final String SPT_DAY_CALORIES = "SyncedDaycalories";
		public static final String SPT_DAY_LENGTH = "DaySportTimeLength";
		public static final String SPT_LONGEST_IDLE = "LongestIdleTimeLength";
		public static final String SPT_LONGEST_SPORT = "LongestSportTimeLength";
	}
	
	
	//提醒表
	public static class AlarmTable implements BaseColumns{
		/**
		 * Start and end are each split into two columns, an h column and an m column:
		 * starth/startm and endh/endm.
		 */
		public static final String TABLE_NAME = "alarm";
		public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/"+"alarm");
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.chili.alarm";
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.chili.alarm";
		/**
		 * aid is also ActivityTable.ACT_ID. The two are in different tables, so they do not clash.
		 */
		public static final String ALARM_ID = "aid";
		public static final String ALR_TYPE = "type";
		public static final String ALR_START_H = "starth";
		public static final String ALR_START_M = "startm";
		public static final String ALR_END_H = "endh";
		public static final String ALR_END_M = "endm";
		public static final String ALR_OPTION = "option";
		public static final String ALR_STATE = "state";	
		public static final String ALR_REPEAT = "repeat";
		public static final String ALR_INTERVAL = "interval";
		/**
		 * settodevice is a column separate from state.
		 */
		public static final String ALR_SET_TO_DEVICE ="settodevice";
		
	}	
	
	
	//活动表
	public static class ActivityTable implements BaseColumns{
		/**
		 * state, type and comment are column names in this table only. Other tables also use state
		 * and type, but those are their own columns.
		 */
		public static final String TABLE_NAME = "activity";
		public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/"+"activity");
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.chili.activity";
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.chili.activity";
		public static final String ACT_ID = "aid";
		public static final String ACT_TYPE = "type";
		public static final String ACT_PHOTO = "photo";//列表页图片 ,data目录下文件名，或者存在服务器的图像ID
		public static final String ACT_DESCRIBE = "describe";
		public static final String ACT_PRAISE = "praise";
		public static final String ACT_COMMENT = "comment";
		public static final String ACT_STATE = "state";
		public static final String ACT_TEXT = "text";// 活动内容
		public static final String ACT_PLACE = "place";// 图片地址
	}		
	
	//城市图片表
	public static class CityPictureTable implements BaseColumns{
		/**
		 * The table name is citypicture, but the URI path and MIME subtype use citypic. The table
		 * name cannot be derived from the URI segment.
		 */
		public static final String TABLE_NAME = "citypicture";
		public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/"+"citypic");
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.chili.citypic";
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.chili.citypic";
		public static final String USER_ID = "uid";		
		/**
		 * CTY_ID resolves to pid, which is not the BaseColumns _id column.
		 */
		public static final String CTY_ID = "pid";
		public static final String CTY_ADDRESS = "address";
		public static final String CTY_URL = "url";
		public static final String CTY_THUMB = "thumbUrl";
		public static final String CTY_DSC = "description";
		public static final String CTY_TIME = "time";
		public static final String CTY_LOVE = "love";
		
	}
	//粉丝图片表
	public static class FriendPictureTable implements BaseColumns{
		/**
		 * Its column strings are identical to CityPictureTable's. Here the table is friendpicture
		 * while the path and subtype are friendpic.
		 */
		public static final String TABLE_NAME = "friendpicture";
		public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/"+"friendpic");
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.chili.friendpic";
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.chili.friendpic";
		public static final String USER_ID = "uid";		
		public static final String CTY_ID = "pid";
		public static final String CTY_ADDRESS = "address";
		public static final String CTY_URL = "url";
		public static final String CTY_THUMB = "thumbUrl";
		public static final String CTY_DSC = "description";
		public static final String CTY_TIME = "time";
		public static final String CTY_LOVE = "love";
		
	}		
	
	//微受表
	public static class MessageTable implements BaseColumns{
		public static final String TABLE_NAME = "message";
		public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/"+"message");
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.chili.message";
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.chili.message";
		public static final String MSG_ID = "mid";
		public static final String MSG_RUNID="runid";
		public static final String MSG_REQID="reqid";
		/**
		 * These six unread-count columns store under camelCase strings, which are different from
		 * the constant names.
		 */
		public static final String MSG_SYSTEM_NOTIFY_UNREADNUM="systemRemindCount";
		public static final String MSG_COMMUNITY_NOTIFY_UNREADNUM="societyMessageCount";
		public static final String MSG_FRIEND_NOTIFY_UNREADNUM="friendMessageCount";
		public static final String MSG_FAMILY_SERVICE_UNREADNUM="familyMessageCount";
		public static final String MSG_SYSTEM_MESSAGE_UNREADNUM="systemMessageCount";
		public static final String MSG_RUN_NOTIFY_UNREADNUM="runMessageCount";
		public static final String MSG_UID = "uid";
		/**
		 * MSG_PARENT_TYPE and MSG_TYPE further down both resolve to "type", so they are one
		 * column.
		 */
		public static final String MSG_PARENT_TYPE = "type";//消息大类型
		public static final String MSG_HOLDER = "holder";
		public static final String MSG_TITLE = "title";
		public static final String MSG_CONTENT = "content";
		public static final String MSG_URL = "url";
		public static final String MSG_TIME = "time";
		public static final String MSG_DATA = "data";
		public static final String MSG_TYPE = "type";
		public static final String MSG_ISREAD = "isread";
		/**
		 * messageid, mid and BaseColumns _id are three distinct columns.
		 */
		public static final String MSG_MESSAGEID = "messageid";
	}			
	
	//消息中心
	public static class MessageNewTable implements BaseColumns{
		/**
		 * The table is messagenew but the URI path is newmessage. Both MIME strings equal
		 * MessageTable's, so a MIME type alone does not tell the two tables apart.
		 */
		public static final String TABLE_NAME = "messagenew";
		public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/"+"newmessage");
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.chili.message";
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.chili.message";

		public static final String MSG_UID = "uid";
		public static final String MSG_TIME = "time";
		/**
		 * DATA has no MSG_ prefix but resolves to the same data string as MessageTable.MSG_DATA.
		 */
		public static final String DATA = "data";
		public static final String MSG_TYPE = "type";
	}	
	
	
	//微受表
	public static class MsgDetailTable implements BaseColumns{
		public static final String TABLE_NAME = "msgdetail";
		public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/"+"msgdetail");
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.chili.msgdetail";
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.chili.msgdetail";
		
		public static final String MSG_ID = "mid";
		/**
		 * MSG_DATE stores under time, not date.
		 */
		public static final String MSG_DATE = "time";
		public static final String MSG_TYPE = "type";
		public static final String MSG_DATA = "data";
		public static final String MSG_PAGE = "page";
		/**
		 * reflashtime, funnysort and funnyGenderLevelsort are used as spelled here.
		 */
		public static final String MSG_REFLASHTIME = "reflashtime";
		public static final String MSG_FUNNY_SORT = "funnysort";
		public static final String MSG_FUNNY_GENDER_LEVEL_SORT = "funnyGenderLevelsort";

		
	}			
	
	//用户体重描述的唯一性
	public static class TrendTable implements BaseColumns{
		/**
		 * TREND_ID resolves to id, which is a separate column from BaseColumns _ID (_id).
		 */
		public static final String TABLE_NAME = "trend";
		public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/"+"trend");
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.chili.trend";
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.chili.trend";
		public static final String TREND_ID = "id";
		public static final String TREND_FLAG = "flag";
		public static final String TREND_TYPE = "type";
		/**
		 * dev_type and user_index match DeviceTable's column strings.
		 */
		public static final String TREND_DEVICE_TYPE = "dev_type";
		public static final String TREND_DATA = "data";
		public static final String TREND_USER_INDEX = "user_index";
		
	}
	//天气表
	public static class WeatherTable implements BaseColumns{
		public static final String TABLE_NAME = "weather";
		public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/"+"weather");
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.chili.weather";
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.chili.weather";
		/**
		 * This table has an id column that is separate from BaseColumns _id, as in TrendTable.
		 */
		public static final String WEATHER_DATETIME = "datetime";
		public static final String WEATHER_MAX= "max";
		public static final String WEATHER_MIN = "min";
		public static final String WEATHER_TYPE = "type";
		public static final String WEATHER_FLAG = "flag";
		public static final String WEATHER_ID = "id";
	}
	
	//桌面首页详情表
	public static class HomeDetailTable implements BaseColumns{
		/**
		 * The user column here is user_id, not uid, and HOME_ID stores under sid.
		 */
		public static final String TABLE_NAME = "homedetail";
		public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/"+"homedetail");
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.chili.homedetail";
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.chili.homedetail";
		public static final String USER_ID = "user_id";		
		public static final String HOME_ID = "sid";
		public static final String HOME_DATE = "date";
		public static final String HOME_STRING = "string";//json字符串
	}
	
	//桌面首页Lite版详情表
	public static class LiteDetailTable implements BaseColumns{
		/**
		 * It has HomeDetailTable's sid, date and string columns but no user_id column.
		 */
		public static final String TABLE_NAME = "litedetail";
		public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/"+"litedetail");
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.chili.litedetail";
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.chili.litedetail";
		public static final String HOME_ID = "sid";
		public static final String HOME_DATE = "date";
		public static final String HOME_STRING = "string";//json字符串
	}
	//活动图片表
	public static class CoverTable implements BaseColumns{
		public static final String TABLE_NAME = "cover";
		public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/"+"cover");
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.chili.cover";
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.chili.cover";
		/**
		 * Exactly three image columns are declared, image_1 to image_3.
		 */
		public static final String IMAGE_1 = "image_1";	
		public static final String IMAGE_2 = "image_2";
		public static final String IMAGE_3 = "image_3";
		public static final String START_TIME = "start_time";
		public static final String END_TIME = "end_time";
		/**
		 * LANGUARE resolves to the column string language.
		 */
		public static final String LANGUARE = "language";
		
	}

	public static class BiRecordTable implements BaseColumns{
		/**
		 * Its columns are time_stamp, division, exe_time and visit_page.
		 */
		public static final String TABLE_NAME = "birecord";
		public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/"+"birecord");
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.chili.birecord";
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.chili.birecord";
		public static final String TIME_STAMP = "time_stamp";	
		public static final String DIVISION = "division";
		public static final String EXE_TIME = "exe_time";
		public static final String VISIT_PAGE= "visit_page";
	}
	
	public static class LocalSportSleepStateTable implements BaseColumns{
		public static final String TABLE_NAME = "localsportsleepstate";
		public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/"+"localsportsleepstate");
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.chili.localsportsleepstate";
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.chili.localsportsleepstate";
		public static final String USER_ID = "user_id";
		/**
		 * The column string is is_vistior. Reads and writes must use this constant's value
		 * exactly.
		 */
		public static final String IS_VISITOR = "is_vistior";
		/**
		 * date, date_download, date_upload and date_create are four independent columns.
		 * download_state and upload_state are kept apart from them.
		 */
		public static final String DATE = "date";
		public static final String DATE_DOWNLOAD = "date_download";
		public static final String DATE_UPLOAD = "date_upload";
		public static final String DATE_CREATE = "date_create";
		public static final String DOWNLOAD_STATE = "download_state";
		public static final String UPLOAD_STATE = "upload_state";
		public static final String File_PATH = "file_path";//存储历史数据的路径
	}
	
	
}
