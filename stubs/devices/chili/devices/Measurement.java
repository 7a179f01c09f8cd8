/*
 * Part of the device stand-ins: one body measurement as the BS01 and BS02 scale stand-ins keep it
 * (time to the second; weight in grams; BMI, fat %, muscle kg, bone kg and visceral fat in tenths;
 * body water %, body age, basal metabolism kcal).
 */
package chili.devices;

public class Measurement {
	public final long time;
	public final int weightGrams, bmi, fat, muscle, bone, visceral;
	public final int water, bodyAge, bmr;

	/**
	 * requestCode is ignored here: any RESULT_OK opens a session that has a user, while the real
	 * Session handles only the result of its own pending sign-in.
	 */
	public Measurement(long time, int weightGrams, int bmi, int fat, int muscle, int bone,
			int visceral, int water, int bodyAge, int bmr) {
		this.time = time / 1000 * 1000;
		this.weightGrams = weightGrams;
		this.bmi = bmi;
		this.fat = fat;
		this.muscle = muscle;
		this.bone = bone;
		this.visceral = visceral;
		this.water = water;
		this.bodyAge = bodyAge;
		this.bmr = bmr;
	}
}
