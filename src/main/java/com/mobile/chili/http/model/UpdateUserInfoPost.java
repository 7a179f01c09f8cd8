/*
 * Builds a profile update of up to eleven string entries: uid, nickname, realname, birthday,
 * gender, height, weight, wristCir, telephone, declaration and isRegister. Only the setters a
 * caller invokes add entries, so a partial update sends only those keys.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class UpdateUserInfoPost extends BasePost {

	private String Birthday = "birthday";
	private String Declaration = "declaration";
	/**
	 * Gender is sent as text, although LoginReturn reads it back as an int. Convert it, for
	 * example with String.valueOf, before calling setGender.
	 */
	private String Gender = "gender";
	private String Height = "height";
	private String IsRegister = "isRegister";
	private String Nickname = "nickname";
	private String Realname = "realname";
	/**
	 * The key here is telephone, whereas LoginReturn reads the number from a field named telphone.
	 */
	private String Telephone = "telephone";
	private String Uid = "uid";
	private String Weight = "weight";
	private String WristCir = "wristCir";

	public void setBirthday(String birthday) {
		mHashMapParameter.put(Birthday, birthday);
	}

	public void setDeclaration(String declaration) {
		mHashMapParameter.put(Declaration, declaration);
	}

	public void setGender(String gender) {
		mHashMapParameter.put(Gender, gender);
	}

	public void setHeight(String height) {
		mHashMapParameter.put(Height, height);
	}

	public void setIsRegister(String isRegister) {
		mHashMapParameter.put(IsRegister, isRegister);
	}

	public void setNickname(String nickname) {
		mHashMapParameter.put(Nickname, nickname);
	}

	public void setRealname(String realname) {
		mHashMapParameter.put(Realname, realname);
	}

	public void setTelephone(String telephone) {
		mHashMapParameter.put(Telephone, telephone);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}

	public void setWeight(String weight) {
		mHashMapParameter.put(Weight, weight);
	}

	public void setWristCir(String wristCir) {
		mHashMapParameter.put(WristCir, wristCir);
	}
}
