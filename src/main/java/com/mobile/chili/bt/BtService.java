/*
 * Runs a bound Android service that drives a classic Bluetooth serial (RFCOMM) link. It scans for
 * devices, bonds and unbonds them, opens and closes one socket, and sends queued commands one at a
 * time. Clients bind through LocalBinder, call initialize to get the adapter, then call ScanBegin,
 * Bond, Connect, PostCommand or Disconnect, and every outcome comes back as a broadcast with one
 * of the ACTION_ strings. A system broadcast receiver and the mHandler message loop move the state
 * forward: each long operation arms a delayed MSG_*_TIMEOUT message through RefreshTimeoutMsg, and
 * the matching system event cancels it; if no event comes, the handler broadcasts ACTION_FAIL with
 * that code. The socket, reader thread, retry counters and command flags are static and shared by
 * the handler, the receiver and CommandThread, which waits on those flags for each command's
 * response.
 */
package com.mobile.chili.bt;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.mobile.chili.ble.BleCommandFactory;
import com.mobile.chili.ble.BluetoothCommunThread;
import com.mobile.chili.ble.MyBtManager;
import com.mobile.chili.home.Util;
import com.mobile.chili.utils.LogUtils;

import java.lang.reflect.Method;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BtService extends Service {
	private final static String TAG = "BtService";

	/**
	 * The standard Serial Port Profile UUID; Connect2Dev and Connect2DevTry open their RFCOMM
	 * socket to this service on the remote device.
	 */
	public final UUID SerialPortServiceClass_UUID =  UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	
	/**
	 * Returned by onBind, so in-process clients get the service object itself and call its public
	 * methods directly.
	 */
	private IBinder binder = new LocalBinder();

	/**
	 * Actions of the broadcasts sent to clients; the state-type ones carry a single int extra
	 * whose key is the action string itself.
	 */
	public final static String ACTION_STATE_CHANGED 					= "BTAdapter.action.STATE_CHANGED";
	public final static String ACTION_DISCOVERY_STARTED 				= "BTAdapter.action.DISCOVERY_STARTED";
	public final static String ACTION_DISCOVERY_FINISHED 				= "BTAdapter.action.DISCOVERY_FINISHED";
	public final static String ACTION_CONNECTION_STATE_CHANGED 	= "BTAdapter.action.CONNECTION_STATE_CHANGED";
	public final static String ACTION_SCAN_MODE_CHANGED 				= "BTAdapter.action.SCAN_MODE_CHANGED";

	public final static String ACTION_FOUND 							   = "BTDevice.action.FOUND";
	public final static String ACTION_BOND_STATE_CHANGED 			= "BTDevice.action.BOND_STATE_CHANGED";
	/**
	 * Data broadcasts carry the received bytes under this same key, and ACTION_FAIL broadcasts
	 * carry one of the MSG_ codes below under the key ACTION_FAIL.
	 */
	public final static String ACTION_DAT_RECIEVED 					   = "BTService.action.DatRecived";
	public final static String ACTION_FAIL						   		   = "BTService.action.FAIL";
	public final static String ACTION_CMD_ITEM_RSP					      = "BTService.action.CmdItemRsp";
	
	/**
	 * Delays in milliseconds for the timeout messages; the command timeout actually armed is
	 * TIMEOUT_SCAN_TIMEOUT / 2 = 10000 ms, see PostCommand and CommandThread.
	 */
	private static final int TIMEOUT_SCAN_TIMEOUT					= 1000 * 20;
	private static final int TIMEOUT_UNSCAN_TIMEOUT					= 1000 * 20;
	private static final int TIMEOUT_PAIR_TIMEOUT					= 1000 * 20;
	private static final int TIMEOUT_UNPAIR_TIMEOUT					= 1000 * 2;
	private static final int TIMEOUT_CONNECT_TIMEOUT				= 1000 * 20;
	private static final int TIMEOUT_DISCONNECT_TIMEOUT			= 1000 * 10;
	private static final int TIMEOUT_CMD_TIMEOUT						= 1000 * 2;	
	/**
	 * Interval between socket polls in the connect and disconnect checks.
	 */
	private static final int TIMEOUT_CHK_SOCKET_CONNECTED			= 1000 * 1;
	private static final int TIMEOUT_CHK_SOCKET_DISCONNECTED		= 1000 * 1;
	public  static final int TIMEOUT_NORMAL                     = 1000 * 1;

	/**
	 * Handler message codes; the timeout codes 2 to 8 and the failure codes 102 and 202 are also
	 * the values reported in ACTION_FAIL broadcasts.
	 */
	public final static int MSG_UNKNOWN 		= 0;
	public final static int MSG_SCAN_TIMEOUT 	= 2;
	public final static int MSG_UNSCAN_TIMEOUT = 3;
	public final static int MSG_PAIR_TIMEOUT 	= 4;
	public final static int MSG_UNPAIR_TIMEOUT = 5;
	public final static int MSG_CONNECT_TIMEOUT 	= 6;
	public final static int MSG_DISCONNECT_TIMEOUT 	= 7;
	public final static int MSG_CMD_TIMEOUT 	= 8;
	public final static int MSG_CHK_SOCKET_CONNECTED = 9;
	public final static int MSG_CHK_SOCKET_DISCONNECTED = 10;

	/**
	 * Codes handled in mHandler for reader and connection events; MSG_BT_CONNECT_FAIL is posted by
	 * Connect2Dev.
	 */
	public final static int MSG_BT_DAT_RCV 		= 100;
	public final static int MSG_BT_READ_BREAKED 	= 101;
	public final static int MSG_BT_WRITE_FAIL 	= 102;
	public final static int MSG_BT_CONNECT_FAIL 	= 202;
	public final static int MSG_BT_CMD_FAIL 		= 203;	
	public final static int MSG_BT_SYNC_FLOW_FAIL = 204;
	/**
	 * Sent as the connection state when connect or disconnect polling gives up; it is not one of
	 * BluetoothAdapter's connection states.
	 */
	public static final int STATE_CONNECT_FAIL = 99;
	
	/**
	 * Set by Connect when the device must bond first, so the BOND_BONDED broadcast continues with
	 * Connect2Dev; it is cleared on bind, on every connection-state broadcast and when Connect2Dev
	 * starts a new socket.
	 */
	private static boolean bAutoConnectAfterBond = false;

	/**
	 * Static, so the one socket and reader thread are shared by every instance of the service.
	 */
	private static  BluetoothSocket mBluetoothSocket;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Filled by PostCommand on the caller's thread and drained by CommandThread, hence a
	 * concurrent queue.
	 */
	private Queue<BleCommandFactory.CommandItem> mCommandQueue = new ConcurrentLinkedQueue<BleCommandFactory.CommandItem>();
	private static BluetoothCommunThread mBluetoothCommunThread;
	/**
	 * Poll counts for MSG_CHK_SOCKET_CONNECTED and MSG_CHK_SOCKET_DISCONNECTED, each reset to 0
	 * before its polling run starts.
	 */
	private static int mConnectCounter = 0;
	private static int mDisConnectCounter = 0;
	/**
	 * Handshake between CommandThread and the handler: the thread clears both flags before writing
	 * a command and sleeps until mCmdThreadCmdComleted turns true. Success is set true only by
	 * PostCmdItemRsp, that is, only when data arrived.
	 */
	private static boolean mCmdThreadCmdComleted = true;
	private static boolean mCmdThreadCmdSuccess = true;
	/**
	 * True while a CommandThread drains the queue; PostCommand starts a new thread only when it is
	 * false.
	 */
	private static boolean mCmdThreadRunning = false;

	
	@Override
	public IBinder onBind(Intent intent) {
		// Registers the system Bluetooth receiver for the life of the binding; onUnbind removes
		// it.
		LogUtils.logDebug(TAG,"onBind");
		registerBtReceiver();
		bAutoConnectAfterBond = false;
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogUtils.logDebug(TAG,"onUnbind");
		unregisterReceiver(btStateReceiver);
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.logDebug(TAG,"onCreate");		
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		LogUtils.logDebug(TAG,"onStart");
		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.logDebug(TAG,"onStartCommand");
		// START_STICKY asks the system to recreate the service if its process is killed while
		// started.
		return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		LogUtils.logDebug(TAG,"onDestroy");
		super.onDestroy();
	}
	
	/**
	 * Must run before ScanBegin, Bond, UnBond, Connect or Disconnect, because those use
	 * mBluetoothAdapter without a null check; returns false when no adapter is available.
	 */
	public boolean initialize() {
		MyBtManager BtManager = new MyBtManager(this);
		mBluetoothAdapter = BtManager.getAdapter();

		if (mBluetoothAdapter == null) {
			LogUtils.logDebug(TAG,"Unable to obtain a BluetoothAdapter.");
			return false;
		}		
		return true;
	}
	
	public class LocalBinder extends Binder {
		public BtService getService() {
			return BtService.this;
		}
	}
	
	private void registerBtReceiver() {
		// Listens for adapter state, discovery, connection, scan-mode, device-found and bond
		// broadcasts, and translates each into this service's own ACTION_ broadcasts.
		IntentFilter Filter = new IntentFilter();

		Filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		Filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		Filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		Filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
		Filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);

		Filter.addAction(BluetoothDevice.ACTION_FOUND);
		Filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);

		registerReceiver(btStateReceiver, Filter);
	}

	/**
	 * Runs on the main thread, as mHandler does, so both touch the static state in turn; each
	 * branch cancels or re-arms the timeout that its event resolves.
	 */
	private BroadcastReceiver btStateReceiver = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{
			LogUtils.logDebug(TAG," onReceive getAction:" + intent.getAction());
			int nState;
			// All four adapter states are forwarded unchanged; any other value is only logged.
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction()))
			{
				nState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
				LogUtils.logDebug(TAG,"ACTION_STATE_CHANGED nState " + nState);
				switch(nState)
				{
				case BluetoothAdapter.STATE_OFF:
				case BluetoothAdapter.STATE_TURNING_OFF:
				case BluetoothAdapter.STATE_ON:
				case BluetoothAdapter.STATE_TURNING_ON:
					BtBroadcastUpdate(BtService.ACTION_STATE_CHANGED, BtService.ACTION_STATE_CHANGED, nState);
					break;
				default:
					LogUtils.logDebug(TAG,"ACTION_STATE_CHANGED Invalid nState " + nState);
					break;
				}
			}
			else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(intent.getAction()))
			{
				// Discovery start re-arms the 20 s scan timeout.
				RefreshTimeoutMsg(BtService.MSG_SCAN_TIMEOUT, BtService.TIMEOUT_SCAN_TIMEOUT);
				BtBroadcastUpdate(BtService.ACTION_DISCOVERY_STARTED);
			}
			else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction()))
			{
				// A finished discovery cancels both the scan and the cancel-scan timeouts, so
				// neither ACTION_FAIL fires after a normal end.
				RefreshTimeoutMsg(BtService.MSG_SCAN_TIMEOUT, 0);
				RefreshTimeoutMsg(BtService.MSG_UNSCAN_TIMEOUT, 0);
				BtBroadcastUpdate(BtService.ACTION_DISCOVERY_FINISHED);
			}
			else if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction()))
			{
				BluetoothDevice btDev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				String sDevName = btDev.getName();
				String sAddress = btDev.getAddress();
				int    nBondStats  = btDev.getBondState();
			
				// Device details go out as a Bundle with the keys DevName, Address and BondStats.
				Bundle b	=	new Bundle();
				b.putString("DevName", sDevName);
				b.putString("Address", sAddress);
				b.putInt("BondStats", nBondStats);				
			
				// Each found device restarts the 20 s window, so MSG_SCAN_TIMEOUT fires only after
				// 20 s with neither a new device nor a finish event.
				RefreshTimeoutMsg(BtService.MSG_SCAN_TIMEOUT, BtService.TIMEOUT_SCAN_TIMEOUT);
				BtBroadcastUpdate(BtService.ACTION_FOUND, b);
				LogUtils.logDebug(TAG,
							"Post to app DevName " + sDevName + ", Address " + sAddress + ", BondStats " + nBondStats);
			}
			else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction()))
			{
				// A missing extra defaults to STATE_CONNECTED, which starts a communication thread
				// (unless one runs) on whatever mBluetoothSocket currently holds, possibly null.
				nState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_CONNECTED);
				LogUtils.logDebug(TAG,"ACTION_CONNECTION_STATE_CHANGED nState " + nState);
				bAutoConnectAfterBond = false;
				// Connecting and disconnecting are broadcast with no other work; an unknown state
				// returns before the broadcast.
				switch (nState)
				{
				case BluetoothAdapter.STATE_CONNECTING:
				case BluetoothAdapter.STATE_DISCONNECTING:
					break;
				case BluetoothAdapter.STATE_CONNECTED:
					bAutoConnectAfterBond = false;
					// The adapter reports the link as up, so the pending connect timeout is
					// cancelled.
					RefreshTimeoutMsg(BtService.MSG_CONNECT_TIMEOUT, 0);
					LogUtils.logDebug(TAG, "BluetoothAdapter.STATE_CONNECTED 1 mBluetoothCommunThread");
					try {
						// One reader per socket: the connect's own socket check may have started it.
						if (mBluetoothCommunThread == null || !mBluetoothCommunThread.isAlive()) {
							mBluetoothCommunThread = new BluetoothCommunThread(mHandler,
									mBluetoothSocket);
							mBluetoothCommunThread.start();
						}
					} catch (Exception e3) {
						e3.printStackTrace();
					}
					LogUtils.logDebug(TAG, "BluetoothAdapter.STATE_CONNECTED 2 mBluetoothCommunThread"
							+ mBluetoothCommunThread);
					break;
				case BluetoothAdapter.STATE_DISCONNECTED:
					// Cancels the timeout armed by Disconnect.
					RefreshTimeoutMsg(BtService.MSG_DISCONNECT_TIMEOUT, 0);
					break;
				default:
					LogUtils.logDebug(TAG,"ACTION_CONNECTION_STATE_CHANGED Invalid nState " + nState);
					return;
				}
				BtBroadcastUpdate(BtService.ACTION_CONNECTION_STATE_CHANGED, BtService.ACTION_CONNECTION_STATE_CHANGED, nState);
			}
			else if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(intent.getAction()))
			{
				nState = intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, 3);
				LogUtils.logDebug(TAG,"ACTION_SCAN_MODE_CHANGED nState " + nState);
				switch(nState)
				{
				case BluetoothAdapter.SCAN_MODE_CONNECTABLE:
				case BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE:
				case BluetoothAdapter.SCAN_MODE_NONE:
					BtBroadcastUpdate(BtService.ACTION_SCAN_MODE_CHANGED, BtService.ACTION_SCAN_MODE_CHANGED, nState);
					break;
				default:
					LogUtils.logDebug(TAG,"ACTION_SCAN_MODE_CHANGED Invalid nState " + nState);
					break;
				}
			}
			else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction()))
			{
				 // A missing bond extra reads as BOND_NONE.
				 nState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
				 BluetoothDevice btDev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				 LogUtils.logDebug(TAG,"ACTION_BOND_STATE_CHANGED nState " + nState + ", address " + btDev.getAddress());
				 switch(nState)
				 {
					  case BluetoothDevice.BOND_BONDING:
							BtBroadcastUpdate(BtService.ACTION_BOND_STATE_CHANGED, BtService.ACTION_BOND_STATE_CHANGED, nState);
							break;
					  case BluetoothDevice.BOND_BONDED:
						  	// Bonding succeeded: cancel the pairing timeout, report it, then
						  	// finish a connect that Connect deferred until bonding. Connect2Dev
						  	// runs here with flag 1, so a failure is reported to clients, and its
						  	// blocking connect runs inside this receiver call.
						  	RefreshTimeoutMsg(BtService.MSG_PAIR_TIMEOUT, 0);
							BtBroadcastUpdate(BtService.ACTION_BOND_STATE_CHANGED, BtService.ACTION_BOND_STATE_CHANGED, nState);
							if (true == bAutoConnectAfterBond) {
								Connect2Dev(btDev, 1);
							}
							break;
					  case BluetoothDevice.BOND_NONE:
						  	// Cancels the timeout armed by UnBond.
						  	RefreshTimeoutMsg(BtService.MSG_UNPAIR_TIMEOUT, 0);
						  	BtBroadcastUpdate(BtService.ACTION_BOND_STATE_CHANGED, BtService.ACTION_BOND_STATE_CHANGED, nState);
							break;
					  default:
						  LogUtils.logDebug(TAG,"ACTION_BOND_STATE_CHANGED Invalid nState " + nState);
							break;
				 }
			}
			else
			{
				LogUtils.logDebug(TAG," onReceive Invalid Action:" + intent.getAction());

			}
		}
		};
	
		/**
		 * Created without a Looper argument, so it is bound to the thread that constructs the
		 * service. Every timeout, reader event and polling step ends in handleMessage, and an
		 * exception in any case is printed rather than thrown.
		 */
		private final Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			try {
			
				LogUtils.logDebug(TAG,"handleMessage() msg " + msg.what);
				switch (msg.what) {
				// Each timeout case reports failure with its own code as the int extra under
				// ACTION_FAIL.
				case MSG_SCAN_TIMEOUT:
					LogUtils.logDebug(TAG,"MSG_SCAN_TIMEOUT \t\t");				
					BtService.this.BtBroadcastUpdate(BtService.ACTION_FAIL, BtService.ACTION_FAIL, MSG_SCAN_TIMEOUT);
					break;
				case MSG_UNSCAN_TIMEOUT:
					LogUtils.logDebug(TAG,"MSG_UNSCAN_TIMEOUT \t");
					BtService.this.BtBroadcastUpdate(BtService.ACTION_FAIL, BtService.ACTION_FAIL, MSG_UNSCAN_TIMEOUT);
					break;
				case MSG_PAIR_TIMEOUT:
					LogUtils.logDebug(TAG,"MSG_PAIR_TIMEOUT \t\t");
					BtService.this.BtBroadcastUpdate(BtService.ACTION_FAIL, BtService.ACTION_FAIL, MSG_PAIR_TIMEOUT);
					break;
				case MSG_UNPAIR_TIMEOUT:
					LogUtils.logDebug(TAG,"MSG_UNPAIR_TIMEOUT \t");
					BtService.this.BtBroadcastUpdate(BtService.ACTION_FAIL, BtService.ACTION_FAIL, MSG_UNPAIR_TIMEOUT);
					break;
				case MSG_CONNECT_TIMEOUT:
					LogUtils.logDebug(TAG,"MSG_CONNECT_TIMEOUT \t");
					BtService.this.BtBroadcastUpdate(BtService.ACTION_FAIL, BtService.ACTION_FAIL, MSG_CONNECT_TIMEOUT);
					break;
				case MSG_DISCONNECT_TIMEOUT:
					LogUtils.logDebug(TAG,"MSG_DISCONNECT_TIMEOUT");
					BtService.this.BtBroadcastUpdate(BtService.ACTION_FAIL, BtService.ACTION_FAIL, MSG_DISCONNECT_TIMEOUT);
					break;
				case MSG_CMD_TIMEOUT:
					LogUtils.logDebug(TAG,"MSG_CMD_TIMEOUT \t\t");
					BtService.this.BtBroadcastUpdate(BtService.ACTION_FAIL, BtService.ACTION_FAIL, MSG_CMD_TIMEOUT);
					// A command timeout also ends CommandThread's wait for the current command as
					// failed, which makes it drop the rest of the queue.
					mCmdThreadCmdComleted = true;
					mCmdThreadCmdSuccess = false;
					break;
					
				case MSG_BT_DAT_RCV:
					// Any incoming data counts as the response to the command in flight:
					// PostCmdItemRsp marks it done and successful before the raw bytes are
					// broadcast under the key ACTION_DAT_RECIEVED.
					byte [] PostData = (byte[]) (msg.obj);
					LogUtils.logDebug(TAG,"MSG_BT_DAT_RCV \t" + Util.SaveBuf2Log(PostData,  PostData.length,  16));
					Bundle b = new Bundle();
	               b.putByteArray(BtService.ACTION_DAT_RECIEVED, PostData);
	
					BtService.this.PostCmdItemRsp(PostData);
	   				BtService.this.BtBroadcastUpdate(BtService.ACTION_DAT_RECIEVED,	b);
					break;
				case MSG_BT_READ_BREAKED:
					LogUtils.logDebug(TAG,"MSG_BT_READ_BREAKED \t");
					// Marks the command done without setting success; CommandThread cleared that
					// flag before writing, so a waiting command counts as failed.
					mCmdThreadCmdComleted = true;
					// A reader of a socket that a reconnect already replaced leaves the new one open.
					if (mBluetoothSocket != null && mBluetoothSocket == msg.obj) {
						LogUtils.logDebug(TAG,"MSG_BT_DAT_RCV \t" + "mBluetoothSocket.close()");
						try {
							mBluetoothSocket.close(); 
						} catch (Exception e2) {
							e2.printStackTrace();
						}
						mBluetoothSocket = null;
					}
					break;
				case MSG_BT_WRITE_FAIL:
					LogUtils.logDebug(TAG,"MSG_BT_WRITE_FAIL\t\t");
					// A failed write ends the current command as failed and cancels its timeout.
					BtService.this.BtBroadcastUpdate(BtService.ACTION_FAIL, BtService.ACTION_FAIL, MSG_BT_WRITE_FAIL);
					RefreshTimeoutMsg(MSG_CMD_TIMEOUT, 0);
					mCmdThreadCmdComleted = true;
					mCmdThreadCmdSuccess = false;
					break;
				case MSG_BT_CONNECT_FAIL:
					LogUtils.logDebug(TAG,"MSG_BT_CONNECT_FAIL \t");
					// Posted by Connect2Dev with flag 1; this also ends any command wait as
					// failed.
					BtService.this.BtBroadcastUpdate(BtService.ACTION_FAIL, BtService.ACTION_FAIL, MSG_BT_CONNECT_FAIL);
					mCmdThreadCmdComleted = true;
					mCmdThreadCmdSuccess = false;
					RefreshTimeoutMsg(MSG_CMD_TIMEOUT, 0);
					break;															
				case MSG_CHK_SOCKET_CONNECTED:
					// Poll the socket until it reports connected, then start the communication thread
					LogUtils.logDebug(TAG,"MSG_CHK_SOCKET_CONNECTED mConnectCounter " + mConnectCounter);
					// Trace: Connect2Dev sets mConnectCounter to 0 and posts this check 1 s later.
					// While the socket is not connected and the counter is at most 3, the counter
					// rises to 1, 2, 3 and then 4, and the check and the 20 s connect timeout are
					// re-armed each time. Once the socket reports connected, or the counter has
					// passed 3, the else branch cancels the timeout, starts the reader and
					// broadcasts STATE_CONNECTED.
					if ((false == isConnected()) && (3 >= mConnectCounter)) {		
						mConnectCounter++;
						if (5 > mConnectCounter) {
							RefreshTimeoutMsg(MSG_CONNECT_TIMEOUT, TIMEOUT_CONNECT_TIMEOUT);
							mHandler.sendEmptyMessageDelayed(MSG_CHK_SOCKET_CONNECTED, BtService.TIMEOUT_CHK_SOCKET_CONNECTED);
							LogUtils.logDebug(TAG,"MSG_CHK_SOCKET_CONNECTED delay again. mConnectCounter " + mConnectCounter);
						}		
						else {
							BtService.this.BtBroadcastUpdate(BtService.ACTION_CONNECTION_STATE_CHANGED, BtService.ACTION_CONNECTION_STATE_CHANGED, STATE_CONNECT_FAIL);						
						}
					}
					else {
						RefreshTimeoutMsg(MSG_CONNECT_TIMEOUT, 0);
						// The adapter's connected broadcast may have started the reader already.
						if (mBluetoothCommunThread == null || !mBluetoothCommunThread.isAlive()) {
							mBluetoothCommunThread = new BluetoothCommunThread(
									mHandler, mBluetoothSocket);
							mBluetoothCommunThread.start();
						}
						LogUtils.logDebug(TAG, "BluetoothAdapter.STATE_CONNECTED 2 mBluetoothCommunThread "
								+ mBluetoothCommunThread);
						BtService.this.BtBroadcastUpdate(BtService.ACTION_CONNECTION_STATE_CHANGED, BtService.ACTION_CONNECTION_STATE_CHANGED, BluetoothAdapter.STATE_CONNECTED);
					}	
					break;
				case MSG_CHK_SOCKET_DISCONNECTED:
					{
						// Poll the socket until it reports disconnected, giving up after a few retries
						LogUtils.logDebug(TAG,"MSG_CHK_SOCKET_DISCONNECTED mDisConnectCounter " + mDisConnectCounter);
						// Trace: Disconnect resets mDisConnectCounter to 0. Each poll that still
						// finds a connected socket raises the counter and re-arms the 10 s timeout
						// and the 1 s check. On the sixth such poll (counter 6) it stops and
						// broadcasts STATE_CONNECT_FAIL.
						if (isConnected()) {
							mDisConnectCounter++;
							if (5 >= mDisConnectCounter) {
								RefreshTimeoutMsg(MSG_DISCONNECT_TIMEOUT, TIMEOUT_DISCONNECT_TIMEOUT);
								mHandler.sendEmptyMessageDelayed(BtService.MSG_CHK_SOCKET_DISCONNECTED, BtService.TIMEOUT_CHK_SOCKET_DISCONNECTED);
								LogUtils.logDebug(TAG,"MSG_CHK_SOCKET_DISCONNECTED delay again. mDisConnectCounter " + mDisConnectCounter);
							}
							else {
								BtService.this.BtBroadcastUpdate(BtService.ACTION_CONNECTION_STATE_CHANGED, BtService.ACTION_CONNECTION_STATE_CHANGED, STATE_CONNECT_FAIL);
							}
						}
						else {
							// The socket is gone: cancel the timeout and drop the socket and
							// reader references before reporting STATE_DISCONNECTED.
							RefreshTimeoutMsg(MSG_DISCONNECT_TIMEOUT, 0);
							mBluetoothCommunThread = null;	
							mBluetoothSocket = null;
							BtService.this.BtBroadcastUpdate(BtService.ACTION_CONNECTION_STATE_CHANGED, BtService.ACTION_CONNECTION_STATE_CHANGED, BluetoothAdapter.STATE_DISCONNECTED);
						}
					}
					break;	
					
				default:
					LogUtils.logDebug(TAG,"Invalid msg " + msg.what); 
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	public BluetoothAdapter GetBluetoothAdapter() {
		return mBluetoothAdapter;		
	}
	
	public void ScanBegin() {
		LogUtils.logDebug(TAG,"ScanBegin()");
		
		// Cancels any pending cancel-scan timeout and arms the 20 s scan timeout before discovery
		// starts; the receiver then keeps or clears the timeout as events arrive.
		RefreshTimeoutMsg(BtService.MSG_UNSCAN_TIMEOUT, 0);
		RefreshTimeoutMsg(BtService.MSG_SCAN_TIMEOUT, BtService.TIMEOUT_SCAN_TIMEOUT);
		mBluetoothAdapter.startDiscovery();
	}

	public void ScanCancel() {
		RefreshTimeoutMsg(BtService.MSG_SCAN_TIMEOUT, 0);
		// Arms the cancel-scan timeout only while discovery is running, since only then will a
		// DISCOVERY_FINISHED broadcast cancel it.
		if ((true == mBluetoothAdapter.isDiscovering()))
		{
			LogUtils.logDebug(TAG,"ScanCancel() mBluetoothAdapter.cancelDiscovery();\tcalled.");
			RefreshTimeoutMsg(BtService.MSG_UNSCAN_TIMEOUT, BtService.TIMEOUT_UNSCAN_TIMEOUT);
			mBluetoothAdapter.cancelDiscovery();
		}
		else
		{
			LogUtils.logDebug(TAG,"ScanCancel()do nothing for BluetoothAdapter.isDiscovering() is false");
		}
	}

	/**
	 * Starts pairing only from BOND_NONE and returns createBond's result. A device already bonding
	 * returns true, a bonded one re-broadcasts BOND_BONDED to clients and returns true, and any
	 * other state returns false.
	 */
	public boolean Bond(String sAddress) {
		int status;
		BluetoothDevice btDev = mBluetoothAdapter.getRemoteDevice(sAddress);

		// Clears any unpair timeout left from UnBond before the bond state is read.
		RefreshTimeoutMsg(BtService.MSG_UNPAIR_TIMEOUT, 0);
		status = btDev.getBondState();
		switch (status) {
		case BluetoothDevice.BOND_NONE:
			Method createBondMethod;
			try {
				// createBond is invoked reflectively
				createBondMethod = BluetoothDevice.class
						.getMethod("createBond");
				LogUtils.logDebug(TAG,"Bond() begin " + sAddress);
				// The 20 s pairing timeout is armed before the call; it is cancelled by the catch
				// below or by the BOND_BONDED broadcast.
				RefreshTimeoutMsg(BtService.MSG_PAIR_TIMEOUT, BtService.TIMEOUT_PAIR_TIMEOUT);
				// Unboxing happens inside the try, so a null result also ends in the catch below
				// and returns false.
				Boolean returnValue = (Boolean) createBondMethod.invoke(btDev);
				return returnValue;
			} catch (Exception e) {
				e.printStackTrace();
				RefreshTimeoutMsg(BtService.MSG_PAIR_TIMEOUT, 0);
				return false;
			}
		case BluetoothDevice.BOND_BONDING:
			LogUtils.logDebug(TAG,"Bond() do nothing for status is BOND_BONDING for " + sAddress);
			return true;
		case BluetoothDevice.BOND_BONDED:
			LogUtils.logDebug(TAG,"Bond() do nothing for status is BOND_BONDED for " + sAddress + ", and broadcast BOND_BONDED only.");
			BtBroadcastUpdate(ACTION_BOND_STATE_CHANGED, ACTION_BOND_STATE_CHANGED, BluetoothDevice.BOND_BONDED);
			return true;			
		default		:
			LogUtils.logDebug(TAG,"Bond() do nothing for status is invalid for " + sAddress + ", status " + status);
		}
		return false;
	}

	
	/**
	 * Mirror of Bond: for bonding or bonded devices it removes the bond reflectively and arms a 2
	 * s unpair timeout that the BOND_NONE broadcast cancels. An unbonded device only gets a
	 * BOND_NONE broadcast and true.
	 */
	public boolean UnBond(String sAddress) {
		int status;
		boolean result = false;
		BluetoothDevice btDev = mBluetoothAdapter.getRemoteDevice(sAddress);

		// Clears the pairing timeout first, so an unbond during pairing does not later report
		// MSG_PAIR_TIMEOUT.
		RefreshTimeoutMsg(BtService.MSG_PAIR_TIMEOUT, 0);
		status = btDev.getBondState();
		switch (status) {
		case BluetoothDevice.BOND_NONE:
			LogUtils.logDebug(TAG,
					"UnBond() do nothing for status is BOND_NONE for " + sAddress
							+ ", and broadcast BOND_BONDED only.");
			BtBroadcastUpdate(ACTION_BOND_STATE_CHANGED,
					ACTION_BOND_STATE_CHANGED, BluetoothDevice.BOND_NONE);
			return true;
		case BluetoothDevice.BOND_BONDING:
		case BluetoothDevice.BOND_BONDED:
			try {
				Class<?> btClass = btDev.getClass();
				Method removeBondMethod = btClass.getMethod("removeBond");

				Log.d(TAG, "UnBond begin " + sAddress);
				RefreshTimeoutMsg(BtService.MSG_UNPAIR_TIMEOUT, BtService.TIMEOUT_UNPAIR_TIMEOUT);

				Boolean returnValue = (Boolean) removeBondMethod.invoke(btDev);
				result = returnValue.booleanValue();
			} catch (Exception e1) {
				e1.printStackTrace();
				RefreshTimeoutMsg(BtService.MSG_UNPAIR_TIMEOUT, 0);
			}
			break;
		default:
			LogUtils.logDebug(TAG,
					"UnBond() do nothing for status is invalid for " + sAddress
							+ ", status " + status);
			break;
		}
		return result;
	}
	
	public boolean isConnected() {
		boolean result = false;
		// Reads the static socket, so it reports on the current connection whichever call opened
		// it; a null socket means not connected.
		if (mBluetoothSocket == null) {
			LogUtils.logDebug(TAG,"isConnected() return false for mBluetoothSocket is null");
			result = false;
		}
		else {
			result = MyBtManager.BluetoothSocketIsConnected(mBluetoothSocket);
		}
		return result;
	}
	
	/**
	 * Returns whether the step it started succeeded, not whether the link is up; the final outcome
	 * arrives later as a CONNECTION_STATE_CHANGED or ACTION_FAIL broadcast.
	 */
	public boolean Connect(String sAddress) {
		boolean result = true;	
		BluetoothDevice btDev = mBluetoothAdapter.getRemoteDevice(sAddress);
		int nStatus =  btDev.getBondState();

		LogUtils.logDebug(TAG,"Connect() btDev.getBondState() is  " + nStatus + ", sAddress " + sAddress);
		switch (nStatus) {
		case BluetoothDevice.BOND_NONE:
			LogUtils.logDebug(TAG,"Connect() BOND_NONE and bond it at first.");
			// Bonding comes first; because this flag is set, the BOND_BONDED broadcast then calls
			// Connect2Dev.
			bAutoConnectAfterBond = true;
			result = Bond(sAddress);
			break;
		case BluetoothDevice.BOND_BONDING:
			bAutoConnectAfterBond = true;
			LogUtils.logDebug(TAG,"Connect() do nothing for BOND_BONDING and waitting for status change.");
			break;
		case BluetoothDevice.BOND_BONDED:
			// A flag-0 attempt reports no failure to clients, so the retry below can choose the
			// next step from the fresh bond state.
			if (Connect2Dev(btDev, 0)) {
				;
			}
			else {
				// First attempt failed: retry, re-bond or wait depending on the current bond state
				nStatus =  btDev.getBondState();
				LogUtils.logDebug(TAG,"Connect() btDev.getBondState() is  " + nStatus + ", sAddress " + sAddress);
				if  (BluetoothDevice.BOND_BONDED == nStatus) {
					// The second try uses flag 1, which reports MSG_BT_CONNECT_FAIL and removes
					// the bond after a service discovery failure.
					result = Connect2Dev(btDev, 1);
				}
				else {
					if  (BluetoothDevice.BOND_NONE == nStatus) {
						LogUtils.logDebug(TAG,"Connect() BOND_NONE and bond it at first.");
						bAutoConnectAfterBond = true;
						result = Bond(sAddress);
					}
					else {
						if  (BluetoothDevice.BOND_BONDING == nStatus) {
							bAutoConnectAfterBond = true;
							LogUtils.logDebug(TAG,"Connect() do nothing for BOND_BONDING and waitting for status change.");
							LogUtils.logDebug(TAG,"Connect() BOND_NONE and bond it at first.");
							bAutoConnectAfterBond = true;
							// Bond returns true for a device still bonding, so this path ends up
							// waiting for the BOND_BONDED broadcast.
							result = Bond(sAddress);
						}
						else {
							result = false;
						}
					}
				}
			}
			break;
		default:
			LogUtils.logDebug(TAG,
					"Connect() Fail for btDev.getBondState() is unknown "
							+ nStatus);
			return false;
		}
		return result;
	}
	
		
	/**
	 * Opens a fresh RFCOMM socket and connects it, returning true at once if a socket is already
	 * connected. Flag 1 marks the last attempt: a failure is reported with MSG_BT_CONNECT_FAIL,
	 * and a service discovery failure also removes the bond. With flag 0 a failure only returns
	 * false.
	 */
	private boolean Connect2Dev(BluetoothDevice btDev , int flag) {
		boolean result = true;
		
		if ((true == isConnected())) {
			LogUtils.logDebug(TAG,"Connect2Dev() do nothing for stocket is connected. " + btDev);
			return result;
		}
		else {			
			bAutoConnectAfterBond = false;
		}
			
		
		LogUtils.logDebug(TAG,"Connect2Dev() " + btDev);

		// Any old socket is closed and dropped so the new connect starts from a fresh socket.
		if (mBluetoothSocket != null) {
			try {
				mBluetoothSocket.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			mBluetoothSocket = null;
			LogUtils.logDebug(TAG,"force free mBluetoothSocket for next connect" + mBluetoothSocket);
			mBluetoothSocket = null;			
		}
				
		try {
			mBluetoothSocket = MyBtManager.createRfcommSocketToService(btDev, SerialPortServiceClass_UUID);
			LogUtils.logDebug(TAG,	"mBluetoothSocket = " +  mBluetoothSocket);
			isConnected();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		// The 20 s connect timeout is armed around connect(), which blocks until the link is up or
		// fails, and it is cancelled on both outcomes.
		RefreshTimeoutMsg(BtService.MSG_CONNECT_TIMEOUT, BtService.TIMEOUT_CONNECT_TIMEOUT);		
		try {
			LogUtils.logDebug(TAG, "Connect2Dev()  mBluetoothSocket.connect()1");
			mBluetoothSocket.connect();
			LogUtils.logDebug(TAG, "Connect2Dev()  mBluetoothSocket.connect()2");
			RefreshTimeoutMsg(BtService.MSG_CONNECT_TIMEOUT, 0);
			isConnected();
			// Success only starts the MSG_CHK_SOCKET_CONNECTED polling, which starts the reader
			// and broadcasts the connected state.
			mConnectCounter = 0;
			mHandler.sendEmptyMessageDelayed(BtService.MSG_CHK_SOCKET_CONNECTED, BtService.TIMEOUT_CHK_SOCKET_CONNECTED); 
			LogUtils.logDebug(TAG,"Connect() sendEmptyMessageDelayed MSG_CHK_SOCKET_CONNECTED");
		} catch (Exception e) {			
			String err_message = e.getMessage();
			e.printStackTrace();
			RefreshTimeoutMsg(BtService.MSG_CONNECT_TIMEOUT, 0);
			try {
				mBluetoothSocket.close();
				mBluetoothSocket = null;
			} catch (Exception e1) {
				e1.printStackTrace();
				LogUtils.logDebug(TAG, "socket close error");
			}
			isConnected();
			mBluetoothSocket = null;
			if (1 == flag) {
				// A stale pairing makes service discovery fail, so drop the bond
				if ((err_message != null) && (err_message.contains("Service discovery failed"))) {
					try {
						Class<?> btClass = btDev.getClass();
						Method removeBondMethod = btClass.getMethod("removeBond");						
						Log.d(TAG, "Service discovery failed, UnBond begin " + btDev.getAddress());
						removeBondMethod.invoke(btDev);					
					} catch (Exception e1){
						e1.printStackTrace();
					}	
				}				
				mHandler.obtainMessage(BtService.MSG_BT_CONNECT_FAIL).sendToTarget();		

				LogUtils.logDebug(TAG,"connect() fail and send MSG_BT_CONNECT_FAIL to app."); 
			}
			return false;
		}
			
		LogUtils.logDebug(TAG,"connect() end"); 

		return true;
	}
	
	/**
	 * Same steps as Connect2Dev but without the flag: a failure is only returned as false, and on
	 * success the connect timeout stays armed until MSG_CHK_SOCKET_CONNECTED cancels it. It
	 * returns true and changes nothing when a socket is already connected.
	 */
	private boolean Connect2DevTry(BluetoothDevice btDev) {
		boolean result = true;
		
		if ((true == isConnected())) {
			LogUtils.logDebug(TAG,"Connect2DevTry() do nothing for stocket is connected. " + btDev);
		}
		else {			
			bAutoConnectAfterBond = false;
		
			LogUtils.logDebug(TAG,"Connect2DevTry() " + btDev);

			if (mBluetoothSocket != null) {
				try {
					mBluetoothSocket.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				mBluetoothSocket = null;
				LogUtils.logDebug(TAG,"Connect2DevTry() force free mBluetoothSocket for next connect" + mBluetoothSocket);
				mBluetoothSocket = null;			
			}
			
			try {
				mBluetoothSocket = MyBtManager.createRfcommSocketToService(btDev, SerialPortServiceClass_UUID);
				LogUtils.logDebug(TAG,	"Connect2DevTry() mBluetoothSocket = " +  mBluetoothSocket);
				isConnected();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

			RefreshTimeoutMsg(BtService.MSG_CONNECT_TIMEOUT, BtService.TIMEOUT_CONNECT_TIMEOUT);
			
			try {
				LogUtils.logDebug(TAG, "Connect2DevTry()  mBluetoothSocket.connect()1");
				mBluetoothSocket.connect();
				LogUtils.logDebug(TAG, "Connect2DevTry()  mBluetoothSocket.connect()2");
				isConnected();
				mConnectCounter = 0;
				mHandler.sendEmptyMessageDelayed(BtService.MSG_CHK_SOCKET_CONNECTED, BtService.TIMEOUT_CHK_SOCKET_CONNECTED); 
				LogUtils.logDebug(TAG,"Connect2DevTry() sendEmptyMessageDelayed MSG_CHK_SOCKET_CONNECTED");
			} catch (Exception e) {
				e.printStackTrace();
				RefreshTimeoutMsg(BtService.MSG_CONNECT_TIMEOUT, 0);
				try {
					mBluetoothSocket.close();
					mBluetoothSocket = null;
				} catch (Exception e1) {
					e1.printStackTrace();
					LogUtils.logDebug(TAG, "Connect2DevTry() socket close error");
				}
				isConnected();
				mBluetoothSocket = null;
				return false;
			}			
		
			LogUtils.logDebug(TAG,"Connect2DevTry() end"); 
		} 
		return result;
	}
	
	/**
	 * Clears queued commands, closes the socket and removes the bond whenever a socket existed. It
	 * returns true in that case, and false when there was no socket or closing threw.
	 */
	public boolean Disconnect(String sAddress) {
		boolean result = false;
		mBluetoothAdapter.getRemoteDevice(sAddress);

		LogUtils.logDebug(TAG,"Disconnect() sAddress " + sAddress);
		
		// CommandClear sleeps 100 ms per queued command on this thread, so with 5 items this call
		// blocks for about 500 ms.
		CommandClear();
		RefreshTimeoutMsg(BtService.MSG_CONNECT_TIMEOUT, 0);
		if (mBluetoothSocket == null) {
			LogUtils.logDebug(TAG,"Disconnect() do nothing for mBluetoothSocket is null.");
			
		}
		else {
			// A counter above 3 means connect polling gave up on this socket, which is then closed
			// even though it never reported connected.
			if ((true == isConnected()) || (3 < mConnectCounter)) {	
				mConnectCounter = 0;
				RefreshTimeoutMsg(BtService.MSG_DISCONNECT_TIMEOUT, BtService.TIMEOUT_DISCONNECT_TIMEOUT);
				try {
					mBluetoothSocket.close();
				} catch (Exception e1) {  
					e1.printStackTrace();
					RefreshTimeoutMsg(BtService.MSG_DISCONNECT_TIMEOUT, 0);
					mBluetoothSocket = null;
					UnBond(sAddress);
					RefreshTimeoutMsg(BtService.MSG_UNPAIR_TIMEOUT, 0);
					return result;
				}
				// The reference is cleared before the check is posted, so the first
				// MSG_CHK_SOCKET_DISCONNECTED sees isConnected() as false and reports
				// STATE_DISCONNECTED.
				mBluetoothSocket = null;
				isConnected();
				mDisConnectCounter = 0;
				mHandler.sendEmptyMessageDelayed(BtService.MSG_CHK_SOCKET_DISCONNECTED, BtService.TIMEOUT_CHK_SOCKET_DISCONNECTED);
				LogUtils.logDebug(TAG,"Disconnect() sendEmptyMessageDelayed MSG_CHK_SOCKET_DISCONNECTED");
			}
			else {
				LogUtils.logDebug(TAG, "Disconnect() do nothing for isConnected() is false");					
			}
			mBluetoothSocket = null;
		
			// Runs for any non-null socket, connected or not, and the 2 s unpair timeout that
			// UnBond arms is cancelled right after it.
			UnBond(sAddress);
			RefreshTimeoutMsg(BtService.MSG_UNPAIR_TIMEOUT, 0);
			result = true;
		}
		return result;
	}
	
	/**
	 * Called for every received packet: it ends the command wait as successful and cancels
	 * MSG_CMD_TIMEOUT before telling clients with ACTION_CMD_ITEM_RSP.
	 */
	private void PostCmdItemRsp(byte[] Data) {		
		mCmdThreadCmdComleted = true;
		mCmdThreadCmdSuccess = true;
		RefreshTimeoutMsg(BtService.MSG_CMD_TIMEOUT, 0);	
		LogUtils.logDebug(TAG,"PostCmdItemRsp() post ACTION_CMD_ITEM_RSP,  mCmdThreadRunning " + mCmdThreadRunning + ", mCmdThreadCmdComleted " + mCmdThreadCmdComleted);
		BtBroadcastUpdate(BtService.ACTION_CMD_ITEM_RSP);
	}
	
	// Cancels a pending timeout message and reschedules it when lTimeout is positive
	private void RefreshTimeoutMsg(int nMsg, long lTimeout) {		
		LogUtils.logDebug(TAG,"RefreshTimeoutMsg nMsg " +  nMsg + ", lTimeout " + lTimeout);
		// Because removal comes first, a repeat call restarts the delay instead of queuing a
		// second message with the same code.
		mHandler.removeMessages(nMsg);
		if (lTimeout > 0)
		{
			Message msg = mHandler.obtainMessage(nMsg);
			mHandler.sendMessageDelayed(msg, lTimeout);
		}
	}

	/**
	 * Writes raw bytes through the communication thread, outside the command queue and its
	 * timeout. It needs a completed connect, since mBluetoothCommunThread is set only on the
	 * connected paths; a disabled adapter drops the data without any broadcast.
	 */
	public void PostData(byte[] Data) {
		if (mBluetoothAdapter == null) {
			Log.w(TAG, "PostData() BluetoothAdapter not initialized");
			return;
		}
		if (mBluetoothAdapter.isEnabled() == false) {
			return;
		}
		{
			LogUtils.logDebug(TAG,"PostData()" + Util.SaveBuf2Log(Data,  Data.length,  16));
			mBluetoothCommunThread.WriteDat2Stream(Data);
		}		
	}

	/**
	 * Broadcast helpers: the overloads send an Intent for the action with no extra, a Bundle, or
	 * one named string or int extra.
	 */
	private void BtBroadcastUpdate(final String action) {
		final Intent intent = new Intent(action);
		new ContextWrapper(null); 
		sendBroadcast(intent);
		LogUtils.logDebug(TAG,"sendBroadcast(intent) finished;");
	}

	private void BtBroadcastUpdate(final String action,final Intent intent) {
		final Intent BtIntent = intent;
        sendBroadcast(BtIntent);		
		LogUtils.logDebug(TAG,"sendBroadcast(intent) finished;");
	}
	
	private void BtBroadcastUpdate(final String action, final Bundle mBundle) {
        final Intent BtIntent = new Intent(action);
        BtIntent.putExtras(mBundle);
        sendBroadcast(BtIntent);
		LogUtils.logDebug(TAG,"sendBroadcast(intent) finished;");

	}

	private void BtBroadcastUpdate(final String action,final String sName, final String sVal) {
		final Intent intent = new Intent(action);
		intent.putExtra(sName, sVal);		
		sendBroadcast(intent);
		LogUtils.logDebug(TAG,"sendBroadcast(intent) finished;");
	}
	
	/**
	 * Used for state and failure reports, where callers pass the action string itself as sName.
	 */
	private void BtBroadcastUpdate(final String action,final String sName, final int nVal) {
		final Intent intent = new Intent(action);
		intent.putExtra(sName, nVal);		
		LogUtils.logDebug(TAG,"sendBroadcast(intent) action " + action + ", sName " + sName + ", nVal " + nVal);
		sendBroadcast(intent);
		LogUtils.logDebug(TAG,"sendBroadcast(intent) finished;");
	}
	
	/**
	 * Drains mCommandQueue one command at a time: poll, clear the flags, arm a 10 s timeout,
	 * write, then sleep in 100 ms steps until the handler marks the command completed.
	 */
	private class CommandThread extends Thread	{
		public void run() {
			super.run();
			mCmdThreadRunning = true;
			LogUtils.logDebug(TAG,"CommandThread begin mCmdThreadRunning = true. ");
			
			// Without an adapter nothing is sent, and the flags report a completed, failed
			// command.
			if (mBluetoothAdapter != null) {
				LogUtils.logDebug(TAG,"CommandThread mCmdThreadRunning 1 " + mCmdThreadRunning + ", mCmdThreadCmdComleted " + mCmdThreadCmdComleted);
				while ((mCommandQueue.size() > 0) ) {
					BleCommandFactory.CommandItem pCommand;
					try {						
						LogUtils.logDebug(TAG, "current mCommandQueue.size() = "+mCommandQueue.size());
						pCommand = mCommandQueue.poll();
						LogUtils.logDebug(TAG,"CommandThread.run() normal: mCommandQueue.Command is poll commandTyte "
								+ pCommand.commandTyte);
						mCmdThreadCmdSuccess = false;
						mCmdThreadCmdComleted = false;
						// Each command gets its own timeout window, as the one PostCommand armed was
						// cancelled by the previous command's response.
						RefreshTimeoutMsg(BtService.MSG_CMD_TIMEOUT, BtService.TIMEOUT_SCAN_TIMEOUT/2);
						LogUtils.logDebug(TAG,"CommandThread after mCommandQueue.poll() mCmdThreadRunning "
								+ mCmdThreadRunning + ", mCmdThreadCmdComleted "
								+ mCmdThreadCmdComleted + ", this " + this);
						
						mBluetoothCommunThread.WriteDat2Stream(pCommand.command);
						 sleep(100);
						// Wait until a response, write failure or timeout marks the command as completed
						while ((false == mCmdThreadCmdComleted)) {
							LogUtils.logDebug(TAG,"CommandThread mCmdThreadRunning 2"
									+ mCmdThreadRunning + ", mCmdThreadCmdComleted "
									+ mCmdThreadCmdComleted );
							try {	
								 sleep(100);
								 
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						// On success the loop goes on to the next queued item.
						if ((true == mCmdThreadCmdSuccess)) {
							mCommandQueue.size();
						}
						else {
							// A failed command drops the rest of the queue
							do {
								LogUtils.logDebug(TAG,"CommandThread.run() fail:mCommandQueue.Command is poll commandTyte "+ pCommand.commandTyte);
								pCommand = mCommandQueue.poll(); 
							} while (null != pCommand);
							break;
						}
					} catch (Exception e) {
					e.printStackTrace();
					}
				}
			}			
			else {
				Log.w(TAG, "BluetoothAdapter not initialized");
				mCmdThreadCmdSuccess = false;
				mCmdThreadCmdComleted = true;
				mCmdThreadRunning = false;
				return;
			}
			// Cleared only after the loop ends, so items posted meanwhile are sent by this same
			// thread as long as the queue is not empty.
			mCmdThreadRunning = false;
			LogUtils.logDebug(TAG,"CommandThread END mCmdThreadRunning = false. ");
		}
	}		
	
	/**
	 * Empties the queue on the caller's thread, sleeping 100 ms after each item, and always
	 * returns true. A CommandThread already waiting on a command keeps waiting for its response or
	 * timeout.
	 */
	public boolean CommandClear() {
		BleCommandFactory.CommandItem pCommand = mCommandQueue.poll();		
		LogUtils.logDebug(TAG,"CommandClear() mCommandQueue.size() " + mCommandQueue.size());
		while (null != pCommand ) {
			LogUtils.logDebug(TAG,"CommandClear() mCommandQueue.Command is poll commandTyte "+pCommand.commandTyte);
			pCommand = mCommandQueue.poll();
			try {	
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}		
		return true;
	}
	
	public boolean PostCommandDbg(BleCommandFactory.CommandItem CmdItem) {
		// Queues without arming the timeout or starting CommandThread, so the item waits until a
		// later PostCommand starts a drain.
		mCommandQueue.add(CmdItem);
		return true;
	}
	
	public boolean PostCommand(BleCommandFactory.CommandItem CmdItem) {
		// Armed on every PostCommand at 20000 / 2 = 10000 ms, so each post restarts the window.
		// Any received data cancels it through PostCmdItemRsp, and CommandThread re-arms it for
		// each item it writes.
		RefreshTimeoutMsg(BtService.MSG_CMD_TIMEOUT, BtService.TIMEOUT_SCAN_TIMEOUT/2);	
		LogUtils.logDebug(TAG,"PostCommand() mCommandQueue.Command is add commandTyte "+ CmdItem.commandTyte);
		mCommandQueue.add(CmdItem);
		if (false == mCmdThreadRunning) {
			// Marked here, not only in run(), so a second post before the thread runs starts no
			// second thread.
			mCmdThreadRunning = true;
			new CommandThread().start();
			LogUtils.logDebug(TAG,"PostCommand mCmdThreadRunning" + mCmdThreadRunning + ", and thread started.");
		} else {
			LogUtils.logDebug(TAG,"PostCommand mCmdThreadRunning" + mCmdThreadRunning + ", and thread is not start.");
		}
		return true;
	}
}
