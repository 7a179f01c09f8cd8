package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class ManageFamilyGroupPost extends BasePost {

	private String ChangeId = "changeId";
	private String FamilyId = "familyId";
	private String Name = "name";
	private String Type = "type";
	private String Uid = "uid";

	public String getChangeId() {
		return mHashMapParameter.get(ChangeId);
	}

	public void setChangeId(String changeId) {
		mHashMapParameter.put(ChangeId, changeId);
	}

	public String getFamilyId() {
		return mHashMapParameter.get(FamilyId);
	}

	public void setFamilyId(String familyId) {
		mHashMapParameter.put(FamilyId, familyId);
	}

	public String getName() {
		return mHashMapParameter.get(Name);
	}

	public void setName(String name) {
		mHashMapParameter.put(Name, name);
	}

	public String getType() {
		return mHashMapParameter.get(Type);
	}

	public void setType(String type) {
		mHashMapParameter.put(Type, type);
	}

	public String getUid() {
		return mHashMapParameter.get(Uid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
