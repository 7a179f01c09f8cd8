/*
 * Creates and evolves the app's single SQLite database file through Android's SQLiteOpenHelper,
 * which calls onCreate on first open and onUpgrade when the stored version is lower than the one
 * passed to the constructor. Table schemas are held as final string fields. onCreate executes them
 * in order, seeds one row in info, and then applies every column migration by falling through a
 * switch. onUpgrade simply reruns onCreate, relying on CREATE TABLE IF NOT EXISTS and on caught
 * ALTER failures. deleteDatabase closes the helper's connection before removing the file.
 */
package com.mobile.chili.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Public so other classes can name the file; deleteDatabase also passes it to
	 * Context.deleteDatabase.
	 */
	public static final String DATABASE_NAME = "chilinehealth.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on devices holding an older file. It also
	 * picks the entry case of the migration switch in onCreate; a value with no matching case
	 * lands on default, and then no migration runs.
	 */
	private static final int DATABASE_VERSION = 8;
	/**
	 * Kept only so deleteDatabase has a Context with which to remove the file.
	 */
	private Context mContext = null;

	/**
	 * Passing a null CursorFactory selects the default cursor. Nothing is opened here; the
	 * database is created or upgraded on the first getWritableDatabase or getReadableDatabase
	 * call.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.mContext = context;
	}

	/**
	 * This table is not in the main creation list of onCreate; it is created only through case 4
	 * of the migration switch, which every run reaches by fall-through.
	 */
	private final String CREATE_BONDED_USER_TABLE = "CREATE TABLE IF NOT EXISTS bonded_user("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "uid TEXT,"
			+ "user_index INTEGER,"
			+ "height INTEGER,"
			+ "weight INTEGER,"
			+ "gender INTEGER,"
			+ "birthday TEXT,"
			+ "nickname TEXT,"
			+ "avatar TEXT,"
			+ "email TEXT);";

	private final String CREATE_USER_TABLE = "CREATE TABLE IF NOT EXISTS user("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "uid TEXT,"
			+ "account TEXT,"
			+ "password TEXT,"
			+ "state TEXT,"
			+ "type TEXT"
			+ ");";
	/**
	 * This is the only table seeded with a row, by INSERT_USER_INFO_DEFAULT_VALUES. Case 5 later
	 * adds contentname and contentphone.
	 */
	private final String CREATE_INFO_TABLE = "CREATE TABLE IF NOT EXISTS info("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "uid INTEGER,"
			+ "name TEXT,"
			+ "realname TEXT,"
			+ "gender INTEGER,"
			+ "email TEXT,"
			+ "email_state INTEGER,"
			+ "phone TEXT,"
			+ "phone_state INTEGER,"
			+ "birthday TEXT,"
			+ "age INTEGER,"
			+ "avatar TEXT,"
			+ "city TEXT,"
			+ "weight INTEGER,"
			+ "height INTEGER,"
			+ "wanwei INTEGER,"
			+ "declaration TEXT,"
			+ "sport TEXT,"
			+ "sleep TEXT,"
			+ "issetup TEXT,"
			+ "sportlevel TEXT,"
			+ "timezone INTEGER,"
			+ "last INTEGER,"
			+"state INTEGER," + "type TEXT," + "target_weight INTEGER,"
			+ "main_user_index INTEGER" + 
			");";
	private final String CREATE_SPT_TABLE = "CREATE TABLE IF NOT EXISTS sport("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "date TEXT,"
			+ "sid TEXT," + "calories REAL," + "distance INTEGER,"
			+ "steps INTEGER," + "length TEXT," + "start TEXT,"
			+ "end TEXT," + "state TEXT," + "type TEXT" + ");";
	private final String CREATE_SPT_DETAIL_TABLE = "CREATE TABLE IF NOT EXISTS sportdetail("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "sid INTEGER,"
			+ "start INTEGER," + "end INTEGER," + "state INTEGER,"
			+ "type INTEGER" + ");";
	private final String CREATE_SLP_TABLE = "CREATE TABLE IF NOT EXISTS sleep("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "sid INTEGER,"
			+ "date TEXT," + "total TEXT," + "light TEXT," + "deep TEXT,"
			+ "start TEXT," + "end TEXT," + "go TEXT," + "state TEXT,"
			+ "type TEXT" + ");";
	private final String CREATE_SLP_DETAIL_TABLE = "CREATE TABLE IF NOT EXISTS sleepdetail("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "sid INTEGER,"
			+ "start INTEGER," + "end INTEGER," + "state INTEGER,"
			+ "type INTEGER" + ");";
	private final String CREATE_HOME_DETAIL_TABLE = "CREATE TABLE IF NOT EXISTS homedetail("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "sid TEXT,"
			+ "date TEXT,"
			+ "user_id TEXT,"
			+ "string TEXT"
			+ ");";
	private final String CREATE_DEVICE_TABLE = "CREATE TABLE IF NOT EXISTS device("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "did TEXT,"
			+ "ble TEXT,"
			+ "version TEXT,"
			+ "predid TEXT,"
			+ "lastupdatetime INTEGER,"
			+ "bleversion TEXT,"
			+ "lastsynctime INTEGER,"
			+ "mode INTEGER,"
			+ "batterystate INTEGER,"
			+ "battery INTEGER,"
			+ "bt_name TEXT,"
			+ "status TEXT,"
			+ "bt_mac_address TEXT,"
			+ "user_index INTEGER,"
			+ "bonded_time LONG,"
			+ "dev_type INTEGER"
			+ ");";
	private final String CREATE_SYNC_TABLE = "CREATE TABLE IF NOT EXISTS sync("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "sleepapp INTEGER,"
			+ "sleepserver INTEGER,"
			+ "DaySportTimeLength INTEGER,"
			+ "LongestSportTimeLength INTEGER,"
			+ "LongestIdleTimeLength INTEGER,"
			+ "SyncedDaycalories REAL,"
			+ "SyncedDaydistance INTEGER,"
			+ "SyncedDaysteps INTEGER,"
			+ "IntervelCalories REAL,"
			+ "IntervelDistance INTEGER,"
			+ "IntervelSteps INTEGER,"
			+ "sportapp INTEGER," + "sportserver INTEGER" + ");";
	private final String CREATE_ALARM_TABLE = "CREATE TABLE IF NOT EXISTS alarm("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "aid INTEGER,"
			+ "starth INTEGER,"
			+ "startm INTEGER,"
			+ "endh INTEGER,"
			+ "endm INTEGER,"
			+ "interval INTEGER,"
			+ "repeat INTEGER,"
			+ "option INTEGER,"
			+ "settodevice INTEGER,"
			+ "state INTEGER,"
			+ "type INTEGER" + ");";

	private final String CREATE_FRIEND_TABLE = "CREATE TABLE IF NOT EXISTS friend("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "uid TEXT,"
			+ "name TEXT," + "avatar TEXT," + "calories TEXT,"
			+ "state TEXT," + "type TEXT" + ");";
	private final String CREATE_ACTIVITY_TABLE = "CREATE TABLE IF NOT EXISTS activity("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "aid TEXT,"
			+ "text TEXT,"
			+ "place TEXT,"
			+ "describe TEXT,"
			+ "photo TEXT,"
			+ "comment TEXT,"
			+ "praise TEXT,"
			+ "state TEXT,"
			+ "type TEXT" + ");";
	private final String CREATE_RECOMMEND_TABLE = "CREATE TABLE IF NOT EXISTS recommend("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "uid TEXT,"
			+ "name TEXT,"
			+ "avatar TEXT,"
			+ "state TEXT,"
			+ "type TEXT" + ");";
	private final String CREATE_CITY_PIC_TABLE = "CREATE TABLE IF NOT EXISTS citypicture("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "uid TEXT,"
			+ "pid TEXT,"
			+ "description TEXT,"
			+ "address TEXT,"
			+ "love TEXT,"
			+ "url TEXT,"
			+ "thumbUrl TEXT," + "time TEXT" + ");";
	private final String CREATE_FRIEND_PIC_TABLE = "CREATE TABLE IF NOT EXISTS friendpicture("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "uid TEXT,"
			+ "pid TEXT,"
			+ "description TEXT,"
			+ "address TEXT,"
			+ "love TEXT,"
			+ "url TEXT,"
			+ "thumbUrl TEXT," + "time TEXT" + ");";
	/**
	 * Cases 8 and 7 of the migration switch add more columns to this table after it is created.
	 */
	private final String CREATE_MESSAGE_TABLE = "CREATE TABLE IF NOT EXISTS message("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "mid TEXT,"
			+ "title TEXT,"
			+ "content TEXT,"
			+ "isread TEXT,"
			+ "time TEXT,"
			+ "type TEXT,"
			+ "url TEXT,"
			+ "uid TEXT,"
			+ "holder TEXT,"
			+ "runid TEXT,"
			+ "messageid TEXT," + "reqid TEXT" + ");";
	private final String CREATE_MSG_DETAIL_TABLE = "CREATE TABLE IF NOT EXISTS msgdetail("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "mid TEXT,"
			+ "data TEXT,"
			+ "page TEXT,"
			+ "funnysort TEXT,"
			+ "funnyGenderLevelsort TEXT,"
			+ "time TEXT,"
			+ "reflashtime TEXT,"
			+ "type TEXT"
			+ ");";
	private final String CREATE_TREND_TABLE = "CREATE TABLE IF NOT EXISTS trend("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "id TEXT,"
			+ "type TEXT," + "flag TEXT," + "data TEXT" + ");";
	private final String CREATE_WEATHER_TABLE = "CREATE TABLE IF NOT EXISTS weather("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "id TEXT,"
			+ "type TEXT,"
			+ "datetime TEXT,"
			+ "min TEXT,"
			+ "max TEXT," + "flag TEXT" + ");";
	/**
	 * Fills only sleep and sport, as text, so every other column of the new row is NULL. It must
	 * run after CREATE_INFO_TABLE, because the table has to exist first.
	 */
	private final String INSERT_USER_INFO_DEFAULT_VALUES = "INSERT INTO " + "info(sleep , sport)" + " values(" + "'28800000'" + "," + "'15000'" + ")";
	/**
	 * SQLite maps the type name LONG to NUMERIC affinity, since it contains none of INT, CHAR,
	 * TEXT, BLOB, REAL, FLOA or DOUB. The DEFAULT 0 clauses give 0 to inserts that omit step,
	 * distance, calorie or state.
	 */
	private final String CREATE_SPORT_RECORD_MIN_TABLE = "CREATE TABLE IF NOT EXISTS sportrecordmin("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "time_stamp LONG,"
			+ "step INTEGER DEFAULT 0,"
			+ "distance REAL DEFAULT 0,"
			+ "calorie REAL DEFAULT 0," + "state INTEGER DEFAULT 0" + ");";

	/**
	 * Has the same columns and defaults as sportrecordmin, but holds its rows in a separate table.
	 */
	private final String CREATE_SPORT_RECORD_MIN_FOR_DRAW_TABLE = "CREATE TABLE IF NOT EXISTS sportrecordminfordraw("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "time_stamp LONG,"
			+ "step INTEGER DEFAULT 0,"
			+ "distance REAL DEFAULT 0,"
			+ "calorie REAL DEFAULT 0," + "state INTEGER DEFAULT 0" + ");";
	private final String CREATE_LITE_DETAIL_TABLE = "CREATE TABLE IF NOT EXISTS litedetail("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "sid TEXT,"
			+ "date TEXT," + "string TEXT" + ");";
	/**
	 * Because file_path is NOT NULL, an insert that leaves it out fails with a constraint error.
	 * Case 3 adds is_vistior with default 0.
	 */
	private final String CREATE_LOCAL_SPORT_SLEEP_STATE_TABLE = "CREATE TABLE IF NOT EXISTS localsportsleepstate("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "user_id TEXT,"
			+ "date TEXT,"
			+ "upload_state INTEGER DEFAULT 0,"
			+ "download_state INTEGER DEFAULT 0,"
			+ "date_create TEXT,"
			+ "date_download TEXT,"
			+ "date_upload TEXT,"
			+ "file_path TEXT NOT NULL" + ");";
	private final String CREATE_USER_LITE_INFO_TAB = "CREATE TABLE IF NOT EXISTS users_lite_account("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "usr_idx INTEGER," 
			+ "name TEXT,"
			+ "birthday TEXT,"
			+ "sex INTEGER,"
			+ "height INTEGER,"
			+ "target_weight LONG," 
			+ "target_weight_min LONG," 
			+ "target_weight_max LONG," 
			+ "target_fate LONG,"
			+ "target_fate_min LONG," 
			+ "target_fate_max LONG," 
			+ "dev_id TEXT,"
			+ "dev_sn TEXT,"
			+ "icon TEXT,"
			+ "date_time LONG"
			+");";

	/**
	 * Rows inserted without collect get 0 from its default. Case 6 adds test_mode, and case 2 adds
	 * nine nullable is...UserInput flags.
	 */
	private final String CREATE_MEASUREDATA_TAB = "CREATE TABLE IF NOT EXISTS measure_data("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "usr_idx INTEGER,"
			+ "upload INTEGER,"
			+ "date_time LONG,"
			+ "time_stamp LONG,"
			+ "ymd INTEGER,"
			+ "hms INTEGER,"
			+ "Weight INTEGER," 
			+ "BMI INTEGER,"
			+ "FatRate INTEGER," 
			+ "MuscleMass INTEGER," 
			+ "BoneMass INTEGER,"
			+ "VisceralFat INTEGER,"
			+ "BodyWater INTEGER," 
			+ "BodyAge INTEGER," 
			+ "BasalMetabolism INTEGER,"
			+ "BMI_Lv INTEGER,"
			+ "FatRate_Lv INTEGER," 
			+ "MuscleMass_Lv INTEGER,"
			+ "BoneMass_Lv INTEGER," 
			+ "VisceralFat_Lv INTEGER,"
			+ "BodyWater_Lv INTEGER,"
			+ "BodyAge_Lv INTEGER,"
			+ "BasalMetabolism_Lv INTEGER,"
			+ "dev_id TEXT,"
			+ "dev_sn TEXT,"
			+ "uid TEXT," + "collect INTEGER NOT NULL DEFAULT 0" + 
			");";
	private final String CREATE_BI_RECORD_TABLE = "CREATE TABLE IF NOT EXISTS birecord("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "time_stamp TEXT,"
			+ "division TEXT,"
			+ "visit_page TEXT," + "exe_time TEXT" + ");";
	private final String CREATE_COVER_TABLE = "CREATE TABLE IF NOT EXISTS cover("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "image_1 TEXT,"
			+ "image_2 TEXT,"
			+ "image_3 TEXT,"
			+ "start_time TEXT,"
			+ "end_time TEXT," + "language TEXT" + ");";

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each execSQL here throws on failure and sits outside any try, so one failing statement
		// aborts onCreate. SQLiteOpenHelper runs onCreate inside a transaction and records the new
		// version only if that transaction succeeds.
		db.execSQL(CREATE_USER_TABLE);
		db.execSQL(CREATE_INFO_TABLE);
		db.execSQL(CREATE_SPT_TABLE);
		db.execSQL(CREATE_SPT_DETAIL_TABLE);
		db.execSQL(CREATE_SLP_TABLE);
		db.execSQL(CREATE_SLP_DETAIL_TABLE);
		db.execSQL(CREATE_DEVICE_TABLE);
		db.execSQL(CREATE_SYNC_TABLE);
		db.execSQL(CREATE_ALARM_TABLE);
		db.execSQL(CREATE_FRIEND_TABLE);
		db.execSQL(CREATE_ACTIVITY_TABLE);
		db.execSQL(CREATE_RECOMMEND_TABLE);
		db.execSQL(CREATE_CITY_PIC_TABLE);
		db.execSQL(CREATE_FRIEND_PIC_TABLE);
		db.execSQL(CREATE_MESSAGE_TABLE);
		db.execSQL(CREATE_HOME_DETAIL_TABLE);
		db.execSQL(CREATE_MSG_DETAIL_TABLE);
		db.execSQL(CREATE_TREND_TABLE);
		db.execSQL(CREATE_WEATHER_TABLE);
		// Placed after CREATE_INFO_TABLE, because the INSERT needs the info table to exist.
		db.execSQL(INSERT_USER_INFO_DEFAULT_VALUES);
		db.execSQL(CREATE_USER_LITE_INFO_TAB);
		db.execSQL(CREATE_MEASUREDATA_TAB);
		db.execSQL(CREATE_SPORT_RECORD_MIN_TABLE);
		db.execSQL(CREATE_LOCAL_SPORT_SLEEP_STATE_TABLE);
		db.execSQL(CREATE_BI_RECORD_TABLE);
		db.execSQL(CREATE_SPORT_RECORD_MIN_FOR_DRAW_TABLE);
		db.execSQL(CREATE_SPORT_RECORD_MIN_TABLE);
		db.execSQL(CREATE_LITE_DETAIL_TABLE);
		// Unlike the statements above, a failure here is only printed, and onCreate continues.
		try {
			db.execSQL(CREATE_COVER_TABLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cases deliberately fall through, so every migration from the
		// current version down to version 2 is applied.
		switch (DATABASE_VERSION) {
		case 8:
			try {
				// On a fresh file these columns do not yet exist, so the ALTERs succeed. On a
				// rerun, an ALTER that hits an existing column throws, the remaining statements of
				// this try block are skipped, and control still falls into the next case.
				db.execSQL("ALTER TABLE message ADD systemRemindCount TEXT ");
				db.execSQL("ALTER TABLE message ADD friendMessageCount TEXT ");
				db.execSQL("ALTER TABLE message ADD systemMessageCount TEXT ");
				db.execSQL("ALTER TABLE message ADD runMessageCount TEXT ");
				db.execSQL("ALTER TABLE message ADD societyMessageCount TEXT ");
				db.execSQL("ALTER TABLE message ADD familyMessageCount TEXT ");

			} catch (Exception e) {
				e.printStackTrace();
			}
		case 7:

			try {
				db.execSQL("ALTER TABLE message ADD data TEXT ");
				db.execSQL("ALTER TABLE message ADD type TEXT ");
			} catch (Exception e) {
				e.printStackTrace();
			}
		case 6:
			try {
				// Added without a default, so rows that already exist read NULL in test_mode.
				db.execSQL("ALTER TABLE measure_data ADD test_mode INTEGER;");
			} catch (Exception e) {
				e.printStackTrace();
			}
		case 5:
			try {
				db.execSQL("ALTER TABLE info ADD contentname TEXT;");
				db.execSQL("ALTER TABLE info ADD contentphone TEXT;");
			} catch (Exception e) {
				e.printStackTrace();
			}
		case 4:
			
			try {
				// IF NOT EXISTS makes this statement a no-op when onCreate is rerun by onUpgrade.
				db.execSQL(CREATE_BONDED_USER_TABLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		case 3:
			try {
				// DEFAULT 0 makes rows that already exist read 0 in is_vistior, not NULL.
				db.execSQL("ALTER TABLE localsportsleepstate ADD is_vistior INTEGER DEFAULT 0;");
			} catch (Exception e) {
				e.printStackTrace();
			}
		case 2:
			try {
				// These flags carry no default, so measurements stored before this migration read
				// NULL in each of them.
				db.execSQL("ALTER TABLE measure_data ADD isBasalMetabolismUserInput INTEGER;");
				db.execSQL("ALTER TABLE measure_data ADD isBMIUserInput INTEGER;");
				db.execSQL("ALTER TABLE measure_data ADD isBodyAgeUserInput INTEGER;");
				db.execSQL("ALTER TABLE measure_data ADD isBodyWaterUserInput INTEGER;");
				db.execSQL("ALTER TABLE measure_data ADD isBoneMassUserInput INTEGER;");
				db.execSQL("ALTER TABLE measure_data ADD isFatRateUserInput INTEGER;");
				db.execSQL("ALTER TABLE measure_data ADD isMuscleMassUserInput INTEGER;");
				db.execSQL("ALTER TABLE measure_data ADD isVisceralFatUserInput INTEGER;");
				db.execSQL("ALTER TABLE measure_data ADD isWeightUserInput INTEGER;");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Ends the fall-through chain after the last migration.
			break;
		// Reached only when DATABASE_VERSION matches no case, for example 1 or 9; in that case
		// onCreate creates the tables but applies no ALTER.
		default:
			break;
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Prints the constant target version; the actual oldVersion and newVersion values are not
		// logged.
		System.out.println("****database update--" + DATABASE_VERSION);
		// Both version arguments are ignored, so an upgrade from any older version runs the whole
		// creation list plus every migration. Existing tables and their rows stay as they are
		// because every CREATE uses IF NOT EXISTS.
		onCreate(db);
	}

	/***
	 * 删除数据库
	 * 
	 * @return
	 */
	public boolean deleteDatabase() {
		// Opening a writable database may first trigger onCreate or onUpgrade. The connection is
		// then closed so the file is not in use while it is deleted.
		SQLiteDatabase db = getWritableDatabase();
		if (db != null) {
			db.close();
		}
		// Context.deleteDatabase removes the database file together with its journal files. It
		// returns true only if the deletion succeeded.
		return mContext.deleteDatabase(DATABASE_NAME);
	}
}
