/*
 * Holds one measurement as eighteen text fields and nine int flags. Each has a getter, and each
 * has a setter except muscleMass_Lv and boneMass_Lv. writeToParcel and CREATOR.createFromParcel
 * form a pair that copies all twenty-seven values in one fixed order, strings first and ints
 * after. createFromParcel assigns fields directly, which is how the two levels without setters get
 * their values on the receiving side. A new field must be added to both methods at the same
 * position, or every later value is read into the wrong field.
 */
package com.mobile.chili.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One body-scale measurement as the scale screens show it: the values as stored in measure_data
 * (text; weight in grams, BMI, fat rate, bone and muscle mass and visceral fat x 10), their
 * levels, the time (epoch ms as text) and per value whether it was entered by hand. Passed
 * between screens as a Parcelable ("measure_list").
 */
public class bs01_MeasureData implements Parcelable {

	private String weight;
	private String BMI;
	private String fatRate;
	private String muscleMass;
	private String boneMass;
	private String visceralFat;
	private String bodyWater;
	private String bodyAge;
	private String basalmetabolism;
	private String time;
	private String BMI_Lv;
	private String fatRate_Lv;
	private String muscleMass_Lv;
	private String boneMass_Lv;
	private String visceralFat_Lv;
	private String bodyWater_Lv;
	private String bodyAge_Lv;
	private String basalmetabolism_Lv;
	/**
	 * The nine user-input flags are ints that default to 0. Nothing here limits them to 0 or 1,
	 * and each has its own getter and setter.
	 */
	private int mIsWeightUserInput;
	private int mIsBMIUserInput;
	private int mIsFatRateUserInput;
	private int mIsMuscleMassUserInput;
	private int mIsBoneMassUserInput;
	private int mIsVisceralFatUserInput;
	private int mIsBodyWaterUserInput;
	private int mIsBodyAgeUserInput;
	private int mIsBasalmetabolismUserInput;

