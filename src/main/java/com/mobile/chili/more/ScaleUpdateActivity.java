/*
 * Lets the user correct or complete a body-composition measurement by hand and uploads it as a
 * manual record. onCreate loads the newest stored measurement for the current user into the nine
 * value fields, then reads the user's height, age and gender. Weight is picked on a two-wheel
 * dialog, which also recomputes basal metabolism, BMI and fat rate. Tapping the update image runs
 * shouldUpdate to parse and range-check every field, then ScaleDataUpdate uploads on a worker
 * thread and reports back to the UI thread through the handler's message codes. The mPre* values
 * captured at load time, together with the is*UserInput flags, decide which per-field input flags
 * are sent.
 */
package com.mobile.chili.more;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.UploadManualData;
import com.mobile.chili.model.User;
import com.mobile.chili.utils.ClickUtils;
import com.mobile.chili.utils.Health;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.SharedPreferencesSettings;
import com.mobile.chili.utils.Utils;
import com.mobile.chili.utils.bs01_LevelCalculator;
import com.mobile.chili.view.ArrayWheelAdapter;
import com.mobile.chili.view.WheelView;

import java.util.Date;

/**
 * Acts as its own View.OnClickListener, so one onClick switch on view id serves the back buttons,
 * the submit image, the weight field and every index-name label.
 */
