package com.mobile.chili.home;

/**
 * 评论Adapter
 */
public class CommentAdapter {

}