	public bs01_MeasureData() {
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getBMI() {
		return BMI;
	}

	/**
	 * The parameter is named bMI, which differs in case from the field, so the plain assignment
	 * writes the field without needing this.
	 */
	public void setBMI(String bMI) {
		BMI = bMI;
	}

	public String getFatRate() {
		return fatRate;
	}

	public void setFatRate(String fatRate) {
		this.fatRate = fatRate;
	}

	public String getMuscleMass() {
		return muscleMass;
	}

	public void setMuscleMass(String muscleMass) {
		this.muscleMass = muscleMass;
	}

	public String getBoneMass() {
		return boneMass;
	}

	public void setBoneMass(String boneMass) {
		this.boneMass = boneMass;
	}

	public String getVisceralFat() {
		return visceralFat;
	}

	public void setVisceralFat(String visceralFat) {
		this.visceralFat = visceralFat;
	}

	public String getBodyWater() {
		return bodyWater;
	}

	public void setBodyWater(String bodyWater) {
		this.bodyWater = bodyWater;
	}

	public String getBodyAge() {
		return bodyAge;
	}

	public void setBodyAge(String bodyAge) {
		this.bodyAge = bodyAge;
	}

	public String getBasalmetabolism() {
		return basalmetabolism;
	}

	public void setBasalmetabolism(String basalmetabolism) {
		this.basalmetabolism = basalmetabolism;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getBMI_Lv() {
		return BMI_Lv;
	}

	public void setBMI_Lv(String bMI_Lv) {
		BMI_Lv = bMI_Lv;
	}

	public String getFatRate_Lv() {
		return fatRate_Lv;
	}

	public void setFatRate_Lv(String fatRate_Lv) {
		this.fatRate_Lv = fatRate_Lv;
	}

	public String getMuscleMass_Lv() {
		return muscleMass_Lv;
	}

	/**
	 * muscleMass_Lv and boneMass_Lv have getters but no setters. Among the shown methods, only
	 * createFromParcel can give them a value, and a new instance returns null.
	 */
	public String getBoneMass_Lv() {
		return boneMass_Lv;
	}

	public String getVisceralFat_Lv() {
		return visceralFat_Lv;
	}

	public void setVisceralFat_Lv(String visceralFat_Lv) {
		this.visceralFat_Lv = visceralFat_Lv;
	}

	public String getBodyWater_Lv() {
		return bodyWater_Lv;
	}

	public void setBodyWater_Lv(String bodyWater_Lv) {
		this.bodyWater_Lv = bodyWater_Lv;
	}

	public String getBodyAge_Lv() {
		return bodyAge_Lv;
	}

	public void setBodyAge_Lv(String bodyAge_Lv) {
		this.bodyAge_Lv = bodyAge_Lv;
	}

	public String getBasalmetabolism_Lv() {
		return basalmetabolism_Lv;
	}

	public void setBasalmetabolism_Lv(String basalmetabolism_Lv) {
		this.basalmetabolism_Lv = basalmetabolism_Lv;
	}

	public int getmIsWeightUserInput() {
		return mIsWeightUserInput;
	}

	public void setmIsWeightUserInput(int value) {
		this.mIsWeightUserInput = value;
	}

	public int getmIsBMIUserInput() {
		return mIsBMIUserInput;
	}

	public void setmIsBMIUserInput(int value) {
		this.mIsBMIUserInput = value;
	}

	public int getmIsFatRateUserInput() {
		return mIsFatRateUserInput;
	}

	public void setmIsFatRateUserInput(int value) {
		this.mIsFatRateUserInput = value;
	}

	public int getmIsMuscleMassUserInput() {
		return mIsMuscleMassUserInput;
	}

	public void setmIsMuscleMassUserInput(int value) {
		this.mIsMuscleMassUserInput = value;
	}

	public int getmIsBoneMassUserInput() {
		return mIsBoneMassUserInput;
	}

	public void setmIsBoneMassUserInput(int value) {
		this.mIsBoneMassUserInput = value;
	}

	public int getmIsVisceralFatUserInput() {
		return mIsVisceralFatUserInput;
	}

	public void setmIsVisceralFatUserInput(int value) {
		this.mIsVisceralFatUserInput = value;
	}

	public int getmIsBodyWaterUserInput() {
		return mIsBodyWaterUserInput;
	}

	public void setmIsBodyWaterUserInput(int value) {
		this.mIsBodyWaterUserInput = value;
	}

	public int getmIsBodyAgeUserInput() {
		return mIsBodyAgeUserInput;
	}

	public void setmIsBodyAgeUserInput(int value) {
		this.mIsBodyAgeUserInput = value;
	}

	public int getmIsBasalmetabolismUserInput() {
		return mIsBasalmetabolismUserInput;
	}

	public void setmIsBasalmetabolismUserInput(int value) {
		this.mIsBasalmetabolismUserInput = value;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the parcel holds only strings and ints and no file descriptors, so no
		// special-content flag is needed.
		return 0;
	}

	/**
	 * flags is not consulted, so the output is the same for every write mode.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in createFromParcel.
		dest.writeString(weight);
		// A null value still takes a slot, because Parcel.writeString accepts null and readString
		// returns it as null, so the positions stay aligned. For example, a measurement with no
		// weight keeps BMI as the second value.
		dest.writeString(BMI);
		dest.writeString(fatRate);
		dest.writeString(muscleMass);
		dest.writeString(boneMass);
		dest.writeString(visceralFat);
		dest.writeString(bodyWater);
		dest.writeString(bodyAge);
		dest.writeString(basalmetabolism);
		dest.writeString(time);
		dest.writeString(BMI_Lv);
		dest.writeString(fatRate_Lv);
		dest.writeString(muscleMass_Lv);
		dest.writeString(boneMass_Lv);
		dest.writeString(visceralFat_Lv);
		dest.writeString(bodyWater_Lv);
		dest.writeString(bodyAge_Lv);
		dest.writeString(basalmetabolism_Lv);
		// The int flags follow the strings. With 18 strings written before them,
		// mIsWeightUserInput is the 19th value, which matches the first readInt after
		// basalmetabolism_Lv in createFromParcel.
		dest.writeInt(mIsWeightUserInput);
		dest.writeInt(mIsBMIUserInput);
		dest.writeInt(mIsFatRateUserInput);
		dest.writeInt(mIsMuscleMassUserInput);
		dest.writeInt(mIsBoneMassUserInput);
		dest.writeInt(mIsVisceralFatUserInput);
		dest.writeInt(mIsBodyWaterUserInput);
		dest.writeInt(mIsBodyAgeUserInput);
		dest.writeInt(mIsBasalmetabolismUserInput);
	}

	/**
	 * Android finds the creator through this public static field named CREATOR, so renaming it or
	 * making it non-static would stop parcelled objects of this type from being rebuilt.
	 */
	public static final Creator<bs01_MeasureData> CREATOR = new Creator<bs01_MeasureData>() {

		@Override
		public bs01_MeasureData createFromParcel(Parcel source) {
			// Builds the object with the no-argument constructor, then fills every field in write
			// order. If the bodyAge read were dropped, basalmetabolism would receive the bodyAge
			// text, time would receive the basalmetabolism text, and so on down the list.
			bs01_MeasureData data = new bs01_MeasureData();
			data.weight = source.readString();
			data.BMI = source.readString();
			data.fatRate = source.readString();
			data.muscleMass = source.readString();
			data.boneMass = source.readString();
			data.visceralFat = source.readString();
			data.bodyWater = source.readString();
			data.bodyAge = source.readString();
			data.basalmetabolism = source.readString();
			data.time = source.readString();
			data.BMI_Lv = source.readString();
			data.fatRate_Lv = source.readString();
			data.muscleMass_Lv = source.readString();
			data.boneMass_Lv = source.readString();
			data.visceralFat_Lv = source.readString();
			data.bodyWater_Lv = source.readString();
			data.bodyAge_Lv = source.readString();
			data.basalmetabolism_Lv = source.readString();
			data.mIsWeightUserInput = source.readInt();
			data.mIsBMIUserInput = source.readInt();
			data.mIsFatRateUserInput = source.readInt();
			data.mIsMuscleMassUserInput = source.readInt();
			data.mIsBoneMassUserInput = source.readInt();
			data.mIsVisceralFatUserInput = source.readInt();
			data.mIsBodyWaterUserInput = source.readInt();
			data.mIsBodyAgeUserInput = source.readInt();
			data.mIsBasalmetabolismUserInput = source.readInt();
			return data;
		}

		@Override
		public bs01_MeasureData[] newArray(int size) {
			// Returns an array of the requested length whose slots all start null.
			return new bs01_MeasureData[size];
		}
	};
}
