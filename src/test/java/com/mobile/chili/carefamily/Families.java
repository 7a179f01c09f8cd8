package com.mobile.chili.carefamily;

import chili.server.CommunityData;
import chili.server.Store;

/** Test set-up of the family care tests: families stored on the server stand-in. */
class Families {

	/** A family of owner; each of joined accepted the owner's invitation under the given title. */
	static CommunityData.Family family(Store store, String title, Store.Account owner, Object... joined) {
		CommunityData.Family f = new CommunityData.Family();
		f.id = String.valueOf(store.community.newId());
		f.owner = owner.uid;
		f.title = title;
		f.time = System.currentTimeMillis();
		f.members.put(owner.uid, true);
		for (int i = 0; i < joined.length; i += 2) {
			Store.Account a = (Store.Account) joined[i];
			f.members.put(a.uid, true);
			f.titlesOf(owner.uid).put(a.uid, (String) joined[i + 1]);
		}
		store.community.families.add(f);
		return f;
	}
}
