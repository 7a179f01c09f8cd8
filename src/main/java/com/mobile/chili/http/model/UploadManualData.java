/*
 * Collects one scale measurement as request parameters. The constructor puts the type first. Each
 * setter then converts its number with String.valueOf, or takes its string as given, and puts it
 * in the inherited map under its key. Values, their Lv levels and the user-input flags are
 * separate entries, so a setter that is never called leaves its key out of the request. Calling a
 * setter twice puts the same key again, and the later value replaces the earlier one.
 */
package com.mobile.chili.http.model;

/**
 * One manual scale record to upload. Weight is in grams, BMI, fat rate, bone mass, muscle mass and
 * visceral fat are ten times their value, water, basal metabolism and body age are as they are;
 * the date is epoch milliseconds. All values travel as decimal strings.
 */
public class UploadManualData extends BasePost {

	private String Type = "type";
	private String Uid = "uid";
	private String Date = "date";
	private String Weight = "weight";
	private String BMI = "bmi";
	private String FatRate = "fatRate";
	/**
	 * The key string "basalmetabollism" is what goes into the map. Renaming the field changes
	 * nothing, but editing the quoted text changes the request key itself; the same holds for
	 * every key field here.
	 */
	private String Basalmetabollism = "basalmetabollism";
	private String BodyWater = "bodyWater";
	private String BoneMass = "boneMass";
	private String MuscleMass = "muscleMass";
	private String VisceralFat = "visceralFat";
	private String BodyAge = "bodyAge";
	private String BMI_LV = "bmiLv";
	private String FatRate_LV = "fatRateLv";
	private String Basalmetabollism_LV = "basalmetabollismLv";
	private String BodyAge_LV = "bodyAgeLv";
	private String BodyWater_LV = "bodyWaterLv";
	private String MuscleMass_LV = "muscleMassLv";
	private String BoneMass_LV = "boneMassLv";
	private String VisceralFat_LV = "visceralFatLv";
	private String IsWeightUserInput = "isWeightUserInput";
	private String IsBmiUserInput = "isBmiUserInput";
	private String IsFatrateUserInput = "isFatrateUserInput";
	private String IsBasalmetaBolismUserInput = "isBasalmetaBolismUserInput";
	private String IsBodyWaterUserInput = "isBodyWaterUserInput";
	private String IsBoneMassUserInput = "isBoneMassUserInput";
	private String IsMuscleMassUserInput = "isMuscleMassUserInput";
	private String IsVisceralFatUserInput = "isVisceralFatUserInput";
	private String IsBodyAgeUserInput = "isBodyAgeUserInput";

	/**
	 * The type is set only in the constructor, so every instance carries it. For example, new
	 * UploadManualData(2) puts "2" under type before any setter runs.
	 */
	public UploadManualData(int type) {
		mHashMapParameter.put(Type, String.valueOf(type));
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}

	/**
	 * The long is written in full decimal with no unit conversion. The caller must already pass
	 * milliseconds, so 1400000000000L is sent as "1400000000000".
	 */
	public void setDate(long date) {
		mHashMapParameter.put(Date, String.valueOf(date));
	}

	/**
	 * No scaling happens here, so the caller passes grams. A weight of 65.5 kg must arrive as
	 * 65500 and is sent as "65500".
	 */
	public void setWeight(int weight) {
		mHashMapParameter.put(Weight, String.valueOf(weight));
	}

	/**
	 * The argument is already multiplied by ten, so a BMI of 22.4 is passed as 224 and sent as
	 * "224". Fat rate, bone mass, muscle mass and visceral fat work the same way.
	 */
	public void setBMI(int bmi) {
		mHashMapParameter.put(BMI, String.valueOf(bmi));
	}

	public void setFatRate(int fatRate) {
		mHashMapParameter.put(FatRate, String.valueOf(fatRate));
	}

	public void setBasalmetabollism(int basalmetabollism) {
		mHashMapParameter.put(Basalmetabollism, String.valueOf(basalmetabollism));
	}

