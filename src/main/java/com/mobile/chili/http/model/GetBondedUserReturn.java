/*
 * Reply with the list of bonded users; bondedList starts as an empty list, and the getter returns
 * that same list, not a copy.
 */
package com.mobile.chili.http.model;

import java.util.ArrayList;
import java.util.List;

import com.mobile.chili.model.BondedUserInfo;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class GetBondedUserReturn extends BaseReturn {

	private List<BondedUserInfo> bondedList = new ArrayList<BondedUserInfo>();

	public List<BondedUserInfo> getBondedList() {
		return bondedList;
	}
}
