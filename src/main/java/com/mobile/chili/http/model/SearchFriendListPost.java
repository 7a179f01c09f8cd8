package com.mobile.chili.http.model;

/**
 * Parameters of a friend search: uid, keyword, page and count, the same as a family search.
 */
public class SearchFriendListPost extends SearchFamilyPost {
}
