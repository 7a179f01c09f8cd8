/*
 * Sorts body measurements into colour face codes and refreshes stored measurement rows from a
 * server. Each Judge method compares one value against fixed thresholds, some chosen by sex and
 * age band. It returns a single colour code or, for a value exactly on a threshold, a combined
 * code of 5, 7 or 8. UpdateLocalChengDataEx can first call Utils.upLoadToServer4, then fetch one
 * day of measurements into the shared static list and rewrite that day's uploaded rows in the
 * measurement content provider.
 */
package com.mobile.chili.utils;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.mobile.chili.MyApplication;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.http.model.GetMeasureDataPost;
import com.mobile.chili.http.model.GetMeasureDataReturn;
import com.mobile.chili.model.bs01_MeasureData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Health {

	/**
	 * Shared by every call and thread. Each download with status "true" replaces the whole list,
	 * even with null or an empty list. A failed download leaves the previous contents in place.
	 */
	static ArrayList<bs01_MeasureData> mCurrentDateMeasureList = new ArrayList<bs01_MeasureData>();
	// Face codes; sums of them mark a value lying exactly on a range boundary
	private final static int green = 1;
	private final static int red = 2;
	private final static int blue = 3;
	private final static int yellow = 4;
	/**
	 * Thresholds are 18.5, 24 and 28. For example, 22.0 gives green (1), exactly 24 gives 5, 26
	 * gives yellow (4) and 30 gives red (2). NaN fails every comparison and ends as red.
	 */
	public static int JudgeBmiFace(float fBmi) {
		if (fBmi < 18.5F)
			return Health.blue;
		else if (fBmi == 18.5F)
			return blue + yellow;
		else if (fBmi < 24.0F)
			return Health.green;
		else if (fBmi == 24)
			return green + yellow;
		else if (fBmi < 28)
			return yellow;
		else if (fBmi == 28)
			return green + yellow + blue;
		else
			return Health.red;

	}

	/**
	 * Compares with exact float equality, so only a value equal to the literal 9.9F returns 5. For
	 * example, 12 gives yellow, exactly 14 gives 8, and anything above 14, or NaN, gives red.
	 */
	public static int JudgeNzFace(float fNZ) {
		if (fNZ < 9.9F)
			return green;
		else if (fNZ == 9.9F)
			return green + yellow;
		else if (fNZ < 14)
			return yellow;
		else if (fNZ == 14)
			return green + yellow + blue;
		else
			return red;

	}

	/**
	 * nSex 0 selects the first table and any other value the second. Age bands are up to 39, 40 to
	 * 59, and 60 or over, each with three thresholds. For example, with nSex 0 at age 45, 18.0
	 * gives green, exactly 22 gives 5 and 30 gives red.
	 */
	public static int JdugeTzFace(int nSex, int nAge, float nHeight, float TzValue) {
		int bMan;
		if (nSex == 0)
			bMan = 1;
		else
			bMan = 0;
		if (bMan == 1) {
			if (nAge <= 39) {
				if (TzValue < 10)
					return blue;
				else if (TzValue == 10)
					return blue + yellow;
				else if (TzValue < 21)
					return green;
				else if (TzValue == 21)
					return green + yellow;
				else if (TzValue < 26)
					return yellow;
				else if (TzValue == 26)
					return green + yellow + blue;
				else
					return red;
			} else if (nAge <= 59) {
				if (TzValue < 11)
					return blue;
				else if (TzValue == 11)
					return blue + yellow;
				else if (TzValue < 22)
					return green;
				else if (TzValue == 22)
					return green + yellow;
				else if (TzValue < 27)
					return yellow;
				else if (TzValue == 27)
					return green + yellow + blue;
				else
					return red;
			} else {
				if (TzValue < 13)
					return blue;
				else if (TzValue == 13)
					return blue + yellow;
				else if (TzValue < 24)
					return green;
				else if (TzValue == 24)
					return green + yellow;
				else if (TzValue < 29)
					return yellow;
				else if (TzValue == 29)
					return green + yellow + blue;
				else
					return red;
			}
		} else {
			if (nAge <= 39) {
				if (TzValue < 20)
					return blue;
				else if (TzValue == 20)
					return blue + yellow;
				else if (TzValue < 34)
					return green;
				else if (TzValue == 34)
					return green + yellow;
				else if (TzValue < 39)
					return yellow;
				else if (TzValue == 39)
					return green + yellow + blue;
				else
					return red;
			} else if (nAge <= 59) {
				if (TzValue < 21)
					return blue;
				else if (TzValue == 21)
					return blue + yellow;
				else if (TzValue < 35)
					return green;
				else if (TzValue == 35)
					return green + yellow;
				else if (TzValue < 40)
					return yellow;
				else if (TzValue == 40)
					return green + yellow + blue;
				else
					return red;
			} else {
				if (TzValue < 22)
					return blue;
				else if (TzValue == 22)
					return blue + yellow;
				else if (TzValue < 36)
					return green;
				else if (TzValue == 36)
					return green + yellow;
				else if (TzValue < 41)
					return yellow;
				else if (TzValue == 41)
					return green + yellow + blue;
				else
					return red;
			}
		}
	}

	/**
	 * Builds a reference value from weight, height and age with a linear formula chosen by sex,
	 * truncated to int, then compares _nCal with it: above gives green, equal gives 5, below gives
	 * blue. For example, with nSex 0, weight 70, height 175 and age 30 the reference is about
	 * 1696, so 1800 gives green and 1500 gives blue.
	 */
	public static int judgeKcalFace(int nSex, float nWeight, float nHeight,
			int nUsageku, int _nCal) {

		int nAge = nUsageku;
		int _Kcal;
		if (nSex == 0)
			_Kcal = (int) (nWeight * 13.7 + nHeight * 5.0F - nAge * 6.8 + 66);
		else
			_Kcal = (int) (nWeight * 9.6 + nHeight * 1.8 - nAge * 4.7 + 655);

		if (_nCal > _Kcal)
			return green;
		else if (_nCal == _Kcal)
			return green + yellow;
		else
			return blue;

	}

	/**
	 * Never returns red: values above the upper bound give yellow. The bounds are 49 and 60 for
	 * nSex 0 and 44 and 55 otherwise, so nSex 1 with 50 gives green and with 70 gives yellow.
	 */
	public static int JudegWaterFace(int nSex, int nWater) {
		if (nSex == 0) {
			if (nWater < 49)
				return blue;
			else if (nWater == 49)
				return blue + yellow;
			else if (nWater < 60)
				return green;
			else if (nWater == 60)
				return green + yellow;
			else
				return yellow;
		}

		else {
			if (nWater < 44)
				return blue;
			else if (nWater == 44)
				return blue + yellow;
			else if (nWater < 55)
				return green;
			else if (nWater == 55)
				return green + yellow;
			else
				return yellow;
		}

	}
	
	/**
	 * Synchronized on the Health class, so calls run one at a time. With both flags set, the
	 * upload call runs before the download. time_stamp is sent as millisecond text, but the
	 * records the server returns decide which day gets rewritten.
	 */
	public static synchronized void UpdateLocalChengDataEx(ContentResolver contentResolver,long time_stamp,int type,boolean needupdatemeasure,boolean needdownloadServerData) {
		if(needupdatemeasure){
			Utils.upLoadToServer4(contentResolver);
		}

		if(needdownloadServerData){
			SimpleDateFormat mFormat = new SimpleDateFormat("MM-dd:HH:mm:ss");  
			Date mParamDate = new Date();
			mParamDate.setTime(time_stamp);
			GetMeasureDataPost mPost = new GetMeasureDataPost();
			mPost.setDate(String.valueOf(time_stamp));
			mPost.setUid(MyApplication.UserId);
			mPost.setType(String.valueOf(type));
			GetMeasureDataReturn mMeasureDataReturn;
			try {
				mMeasureDataReturn = PYHHttpServerUtils
						.getGetMeasureData(mPost);
				// A null status makes equals throw. That, like a non-numeric time or a provider
				// failure, is caught below and ends the refresh with only a logged stack trace.
				if (mMeasureDataReturn != null
						&& mMeasureDataReturn.getStatus().equals("true")) {
					mCurrentDateMeasureList = mMeasureDataReturn.getmListMeasure();
					if(mCurrentDateMeasureList!=null&&mCurrentDateMeasureList.size()>0){
						// replace the uploaded local records of that day with the server's
						long datatime = Long.parseLong(mCurrentDateMeasureList.get(0).getTime());
						Date keydate = new Date();
						keydate.setTime(datatime);
						// The deprecated Date constructor uses the device's local time zone, so
						// the day runs from local midnight.
						Date mDateStart =  new Date(keydate.getYear(),keydate.getMonth(),keydate.getDate(), 0, 0, 0);
						Date mDateFinish = new Date(keydate.getYear(),keydate.getMonth(),keydate.getDate(), 23, 59, 59);
						// The bounds are strict and the end is 23:59:59.000, so rows stamped
						// exactly at midnight or within the day's last second are kept. Rows with
						// upload 0 are also kept; only rows already flagged as uploaded are
						// replaced.
						int deletenum = contentResolver.delete(
								DataStore.MeasureDataTab.CONTENT_URI, 
								"time_stamp <? AND time_stamp >? AND upload != 0 AND uid = ?",
								new String[] { mDateFinish.getTime() + "",mDateStart.getTime() +"",
										MyApplication.UserId });
						LogUtils.logDebug("delete num:"+deletenum+" starttime:"+mFormat.format(mDateStart)+" endtime:"+mFormat.format(mDateFinish));
						// Deletes and inserts are separate provider calls with no transaction, so
						// an exception part-way leaves the day holding only the rows inserted so
						// far.
						for (int i = 0; i < mCurrentDateMeasureList.size(); i++) {
							bs01_MeasureData mMeasureData = mCurrentDateMeasureList
									.get(i);
							ContentValues values = new ContentValues();
							values.put("uid",
									MyApplication.UserId);
							values.put("Weight",
									mMeasureData.getWeight());
							values.put("isWeightUserInput",
									mMeasureData.getmIsWeightUserInput());
							values.put("BMI",
									mMeasureData.getBMI());
							values.put("isBMIUserInput",
									mMeasureData.getmIsBMIUserInput());
							values.put("FatRate",
									mMeasureData.getFatRate());
							values.put("isFatRateUserInput",
									mMeasureData.getmIsFatRateUserInput());
							values.put("MuscleMass",
									mMeasureData.getMuscleMass());
							values.put("isMuscleMassUserInput",
									mMeasureData.getmIsMuscleMassUserInput());
							values.put("BoneMass",
									mMeasureData.getBoneMass());
							values.put("isBoneMassUserInput",
									mMeasureData.getmIsBoneMassUserInput());
							values.put("VisceralFat",
									mMeasureData.getVisceralFat());
							values.put("isVisceralFatUserInput",
									mMeasureData.getmIsVisceralFatUserInput());
							values.put("BodyWater",
									mMeasureData.getBodyWater());
							values.put("isBodyWaterUserInput",
									mMeasureData.getmIsBodyWaterUserInput());
							values.put("BodyAge",
									mMeasureData.getBodyAge());
							values.put("isBodyAgeUserInput",
									mMeasureData.getmIsBodyAgeUserInput());
							values.put("BasalMetabolism",
									mMeasureData.getBasalmetabolism());
							values.put(
									"isBasalMetabolismUserInput",
									mMeasureData.getmIsBasalmetabolismUserInput());
							values.put("BMI_Lv",
									mMeasureData.getBMI_Lv());
							values.put("FatRate_Lv",
									mMeasureData.getFatRate_Lv());
							values.put("MuscleMass_Lv",
									mMeasureData.getMuscleMass_Lv());
							values.put("BoneMass_Lv",
									mMeasureData.getBoneMass_Lv());
							values.put("VisceralFat_Lv",
									mMeasureData.getVisceralFat_Lv());
							values.put("BodyWater_Lv",
									mMeasureData.getBodyWater_Lv());
							values.put("BodyAge_Lv",
									mMeasureData.getBodyAge_Lv());
							values.put("BasalMetabolism_Lv",
									mMeasureData.getBasalmetabolism_Lv());
							values.put("time_stamp",
									mMeasureData.getTime());
							Date mParamDateServer = new Date();
							mParamDateServer.setTime(Long.valueOf(mMeasureData.getTime()));
							LogUtils.logDebug("measure data from server insert:"+mFormat.format(mParamDateServer));
							// Flags server rows as uploaded, so the next refresh of that day
							// deletes and replaces them instead of duplicating them.
							values.put("upload",
									1);
	                        contentResolver.insert(
	                                DataStore.MeasureDataTab.CONTENT_URI, values);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
