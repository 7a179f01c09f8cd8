/*
 * Shows the users bonded to the current Bluetooth LE device and lets the user remove another user
 * from it. Rows are first loaded from the local BondedUser table, then a worker thread asks the
 * server for the list, rewrites the table and posts GET_BONDED_USER_SUCESS so mHandler copies the
 * result into the adapter's list. A long press on another user's row leads to a confirm dialog,
 * which sets MyApplication.runningCommand to 1033 and connects through SyncServicebs02. The
 * broadcast receiver then starts the server unbind thread on GATT connect. The unbind result makes
 * mHandler send the device command, and the device's result broadcast updates the table and the
 * list. Worker threads only post messages to mHandler, and removeUserIndex, removeUserUid and
 * removePosition carry the chosen user between these steps.
 */
package com.mobile.chili.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.HttpConfig;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.ble.bs02.SyncServicebs02;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.exception.ResponseException;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.GetBondedUserPost;
import com.mobile.chili.http.model.GetBondedUserReturn;
import com.mobile.chili.http.model.UnBindDevicePost;
import com.mobile.chili.model.BondedUserInfo;
import com.mobile.chili.model.User;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.ImageLoadOptions;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ViewBondedUserInfoActivity extends BaseActivity implements View.OnClickListener,
															AdapterView.OnItemLongClickListener
{
	public static final String TAG = ViewBondedUserInfoActivity.class.getSimpleName();
	
	/**
	 * Message codes for mHandler; threads and the broadcast receiver post them so that every
	 * dialog, toast and list change runs on the main thread.
	 */
	private static final int UNBIND_SUCCESS = 4;
	
	private static final int UNBIND_UNSUCCESS = 5;
	
	/**
	 * The handler matches this value with a literal case 6, so changing the constant leaves that
	 * case unreachable from this name.
	 */
	private static final int FACTORY_RESET_SUCCESS = 6;
	private static final int FACTORY_RESET_FAIL = 7;
	private static final int REMOVE_USER_SUCCESS = 8;
	private static final int REMOVE_USER_FAIL = 9;
	
	/**
	 * Posted after mBondedUserList is filled, both from the local cursor in onCreate and from the
	 * server thread.
	 */
	private static final int GET_BONDED_USER_SUCESS = 70;
	
	private static final int SHOW_PROGRESS_DIALOG = 71;
	
	private static final int DISMISS_PROGRESS_DIALOG = 72;
	
	private static final int SHOW_TOAST_MESSAGE = 73;
	
	private static final int CONNECTION_ERROR = 74;
	
	private static final int TEST_CHANGE_VIEW = 75;
	
	
	ImageView mBackImageView;
	
	ListView mBondedUserListView;
	
	/**
	 * Source list: built from the cursor in onCreate, then replaced wholesale by the server
	 * thread's returned list.
	 */
	List<BondedUserInfo> mBondedUserList = null;
	
	/**
	 * Copy that the adapter reads; it is changed only on the main thread, through the
	 * GET_BONDED_USER_SUCESS and REMOVE_USER_SUCCESS cases.
	 */
	List<BondedUserInfo> mBondedUserListToAdapter = null;
	
	private BondedUserAdater mAdater;
	
	/**
	 * Stored device record loaded through Device(this, 1); its DevId and Bluetooth MAC address
	 * pick the server query and the address to connect to, and the server thread may replace it
	 * with a cleared record.
	 */
	private Device mDevice;
	
	/**
	 * Set in onCreate to 101 when the stored DevId starts with "XQ", otherwise 100; it picks the
	 * identifier sent to the server and whether iniateView attaches the long-press listener.
	 */
	private int bindDeviceType = 101;
	
	private Dialog mProgressDialog;
	
	private Resources mResources;
	
	private ContentResolver mResolver;
	
	/**
	 * Keeps showBlueToothErrorDialog from stacking a second dialog; cleared when that dialog is
	 * confirmed.
	 */
	private boolean isShow = false;
	
	/**
	 * index of bonded user to be removed
	 */
	private String removeUserIndex = "0";
	/**
	 * uid of bonded user to be removed
	 */
	private String removeUserUid = "";
	
	/**
	 * Adapter position of the long-pressed row; REMOVE_USER_SUCCESS removes this index from
	 * mBondedUserListToAdapter, and it is -1 until a row is chosen.
	 */
	private int removePosition = -1;
	
	private TextView btnFactoryReset;
	
	
	/**
	 * Null until onServiceConnected runs and again after onServiceDisconnected.
	 */
	private SyncServicebs02 mService;
	
	/**
	 * Assigned in the instance initializer block, so it exists before onCreate, but it is
	 * registered only when the service is bound.
	 */
	private BroadcastReceiver mBroadcastReceiver;
	
	/**
	 * Request code for the system enable-Bluetooth prompt, matched in onActivityResult.
	 */
	private final int REQUEST_ENABLE_BT_MAIN = 1;
	
	/**
	 * Suffix removed from the end of emails by cutDesignedString before they are shown or stored.
	 */
	private static final String cutStr = "@okwap3d.com";
	
	/**
	 * Set true by the fail cases that show their own dialog, so a later ACTION_SYNC_FAIL broadcast
	 * adds no second toast; reset to false when a new reset or removal starts.
	 */
	private boolean isShowToast = false;
	
	/**
	 * Created with the no-argument constructor during construction of the activity, so it uses the
	 * main thread's Looper and its cases may touch views.
	 */
	private Handler mHandler = new Handler()
	{
		
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			
				
				// The server accepted the unbind, so the device is told next: index "0" means a
				// factory reset, and any other value is parsed and removed as a slot, e.g. "3"
				// leads to RemoveUser(3).
				case UNBIND_SUCCESS:
					try
					{
						if (removeUserIndex.equalsIgnoreCase("0"))
						{
							mService.factoryReset();
						}
						else
						{
							mService.RemoveUser(Integer.parseInt(removeUserIndex));
						}
						
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
				
				// The server refused or the call threw: close the progress dialog and drop the BLE
				// link, with nothing removed locally.
				case UNBIND_UNSUCCESS:
					try
					{
						if(mProgressDialog!=null&&mProgressDialog.isShowing()){
							mProgressDialog.dismiss();
						}
						mService.disconnectByOther();
						
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
				case GET_BONDED_USER_SUCESS:
					// Reuse or create the adapter list, copy every element of mBondedUserList into
					// it, and set a new adapter so the list view re-reads the count.
					if (mBondedUserListToAdapter != null)
					{
						mBondedUserListToAdapter.clear();
					}
					else
					{
						mBondedUserListToAdapter = new ArrayList<BondedUserInfo>();
					}
					for (int i = 0; i < mBondedUserList.size(); i++)
					{
						mBondedUserListToAdapter.add(mBondedUserList.get(i));
					}
					if (mAdater == null)
					{
						mAdater = new BondedUserAdater();
						mBondedUserListView.setAdapter(mAdater);
					}
					else
					{
						mAdater = new BondedUserAdater();
						mBondedUserListView.setAdapter(mAdater);
					}
					break;
				// Any existing progress dialog is dismissed and dropped first, so at most one is
				// kept. msg.obj is the text, and it is null when the message comes from
				// sendEmptyMessage, as the list thread sends it.
				case SHOW_PROGRESS_DIALOG:
					try
					{
						if (mProgressDialog != null)
						{
							if (mProgressDialog.isShowing())
							{
								mProgressDialog.dismiss();
							}
							mProgressDialog = null;
						}
						mProgressDialog = Utils.getProgressDialog(ViewBondedUserInfoActivity.this,
																	(String) msg.obj);
						mProgressDialog.show();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
				// Only dismisses; the dialog reference is kept for the next SHOW_PROGRESS_DIALOG
				// to replace.
				case DISMISS_PROGRESS_DIALOG:
					try
					{
						if (mProgressDialog != null)
						{
							if (mProgressDialog.isShowing())
							{
								mProgressDialog.dismiss();
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
				case SHOW_TOAST_MESSAGE:
					try
					{
						// msg.obj must be set; a null obj throws here and the toast is skipped by
						// the catch.
						Utils.showToast(ViewBondedUserInfoActivity.this, msg.obj.toString());
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
				case CONNECTION_ERROR:
					Utils.showToast(ViewBondedUserInfoActivity.this,
									mResources.getString(R.string.connection_error));
					break;
				
				case TEST_CHANGE_VIEW:
					mBackImageView.setBackgroundResource(R.color.black);
					break;
					
					/**bs02相关*/
				case 6:
					try
					{
						if(mProgressDialog!=null&&mProgressDialog.isShowing()){
							mProgressDialog.dismiss();
						}
						
						// 删除数据库中BondedUser表及设备信息.
						mResolver.delete(DataStore.BondedUserTable.CONTENT_URI,
											null, null);
						DatabaseUtils.ClearDeviceInfoCheng(ViewBondedUserInfoActivity.this);
						
						mService.disconnectByOther();
						finish();
						
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
				case FACTORY_RESET_FAIL:
					// Set before the dialog so that an ACTION_SYNC_FAIL that follows does not also
					// toast.
					isShowToast = true;
					mService.disconnectByOther();
					showDeviceRemoveUserFailDialog(ViewBondedUserInfoActivity.this);
					break;
				case REMOVE_USER_SUCCESS:
					try
					{
						if(mProgressDialog!=null&&mProgressDialog.isShowing()){
							mProgressDialog.dismiss();
						}
						
						// Only the row whose user_index matches is deleted; e.g. removeUserIndex
						// "2" gives the where clause user_index=2.
						String where = "user_index="+Integer.parseInt(removeUserIndex);
						int delete = mResolver.delete(DataStore.BondedUserTable.CONTENT_URI,
														where, null);
						Log.e(TAG,"delete=="+delete);
						
						// Relies on removePosition still pointing at the long-pressed row in
						// mBondedUserListToAdapter.
						mBondedUserListToAdapter.remove(removePosition);
						
						mAdater.notifyDataSetChanged();
						Utils.showToast(ViewBondedUserInfoActivity.this, getResources().getString(
																	R.string.remove_user_success_tip));
						// The link is dropped only after the local state has been updated.
						mService.disconnectByOther();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
				
				
				case REMOVE_USER_FAIL:
					// Like FACTORY_RESET_FAIL, this suppresses the sync-fail toast, but the BLE
					// link is not dropped here.
					isShowToast = true;
					if(mProgressDialog!=null&&mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
					}
					showDeviceRemoveUserFailDialog(ViewBondedUserInfoActivity.this);
					break;
				
				default:
					break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cheng_user_info);
		// Loads the stored device record into mDevice before its DevId is inspected.
		mDevice = new Device(this, 1);
		mDevice.getDevice();
		// A null DevId or one such as "AB..." gives 100; a DevId such as "XQ..." gives 101.
		if (mDevice.getDevId() == null)
		{
			bindDeviceType = 100;
		}
		else
		{
			if (mDevice.getDevId().startsWith("XQ"))
			{
				bindDeviceType = 101;
			}
			else
			{
				bindDeviceType = 100;
			}
		}
		
		// Must run after bindDeviceType is set, because it reads that field to decide which
		// listeners to attach.
		iniateView();
		
		/** 初始化资源信息 */
		mResources = getResources();
		
		/** 检查用户信息 */
		try
		{
			// The adapter and onItemLongClick compare rows against MyApplication.UserId, so it is
			// filled from the local user record when empty; a failure there is only logged.
			if (TextUtils.isEmpty(MyApplication.UserId))
			{
				User user = DatabaseUtils.getUser(ViewBondedUserInfoActivity.this);
				MyApplication.UserId = user.getUid();
				MyApplication.Avatar = user.getAvatar();
				MyApplication.NickName = user.getNickname();
			}
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
		mResolver = this.getContentResolver();
		
		/** 从数据库查询已绑定用户信息 */
		Cursor mCursor = mResolver.query(DataStore.BondedUserTable.CONTENT_URI, null, null, null,
											"user_index asc");
		// With a null cursor mBondedUserList stays null and no list message is posted from here.
		if (mCursor != null)
		{
			mBondedUserList = new ArrayList<BondedUserInfo>();
			if (mCursor.moveToFirst())
			{
				do
				{
					BondedUserInfo mInfo = new BondedUserInfo();
					mInfo.setAvatar(mCursor.getString(mCursor.getColumnIndex("avatar")));
					mInfo.setBirthday(mCursor.getString(mCursor.getColumnIndex("birthday")));
					mInfo.setEmail(cutDesignedString(	mCursor.getString(mCursor
																.getColumnIndex("email")),
														cutStr));
					mInfo.setGender(mCursor.getInt(mCursor.getColumnIndex("gender")));
					mInfo.setHeight(mCursor.getInt(mCursor.getColumnIndex("height")));
					mInfo.setNickname(mCursor.getString(mCursor.getColumnIndex("nickname")));
					mInfo.setUid(mCursor.getString(mCursor.getColumnIndex("uid")));
					mInfo.setUserIndex(mCursor.getInt(mCursor.getColumnIndex("user_index")));
					mInfo.setWeight(mCursor.getInt(mCursor.getColumnIndex("weight")));
					mBondedUserList.add(mInfo);
				}
				while (mCursor.moveToNext());
			}
			// Closed before posting, since the handler reads only the built list and not the
			// cursor.
			mCursor.close();
			
			/** 绑定表数据填充 */
			mHandler.sendEmptyMessage(GET_BONDED_USER_SUCESS);
		}
		// The server lookup uses the Bluetooth MAC address for type 100 and the DevId for type
		// 101; each path starts one background thread.
		if (bindDeviceType == 100)
		{
			new GetBondedUserListThread(mDevice.getBTMacAddress(), 100).start();
		}
		else if (bindDeviceType == 101)
		{
			new GetBondedUserListThread(mDevice.getDevId(), 101).start();
		}
		
		/**bs02 重置初始化 相关*/
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
		{
			final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			
			if (!mBluetoothAdapter.isEnabled())
			{
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_MAIN);
			}
			else
			{
				Intent gattServiceIntent = new Intent(ViewBondedUserInfoActivity.this,
														SyncServicebs02.class);
				bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
				doRegisterReceivers();
			}
		}
	}
	
	/**
	 * Returns str with strDesign cut from its end, e.g. "ann" followed by cutStr becomes "ann"; a
	 * suffix found elsewhere is kept. A null str becomes "" when strDesign is set, and with a null
	 * strDesign str is returned unchanged, even if null.
	 */
	private String cutDesignedString(String str, String strDesign)
	{
		if (strDesign != null)
		{
			if (str == null)
			{
				str = "";
			}
			else
			{
				if (str.endsWith(strDesign))
				{
					str = str.substring(0, str.length() - strDesign.length());
				}
			}
		}
		return str;
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		try
		{
			// Resets the app-wide command and sync flags so later screens don't see this screen's
			// command as still running.
			MyApplication.runningCommand = -1;
			MyApplication.syncing = false;
			// Drops a pending progress-dialog request so it is not shown for a destroyed window.
			mHandler.removeMessages(SHOW_PROGRESS_DIALOG);
			
			if (mService != null)
			{
				unbindService(mServiceConnection);
			}
			
			// unregisterReceiver throws IllegalArgumentException if the receiver was never
			// registered, e.g. on a device without BLE; the catch absorbs it.
			unregisterReceiver(mBroadcastReceiver);
			
			if (mDevice != null)
			{
				mDevice.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Binds the views. The reset button is hidden in both branches, and the long-press listener is
	 * attached only for type 101.
	 */
	private void iniateView()
	{
		mBackImageView = (ImageView) findViewById(R.id.textview_left);
		mBondedUserListView = (ListView) findViewById(R.id.bonded_user_list);
		mBackImageView.setOnClickListener(this);
		btnFactoryReset = (TextView) findViewById(R.id.btn_reset);
		if (bindDeviceType == 101)
		{
			btnFactoryReset.setOnClickListener(this);
			mBondedUserListView.setOnItemLongClickListener(this);
			btnFactoryReset.setVisibility(View.GONE);
		}
		else
		{
			btnFactoryReset.setVisibility(View.GONE);
		}
	}
	
	/**
	 * After the user answers the enable-Bluetooth prompt, RESULT_OK binds the service and
	 * registers the receiver, the same way onCreate does. A refusal closes the screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		/** bs02 设置 启动蓝牙 */
		
		switch (requestCode)
		{
		
			case REQUEST_ENABLE_BT_MAIN:
				if (resultCode == Activity.RESULT_OK)
				{
					Intent gattServiceIntent = new Intent(ViewBondedUserInfoActivity.this,
															SyncServicebs02.class);
					bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
					doRegisterReceivers();
					
				}
				else
				{
					finish();
				}
		}
	}
	
	/**
	 * The back view closes the screen. The reset button first checks the network and the BLE
	 * feature, then marks index "0" (factory reset), and proceeds only while no sync is running.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.textview_left:
				finish();
				break;
			case R.id.btn_reset:
				isShowToast = false;
				if (!Utils.getNetWorkStatus(this))
				{
					Utils.showToast(this, getResources().getString(R.string.connection_error));
					break;
				}
				if (!(getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)))
				{
					String noBleMsgString = this.getString(R.string.ble_not_supported);
					Utils.showBleNotSupportDialog(this, noBleMsgString);
					break;
				}

				removeUserIndex="0";
				if (!MyApplication.syncing)
				{
					tryToFactoryResetDevice();
				}
				else
				{
					String msg = Utils.getSyncWarning(this);
					Utils.showToast(this, msg);
				}
				
				break;
				
			default:
				
				break;
		}
	}
	
	/**
	 * True only when the BLE feature exists and the BluetoothManager returns an adapter; a missing
	 * adapter also shows a toast.
	 */
	@SuppressLint("NewApi")
	private boolean checkBle()
	{
		boolean isOk = false;
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
		{
			return isOk;
		}
		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
		if (mBluetoothAdapter == null)
		{
			Utils.showToast(getApplicationContext(),
								getString(R.string.error_bluetooth_not_supported));
			return isOk;
		}
		isOk = true;
		return isOk;
	}
	
	/**
	 * Shows the reset warning if Bluetooth is on, asks to enable it if off, and shows an info
	 * dialog without BLE; it returns true in every case.
	 */
	private boolean tryToFactoryResetDevice()
	{
		if (checkBle())
		{
			if (BluetoothAdapter.getDefaultAdapter().isEnabled())
			{
				showFactoryWarningDialog();
			}
			else
			{
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_MAIN);
			}
		}
		else
		{
			new AlertDialog.Builder(this).setMessage(R.string.ble_not_supported_warning_1)
											.setPositiveButton(R.string.dialog_confirm_text,
																new DialogInterface.OnClickListener() {
																	
																	@Override
																	public void onClick(DialogInterface dialog,
																						int which)
																	{
																		
																	}
																}).show();
		}
		return true;
	}
	
	/**
	 * On confirm, and only while no sync runs, it shows the resetting progress dialog, sets index
	 * "0" and the current uid, sets runningCommand to 1028 and connects to the stored MAC address.
	 * With a null MAC address no connection is attempted.
	 */
	private void showFactoryWarningDialog()
	{
		Log.e(TAG,"showFactoryWarningDialog");
		new AlertDialog.Builder(this).setCancelable(false)
										.setMessage(	this.getString(R.string.dialog_message_factory_message_bs02))
										.setNegativeButton(	R.string.dialog_cancle,
															new DialogInterface.OnClickListener() {
																
																@Override
																public void onClick(DialogInterface dialog,
																					int which)
																{
																	
																}
															})
										.setPositiveButton(	R.string.go_on,
															new DialogInterface.OnClickListener() {
																
																@Override
																public void onClick(DialogInterface dialog,
																					int which)
																{
																	if (!MyApplication.syncing)
																	{
																		Message msg = Message.obtain();
																		msg.obj = mResources.getString(R.string.dialog_message_factory_reseting);
																		msg.what = SHOW_PROGRESS_DIALOG;
																		mHandler.sendMessage(msg);
																		
																		
																		removeUserIndex = "0";
																		removeUserUid = MyApplication.UserId;
																		if (mDevice.getBTMacAddress() != null)
																		{
																			Log.e(TAG,
																					"try to connect :"
																						+ mDevice.getBTMacAddress());
																			MyApplication.runningCommand = 1028;
																			mService.connect(mDevice.getBTMacAddress());
																		}
																	}
																	else
																	{
																		String msg = Utils.getSyncWarning(ViewBondedUserInfoActivity.this);
																		Utils.showToast(ViewBondedUserInfoActivity.this,
																						msg);
																	}
																}
															}).show();
	}
	
	/**
	 * Listens for the service's connection, timeout, sync-fail and remove-user result actions and
	 * for adapter state changes; called only once the service is being bound.
	 */
	private void doRegisterReceivers()
	{
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(SyncServicebs02.ACTION_GATT_CONNECTED);
		mFilter.addAction(SyncServicebs02.ACTION_GATT_DISCONNECTED);
		mFilter.addAction(SyncServicebs02.ACTION_GATT_CONNECT_TIMEOUT);
		mFilter.addAction(SyncServicebs02.ACTION_SYNC_FAIL);
		mFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		mFilter.addAction(SyncServicebs02.ACTION_BLUETOOTH_DISABLE);
		
		mFilter.addAction(SyncServicebs02.ACTION_BS02_REMOVE_USER_SUCCESS);
		mFilter.addAction(SyncServicebs02.ACTION_BS02_REMOVE_USER_FAIL);
		
		
		registerReceiver(mBroadcastReceiver, mFilter);
	}
	
	/**
	 * Non-cancelable dialog. Confirming clears the shared command and sync flags, resets isShow
	 * and closes the screen.
	 */
	private void showBlueToothErrorDialog()
	{
		
		Log.e(TAG, "--showBlueToothErrorDialog--");
		
		if (!isShow)
		{
			isShow = true;
			try
			{
				new AlertDialog.Builder(this).setCancelable(false)
												.setMessage(mResources.getString(R.string.dialog_message_device_disable))
												.setPositiveButton(	R.string.dialog_confirm_text,
																	new DialogInterface.OnClickListener() {
																		
																		@Override
																		public void onClick(DialogInterface dialog,
																							int which)
																		{
																			
																			MyApplication.runningCommand = -1;
																			MyApplication.syncing = false;
																			
																			isShow = false;
																			
																			dialog.dismiss();
																			
																			finish();
																			
																		}
																	}).show();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		
	}
	
	
	
	/**
	 * BS02 连接service
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service)
		{
			Log.e(TAG, "onServiceConnected");
			mService = ((SyncServicebs02.LocalBinder) service).getService();
			if (!mService.initialize())
			{
				Log.e(TAG, "Unable to initialize Bluetooth");
				finish();
			}
		}
		
		@Override
		public void onServiceDisconnected(ComponentName componentName)
		{
			Log.e(TAG, "onServiceDisconnected");
			mService = null;
		}
	};
	
	
	
	/**
	 * BS02 broadcast receiver
	 */
	{
		
		mBroadcastReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent)
			{
				
				Log.e(TAG, "current command==" + MyApplication.runningCommand + " Action== "
								+ intent.getAction());
				
				// Broadcasts are acted on only while runningCommand is 1033, the value set by the
				// remove-user confirm; broadcasts for any other command are ignored.
				if (MyApplication.runningCommand == 1033)
				{
					if (intent.getAction().equals(SyncServicebs02.ACTION_GATT_CONNECTED))
					{
						// Once connected, the server is asked to unbind first; the device command
						// is sent only after the server agrees, in the UNBIND_SUCCESS case.
						new unbindUserWithServerThread(removeUserIndex,removeUserUid).start();
					}
					else if (intent.getAction().equals(SyncServicebs02.ACTION_GATT_DISCONNECTED))
					{
						mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					}
					else if (intent.getAction().equals(SyncServicebs02.ACTION_GATT_CONNECT_TIMEOUT))
					{
						mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						Utils.showToast(getApplicationContext(), getString(R.string.sync_message_connect_timeout_BS02));
					}
					else if (intent.getAction().equals(SyncServicebs02.ACTION_SYNC_FAIL))
					{
						mService.disconnectByOther();
						Log.e(TAG, "ACTION_SYNC_FAIL");
						mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						
						if (!isShowToast)
						{
							Utils.showToast(ViewBondedUserInfoActivity.this, getResources()
									.getString(R.string.remove_user_fail_tip));
						}
						
					}
					else if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED))
					{
						// A missing extra defaults to STATE_OFF; when the adapter turns off,
						// pending dismiss requests are removed.
						final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
								BluetoothAdapter.STATE_OFF);
						if (state == BluetoothAdapter.STATE_OFF)
						{
							mHandler.removeMessages(DISMISS_PROGRESS_DIALOG);
						}
					}
					else if (intent.getAction().equals(SyncServicebs02.ACTION_BLUETOOTH_DISABLE))
					{
						mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						showBlueToothErrorDialog();
					}
					else if (intent.getAction().equals(SyncServicebs02.ACTION_BLUETOOTH_DISABLE))
					{
						mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					}else if (intent.getAction().equals(SyncServicebs02.ACTION_BS02_FACTORY_RESET_FAIL))
					{
						mHandler.sendEmptyMessage(FACTORY_RESET_FAIL);
					}
					else if (intent.getAction().equals(SyncServicebs02.ACTION_BS02_FACTORY_RESET_SUCCESS))
					{
						mHandler.sendEmptyMessage(FACTORY_RESET_SUCCESS);
					}
					else if (intent.getAction().equals(SyncServicebs02.ACTION_BS02_REMOVE_USER_SUCCESS))
					{
						mHandler.sendEmptyMessage(REMOVE_USER_SUCCESS);
					}
					else if (intent.getAction().equals(SyncServicebs02.ACTION_BS02_REMOVE_USER_FAIL))
					{
						mHandler.sendEmptyMessage(REMOVE_USER_FAIL);
					}
				}
			}
		};
		
		
	}
	
	
	
	/**
	 * Adapter over mBondedUserListToAdapter that uses the position as the item id; getView
	 * inflates a new row on every call and ignores convertView.
	 */
	private class BondedUserAdater extends BaseAdapter
	{
		
		@Override
		public int getCount()
		{
			return mBondedUserListToAdapter.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			return mBondedUserListToAdapter.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			
			View view = ((LayoutInflater) ViewBondedUserInfoActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bonded_user_item,
																					null);
			try
			{
				ViewHolder holderView = new ViewHolder();
				holderView.mIndexView = (TextView) view.findViewById(R.id.userIndex);
				holderView.mAvatarView = (ImageView) view.findViewById(R.id.avatar_image);
				holderView.mNickNameView = (TextView) view.findViewById(R.id.nickname);
				holderView.mEmaiView = (TextView) view.findViewById(R.id.email);
				holderView.meView = (TextView) view.findViewById(R.id.me);
				String mUserIndex = mResources.getString(R.string.userIndex);
				BondedUserInfo mInfo = mBondedUserListToAdapter.get(position);
				// Label text followed by the slot number, e.g. the userIndex string then 2.
				holderView.mIndexView.setText(mUserIndex + mInfo.getUserIndex());
				holderView.mNickNameView.setText(mInfo.getNickname());
				holderView.mEmaiView.setText(cutDesignedString(mInfo.getEmail(), cutStr));
				
				String avatar = mInfo.getAvatar();
				LogUtils.logDebug("********avatar=用户："+mInfo.getNickname()+":" + avatar);
				LogUtils.logDebug("position : ",String.valueOf(position));
				// A null, blank or literal "null" avatar shows the placeholder image instead of
				// loading anything.
				if (avatar == null || "".equals(avatar.trim()) || "null".equals(avatar.trim()))
				{
					holderView.mAvatarView.setImageResource(R.drawable.community_unkown_image);
				}
				else
				{
					if (!Utils.isAbsoluteUrlPath(avatar))
					{
						// A relative path is joined to the base URL, e.g. "/a.png" becomes
						// BASE_URL + "api/download/a.png".
						avatar = HttpConfig.BASE_URL + "api/download" + avatar;
					}
					ImageLoader.getInstance()
								.displayImage(avatar,
												holderView.mAvatarView,
												ImageLoadOptions.getOptionsAvatar(),
												new ImageLoadingListener() {
													
													@Override
													public void onLoadingStarted(String imageUri,
																					View view)
													{
														
													}
													
													@Override
													public void onLoadingFailed(String url,
																				View view,
																				FailReason failReason)
													{
														// 加载失败时删除磁盘缓存中的文件
														try
														{
															// Removing the cached file for a failed URL means a
															// later display fetches it again instead of reusing
															// that entry.
															if (url != null && !url.equals(""))
															{
																File cacheFile = ImageLoader.getInstance()
																							.getDiskCache()
																							.get(url);
																if (cacheFile != null)
																	cacheFile.delete();
															}
														}
														catch (Exception e)
														{
															e.printStackTrace();
														}
														
													}
													
													@Override
													public void onLoadingComplete(String imageUri,
																					View view,
																					Bitmap loadedImage)
													{
														
													}
													
													@Override
													public void onLoadingCancelled(String imageUri,
																					View view)
													{
														
													}
												});
				}
				
				// The "me" marker is shown only on the row whose uid equals MyApplication.UserId.
				holderView.meView.setVisibility(View.GONE);
				if (MyApplication.UserId.equals(mInfo.getUid()))
				{
					holderView.meView.setVisibility(View.VISIBLE);
					holderView.meView.setTextColor(mResources.getColor(R.color.blue));
				}
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			return view;
		}
	}
	
	/**
	 * Plain holder for one row's views, filled and used within a single getView call.
	 */
	private class ViewHolder
	{
		private TextView mIndexView;
		private ImageView mAvatarView;
		private TextView mNickNameView;
		private TextView mEmaiView;
		private TextView meView;
	}
	
	/**
	 * Fetches the bonded users from the server off the main thread. SHOW_PROGRESS_DIALOG is posted
	 * first and DISMISS_PROGRESS_DIALOG last on every path, and each failure posts its own toast
	 * message.
	 */
	private class GetBondedUserListThread extends Thread
	{
		private String mBtMacAddress;
		
		private int mDevType;
		
		public GetBondedUserListThread(String BtMacAddress, int DevType)
		{
			mBtMacAddress = BtMacAddress;
			mDevType = DevType;
		}
		
		@Override
		public void run()
		{
			super.run();
			mHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
			if (Utils.getNetWorkStatus(ViewBondedUserInfoActivity.this))
			{
				try
				{
					GetBondedUserPost mPost = new GetBondedUserPost();
					mPost.setBTMacAddress(mBtMacAddress);
					mPost.setDeviceType(mDevType + "");
					GetBondedUserReturn loginReturn = PYHHttpServerUtils.getBondedUserInfo(mPost);
					// Only a non-null reply with status "true" replaces the data; any other reply
					// posts CONNECTION_ERROR.
					if (loginReturn != null && "true".equals(loginReturn.getStatus()))
					{
						mBondedUserList = loginReturn.getBondedList();
						// All rows are deleted before the returned list is inserted, so the table
						// then holds the server's list.
						mResolver.delete(DataStore.BondedUserTable.CONTENT_URI, null, null);
						
						/** 检查用户信息 */
						try
						{
							if (TextUtils.isEmpty(MyApplication.UserId))
							{
								User user = DatabaseUtils.getUser(ViewBondedUserInfoActivity.this);
								MyApplication.UserId = user.getUid();
								MyApplication.Avatar = user.getAvatar();
								MyApplication.NickName = user.getNickname();
							}
						}
						catch (Exception e1)
						{
							e1.printStackTrace();
						}
						
						// Tracks whether the current user's uid appears among the returned users.
						boolean isMyselfValidUser = false;
						for (int i = 0; i < mBondedUserList.size(); i++)
						{
							BondedUserInfo mInfo = mBondedUserList.get(i);
							ContentValues mValues = new ContentValues();
							mValues.put("avatar", mInfo.getAvatar());
							mValues.put("birthday", mInfo.getBirthday());
							mValues.put("email", cutDesignedString(mInfo.getEmail(), cutStr));
							mValues.put("gender", mInfo.getGender());
							mValues.put("height", mInfo.getHeight());
							mValues.put("nickname", mInfo.getNickname());
							mValues.put("uid", mInfo.getUid());
							mValues.put("user_index", mInfo.getUserIndex());
							mValues.put("weight", mInfo.getWeight());
							mResolver.insert(DataStore.BondedUserTable.CONTENT_URI, mValues);
							
							if (mBondedUserList.get(i).getUid().equals(MyApplication.UserId))
							{
								isMyselfValidUser = true;
							}
						}
						LogUtils.logDebug("myapplication.userId:"+MyApplication.UserId+" isMyselfValidUser:"+isMyselfValidUser);
						// 当前用户已不在绑定列表中时清除本地设备信息
						if(!isMyselfValidUser)
						{
							// When the current user is no longer listed, a fresh record is loaded
							// and saved with an empty DevId and MAC address, index 0 and bonded
							// time 0. mDevice then points at this cleared record.
							mDevice = new Device(ViewBondedUserInfoActivity.this, 1);
							mDevice.getDevice();
							mDevice.setDevId("");
							mDevice.setBTMacAddress("");
							mDevice.setmUserIndex(0);
							mDevice.setmBondedTime(0L);
							mDevice.setDevice();
						}
						
						
						mHandler.sendEmptyMessage(GET_BONDED_USER_SUCESS);
					}
					else
					{
						mHandler.sendEmptyMessage(CONNECTION_ERROR);
					}
				}
				catch (ResponseException e)
				{
					e.printStackTrace();
					String message = getString(R.string.error_code_message_server);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					mHandler.sendMessage(msg);
				}
				catch (ConnectionException e)
				{
					e.printStackTrace();
					mHandler.sendEmptyMessage(CONNECTION_ERROR);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					String message = mResources.getString(R.string.network_busy_tips);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					mHandler.sendMessage(msg);
				}
			}
			else
			{
				mHandler.sendEmptyMessage(CONNECTION_ERROR);
			}
			mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	
	/**
	 * Asks the server to unbind one user slot from the stored device. The request takes the uid
	 * and index given by the caller, the device's serial and MAC address from mDevice, and device
	 * type "101". A "true" status posts UNBIND_SUCCESS and anything else posts UNBIND_UNSUCCESS.
	 */
	public class unbindUserWithServerThread extends Thread
	{
		private String userIndex;
		
		private String uid;
		
		public unbindUserWithServerThread(String userIndex, String uid)
		{
			this.userIndex = userIndex;
			this.uid = uid;
		}
		
		@Override
		public void run()
		{
			super.run();
			try
			{
				UnBindDevicePost mUnBindDevicePost = new UnBindDevicePost();
				mUnBindDevicePost.setUid(uid);
				mUnBindDevicePost.setDeviceSerialNumber(mDevice.mDid);
				mUnBindDevicePost.setDeviceType("101");
				mUnBindDevicePost.setBTMacAddress(mDevice.mBT_Address);
				mUnBindDevicePost.setUserIndex(userIndex);
				BaseReturn mBaseReturn = PYHHttpServerUtils.getUnBindChengDevice(mUnBindDevicePost);
				// A null reply or status throws here and takes the catch path, which also ends in
				// UNBIND_UNSUCCESS.
				if (mBaseReturn.getStatus().equals("true"))
				{
					mHandler.sendEmptyMessage(UNBIND_SUCCESS);
				}
				else
				{
					mHandler.sendEmptyMessage(UNBIND_UNSUCCESS);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(ViewBondedUserInfoActivity.this,
																	MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				Message msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				mHandler.sendMessage(msg);
				mHandler.sendEmptyMessage(UNBIND_UNSUCCESS);
			}
		}
	}
	
	
	/******************************************************
	 * BS02 START
	 **********************************************************************/
	
	/* removeUserIndex为0，出厂设置；removeUserIndex>=1,移除其一用户 */
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3)
	{
		Log.e(TAG, "position== "+position +" arg3== "+arg3);
		
		BondedUserInfo mInfo = mBondedUserListToAdapter.get(position);
		isShowToast = false;
		if (!MyApplication.UserId.equals(mInfo.getUid()))
		{
			removePosition = position;
			removeUserIndex = mInfo.getUserIndex() + "";
			removeUserUid = mInfo.getUid();
			Log.e(TAG, "removeUserIndex=="+removeUserIndex+" removeUserUid"+removeUserUid);
			if (!MyApplication.syncing)
			{
				showRemoveUserWarningDialog();
			}
			else
			{
				String msg = Utils.getSyncWarning(this);
				Utils.showToast(this, msg);
			}
		}
		
		return false;
	}
	
	/**
	 * On confirm it checks the network and the BLE feature, then shows the removing progress
	 * dialog. It sets runningCommand to 1033, the value the receiver waits for, before connecting,
	 * so the connected broadcast starts the server unbind.
	 */
	private void showRemoveUserWarningDialog()
	{
		Log.e(TAG,"showFactoryWarningDialog");
		new AlertDialog.Builder(this).setCancelable(false)
										.setMessage(	this.getString(R.string.dialog_message_remove_user_bs02))
										.setNegativeButton(	R.string.dialog_cancle,
															new DialogInterface.OnClickListener() {
																
																@Override
																public void onClick(DialogInterface dialog,
																					int which)
																{
																	
																}
															})
										.setPositiveButton(	R.string.go_on,
															new DialogInterface.OnClickListener() {
																
																@Override
																public void onClick(DialogInterface dialog,
																					int which)
																{
																	if (!Utils.getNetWorkStatus(ViewBondedUserInfoActivity.this))
																	{
																		Utils.showToast(	ViewBondedUserInfoActivity.this,
																							getResources().getString(R.string.connection_error));
																		return;
																	}
																	if (!(getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)))
																	{
																		String noBleMsgString = ViewBondedUserInfoActivity.this.getString(R.string.ble_not_supported);
																		Utils.showBleNotSupportDialog(	ViewBondedUserInfoActivity.this,
																										noBleMsgString);
																		return;
																	}
																	Message msg = Message.obtain();
																	msg.obj = mResources.getString(R.string.dialog_message_removing_user);
																	msg.what = SHOW_PROGRESS_DIALOG;
																	mHandler.sendMessage(msg);
																	if (mDevice.getBTMacAddress() != null)
																	{
																		Log.e(TAG,
																				"try to connect :"
																					+ mDevice.getBTMacAddress());
																		MyApplication.runningCommand = 1033;
																		
																		mService.connect(mDevice.getBTMacAddress());
																	}
																}
															}).show();
	}
	
	
	/**
	 * Static, so it takes any Context. The null button listener only closes the dialog, and
	 * exceptions from show() are caught and logged.
	 */
	public static void showDeviceRemoveUserFailDialog(Context mContext){
		try
		{
			new AlertDialog.Builder(mContext).setCancelable(false)
											.setMessage(mContext.getString(R.string.remove_user_fail_tip))
											.setPositiveButton(	mContext.getString(R.string.dialog_confirm_text),
																null)
											.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	
	/******************************************************
	 * BS02 END
	 **********************************************************************/
	
}
