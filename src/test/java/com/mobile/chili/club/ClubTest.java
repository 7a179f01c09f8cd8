/*
 * Exercises the club screens against a server started before each test: club lists, founding a
 * club with a cropped picture, a club's page, joining by code, and comments on activities. The
 * club helper puts clubs straight into the server's community store, and the results are read back
 * from that store. When a screen starts another, the test takes the started intent from
 * AppRunner.nextStarted and launches it. It then hands that screen's result back with
 * receiveResult, since the test launches each screen itself.
 */
package com.mobile.chili.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import chili.server.CommunityData;
import chili.server.StubServer;
import chili.server.Store;

import com.mobile.chili.AppRunner;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.community.Community;
import com.mobile.chili.more.ChangeIconActivity;
import com.mobile.chili.pulllistview.PullToRefreshListView;

/** Club lists, founding a club, a club's page, joining, activities and their comments. */
@RunWith(RobolectricTestRunner.class)
public class ClubTest {

	private StubServer server;
	private Store.Account me;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		// The app's activity list is static, so it survives from one test to the next and is
		// emptied before each one.
		me = Community.signIn(server.store, "ann");
		MyApplication.activityList.clear();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Adds a club with a fixed city, labels, description and join code 123456. The manager is
	 * always its first member, followed by the members given.
	 */
	private CommunityData.Club club(String title, Store.Account manager, Store.Account... members) {
		CommunityData.Club c = new CommunityData.Club();
		c.id = String.valueOf(server.store.community.newId());
		c.manager = manager.uid;
		c.title = title;
		c.city = "Hangzhou";
		c.label = "Run,Walk";
		c.content = "We run around the lake";
		c.code = "123456";
		c.members.add(manager.uid);
		for (Store.Account a : members) {
			c.members.add(a.uid);
		}
		server.store.community.clubs.add(c);
		return c;
	}

	static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** A club's page, opened as a club row opens it. */
	static ActivityGroup clubPage(CommunityData.Club c, String isjoin, String ismanage) throws Exception {
		// Uses the extras a club row puts on its intent, as the hot-club test checks: clubid,
		// avator, and the flags isjoin and ismanage as strings such as 0 or 1.
		Intent intent = new Intent(AppRunner.app(), ClubDetailInfoGroup.class).putExtra("clubid", c.id)
				.putExtra("avator", c.avatar).putExtra("isjoin", isjoin).putExtra("ismanage", ismanage);
		ActivityGroup group = (ActivityGroup) AppRunner.launch(intent);
		// The page is given one second of app time before it is returned.
		AppRunner.idle(1000);
		return group;
	}

	@Test
	public void myClubsAndHotClubsOpenTheClubPage() throws Exception {
		Store.Account bob = Community.other(server.store, "bob");
		Store.Account cat = Community.other(server.store, "cat");
		CommunityData.Club small = club("Small club", bob);
		// Ann is a member of Big club only, so My clubs shows one row. Hot clubs is expected to
		// list Big club, with its three members, before Small club.
		CommunityData.Club big = club("Big club", bob, cat, me);
		Activity mine = AppRunner.launch(new Intent(AppRunner.app(), MyClubActivity.class));
		ListView rows = Community.rows(list(mine, R.id.pullToRefreshListView_club), 1);
		assertEquals(1, Community.count(rows));
		assertEquals("Big club", Community.text(Community.row(rows, 0), R.id.title));
		Activity hot = AppRunner.launch(new Intent(AppRunner.app(), HotClubActivity.class));
		rows = Community.rows(list(hot, R.id.pullToRefreshListView_club), 2);
		assertEquals("Big club", Community.text(Community.row(rows, 0), R.id.title));
		assertEquals("Small club", Community.text(Community.row(rows, 1), R.id.title));
		Community.row(rows, 1).performClick();
		Intent next = AppRunner.nextStarted(1000);
		assertEquals(ClubDetailInfoGroup.class.getName(), next.getComponent().getClassName());
		assertEquals(small.id, next.getStringExtra("clubid"));
		// Ann is neither a member of Small club nor its manager, so both flags are 0.
		assertEquals("0", next.getStringExtra("isjoin"));
		assertEquals("0", next.getStringExtra("ismanage"));
		assertTrue(big.members.contains(me.uid));

		// A club founded since shows after a pull-down.
		club("Lake club", cat, bob);
		// Lake club has two members, so after the reload it is expected at index 1, between Big
		// club and Small club.
		AppRunner.pull(hot.findViewById(R.id.pullToRefreshListView_club), true);
		rows = Community.rows(list(hot, R.id.pullToRefreshListView_club), 3);
		assertEquals(3, Community.count(rows));
		assertEquals("Lake club", Community.text(Community.row(rows, 1), R.id.title));
	}

