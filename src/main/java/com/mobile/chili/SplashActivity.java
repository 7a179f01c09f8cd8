/*
 * Shows a splash screen with today's stored promotional cover image, then routes the user to the
 * operation guide, tutorial, login, user-info entry or main screen after a delay. On first use,
 * onCreate picks the route itself. Otherwise a worker thread reads the stored user row and repeats
 * the login against the server. That thread only posts message codes to myHandler, which starts
 * the next activity on the main thread and finishes this one. GetCoverPromoteThread refreshes the
 * stored promotion for later launches, and the isBack flag from onBackPressed stops any navigation
 * that is still pending.
 */
package com.mobile.chili;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.mobile.chili.database.DataStore;
import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.database.model.BiRecord;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.exception.ResponseException;
import com.mobile.chili.http.Asset;
import com.mobile.chili.http.HttpResult;
import com.mobile.chili.http.model.CoverPost;
import com.mobile.chili.http.model.CoverPromotePost;
import com.mobile.chili.http.model.CoverPromoteReturn;
import com.mobile.chili.http.model.CoverReturn;
import com.mobile.chili.http.model.LoginPost;
import com.mobile.chili.http.model.LoginReturn;
import com.mobile.chili.user.InputUserInfoActivity;
import com.mobile.chili.user.LoginActivity;
import com.mobile.chili.user.SecretUtils;
import com.mobile.chili.utils.DownloadThread;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.SharedPreferencesSettings;
import com.mobile.chili.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

public class SplashActivity extends BaseActivity {

	/**
	 * Name of the app-private file that GetCoverThread overwrites with the downloaded cover bytes.
	 */
	private String COVER_PATH = "cover";

	/**
	 * Message codes handled by myHandler; each one selects a destination screen or the
	 * connection-error toast.
	 */
	private static final int GO_TO_MAIN = 1;

	private static final int GO_TO_TUTORIAL = 2;

	private static final int GO_TO_LOGIN = 3;
	
	private static final int CONNECTION_ERROR = 4;
	
	private static final int GO_TO_OPERATION_GUIDE = 5;
	
	private static final int GO_TO_INPUTUSERINFO = 6;

	private Resources resources;

	private ImageView mImageViewCover;

	private SharedPreferencesSettings preferencesSettings;

	/**
	 * Prefix of the first-use preference key; the key actually stored is this string with 3
	 * appended ("isFirstUsed3"), both when it is read and when it is cleared.
	 */
	public static String isFirstUsedString = "isFirstUsed";

	private boolean isFirstUsed = true;

	private Uri UserTableUri = DataStore.UserTable.CONTENT_URI;

	public static String UserAccountString = "UserAccount";

	public static String UserPasswordString = "Password";

	private String UserIdString = "uid";

	private String mUserAccount;

	private String mUserPassword;

	/**
	 * Delays in milliseconds: 5000 for first use, visitor, offline and fallback routes, and 2000
	 * after a login round trip has finished.
	 */
	private static int TIME_OUT_FIRST = 5000;
	
	private static int TIME_OUT_OTHER = 2000;
	
	/**
	 * Set once back is pressed; every navigation case in myHandler checks it, so a delayed message
	 * cannot open a screen after the user has left.
	 */
	private boolean isBack = false;

	private boolean isThirdUser = false;

