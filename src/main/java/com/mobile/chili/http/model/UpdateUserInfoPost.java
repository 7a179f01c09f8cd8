package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class UpdateUserInfoPost extends BasePost {

	private String Birthday = "birthday";
	private String Declaration = "declaration";
	private String Gender = "gender";
	private String Height = "height";
	private String IsRegister = "isRegister";
	private String Nickname = "nickname";
	private String Realname = "realname";
	private String Telephone = "telephone";
	private String Uid = "uid";
	private String Weight = "weight";
	private String WristCir = "wristCir";

	public String getBirthday() {
		return mHashMapParameter.get(Birthday);
	}

	public void setBirthday(String birthday) {
		mHashMapParameter.put(Birthday, birthday);
	}

	public String getDeclaration() {
		return mHashMapParameter.get(Declaration);
	}

	public void setDeclaration(String declaration) {
		mHashMapParameter.put(Declaration, declaration);
	}

	public String getGender() {
		return mHashMapParameter.get(Gender);
	}

	public void setGender(String gender) {
		mHashMapParameter.put(Gender, gender);
	}

	public String getHeight() {
		return mHashMapParameter.get(Height);
	}

	public void setHeight(String height) {
		mHashMapParameter.put(Height, height);
	}

	public String getIsRegister() {
		return mHashMapParameter.get(IsRegister);
	}

	public void setIsRegister(String isRegister) {
		mHashMapParameter.put(IsRegister, isRegister);
	}

	public String getNickname() {
		return mHashMapParameter.get(Nickname);
	}

	public void setNickname(String nickname) {
		mHashMapParameter.put(Nickname, nickname);
	}

	public String getRealname() {
		return mHashMapParameter.get(Realname);
	}

	public void setRealname(String realname) {
		mHashMapParameter.put(Realname, realname);
	}

	public String getTelephone() {
		return mHashMapParameter.get(Telephone);
	}

	public void setTelephone(String telephone) {
		mHashMapParameter.put(Telephone, telephone);
	}

	public String getUid() {
		return mHashMapParameter.get(Uid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}

	public String getWeight() {
		return mHashMapParameter.get(Weight);
	}

	public void setWeight(String weight) {
		mHashMapParameter.put(Weight, weight);
	}

	public String getWristCir() {
		return mHashMapParameter.get(WristCir);
	}

	public void setWristCir(String wristCir) {
		mHashMapParameter.put(WristCir, wristCir);
	}
}