	/** What a crop app does: reads the picture it is given and writes it where the intent asks. */
	private static void crop(Intent intent) throws Exception {
		// The output path comes from the crop intent's EXTRA_OUTPUT and the input from its data
		// URI. The picture is copied as JPEG with javax.imageio.
		Uri out = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		javax.imageio.ImageIO.write(javax.imageio.ImageIO.read(new java.io.File(intent.getData().getPath())),
				"jpg", new java.io.File(out.getPath()));
	}

	@Test
	public void foundClubWithPicture() throws Exception {
		Activity apply = AppRunner.launch(new Intent(AppRunner.app(), ApplyClubActivity.class));
		apply.findViewById(R.id.tvNext).performClick();
		// Next is refused with a toast until the protocol box is ticked; tapAgain is used for the
		// second tap.
		assertEquals(apply.getString(R.string.please_agree_protocol), ShadowToast.getTextOfLatestToast());
		((CheckBox) apply.findViewById(R.id.cbProtocol)).setChecked(true);
		Community.tapAgain(apply.findViewById(R.id.tvNext));
		Activity info = AppRunner.launch(AppRunner.nextStarted(1000));

		// The picture: picked from the gallery, then the crop app writes the square picture.
		info.findViewById(R.id.ivEdit).performClick();
		Intent changeIconIntent = AppRunner.nextStarted(1000);
		Activity changeIcon = AppRunner.launch(changeIconIntent);
		changeIcon.findViewById(R.id.btn_gallery).performClick();
		// The icon screen's result goes back to the info screen, which then starts the gallery
		// with ACTION_GET_CONTENT.
		shadowOf(info).receiveResult(changeIconIntent, Activity.RESULT_OK, shadowOf(changeIcon).getResultIntent());
		Intent gallery = AppRunner.nextStarted(1000);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// An 8 by 8 JPEG in the public DCIM folder is the photo returned as the gallery's pick, by
		// its file URI.
		java.io.File photo = new java.io.File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "lake.jpg");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB),
				"jpg", photo);
		shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = AppRunner.nextStarted(1000);
		// The crop intent started after the gallery result is served by the crop helper. An empty
		// OK result then tells the info screen the crop is written.
		crop(crop);
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());

		((EditText) info.findViewById(R.id.etName)).setText("Lake runners");
		((EditText) info.findViewById(R.id.etReal)).setText("Ann Lee");
		((EditText) info.findViewById(R.id.etInfo)).setText("Every morning");
		Community.tapAgain(info.findViewById(R.id.tvSure));
		// With the name, real name and info filled in but no label picked, Sure is refused with
		// club_mark_error.
		assertEquals(info.getString(R.string.club_mark_error), ShadowToast.getTextOfLatestToast());
		info.findViewById(R.id.tvMark).performClick();
		Dialog marks = ShadowDialog.getLatestDialog();
		((CheckBox) marks.findViewById(R.id.cbMark1)).setChecked(true);
		// cbMark1 is the label that ends up stored as Run.
		marks.findViewById(R.id.tvOk).performClick();
		info.findViewById(R.id.tvCity).performClick();
		Intent cityIntent = AppRunner.nextStarted(1000);
		Activity city = AppRunner.launch(cityIntent);
		ListView cities = (ListView) city.findViewById(R.id.listview_city);
		// Clicks row 2 of the city list as its view, position and id. The stored city must then
		// equal item 2 of the province array.
		cities.performItemClick(cities.getAdapter().getView(2, null, cities), 2, 2);
		shadowOf(info).receiveResult(cityIntent, Activity.RESULT_OK, shadowOf(city).getResultIntent());
		Community.tapAgain(info.findViewById(R.id.tvSure));
		// Allows up to 8000 ms while the save goes through the server. A null intent fails the
		// test with the latest toast as the message.
		Intent next = AppRunner.nextStarted(8000);
		assertTrue(ShadowToast.getTextOfLatestToast(), next != null);
		assertEquals(ApplyClubSuccessActivity.class.getName(), next.getComponent().getClassName());

		CommunityData.Club c = server.store.community.clubs.get(0);
		assertEquals("Lake runners", c.title);
		assertEquals(me.uid, c.manager);
		assertEquals("Ann Lee", c.realname);
		assertEquals(AppRunner.app().getResources().getStringArray(R.array.province)[2], c.city);
		assertEquals("Run", c.label);
		// The stored avatar path starts with a slash, which is dropped to find the file among the
		// store's files.
		assertTrue(server.store.files.containsKey(c.avatar.substring(1)));
		// Done closes the whole application.
		AppRunner.launch(next).findViewById(R.id.tvSure).performClick();
		// The success screen's button must finish both earlier screens.
		assertTrue(apply.isFinishing());
		assertTrue(info.isFinishing());
	}

	@Test
	public void clubPageShowsTheClubAndAsksStrangersToJoin() throws Exception {
		Store.Account bob = Community.other(server.store, "bob");
		CommunityData.Club c = club("Lake runners", bob);
		c.realname = "Bob Stone";
		java.io.ByteArrayOutputStream picture = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picture);
		// The picture is stored under the avatar path without its leading slash.
		server.store.files.put("lake.jpg", picture.toByteArray());
		c.avatar = "/lake.jpg";
		ActivityGroup page = clubPage(c, "0", "0");
		// Bob Stone is the club's real name, so its showing means the club's details have loaded.
		Community.until(() -> AppRunner.visibleText(page).contains("Bob Stone"), 8000);
		// the club's picture, served by the server, shows instead of the default icon
		ImageView avatar = (ImageView) page.findViewById(R.id.club_home_detail_circleimageView_avatar);
		Community.until(() -> avatar.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
				&& shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.club_icon, 8000);
		assertTrue(avatar.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
				&& shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.club_icon);
		String shown = AppRunner.visibleText(page);
		assertTrue(shown, shown.contains("Lake runners") && shown.contains("Hangzhou") && shown.contains("We run around the lake")
				&& shown.contains("Run") && shown.contains("Walk"));
		page.findViewById(R.id.tvMessage).performClick();
		// A stranger tapping tvMessage gets a toast containing 加入, and no screen starts.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("加入"));
		assertEquals(null, AppRunner.nextStarted(200));
	}

	@Test
	public void clubPageOfAClubThatFailsToLoadOpensNothingFromTheAvatar() throws Exception {
		Store.Account bob = Community.other(server.store, "bob");
		CommunityData.Club c = club("Lake runners", bob);
		// The club is removed from the store before its page opens, so the page's load fails and a
		// toast is waited for.
		server.store.community.clubs.remove(c);
		ActivityGroup page = clubPage(c, "0", "0");
		Community.until(() -> ShadowToast.getLatestToast() != null, 8000);
		page.findViewById(R.id.club_home_detail_circleimageView_avatar).performClick();
		// With no club loaded, tapping the avatar starts nothing.
		assertEquals(null, AppRunner.nextStarted(200));
		// the announcement tab embeds its screen again, a manager's or not
		page.findViewById(R.id.activity_announcement_textview).performClick();
		assertFalse(page.isFinishing());
	}

	@Test
	public void joinWithTheClubCode() throws Exception {
		Store.Account bob = Community.other(server.store, "bob");
		CommunityData.Club c = club("Lake runners", bob);
		ActivityGroup page = clubPage(c, "0", "0");
		// The group's embedded activity registered as one holds the announcements and the join
		// button btnAdd.
		Activity announcements = page.getLocalActivityManager().getActivity("one");
		Community.until(() -> announcements.findViewById(R.id.btnAdd).isShown(), 8000);
		announcements.findViewById(R.id.btnAdd).performClick();
		Intent addIntent = AppRunner.nextStarted(1000);
		assertEquals(AddClubActivity.class.getName(), addIntent.getComponent().getClassName());
		Activity add = AppRunner.launch(addIntent);
		((EditText) add.findViewById(R.id.etCode)).setText("654321");
		// 654321 is not the club's code, 123456, so the join is refused with a toast, and the
		// screen stays open and Ann is not added.
		add.findViewById(R.id.tvJoin).performClick();
		Community.until(() -> ShadowToast.getLatestToast() != null, 8000);
		assertFalse(c.members.contains(me.uid));
		assertFalse(add.isFinishing());
		((EditText) add.findViewById(R.id.etCode)).setText("123456");
		// tapAgain is used for the second tap on the same button.
		Community.tapAgain(add.findViewById(R.id.tvJoin));
		Community.until(add::isFinishing, 8000);
		assertTrue(c.members.contains(me.uid));
		// Once Ann has joined, btnAdd is expected to disappear from the page; the wait allows the
		// page time to update.
		Community.until(() -> !announcements.findViewById(R.id.btnAdd).isShown(), 8000);
		assertFalse(announcements.findViewById(R.id.btnAdd).isShown());
	}

	@Test
	public void readActivityAndComment() throws Exception {
		Store.Account bob = Community.other(server.store, "bob");
		// Ann is a member, so the page opens with isjoin set to 1.
		CommunityData.Club c = club("Lake runners", bob, me);
		CommunityData.ClubActivity a = new CommunityData.ClubActivity();
		a.id = server.store.community.newId();
		a.title = "Sunday 10 km";
		a.content = "Meet at the gate";
		c.activities.add(a);
		ActivityGroup page = clubPage(c, "1", "0");
		Activity announcements = page.getLocalActivityManager().getActivity("one");
		ListView rows = Community.rows(list(announcements, R.id.pullToRefreshListView_activity_announcement_club), 1);
		// Either the activity's title shows or the list holds its single row.
		assertTrue(AppRunner.visibleText(announcements).contains("Sunday 10 km") || Community.count(rows) == 1);
		int pos = rows.getHeaderViewsCount();
		// The click at the header count hits the first activity row. It must start a screen that
		// carries the activity id as a string.
		rows.performItemClick(Community.row(rows, 0), pos, pos);
		Intent next = AppRunner.nextStarted(1000);
		assertEquals(String.valueOf(a.id), next.getStringExtra("activityId"));
		Activity comments = AppRunner.launch(next);
		ListView list = Community.rows(list(comments, R.id.comment_list), 1);
		((EditText) comments.findViewById(R.id.comments_value)).setText("I will be there");
		comments.findViewById(R.id.btn_send).performClick();
		// The list had one row before sending, so two or more rows means the new comment shows.
		Community.until(() -> Community.count(list) >= 2, 8000);
		// The server must hold exactly one comment, and Ann must be its author.
		assertEquals(1, a.comments.size());
		assertEquals(me.uid, a.comments.get(0).uid);
		assertTrue(AppRunner.visibleText(comments).contains("Meet at the gate"));
	}
}
