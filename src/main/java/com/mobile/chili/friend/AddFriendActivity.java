/*
 * Shows a menu of ways to add friends and routes each tap through one click handler keyed on the
 * view id. Every option except back first writes a debug log line and records an analytics event
 * via BiRecord.addContact, then opens the matching screen or an email composer. The current user
 * is loaded once in onCreate and read only when building the mail invitation subject. Any
 * exception raised while handling a tap is printed and swallowed, so the screen stays open.
 */
package com.mobile.chili.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.database.model.BiRecord;
import com.mobile.chili.model.User;
import com.mobile.chili.utils.LogUtils;

/**
 * The activity is its own OnClickListener, so a single onClick dispatches for the back button and
 * all six text rows.
 */
public class AddFriendActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBtnBack;
    private TextView msearchfriend, mnearbypeople, mknowpeople, minvitefrommail, mAddLocalContacts, mEditMyGroup;

    /**
     * Loaded from the local database in onCreate; read only by the mail-invite branch of onClick.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_friend);

        // Must run after setContentView, because findViewById searches the inflated layout and
        // would return null before it.
        initViews();
        user = DatabaseUtils.getUser(this);

    }

    /**
     * Every view given this listener here needs a matching case in onClick; an id without one
     * falls to the default branch and does nothing.
     */
    private void initViews() {
        msearchfriend = (TextView) findViewById(R.id.textview_search_friend);
        mnearbypeople = (TextView) findViewById(R.id.textview_nearby_people);
        mknowpeople = (TextView) findViewById(R.id.textview_know_people);
        minvitefrommail = (TextView) findViewById(R.id.textview_invite_from_mail);
        mAddLocalContacts = (TextView) findViewById(R.id.textview_add_mycontact);
        mEditMyGroup = (TextView) findViewById(R.id.textview_add_my_group);
        msearchfriend.setOnClickListener(this);
        mnearbypeople.setOnClickListener(this);
        mknowpeople.setOnClickListener(this);
        minvitefrommail.setOnClickListener(this);
        mAddLocalContacts.setOnClickListener(this);

        mBtnBack = (ImageView) findViewById(R.id.btn_back);

        mBtnBack.setOnClickListener(this);
        mEditMyGroup.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Catches failures such as ActivityNotFoundException, which startActivity throws when no
        // installed app can handle the intent.
        try {

            switch (v.getId()) {

                case R.id.btn_back:
                    finish();
                    break;
                case R.id.textview_search_friend:

                    LogUtils.logDebug("BI", "***036搜索千里好友***");
                    // The analytics event is recorded before navigation, so it is kept even if the
                    // following startActivity fails.
                    new BiRecord(this).addContact("02", "036", null);

                    Intent intent_searchfriend = new Intent(this, SearchFriendActivity.class);
                    startActivity(intent_searchfriend);

                    break;
                case R.id.textview_nearby_people:

                    LogUtils.logDebug("BI", "***033附近的人***");
                    new BiRecord(this).addContact("02", "033", null);

                    Intent intentearby = new Intent(this, SearchFriendResultActivity.class);
                    // Nearby-people and know-people open the same result activity and differ only
                    // in this extra: 1 here, 2 in the next case.
                    intentearby.putExtra(SearchFriendResultActivity.INTENT_KEY_TYPE, 1);
                    startActivity(intentearby);

                    break;
                case R.id.textview_know_people:

                    LogUtils.logDebug("BI", "***034可能認識的人***");
                    new BiRecord(this).addContact("02", "034", null);

                    Intent intentknow = new Intent(this, SearchFriendResultActivity.class);
                    intentknow.putExtra(SearchFriendResultActivity.INTENT_KEY_TYPE, 2);
                    startActivity(intentknow);

                    break;
                case R.id.textview_add_mycontact:

                    LogUtils.logDebug("BI", "***037新增手機聯絡人***");
                    new BiRecord(this).addContact("02", "037", null);

                    Intent intentaddcontact = new Intent(this, MyContactActivity.class);
                    startActivity(intentaddcontact);

                    break;
                case R.id.textview_invite_from_mail:

                    LogUtils.logDebug("BI", "***038邀請郵件連絡人***");
                    new BiRecord(this).addContact("02", "038", null);

                    Intent intentinviteMail = new Intent(Intent.ACTION_SEND);
                    // The message/rfc822 type limits the send chooser to apps that handle email
                    // messages.
                    intentinviteMail.setType("message/rfc822");

                    // The invite_subject format string receives two arguments in order: the user's
                    // nickname first, then the app name.
                    intentinviteMail.putExtra(Intent.EXTRA_SUBJECT,
                            String.format(
                                    getString(R.string.invite_subject),
                                    user.getNickname(),
                                    getString(R.string.app_name)));
                    intentinviteMail.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_content));

                    startActivity(intentinviteMail);

                    break;
                case R.id.textview_add_my_group:

                    LogUtils.logDebug("BI", "***035編輯圈子成員***");
                    new BiRecord(this).addContact("02", "035", null);

                    // Only this branch registers the activity with MyApplication before leaving;
                    // the other options just start the next screen.
                    MyApplication.addActivity(this);
                    Intent intentEditMyGroup = new Intent(this, EditMyGroupActivity.class);
                    startActivity(intentEditMyGroup);
                    break;

                default:
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

}