	public void setBodyWater(int bodyWater) {
		mHashMapParameter.put(BodyWater, String.valueOf(bodyWater));
	}

	public void setBoneMass(int boneMass) {
		mHashMapParameter.put(BoneMass, String.valueOf(boneMass));
	}

	public void setMuscleMass(int muscleMass) {
		mHashMapParameter.put(MuscleMass, String.valueOf(muscleMass));
	}

	public void setVisceralFat(int visceralFat) {
		mHashMapParameter.put(VisceralFat, String.valueOf(visceralFat));
	}

	public void setBodyAge(int bodyAge) {
		mHashMapParameter.put(BodyAge, String.valueOf(bodyAge));
	}

	/**
	 * Each level setter stores the decimal text of a plain int under a key ending in Lv. Nothing
	 * here checks the range, so any int, including a negative one, is sent.
	 */
	public void setBMI_LV(int bmiLv) {
		mHashMapParameter.put(BMI_LV, String.valueOf(bmiLv));
	}

	public void setFatRate_LV(int fatRate_LV) {
		mHashMapParameter.put(FatRate_LV, String.valueOf(fatRate_LV));
	}

	public void setBasalmetabollism_LV(int basalmetabollism_LV) {
		mHashMapParameter.put(Basalmetabollism_LV, String.valueOf(basalmetabollism_LV));
	}

	public void setBodyAge_LV(int bodyAge_LV) {
		mHashMapParameter.put(BodyAge_LV, String.valueOf(bodyAge_LV));
	}

	public void setBodyWater_LV(int bodyWater_LV) {
		mHashMapParameter.put(BodyWater_LV, String.valueOf(bodyWater_LV));
	}

	public void setMuscleMass_LV(int muscleMass_LV) {
		mHashMapParameter.put(MuscleMass_LV, String.valueOf(muscleMass_LV));
	}

	public void setBoneMass_LV(int boneMass_LV) {
		mHashMapParameter.put(BoneMass_LV, String.valueOf(boneMass_LV));
	}

	public void setVisceralFat_LV(int visceralFat_LV) {
		mHashMapParameter.put(VisceralFat_LV, String.valueOf(visceralFat_LV));
	}

	/**
	 * Unlike the value setters, the user-input flags take a String and store it unchanged. The
	 * caller therefore decides the exact text, and nothing here converts or checks it.
	 */
	public void setIsWeightUserInput(String isWeightUserInput) {
		mHashMapParameter.put(IsWeightUserInput, isWeightUserInput);
	}

	public void setIsBmiUserInput(String isBmiUserInput) {
		mHashMapParameter.put(IsBmiUserInput, isBmiUserInput);
	}

	public void setIsFatrateUserInput(String isFatrateUserInput) {
		mHashMapParameter.put(IsFatrateUserInput, isFatrateUserInput);
	}

	public void setIsBasalmetaBolismUserInput(String isBasalmetaBolismUserInput) {
		mHashMapParameter.put(IsBasalmetaBolismUserInput, isBasalmetaBolismUserInput);
	}

	public void setIsBodyWaterUserInput(String isBodyWaterUserInput) {
		mHashMapParameter.put(IsBodyWaterUserInput, isBodyWaterUserInput);
	}

	public void setIsBoneMassUserInput(String isBoneMassUserInput) {
		mHashMapParameter.put(IsBoneMassUserInput, isBoneMassUserInput);
	}

	public void setIsMuscleMassUserInput(String isMuscleMassUserInput) {
		mHashMapParameter.put(IsMuscleMassUserInput, isMuscleMassUserInput);
	}

	public void setIsVisceralFatUserInput(String isVisceralFatUserInput) {
		mHashMapParameter.put(IsVisceralFatUserInput, isVisceralFatUserInput);
	}

	public void setIsBodyAgeUserInput(String isBodyAgeUserInput) {
		mHashMapParameter.put(IsBodyAgeUserInput, isBodyAgeUserInput);
	}
}
