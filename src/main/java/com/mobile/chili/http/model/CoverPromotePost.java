/*
 * Holds one form field, wordType, stored as a string in the inherited map; without a setWordType
 * call the key is absent.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class CoverPromotePost extends BasePost {

	private String WordType = "wordType";

	public void setWordType(String wordType) {
		mHashMapParameter.put(WordType, wordType);
	}
}
