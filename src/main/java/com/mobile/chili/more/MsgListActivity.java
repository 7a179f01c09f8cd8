package com.mobile.chili.more;

/**
 * @ClassName: MsgListActivity
 * @Description: 消息中心（推送通知点击后打开），即 MessageListNewActivity。
 */
public class MsgListActivity extends MessageListNewActivity {
}
