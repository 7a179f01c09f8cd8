/*
 * Builds a family-group request from uid, familyId, changeId, name and type. Unlike the other
 * setters in this class, type can also be read back from the map.
 */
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

	public void setChangeId(String changeId) {
		mHashMapParameter.put(ChangeId, changeId);
	}

	public void setFamilyId(String familyId) {
		mHashMapParameter.put(FamilyId, familyId);
	}

	public void setName(String name) {
		mHashMapParameter.put(Name, name);
	}

	/**
	 * Reads the map directly, so it returns whatever setType stored last, or null if setType was
	 * never called.
	 */
	public String getType() {
		return mHashMapParameter.get(Type);
	}

	public void setType(String type) {
		mHashMapParameter.put(Type, type);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