public class ScaleUpdateActivity extends BaseActivity implements
        View.OnClickListener {

    protected static final String TAG = "ScaleUpdateActivity"; // LogCat
    /**
     * Handler message codes. The worker thread posts SHOW_PROGRESS_DIALOG first, and at the end
     * posts one of the UPDATE_DATA_* codes followed by DISMISS_PROGRESS_DIALOG.
     */
    private static final int SHOW_PROGRESS_DIALOG = 12;
    private static final int DISMISS_PROGRESS_DIALOG = 13;
    
    protected static final int MESSAGE_SHOW_NOTHING_UPDATE = 0;
    private static final int UPDATE_DATA_FAIL = 11;
    private static final int UPDATE_DATA_SUCCESS = 10;
    
    /**
     * Intent extra key read in onCreate into mFrom; callers pass FROM_HOME or FROM_BS1_HOME, and a
     * missing extra means FROM_HOME.
     */
    public static String UPDATE_FROM = "update_from";
    public static int FROM_HOME = 0;
    public static int FROM_BS1_HOME = 1;
    private int mFrom = FROM_HOME;
    
    /**
     * Set once the weight dialog confirms a weight different from mPreContent, and never reset. At
     * upload it changes how the fat-rate and basal-metabolism input flags are chosen.
     */
    private boolean isWeightChanged = false; // 标识体重
    /**
     * Defaults used by the weight dialog formulas until getUserAgeHeightGender overwrites them
     * from the user table; height is kept as the stored string and parsed when needed.
     */
    private int mCurrentAge = 33;
    private int Gendar_Male = 0; // 男性
    private int Gendar_Female = 1; // 女性
    /**
     * Compared against Gendar_Male and Gendar_Female, so the gender column is expected to hold 0
     * or 1. Any other value takes the non-female branch of the basal-metabolism formula but the
     * non-male branch of the fat-rate formula.
     */
    private int mGendarValue = Gendar_Female; // 用户性别default is female
    private String mCurrentBirthday = null;
    private String mCurrentHeight = "1700";
    
    /**
     * Levels filled by getUserLevel on the worker thread just before the upload record is built.
     */
    private int mBMI_Lv = 0;
    private int mFatRate_Lv = 0;
    private int mBodyWater_Lv = 0;
    private int mVisceralFat_Lv = 0;
    private int mBasalMetabolism_Lv = 0;
    
    /**
     * Becomes true only after a successful upload; the back buttons turn it into RESULT_OK,
     * otherwise RESULT_CANCELED.
     */
    private boolean isUpdate = false;

    /**
     * Weight is a plain TextView rather than an EditText. Its value changes only through the wheel
     * dialog that opens when it is tapped.
     */
    private TextView mEditTextWeight = null;
    private EditText mEditTextBMI = null;
    private EditText mEditTextFat = null;
    private EditText mEditTextVisceralfat = null;
    private EditText mEditTextWater = null;
    private EditText mEditTextBonemass = null;
    private EditText mEditTextMuscle = null;
    private EditText mEditTextBasalmetabolism = null;
    private EditText mEditTextBodyage = null;
    
    private Typeface dinCondensedFont = null;

    // 用户录入状态
    private boolean    isFatUserInput = false;
    /**
     * Each flag is set true in onCreate when the matching is*UserInput column of the loaded row is
     * 0. It stays false when the column is nonzero or cannot be read. At upload, an unchanged
     * value is sent with input flag "1" only when its flag is false.
     */
    private boolean    isVisceralfatUserInput = false;
    private boolean    isWaterUserInput = false;
    private boolean    isBoneMassUserInput = false;
    private boolean    isMuscleUserInput = false;
    private boolean    isBasalmetabolismUserinput = false;
    private boolean    isBodyAgeUserInput = false;
    /**
     * Chooses the failure toast. It is set when today already holds six or more records, or when
     * the server returns code "0752".
     */
    private boolean    isHasSixData = false;

    // 修改时,历史提交的数据
    private int    mCurrentKilo = 70;
    /**
     * Whole and tenth parts of the weight; 70.5 is kilo 70 and tenth 5. They seed the two wheels,
     * so mCurrentKilo must stay within 30 to 199.
     */
    private int    mCurrentPercentKilo = 0;

    
    private Resources resources;
    private ImageView mBackButton;
    private ImageView mTextViewUpdate;
    private TextView mTextViewBMI;
    private TextView mTextViewFat;
    private TextView mTextViewVisceralfat;
    private TextView mTextViewWater;
    private TextView mTextViewBonemass;
    private TextView mTextViewMuscle;
    private TextView mTextViewBasalmetabolism;
    private TextView mTextViewBodyage;

    // 四大项原始值
    private float mPreContent;
    /**
     * mPre* values are the figures loaded in onCreate, with mPreContent holding the weight, and at
     * upload a field equal to its mPre* value counts as unchanged. The weight dialog overwrites
     * mPreFat and mPreBasalmetabolism with its computed values, so those computed figures also
     * count as unchanged.
     */
    private float mPreFat;
    private int mPreBasalmetabolism;
    // 体水率 ：有小数表达
    private float mPreWater;
    private int mPreBodyage;
    private float mPreBoneMass;
    private float mPreMuscle;
    private float mPreVisceralfat;

    /**
     * Created anew on each tap of the weight field, before iniateWeightWheelView fills and shows
     * it; both wheel buttons dismiss it.
     */
    private Dialog mWeightDialog;
    
    /**
     * Raw trimmed text of each field, captured by shouldUpdate.
     */
    private String contentWeight, contentBMI, contentFat, contentVisceralfat, contentWater, contentBonemass, contentMuscle,
    				contentBasalmetabolism, contentBodyage;
    
    /**
     * Parsed values in display units, and empty fields become 0 in shouldUpdate. ScaleDataUpdate
     * scales them back to the stored integer units: weight times 1000, BMI and most others times
     * 10, and body water, basal metabolism and body age as they are.
     */
    private float icontentWeight, icontentBMI, icontentFat, icontentVisceralfat, icontentWater, icontentBonemass, icontentMuscle;
    
    private int icontentBasalmetabolism, icontentBodyage;
    
    
    private int mCurrentUidIndex;

    /**
     * Replaced, never reused, each time SHOW_PROGRESS_DIALOG arrives.
     */
    private Dialog mProgressDialog;
    
    private SharedPreferencesSettings pref;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // OnCreat is called when activity is created!
        super.onCreate(savedInstanceState);
        // Set the layout defined in ***.xml
        setContentView(R.layout.scale_update_activity);
        mFrom = getIntent().getIntExtra(UPDATE_FROM, FROM_HOME);
        
        // Loads the condensed font from assets once; every value field below uses it.
        dinCondensedFont = Typeface.createFromAsset(getAssets(), "fonts/DIN Condensed.ttf");
        
        resources = getResources();
        mBackButton = (ImageView) findViewById(R.id.textview_back);
        mBackButton.setOnClickListener(this);

        mTextViewUpdate = (ImageView) findViewById(R.id.textview_update);
        mTextViewUpdate.setOnClickListener(this);
        
        // 体重
        mEditTextWeight = (TextView) findViewById(R.id.etweightdata);
        // bmi
        mEditTextBMI = (EditText) findViewById(R.id.etBmidata);
        // 体脂率
        mEditTextFat = (EditText) findViewById(R.id.etFatdata);
        // 内脏脂肪等级
        mEditTextVisceralfat = (EditText) findViewById(R.id.etVisceralfatdata);
        // 体水分
        mEditTextWater = (EditText) findViewById(R.id.etBodywaterdata);
        // 骨量
        mEditTextBonemass = (EditText) findViewById(R.id.etBonemassdata);
        // 肌肉量
        mEditTextMuscle = (EditText) findViewById(R.id.etMuscledata);
        // 基础代谢
        mEditTextBasalmetabolism = (EditText) findViewById(R.id.etBasalmetabolismdata);

        // 身体年龄
        mEditTextBodyage = (EditText) findViewById(R.id.etBodyagedata);
       

        mEditTextWeight.setTypeface(dinCondensedFont);
        mEditTextBMI.setTypeface(dinCondensedFont);
        mEditTextFat.setTypeface(dinCondensedFont);
        mEditTextVisceralfat.setTypeface(dinCondensedFont);
        mEditTextWater.setTypeface(dinCondensedFont);
        mEditTextBonemass.setTypeface(dinCondensedFont);
        mEditTextMuscle.setTypeface(dinCondensedFont);
        mEditTextBasalmetabolism.setTypeface(dinCondensedFont);
        mEditTextBodyage.setTypeface(dinCondensedFont);

        mTextViewBMI = (TextView) findViewById(R.id.tvBmiIndexName);
        mTextViewFat = (TextView) findViewById(R.id.tvFatIndexName);
        mTextViewVisceralfat = (TextView) findViewById(R.id.tvVisceralfatIndexName);
        mTextViewWater = (TextView) findViewById(R.id.tvBodywaterIndexName);
        mTextViewBonemass = (TextView) findViewById(R.id.tvBonemassIndexName);
        mTextViewMuscle = (TextView) findViewById(R.id.tvMuscleIndexName);
        mTextViewBasalmetabolism = (TextView) findViewById(R.id.tvBasalmetabolismIndexName);
        mTextViewBodyage = (TextView) findViewById(R.id.tvBodyageIndexName);
        
        
        // Tapping the weight text opens the wheel dialog. Taps on the labels below are routed to
        // their matching EditText.
        mEditTextWeight.setOnClickListener(this);

        // bmi
        mTextViewBMI.setOnClickListener(this);
        // 体脂率
        mTextViewFat.setOnClickListener(this);
        // 内脏脂肪等级
        mTextViewVisceralfat.setOnClickListener(this);
        // 体水分
        mTextViewWater.setOnClickListener(this);
        // 骨量
        mTextViewBonemass.setOnClickListener(this);
        // 肌肉量
        mTextViewMuscle.setOnClickListener(this);
        // 基础代谢
        mTextViewBasalmetabolism.setOnClickListener(this);
        // 身体年龄
        mTextViewBodyage.setOnClickListener(this);

        // 初始化上次录入数据
        try {
            // If the static user id is still empty, it is reloaded from the stored user together
            // with the avatar and nickname. A failure is printed, and the query below then runs
            // with whatever id remains.
            if (TextUtils.isEmpty(MyApplication.UserId)) {
                User us = DatabaseUtils.getUser(this.getParent());
                MyApplication.UserId = us.getUid();
                MyApplication.Avatar = us.getAvatar();
                MyApplication.NickName = us.getNickname();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            // Fetches only the single newest measurement of this user with a timestamp up to now.
            // The "limit 1" appended inside the sort argument is what restricts the result to one
            // row.
            Date mDate = new Date();
            Cursor mCursor =
                    this.getContentResolver()
                            .query(
                                    DataStore.MeasureDataTab.CONTENT_URI,
                                    null,
                                    "time_stamp <=? AND uid=?",
                                    new String[] {
                                            mDate.getTime() + "", MyApplication.UserId
                                    }, "time_stamp desc limit 1");
            if (mCursor != null)
                if (mCursor.moveToFirst()) {
                    // Stored values are integers in scaled units and are converted below. A stored
                    // 0 leaves its field blank and its icontent/mPre values untouched.
                    int mCurrentWeight = mCursor.getInt(mCursor.getColumnIndex("Weight"));
                    int mCurrentContentBonemass = mCursor.getInt(mCursor.getColumnIndex("BoneMass"));
                    int mCurrentContentBodyage = mCursor.getInt(mCursor.getColumnIndex("BodyAge"));
                    int mCurrentContentBMI = mCursor.getInt(mCursor.getColumnIndex("BMI"));
                    int mCurrentContentBasalmetabolism = mCursor.getInt(mCursor.getColumnIndex("BasalMetabolism"));
                    int mCurrentContentFat = mCursor.getInt(mCursor.getColumnIndex("FatRate"));
                    int mCurrentContentWater = mCursor.getInt(mCursor.getColumnIndex("BodyWater"));
                    int mCurrentContentMuscle = mCursor.getInt(mCursor.getColumnIndex("MuscleMass"));
                    int mCurrentContentVisceralfat = mCursor.getInt(mCursor.getColumnIndex("VisceralFat"));
                    // Resets the flags before reading, so a row lacking an input-flag column
                    // leaves that flag false.
                    isFatUserInput = false;
                    isVisceralfatUserInput = false;
                    isWaterUserInput = false;
                    isBoneMassUserInput = false;
                    isMuscleUserInput = false;
                    isBasalmetabolismUserinput = false;
                    isBodyAgeUserInput = false;
                    try {
                        // A stored 0 sets the flag true. If the column is absent, getInt throws
                        // and the catch leaves the flag false. The same rule repeats for the six
                        // flags below.
                        int mTemp = mCursor.getInt(mCursor.getColumnIndex("isFatRateUserInput"));
                        if (mTemp == 0) {
                            isFatUserInput = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        int mTemp = mCursor.getInt(mCursor.getColumnIndex("isVisceralFatUserInput"));
                        if (mTemp == 0) {
                            isVisceralfatUserInput = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        int mTemp = mCursor.getInt(mCursor.getColumnIndex("isBodyWaterUserInput"));
                        if (mTemp == 0) {
                            isWaterUserInput = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        int mTemp = mCursor.getInt(mCursor.getColumnIndex("isBoneMassUserInput"));
                        if (mTemp == 0) {
                            isBoneMassUserInput = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        int mTemp = mCursor.getInt(mCursor.getColumnIndex("isMuscleMassUserInput"));
                        if (mTemp == 0) {
                            isMuscleUserInput = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        int mTemp =
                                mCursor.getInt(mCursor.getColumnIndex("isBasalMetabolismUserInput"));
                        if (mTemp == 0) {
                            isBasalmetabolismUserinput = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        int mTemp = mCursor.getInt(mCursor.getColumnIndex("isBodyAgeUserInput"));
                        if (mTemp == 0) {
                            isBodyAgeUserInput = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Splits the stored weight by thousands and hundreds: 70500 gives kilo 70 and
                    // tenth 5, shown as 70.5, and digits below the hundreds are dropped. The same
                    // value becomes mPreContent, the baseline for detecting a weight change.
                    if (mCurrentWeight != 0) {
                        mCurrentKilo = mCurrentWeight / 1000;
                        mCurrentPercentKilo = (mCurrentWeight % 1000) / 100;
                       icontentWeight = mPreContent = (float)(mCurrentKilo + mCurrentPercentKilo * 0.1);
                        mEditTextWeight.setText(icontentWeight + "");
                    }
                    // BMI, fat rate, visceral fat, bone mass and muscle mass are stored in tenths,
                    // so 225 shows as 22.5. Body water, basal metabolism and body age are used as
                    // stored.
                    if (mCurrentContentBMI != 0) {
                        icontentBMI = (float) (mCurrentContentBMI / 10.0);
                        mEditTextBMI.setText(icontentBMI + "");
                    }
                    if (mCurrentContentFat != 0) {
                    	mPreFat = icontentFat = (float) (mCurrentContentFat/ 10.0);
                        mEditTextFat.setText(icontentFat + "");
                    }
                    if (mCurrentContentVisceralfat != 0) {
                    	mPreVisceralfat = icontentVisceralfat = (float) (mCurrentContentVisceralfat / 10.0);
                        mEditTextVisceralfat
                                .setText(icontentVisceralfat + "");
                    }
                    if (mCurrentContentWater != 0) {
                    	mPreWater = icontentWater = (float)mCurrentContentWater;
                        mEditTextWater.setText(icontentWater + "");
                    }
                    if (mCurrentContentBonemass != 0) {
                    	mPreBoneMass = icontentBonemass = (float) (mCurrentContentBonemass / 10.0);
                        mEditTextBonemass.setText(icontentBonemass + "");
                    }
                    if (mCurrentContentMuscle != 0) {
                    	mPreMuscle = icontentMuscle = (float) (mCurrentContentMuscle / 10.0);
                        mEditTextMuscle.setText(icontentMuscle + "");
                    }
                    if (mCurrentContentBasalmetabolism != 0) {
                    	mPreBasalmetabolism = icontentBasalmetabolism = mCurrentContentBasalmetabolism;
                        mEditTextBasalmetabolism.setText(icontentBasalmetabolism + "");

                    }
                    if (mCurrentContentBodyage != 0) {
                    	mPreBodyage = icontentBodyage = mCurrentContentBodyage;
                        mEditTextBodyage.setText(icontentBodyage + "");
                    }

                }
            // Any exception in this block is swallowed, leaving the fields filled up to the point
            // of failure.
            if (mCursor != null)
                mCursor.close();
         
        } catch (Exception e) {
        }

        // Runs after the measurement load and uses the same MyApplication.UserId to fill height,
        // age and gender for the weight dialog formulas.
        getUserAgeHeightGender();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * All handling is wrapped in one try. A failure in any branch, including a
     * NumberFormatException from shouldUpdate on unparsable text, is printed, and the tap does
     * nothing more.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // Each label case gives its EditText focus, puts the cursor after the existing
                // text and toggles the soft keyboard, so the value can be typed at once.
                case R.id.tvBmiIndexName:
                    mEditTextBMI.requestFocus();
                    mEditTextBMI.setFocusableInTouchMode(true);
                    Editable etext = mEditTextBMI.getText();
                    mEditTextBMI.setSelection(etext.length());
                    InputMethodManager imm = (InputMethodManager) mEditTextBMI.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
                    break;
                // Both back controls return RESULT_OK only if an upload already succeeded on this
                // screen, so the caller learns whether data changed.
                case R.id.textview_left:
                    if(isUpdate == true)
                    	setResult(RESULT_OK);
                    else
                    	setResult(RESULT_CANCELED);
                    finish();
                    break;
                case R.id.textview_back:
                	if(isUpdate == true)
                    	setResult(RESULT_OK);
                    else
                    	setResult(RESULT_CANCELED);
                    finish();
                    break;
                case R.id.textview_update:
                    // The fast-double-click check runs first, so a repeated tap is dropped before
                    // shouldUpdate parses fields or shows a validation toast.
                    if (!ClickUtils
                            .isFastDoubleClick() && shouldUpdate()) {
                        // 提交录入数据
                        ScaleDataUpdate();
                    }
                    break;

                case R.id.tvBasalmetabolismIndexName:

                    mEditTextBasalmetabolism.requestFocus();
                    mEditTextBasalmetabolism.setFocusableInTouchMode(true);
                    Editable etext2 = mEditTextBasalmetabolism.getText();
                    mEditTextBasalmetabolism.setSelection(etext2.length());
                    InputMethodManager imm2 = (InputMethodManager) mEditTextBasalmetabolism
                            .getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm2.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
                    break;
                case R.id.tvBodyageIndexName:

                    mEditTextBodyage.requestFocus();
                    mEditTextBodyage.setFocusableInTouchMode(true);
                    Editable etext3 = mEditTextBodyage.getText();
                    mEditTextBodyage.setSelection(etext3.length());
                    InputMethodManager imm3 = (InputMethodManager) mEditTextBodyage
                            .getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm3.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
                    break;
                case R.id.tvBonemassIndexName:

                    mEditTextBonemass.requestFocus();
                    mEditTextBonemass.setFocusableInTouchMode(true);
                    Editable etext4 = mEditTextBonemass.getText();
                    mEditTextBonemass.setSelection(etext4.length());
                    InputMethodManager imm4 = (InputMethodManager) mEditTextBonemass
                            .getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm4.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
                    break;
                case R.id.tvFatIndexName:

                    mEditTextFat.requestFocus();
                    mEditTextFat.setFocusableInTouchMode(true);
                    Editable etext5 = mEditTextFat.getText();
                    mEditTextFat.setSelection(etext5.length());
                    InputMethodManager imm5 = (InputMethodManager) mEditTextFat
                            .getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm5.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
                    break;
                case R.id.tvMuscleIndexName:

                    mEditTextMuscle.requestFocus();
                    mEditTextMuscle.setFocusableInTouchMode(true);
                    Editable etext6 = mEditTextMuscle.getText();
                    mEditTextMuscle.setSelection(etext6.length());
                    InputMethodManager imm6 = (InputMethodManager) mEditTextMuscle
                            .getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm6.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
                    break;

                case R.id.etweightdata:
                    LogUtils.logDebug("et weightdata click");
                    // A new dialog is built on each tap; iniateWeightWheelView inflates the wheels
                    // into it and shows it.
                    mWeightDialog = new Dialog(this, R.style.DialogThrans);
                    iniateWeightWheelView();
                    break;
                case R.id.tvVisceralfatIndexName:
                    mEditTextVisceralfat.requestFocus();
                    mEditTextVisceralfat.setFocusableInTouchMode(true);
                    Editable etext8 = mEditTextVisceralfat.getText();
                    mEditTextVisceralfat.setSelection(etext8.length());
                    InputMethodManager imm8 = (InputMethodManager) mEditTextVisceralfat
                            .getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm8.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
                    break;
                case R.id.tvBodywaterIndexName:
                    mEditTextWater.requestFocus();
                    mEditTextWater.setFocusableInTouchMode(true);
                    Editable etext7 = mEditTextWater.getText();
                    mEditTextWater.setSelection(etext7.length());
                    InputMethodManager imm7 = (InputMethodManager) mEditTextWater
                            .getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm7.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
                    break;

                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 检查录入数据是否可以提交
    private boolean shouldUpdate() {
        // Captures the trimmed text of all nine fields into the content* strings before any check.
        contentWeight = mEditTextWeight.getText().toString().trim();
        contentBMI = mEditTextBMI.getText().toString().trim();
        contentFat = mEditTextFat.getText().toString().trim();
        contentVisceralfat = mEditTextVisceralfat.getText().toString().trim();
        contentWater = mEditTextWater.getText().toString().trim();
        contentBonemass = mEditTextBonemass.getText().toString().trim();
        contentMuscle = mEditTextMuscle.getText().toString().trim();
        contentBasalmetabolism = mEditTextBasalmetabolism.getText().toString().trim();
        contentBodyage = mEditTextBodyage.getText().toString().trim();

        // With every field empty there is nothing to send, so a toast is shown and the method
        // falls through to return false.
        if (contentWeight.equals("") && contentBMI.equals("") && contentFat.equals("")
                && contentVisceralfat.equals("") && contentWater.equals("")
                && contentBonemass.equals("") && contentMuscle.equals("")
                && contentBasalmetabolism.equals("") && contentBodyage.equals("")) {
            Utils.showToast(this,
                    resources.getString(R.string.error_scale_nothing_update));
        } else {
            // 检查输入数据有效性，并转换
            
            if (!contentWeight.equals("")) {
                // Each non-empty field is parsed and checked against an inclusive range, and the
                // first out-of-range field shows its own toast and stops the check. Weight must be
                // 30 to 199, the same span the wheel offers. Text that is not a number makes
                // Float.parseFloat throw into onClick's catch, so nothing is sent.
                icontentWeight = Float.parseFloat(contentWeight);
                if ((icontentWeight < 30f) || (icontentWeight > 199f)) {
                    Utils.showToast(this, resources.getString(R.string.error_scale_Weight_data));
                    return false;
                }
            }
            else
            	icontentWeight = 0;
            
            // The remaining ranges are BMI 2 to 136, fat 5 to 75, visceral fat 1 to 30, body water
            // 5 to 75, bone mass 1 to 10 and muscle 15 to 80. Each empty field is set to 0, which
            // the upload then sends as 0.
            if (!contentBMI.equals("")) {
                icontentBMI = Float.parseFloat(contentBMI);
                if ((icontentBMI < 2f) || (icontentBMI > 136f)) {
                    Utils.showToast(this, resources.getString(R.string.error_scale_BMI_data));
                    return false;
                }
            }
            else
            	icontentBMI = 0;

            if (!contentFat.equals("")) {
                icontentFat = Float.parseFloat(contentFat);
                if ((icontentFat < 5f) || (icontentFat > 75f)) {
                    Utils.showToast(this, resources.getString(R.string.error_scale_Fat_data));
                    return false;
                }
            }
            else
            	icontentFat = 0;
            
            if (!contentVisceralfat.equals("")) {
                    icontentVisceralfat = Float.parseFloat(contentVisceralfat);
                    if ((icontentVisceralfat < 1f) || (icontentVisceralfat > 30f)) {
                        Utils.showToast(this,
                                resources.getString(R.string.error_scale_Visceralfat_data));
                        return false;
                    }
            }
            else
            	icontentVisceralfat = 0;
           
            if (!contentWater.equals("")) {
                    icontentWater = Float.parseFloat(contentWater);
                    if ((icontentWater < 5f) || (icontentWater > 75f)) {
                        Utils.showToast(this, resources.getString(R.string.error_scale_Water_data));
                        return false;
                    }
            }
            else
            	icontentWater = 0;
            
            if (!contentBonemass.equals("")) {
                icontentBonemass = Float.parseFloat(contentBonemass);
                if ((icontentBonemass < 1f) || (icontentBonemass > 10f)) {
                    Utils.showToast(this,
                            resources.getString(R.string.error_scale_Bonemass_data));
                    return false;
                }
            } 
            else
            	icontentBonemass = 0;

            if (!contentMuscle.equals("")) {
                icontentMuscle = Float.parseFloat(contentMuscle);
                if ((icontentMuscle < 15f) || (icontentMuscle > 80f)) {
                    Utils.showToast(this,
                            resources.getString(R.string.error_scale_Muscle_data));
                    return false;
                }
            } 
            else
            	icontentMuscle = 0;
            
            if (!contentBasalmetabolism.equals("")) {
                // Basal metabolism and body age must be whole numbers, since text with a decimal
                // point makes Integer.valueOf throw. Their accepted ranges are 100 to 2999 and 18
                // to 80.
                icontentBasalmetabolism = Integer.valueOf(contentBasalmetabolism);
                if ((icontentBasalmetabolism < 100) || (icontentBasalmetabolism > 2999)) {
                    Utils.showToast(this, resources.getString(R.string.error_scale_BMR_data));
                    return false;
                }
            } 
            else
            	icontentBasalmetabolism = 0;
            
            if (!contentBodyage.equals("")) {
                icontentBodyage = Integer.valueOf(contentBodyage);
                if ((icontentBodyage < 18) || (icontentBodyage > 80)) {
                    Utils.showToast(this, resources.getString(R.string.error_scale_Bodyage_data));
                    return false;
                }
            } 
            else
            	icontentBodyage = 0;

            // Reached only when every non-empty field passed its range.
            return true;
        }

        return false;

    }
    
    /**
     * Reads height, birthday and gender of the current user. Height is replaced only when the
     * column is non-empty, while age and gender are overwritten whenever a row exists.
     */
    private void getUserAgeHeightGender() {
        ContentResolver mResolver = this.getContentResolver();
        Cursor mCursor = mResolver.query(DataStore.UserInfoTable.CONTENT_URI, null, "uid=?",
                new String[] {
                    "" + MyApplication.UserId
                }, null);
        if (mCursor != null && mCursor.moveToFirst()) {
            String height = mCursor.getString(mCursor
                    .getColumnIndex("height"));
            if (!TextUtils.isEmpty(height)) {
                mCurrentHeight = height;
            }
            // getColumnIndexOrThrow makes a missing birthday column throw out of this method;
            // Utils.getAge turns the birthday string into an age.
            mCurrentAge = Utils.getAge(mCursor.getString(mCursor
                    .getColumnIndexOrThrow("birthday")));
            mGendarValue = mCursor.getInt(mCursor.getColumnIndex("gender"));
        }
        if (mCursor != null)
            mCursor.close();
    }
    
    private void getUserLevel(){
    	// The calculator takes integer inputs. BMI, fat rate and visceral fat are passed in
    	// tenths, so 22.5 becomes 225. Body water is passed as a whole number, and basal
    	// metabolism is passed with gender and age.
    	mBMI_Lv = bs01_LevelCalculator.bs01_GetBMILevel((int)(icontentBMI * 10));
    	mFatRate_Lv = bs01_LevelCalculator.bs01_GetFatRateLevel(mGendarValue, (int)(icontentFat*10));
    	mBodyWater_Lv = bs01_LevelCalculator.bs01_GetBodyWaterLevel(mGendarValue, (int)icontentWater);
    	mVisceralFat_Lv = bs01_LevelCalculator.bs01_GetVcFatLevel((int)(icontentVisceralfat*10));
    	mBasalMetabolism_Lv = bs01_LevelCalculator.bs01_GetMetabolismLevel(mGendarValue, mCurrentAge, icontentBasalmetabolism);

    }
    
    /**
     * Uploads the validated values on a new thread so the database and network work stays off the
     * UI thread; results come back only through handler messages.
     */
    private void ScaleDataUpdate(){
    	new Thread(new Runnable() {
    		
			@Override
			public void run() {
				// The submit image stays unclickable until the handler receives
				// UPDATE_DATA_SUCCESS or UPDATE_DATA_FAIL, which keeps a second upload from
				// starting while one runs.
				mTextViewUpdate.setClickable(false);
				Message msg = new Message();
				msg.what = SHOW_PROGRESS_DIALOG;
				msg.obj = resources.getString(R.string.send_comment_toserver);
				handler.sendMessage(msg);
				boolean isScaleDateSuccess = false;
				ContentResolver resolver = null;
				// Levels must be computed after shouldUpdate filled the icontent* values and
				// before those values are copied into the upload record.
				getUserLevel();
				
				try{
					resolver = getContentResolver();
					Date mParamDate = new Date();
	                // Builds local-day bounds from 00:00:00 to 23:59:59, plus the current moment
	                // with milliseconds dropped. The deprecated Date constructors take years since
	                // 1900 and zero-based months, which getYear and getMonth already return.
	                Date mDateStart = new Date(mParamDate.getYear(), mParamDate.getMonth(), mParamDate
	                        .getDate(), 0, 0, 0);
	                Date mDateFinish = new Date(mParamDate.getYear(), mParamDate.getMonth(),
	                        mParamDate.getDate(), 23, 59, 59);
	                Date mDate_time = new Date(mParamDate.getYear(), mParamDate.getMonth(),
	                        mParamDate.getDate(), mParamDate.getHours(), mParamDate.getMinutes(),
	                        mParamDate.getSeconds());
	                Date mDate = new Date(mParamDate.getYear(), mParamDate.getMonth(), mParamDate
	                        .getDate());
	                Date mTime = new Date(mParamDate.getHours(), mParamDate.getMinutes(),
	                        mParamDate.getSeconds());
	                // Counts the measurement rows whose timestamps fall within today's bounds. Six
	                // or more means no upload and the error_scale_update_over toast.
	                String whereClause = "TIME_STAMP <= ? AND TIME_STAMP >= ?";
	                String whereArgs[] = {
	                        mDateFinish.getTime() + "", mDateStart.getTime() + ""
	                };
	                String orderBy = "date_time DESC";
	                Cursor cursor = resolver.query(DataStore.MeasureDataTab.CONTENT_URI, null, whereClause, whereArgs, orderBy);
	                 if (cursor != null) {
	                    int Count = cursor.getCount();
	                    if (Count >= 6) {
	                        isScaleDateSuccess = false;
	                        isHasSixData = true;
	                    } else {
	                        if (Count >= 0 && Count < 6) {
	                        	isHasSixData = false;
	                            // Converts display units back to stored integers by truncation:
	                            // 70.5 becomes 70500 and BMI 22.5 becomes 225, while body water
	                            // and body age are sent as whole numbers. Weight and BMI are
	                            // always flagged "1".
	                            UploadManualData uploadManualData = new UploadManualData(1);
	                            uploadManualData.setUid(MyApplication.UserId);
	                            uploadManualData.setWeight((int)(icontentWeight * 1000));
	                            uploadManualData.setIsWeightUserInput("1");
	                            uploadManualData.setBMI((int)(icontentBMI * 10));
	                            uploadManualData.setIsBmiUserInput("1");
	                            uploadManualData.setFatRate((int)(icontentFat * 10));
	                            // Fat rate gets "1" in two cases: the weight changed and the fat
	                            // still equals mPreFat, the dialog's computed value; or the weight
	                            // is unchanged, the fat equals the loaded value and isFatUserInput
	                            // is false. Any edited fat sends "0". For example, loading 20.4
	                            // with a nonzero flag column and changing nothing sends "1".
	                            if (isWeightChanged && icontentFat == mPreFat) {
	                                uploadManualData.setIsFatrateUserInput("1");
	                            } else if (!isWeightChanged && icontentFat == mPreFat
	                                    && !isFatUserInput) {
	                                uploadManualData.setIsFatrateUserInput("1");
	                            } else {
	                                uploadManualData.setIsFatrateUserInput("0");
	                            }
	                            uploadManualData.setBasalmetabollism(icontentBasalmetabolism);
	                            LogUtils.logDebug("isWeightChanged:" + isWeightChanged
	                                    + " icontentBasalmetabolism==mPreBasalmetabolism:"
	                                    + (icontentBasalmetabolism == mPreBasalmetabolism)
	                                    + "isFatUserInput" + isFatUserInput);
	                            // Basal metabolism follows the same two-branch rule as fat rate,
	                            // using mPreBasalmetabolism, which the weight dialog also
	                            // overwrites.
	                            if (isWeightChanged && icontentBasalmetabolism == mPreBasalmetabolism) {
	                                uploadManualData.setIsBasalmetaBolismUserInput("1");
	                            } else if (!isWeightChanged
	                                    && icontentBasalmetabolism == mPreBasalmetabolism
	                                    && !isBasalmetabolismUserinput) {
	                                uploadManualData.setIsBasalmetaBolismUserInput("1");
	                            } else {
	                                uploadManualData.setIsBasalmetaBolismUserInput("0");
	                            }
	                            uploadManualData.setBodyWater((int)icontentWater);
	                            // The remaining fields ignore weight changes and send "1" only
	                            // when the value equals its loaded figure and its flag is false. A
	                            // field that was empty on load and is still empty compares 0 with
	                            // 0, so it counts as unchanged.
	                            if (icontentWater == mPreWater && !isWaterUserInput) {
	                                uploadManualData.setIsBodyWaterUserInput("1");
	                            } else {
	                                uploadManualData.setIsBodyWaterUserInput("0");
	                            }
	                            uploadManualData.setBoneMass((int)(icontentBonemass * 10));
	                            if (icontentBonemass == mPreBoneMass && !isBoneMassUserInput) {
	                                uploadManualData.setIsBoneMassUserInput("1");
	                            } else {
	                                uploadManualData.setIsBoneMassUserInput("0");
	                            }
	                            uploadManualData.setMuscleMass((int)(icontentMuscle * 10));
	                            if (icontentMuscle == mPreMuscle && !isMuscleUserInput) {
	                                uploadManualData.setIsMuscleMassUserInput("1");
	                            } else {
	                                uploadManualData.setIsMuscleMassUserInput("0");
	                            }
	                            uploadManualData.setVisceralFat((int)(icontentVisceralfat * 10));
	                            if (icontentVisceralfat == mPreVisceralfat && !isVisceralfatUserInput) {
	                                uploadManualData.setIsVisceralFatUserInput("1");
	                            } else {
	                                uploadManualData.setIsVisceralFatUserInput("0");
	                            }
	                            uploadManualData.setBodyAge(icontentBodyage);
	                            if (icontentBodyage == mPreBodyage && !isBodyAgeUserInput) {
	                                uploadManualData.setIsBodyAgeUserInput("1");
	                            } else {
	                                uploadManualData.setIsBodyAgeUserInput("0");
	                            }
	                            // The record is stamped with the moment of submission.
	                            uploadManualData.setDate(mDate_time.getTime());
	                            
	                            // Levels for BMI, fat rate, body water and visceral fat come from
	                            // getUserLevel; the other four levels are sent as 0.
	                            uploadManualData.setBMI_LV(mBMI_Lv);
	                            uploadManualData.setFatRate_LV(mFatRate_Lv);
	                            uploadManualData.setBasalmetabollism_LV(0);
	                            uploadManualData.setBodyAge_LV(0);
	                            uploadManualData.setBodyWater_LV(mBodyWater_Lv);
	                            uploadManualData.setMuscleMass_LV(0);
	                            uploadManualData.setBoneMass_LV(0);
	                            uploadManualData.setVisceralFat_LV(mVisceralFat_Lv);
	                            
	                            // A non-null return whose status string is "true" counts as
	                            // success, and any other outcome marks failure. A failure with
	                            // code "0752" also sets isHasSixData, switching the failure toast
	                            // to error_scale_update_over.
	                            BaseReturn mReturn = PYHHttpServerUtils.getUploadMamualDataToServer(uploadManualData);
	                            if (mReturn != null && mReturn.getStatus().equals("true")) {
	                                isScaleDateSuccess = true;
	                            } else {
	                                isScaleDateSuccess = false;
	                                if(mReturn.getCode().equals("0752"))
	                                	isHasSixData = true;
	                                LogUtils.logDebug("getUploadMamualDataToServer failed"
	                                        + " for userIndex = " + mCurrentUidIndex
	                                        + ", error message: " + mReturn.getMessage());
	                            }
	    	                 
	    	                 }
	                     }
	                     
	                 }
	                // Closes the day-count cursor after the upload attempt.
	                if (cursor != null)
	                    cursor.close();	
				}catch(Exception e)
				{
					// Any exception, including from the query or the network call, ends as a plain
					// failure with the info_cant_save toast.
					e.printStackTrace();
					isScaleDateSuccess = false;
					isHasSixData = false;
				}
				
				if(isScaleDateSuccess)
				{
					// On success, Health.UpdateLocalChengDataEx refreshes local measurement data
					// before the UI is told. The handler runs UPDATE_DATA_SUCCESS before
					// DISMISS_PROGRESS_DIALOG because they are queued in that order.
					long currentTime = System.currentTimeMillis();
					int mSearch_type = 1;
					Health.UpdateLocalChengDataEx(resolver, currentTime,mSearch_type, false, true);
                    handler.sendEmptyMessage(UPDATE_DATA_SUCCESS);
                    handler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				}else{
					handler.sendEmptyMessage(UPDATE_DATA_FAIL);
                    handler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				}
			}
		}).start();
    }
    
    /**
     * Builds the weight picker: a 170-item wheel for whole kilograms 30 to 199 and a cyclic
     * 10-item wheel for tenths, both positioned on the current weight. Confirm writes the new
     * weight and derives basal metabolism, BMI and fat rate from it; cancel only dismisses.
     */
    private void iniateWeightWheelView() {
        LinearLayout mLayout = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.input_weight_wheel_layout, null);
        final WheelView mKiloWheelView = (WheelView) mLayout.findViewById(R.id.kilogram_wheel);
        final WheelView mPercentKiloWheelView =
                (WheelView) mLayout.findViewById(R.id.percent_kilo__wheel);
        TextView mPostiveButton = (TextView) mLayout.findViewById(R.id.btn_positive);
        TextView mCancelButton = (TextView) mLayout.findViewById(R.id.btn_cancel);

        mPostiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Wheel index 0 is 30 kg, so index 40 with tenth 5 gives 70.5.
                mCurrentKilo = mKiloWheelView.getCurrentItem() + 30;
                mCurrentPercentKilo = mPercentKiloWheelView.getCurrentItem();
                icontentWeight = (float) (mCurrentKilo + 0.1 * mCurrentPercentKilo);
                // Any confirmed weight different from the loaded one sets isWeightChanged; picking
                // the original weight again later does not clear it.
                if (mPreContent != icontentWeight) {
                    isWeightChanged = true;
                }
                mEditTextWeight.setText(icontentWeight + "");
                // 根据用户年龄，身高，性别，体重，计算基础代谢
                float iHeight = Float.parseFloat(mCurrentHeight);
                int BMRValue;
                // Basal metabolism from weight, height and age, truncated to an int. For a female
                // at 70 kg, height 170, age 33: 672 + 306 - 155.1 + 655 = 1477.9, giving 1477. The
                // male branch for the same inputs gives 959 + 850 - 224.4 + 66 = 1650.6, so 1650.
                // The result also becomes mPreBasalmetabolism.
                if (mGendarValue == Gendar_Female) {
                	mPreBasalmetabolism = icontentBasalmetabolism = (int) (9.6 * icontentWeight
                            + 1.8 * iHeight - 4.7 * mCurrentAge + 655);
                	BMRValue = icontentBasalmetabolism;
                } else {
                	mPreBasalmetabolism = icontentBasalmetabolism = (int) (13.7 * icontentWeight
                            + 5.0 * iHeight - 6.8 * mCurrentAge + 66);
                	BMRValue = icontentBasalmetabolism;
                }

                mEditTextBasalmetabolism.setText(String.valueOf(BMRValue));
                // 重新计算BMI

                iHeight = iHeight / 100;
                // Height divided by 100 is the figure used for BMI. With height 170 and 70 kg, 70
                // / 1.7 / 1.7 is about 24.22, truncated to tenths as 24.2.
                float BMIValue = (float) (icontentWeight / iHeight / iHeight);
                int iBMI = (int) (BMIValue * 10);
                BMIValue = iBMI / 10.0f;

                // 根据用户性别，计算FatRate
                if (BMIValue != 0) {
                    float iFatRate;
                    // Fat rate from BMI and age, truncated to tenths, with the male branch
                    // subtracting a further 10.8. With BMI 24.2 and age 33, the female result is
                    // 31.2 and the male 20.4. A zero BMI skips this and leaves the fat field as it
                    // was.
                    if (mGendarValue == Gendar_Male) {
                        iFatRate = (int) (10 * (1.2 * BMIValue + 0.23 * mCurrentAge - 5.4 - 10.8));
                    } else {
                        iFatRate = (int) (10 * (1.2 * BMIValue + 0.23 * mCurrentAge - 5.4 - 0));
                    }

                    iFatRate = iFatRate / 10.0f;
                    mPreFat = icontentFat = iFatRate;
                    mEditTextFat.setText(String.valueOf(iFatRate));
                }

                mEditTextBMI.setText(String.valueOf(BMIValue));
                
                // Clearing these flags lets the second upload branch send "1" for the computed
                // values, even when the confirmed weight equals the loaded one.
                isFatUserInput = false;
                isBasalmetabolismUserinput = false;
                
                mWeightDialog.dismiss();
            }
        });
        mCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mWeightDialog.dismiss();
            }
        });
        // Index i shows i + 30, so the wheel covers 30 to 199, and setCurrentItem needs
        // mCurrentKilo - 30 to lie within 0 to 169.
        String[] kilos = new String[170];
        for (int i = 0; i < kilos.length; i++) {
            kilos[i] = (i + 30) + "";
        }
        mKiloWheelView.setAdapter(new ArrayWheelAdapter<String>(kilos));// 设置显示内容
        mKiloWheelView.setCurrentItem(mCurrentKilo - 30);
        mKiloWheelView.setVisibleItems(5);// 设置显示行数
        mKiloWheelView.setCyclic(false);

        String[] percentKilos = new String[10];
        for (int i = 0; i < percentKilos.length; i++) {
            percentKilos[i] = i + "";
        }
        mPercentKiloWheelView.setAdapter(new ArrayWheelAdapter<String>(percentKilos));// 设置显示内容
        mPercentKiloWheelView.setCurrentItem(mCurrentPercentKilo);
        mPercentKiloWheelView.setVisibleItems(5);// 设置显示行数
        // The tenths wheel wraps from 9 back to 0; the kilogram wheel does not.
        mPercentKiloWheelView.setCyclic(true);
        mWeightDialog.setContentView(mLayout);
        mWeightDialog.setCanceledOnTouchOutside(false);
        mWeightDialog.show();
        // Width is set after show(), to the display width minus 60 pixels.
        ViewGroup.LayoutParams params = mWeightDialog.getWindow().getAttributes();
        params.width = (getWindowManager().getDefaultDisplay().getWidth() - 60);
        mWeightDialog.getWindow().setAttributes((WindowManager.LayoutParams) params);
    }
    
    // 通知首页刷新测量数据
    private void refreshHomeUI() {
        // Sends the refresh_measure_data broadcast; it is only sent from the success message.
        Intent syncSuccess = new Intent("refresh_measure_data");
        sendBroadcast(syncSuccess);
    }
    
	// Need handler for callbacks to the UI thread
	private Handler handler = new Handler() {

		// Runs on the thread that created the activity, so the dialog, toast and finish calls
		// requested by the worker thread are made here.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_SHOW_NOTHING_UPDATE:
				
				break;
			
			case SHOW_PROGRESS_DIALOG:
				try {
					// Any existing progress dialog is dismissed and dropped before a new one, with
					// msg.obj as its text, is shown.
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing())
							mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(ScaleUpdateActivity.this, (String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing())
						mProgressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case UPDATE_DATA_FAIL:
				mTextViewUpdate.setClickable(true);
				// isHasSixData picks between the error_scale_update_over and info_cant_save
				// messages; the button is clickable again either way.
				if(isHasSixData)
					Utils.showToast(ScaleUpdateActivity.this, resources.getString(R.string.error_scale_update_over));
				else
					Utils.showToast(ScaleUpdateActivity.this, resources.getString(R.string.info_cant_save));
				break;
			case UPDATE_DATA_SUCCESS:
				// Success re-enables the button, broadcasts the refresh, records isUpdate and
				// closes the screen with RESULT_OK; the DISMISS message queued after this one
				// still runs.
				mTextViewUpdate.setClickable(true);
				Utils.showToast(ScaleUpdateActivity.this, resources.getString(R.string.scale_update_success));
				refreshHomeUI();
				isUpdate = true;
				setResult(RESULT_OK);
				finish();
				break;
			}
		}
	};

}