	/**
	 * True when today's promotion has a picture URL; GO_TO_MAIN then opens MainActivity on tab 4.
	 */
	private boolean hadAdPic = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splach_activity);
		Utils.initBaseUrl();
		preferencesSettings = new SharedPreferencesSettings(this);
		// Defaults to true, so a missing preference sends the user to the operation guide.
		isFirstUsed = preferencesSettings.getPreferenceValue(
				isFirstUsedString + 3, true);
		resources = getResources();

		mImageViewCover = (ImageView) findViewById(R.id.imageview_cover);
		CoverPromoteReturn promoteReturn = DatabaseUtils.getTodayCoverPromote(this);
		if (promoteReturn != null) {
			String pictureUrl = promoteReturn.getImgage3();
			// An empty URL or the literal text "null" counts as no picture.
			if (!TextUtils.isEmpty(pictureUrl) && !"null".equals(pictureUrl)) {
				hadAdPic = true;
				if (!Utils.isAbsoluteUrlPath(pictureUrl)) {
					pictureUrl = HttpConfig.BASE_URL + pictureUrl;
				}
				String fileName = pictureUrl.substring(pictureUrl.lastIndexOf("/") + 1);
				File tempFile = new File(DownloadThread.IMAGES_SAVE_PATH + fileName);
				// A picture already on disk is decoded down-sampled toward 720x1208; otherwise the
				// URL goes to DownloadThread and this launch keeps the layout's default image.
				if (tempFile.exists()) {
					mImageViewCover.setImageBitmap(Utils.decodeSampledBitmapFromFile(tempFile.getAbsolutePath(), 720, 1208));
				} else {
					new DownloadThread(SplashActivity.this, pictureUrl, fileName);
				}
			}
		}

		// 获得广告图片
		GetCoverPromoteThread coverPromoteThread = new GetCoverPromoteThread();
		// Refreshes the stored promotion in the background; the result is read by a later launch's
		// onCreate, not by this one.
		coverPromoteThread.start();

		// 011 启动应用
		LogUtils.logDebug("BI","***011SplashPage***");
		new BiRecord(SplashActivity.this).addContact("02", "011", null);

		// First use skips the login check and opens the guide after 5 seconds.
		if (isFirstUsed) {
			Message message = new Message();
			message.what = GO_TO_OPERATION_GUIDE;
			myHandler.sendMessageDelayed(message, TIME_OUT_FIRST);
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Visitors go straight to the tutorial without touching the user table.
						if(Utils.isVisitor(SplashActivity.this)) {
							Message message = new Message();
							message.what = GO_TO_TUTORIAL;
							myHandler.sendMessageDelayed(message,TIME_OUT_FIRST);
						} else {
							ContentResolver mResolver = getContentResolver();
							Cursor mCursor = mResolver
									.query(UserTableUri, new String[] { "_id", "uid", "account",
											"password", "type" }, null, null, null);
							// Only the first row of the user table is used; columns 2, 3 and 4 are
							// account, password and type, as listed in the projection.
							if (mCursor.moveToFirst()) {
								if (Utils.getNetWorkStatus(SplashActivity.this)) {
									mUserAccount = mCursor.getString(2);
									mUserPassword = mCursor.getString(3);
									String mUserTypeString = mCursor.getString(4);
									try {
										LoginPost mPost = new LoginPost();
										mPost.setAccount(mUserAccount);
										mPost.setPassword(mUserPassword);
										// Accounts of the third-party register type are sent with
										// fromType "1".
										if (mUserTypeString != null
												&& mUserTypeString.equals(MyApplication.FacebookRegisterUser)) {
											mPost.setFromType("1");
										}
										LoginReturn mReturn = PYHHttpServerUtils.getLoginNew(mPost,
												new SharedPreferencesSettings(getApplicationContext()));

										// The same type check runs again after the call to set
										// isThirdUser, which later decides whether credentials are
										// read from the file and whether GO_TO_LOGIN blanks them.
										if (mUserTypeString != null
												&& mUserTypeString.equals(MyApplication.FacebookRegisterUser)) {
											mPost.setFromType("1");
											isThirdUser = true;
										}
										// The server signals success only with the status string
										// "true"; anything else, including a null response, leads
										// to the login screen.
										if (mReturn != null
												&& mReturn.getStatus() != null
												&& mReturn.getStatus()
												.equals("true")) {
											MyApplication.UserId = mReturn.getUid();

											File mDirectoryFile = new File(
													LoginActivity.mFileDiretory);
											// For third-party users the credentials file is
											// deleted. For other users, when it exists, its
											// decrypted text replaces the account and password
											// taken from the row.
											if (isThirdUser) {
												if (mDirectoryFile.exists()) {
													mDirectoryFile.delete();
												}
											} else {
												if (mDirectoryFile.exists()) {
													FileInputStream fip = new FileInputStream(
															mDirectoryFile);
													byte[] datas = new byte[fip
															.available()];
													fip.read(datas);
													fip.close();
													datas = SecretUtils.secretDecrypt(
															"chiline",
															datas);
													String tempString = new String(
															datas);
													// The decrypted text is split on commas: "user,pass"
													// gives account "user" and password "pass". With
													// fewer than two fields the index throws, and the
													// generic catch below routes to login.
													String[] temp = tempString
															.trim().split(",");
													mUserAccount = temp[0];
													mUserPassword = temp[1];

													if (fip != null) {
														fip.close();
													}
												}
											}

											// If no stored user row carries the uid the server
											// returned, the login is treated as a different user
											// and every data table is emptied.
											try {
												Cursor mCursor1 = mResolver.query(
														DataStore.UserTable.CONTENT_URI,
														null, "uid =? ",
														new String[]{mReturn.getUid()}, null);
												// 如果没查询到数据，可认为非当前用户，清空全部数据
												if (mCursor1 == null || !(mCursor1.moveToFirst())) {
													deleteAllTabel();
												}
												if(mCursor1 != null) {
													mCursor1.close();
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											// The user and user-info tables are always cleared,
											// then exactly one user row is inserted for the uid
											// just returned.
											mResolver
													.delete(DataStore.UserTable.CONTENT_URI,
															null, null);
											mResolver
													.delete(DataStore.UserInfoTable.CONTENT_URI,
															null, null);

											ContentValues mValues = new ContentValues();
											mValues.put(UserIdString,
													mReturn.getUid());
											mValues.put("account", mUserAccount);

											// 将用户信息保存到本地
											if (!isThirdUser) {
												mValues.put("account",
														mUserAccount);
												mValues.put(
														"type",
														MyApplication.NormalRegister);
												mValues.put("password",
														mUserPassword);
											} else {
												mValues.put("account",
														mUserAccount);
												mValues.put(
														"type",
														MyApplication.FacebookRegisterUser);
												mValues.put("password",
														mUserPassword);
											}

											MyApplication.UserId = mReturn.getUid();
											mResolver
													.insert(DataStore.UserTable.CONTENT_URI,
															mValues);

											LoginActivity.dealLoginReturn(
													SplashActivity.this,
													mResolver, mReturn);

											// The first login for the account goes to the
											// user-info entry screen; later logins go to the main
											// screen.
											if (mReturn.isFirstLogin()) {
												myHandler
														.sendEmptyMessageDelayed(
																GO_TO_INPUTUSERINFO,TIME_OUT_OTHER);
											} else {
												myHandler
														.sendEmptyMessageDelayed(
																GO_TO_MAIN,TIME_OUT_OTHER);
											}
										} else {
											myHandler
													.sendEmptyMessageDelayed(
															GO_TO_LOGIN,TIME_OUT_OTHER);
										}
									} catch (ConnectException e) {
										e.printStackTrace();
										myHandler
												.sendEmptyMessage(CONNECTION_ERROR);
										myHandler.sendEmptyMessage(GO_TO_MAIN);
									} catch (SocketException e) {
										e.printStackTrace();
										myHandler
												.sendEmptyMessage(CONNECTION_ERROR);
										myHandler.sendEmptyMessage(GO_TO_MAIN);
									} catch (ResponseException e) {
										e.printStackTrace();
										myHandler
												.sendEmptyMessage(CONNECTION_ERROR);
										myHandler.sendEmptyMessage(GO_TO_MAIN);
									} catch (SocketTimeoutException e) {
										e.printStackTrace();
										myHandler
												.sendEmptyMessage(CONNECTION_ERROR);
										myHandler.sendEmptyMessage(GO_TO_MAIN);
									} catch (ConnectTimeoutException e) {
										e.printStackTrace();
										myHandler.sendEmptyMessage(CONNECTION_ERROR);
										myHandler.sendEmptyMessage(GO_TO_MAIN);
									} catch (ConnectionException e) {
										e.printStackTrace();
										myHandler.sendEmptyMessage(CONNECTION_ERROR);
										myHandler.sendEmptyMessage(GO_TO_MAIN);
									}
									catch (Exception e) {
										e.printStackTrace();
										myHandler
												.sendEmptyMessage(GO_TO_LOGIN);

									}
								} else {
									// Offline: show the toast immediately, then open the main
									// screen after 5 seconds.
									myHandler.sendEmptyMessage(CONNECTION_ERROR);
									myHandler.sendEmptyMessageDelayed(
											GO_TO_MAIN, TIME_OUT_FIRST);
								}
							} else {
								// With no stored user row, an existing credentials file means
								// login; otherwise the tutorial opens.
								try {
									File first_use = new File(LoginActivity.mFileDiretory);
									if (first_use.exists()) {
										myHandler.sendEmptyMessageDelayed(
												GO_TO_LOGIN, TIME_OUT_FIRST);
									} else {
										// 第一次使用，到显示界面
										myHandler.sendEmptyMessageDelayed(GO_TO_TUTORIAL, TIME_OUT_FIRST);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							if(mCursor != null){
								mCursor.close();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						myHandler
								.sendEmptyMessageDelayed(GO_TO_TUTORIAL,TIME_OUT_FIRST);
					}
				}
			}).start();
		}

		MemoryClearThread memoryClearThread = new MemoryClearThread(this);
		memoryClearThread.start();
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * even for messages posted by the worker thread.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
					case GO_TO_MAIN: {
						if(!isBack) {
							Intent mIntent = new Intent(SplashActivity.this, MainActivity.class);
							if(hadAdPic) {
								mIntent.putExtra(MainActivity.INTENT_KEY_TAB, 4);
							}
							SplashActivity.this.startActivity(mIntent);
							SplashActivity.this.finish();
						}
					}
					break;
					case GO_TO_TUTORIAL: {
						if(!isBack) {
							Intent turor_intent = new Intent(SplashActivity.this, TutorialActivity.class);
							SplashActivity.this.startActivity(turor_intent);
							SplashActivity.this.finish();
						}
					}
					break;
					case GO_TO_LOGIN: {
						if(!isBack) {
							// Third-party users get empty credentials in the login screen rather
							// than the values read earlier.
							if (isThirdUser) {
								mUserAccount = "";
								mUserPassword = "";
							}
							Intent loginIntent = new Intent(SplashActivity.this, LoginActivity.class);
							loginIntent.putExtra(UserAccountString, mUserAccount);
							loginIntent.putExtra(UserPasswordString, mUserPassword);
							SplashActivity.this.startActivity(loginIntent);
							SplashActivity.this.finish();
						}
					}
					break;
					// Not guarded by isBack and does not finish the activity, so a routing message
					// sent right after it still takes effect.
					case CONNECTION_ERROR: {
						Utils.showToast(
								SplashActivity.this,
								resources
										.getString(R.string.connection_error));
					}
					break;
					case GO_TO_OPERATION_GUIDE: {
						if(!isBack) {
							Intent mIntent = new Intent(SplashActivity.this, OperationGuideActivity.class);
							SplashActivity.this.startActivity(mIntent);
							// The first-use flag is cleared only once the guide has actually been
							// opened, so leaving with back during the delay shows the guide again
							// on the next launch.
							preferencesSettings.setPreferenceValue(isFirstUsedString
									+ 3, false);
							SplashActivity.this.finish();
						}
					}
					break;
					case GO_TO_INPUTUSERINFO: {
						if(!isBack) {
							Intent mIntent = new Intent(SplashActivity.this, InputUserInfoActivity.class);
							mIntent.putExtra("call_from", 5);
							startActivity(mIntent);
							SplashActivity.this.finish();
						}
					}
					break;
					default:
						break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * 删除所有表中的全部数据
	 */
	private void deleteAllTabel() {
		ContentResolver contentResolver = getContentResolver();
		try {
			contentResolver.delete(DataStore.ActivityTable.CONTENT_URI, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			contentResolver.delete(DataStore.AlarmTable.CONTENT_URI, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			contentResolver.delete(DataStore.DeviceTable.CONTENT_URI, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			contentResolver.delete(DataStore.RecommendTable.CONTENT_URI, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			contentResolver.delete(DataStore.SyncTable.CONTENT_URI, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			contentResolver.delete(DataStore.MessageTable.CONTENT_URI, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			contentResolver.delete(DataStore.SportDetailTable.CONTENT_URI, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			contentResolver.delete(DataStore.SleepDetailTable.CONTENT_URI, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			contentResolver.delete(DataStore.HomeDetailTable.CONTENT_URI, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			contentResolver.delete(DataStore.FriendTable.CONTENT_URI, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			contentResolver.delete(DataStore.FriendPictureTable.CONTENT_URI, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			contentResolver.delete(DataStore.CityPictureTable.CONTENT_URI, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			contentResolver.delete(DataStore.MsgDetailTable.CONTENT_URI, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			contentResolver.delete(DataStore.TrendTable.CONTENT_URI, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			contentResolver.delete(DataStore.SportRecordMinTable.CONTENT_URI, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class GetCoverThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Asks the server for a cover path, downloads it under the "api/" prefix, and
			// overwrites the private file named by COVER_PATH. A null response throws and is only
			// printed.
			try {
				CoverPost mPost = new CoverPost();
				CoverReturn mReturn = PYHHttpServerUtils.getCover(mPost);
				if ("true".equals(mReturn.getStatus())) {

					String edit_url = "api/" + mReturn.getCover();

					LogUtils.logDebug("****cover url=" + edit_url);
					HttpResult<Asset> result = PYHHttpServerUtils
							.getDownloadFile(edit_url, null);
					if (result != null && result.getValue() != null) {
						FileOutputStream outputStream = SplashActivity.this
								.openFileOutput(COVER_PATH, MODE_PRIVATE);
						outputStream.write(result.getValue().getData());
						outputStream.flush();
						outputStream.close();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取推广开机广告
	 */
	private class GetCoverPromoteThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Requests the promotion with word type "0" for Chinese and "1" for any other
			// language.
			try {
				CoverPromotePost mPost = new CoverPromotePost();
				mPost.setWordType(Utils.isChinese() ? "0" : "1");
				CoverPromoteReturn mReturn = PYHHttpServerUtils.getCoverPromote(mPost);
				if ("true".equals(mReturn.getStatus())) {
					//保存返回值
					DatabaseUtils.saveCoverPromote(SplashActivity.this, mReturn);
					//下载图片
					String pictureUrl = mReturn.getImgage3();
					// The URL is built and the file name cut the same way as in onCreate, so the
					// downloaded file has the name onCreate checks for.
					if (pictureUrl != null && !"".equals(pictureUrl) && !"null".equals(pictureUrl)) {
						if (!Utils.isAbsoluteUrlPath(pictureUrl)) {
							pictureUrl = HttpConfig.BASE_URL + pictureUrl;
						}
						String fileName = pictureUrl.substring(pictureUrl.lastIndexOf("/") + 1);
						DownloadThread.downloadFile(SplashActivity.this,  pictureUrl, fileName);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// The flag is set after the default back handling; any routing message still in the queue
		// is then ignored.
		super.onBackPressed();
		isBack = true;
	}
}
