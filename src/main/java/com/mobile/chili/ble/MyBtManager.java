/*
 * Obtains and caches the device's Bluetooth adapter, and offers static helpers for RFCOMM sockets.
 * The constructor fills one static adapter field that every instance shares, choosing the lookup
 * path by platform level, and getAdapter returns that shared value. The socket helpers are static
 * and need no instance: one opens an insecure RFCOMM socket for a service UUID, the other reports
 * whether a socket counts as connected, falling back to a remote-device check on older platforms.
 * The constants hold adapter connection-state broadcast action and extra keys.
 */
package com.mobile.chili.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.mobile.chili.utils.LogUtils;

import java.util.UUID;

@SuppressWarnings("deprecation")
public final class MyBtManager {
    private static final String   TAG = "MyBtManager";
    private static final boolean DBG = true;
    private static final boolean VDBG = true;
    /**
     * Static, so the adapter is looked up once per process and shared by all instances; if a
     * lookup yields null the field stays null and the next constructor call tries again.
     */
    private static BluetoothAdapter mAdapter = null;
    
    public MyBtManager(Context context) {
        LogUtils.logDebug(TAG, "MyBtManager() Build.VERSION.SDK_INT "  + Build.VERSION.SDK_INT + ", mAdapter " + mAdapter);
        if (mAdapter == null)
        {
            // API 17 and below use the default-adapter getter, while newer levels go through the
            // BluetoothManager system service, which the platform provides from API 18.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mAdapter = GetBtAdapter_V10();
            } else {
                mAdapter = GetBtAdapter_V18(context);
            }
        }
        LogUtils.logDebug(TAG, "MyBtManager() mAdapter" + mAdapter);
    }
    public BluetoothAdapter getAdapter() {
        return mAdapter;
    }


    private BluetoothAdapter GetBtAdapter_V10()
    {
        LogUtils.logDebug(TAG, "GetBtAdapter_V10() ");
        return BluetoothAdapter.getDefaultAdapter();
    }

    private BluetoothAdapter GetBtAdapter_V18(Context context)
    {
        BluetoothManager  BtMan = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    	LogUtils.logDebug(TAG, "GetBtAdapter_V18() "+BtMan);
        return BtMan.getAdapter();
    }

    public static BluetoothSocket createRfcommSocketToService(BluetoothDevice BtDev, UUID uuid) {
        LogUtils.logDebug(TAG, "createRfcommSocketToService() Build.VERSION.SDK_INT" + Build.VERSION.SDK_INT);
        BluetoothSocket socket = null;
        // Insecure means the RFCOMM link is made without requiring authentication or an encrypted
        // pairing key; the UUID is resolved by an SDP lookup on the remote device when the socket
        // connects.
        try {
        	socket = BtDev.createInsecureRfcommSocketToServiceRecord(uuid);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG,"createRfcommSocketToService() socket error");
        }
        return socket;
    }
    
    @SuppressLint("NewApi")
    public static boolean BluetoothSocketIsConnected(BluetoothSocket bs)
    {
    	boolean retIsConnected = false;

    	// BluetoothSocket.isConnected() exists only from API 14, which is why the NewApi lint
    	// warning is suppressed on this method.
    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
           retIsConnected = bs.isConnected();
           LogUtils.logDebug(TAG, "isConnected() "+retIsConnected);
        }
    	else 
    	{
   	       // Older platforms lack isConnected(); treat a known remote device as connected
   	       BluetoothDevice btDev 	= bs.getRemoteDevice();
   	       if ( btDev == null )
   	       {
   	    	   retIsConnected = false;
   	    	 LogUtils.logDebug(TAG, "isConnected() return false for mBluetoothSocket.getRemoteDevice() is null");
   	    	   
   	       }
   	       else 
   	       {
   	    	   retIsConnected = true;
   	    	  LogUtils.logDebug(TAG, "isConnected() return false for mBluetoothSocket.getRemoteDevice() is NOT null");
   	       }
          
   	}
    	return retIsConnected;
    }
 
    /**
     * Intent action broadcast when the connection state of the local
     * Bluetooth adapter changes.
     */
    public static final String ACTION_CONNECTION_STATE_CHANGED =
            "android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED";

    /**
     * Extra key for the current connection state of the local Bluetooth adapter.
     */
    public static final String EXTRA_CONNECTION_STATE = "android.bluetooth.adapter.extra.CONNECTION_STATE";

    /**
     * Extra key for the previous connection state of the local Bluetooth adapter.
     */
    public static final String EXTRA_PREVIOUS_CONNECTION_STATE =
            "android.bluetooth.adapter.extra.PREVIOUS_CONNECTION_STATE";   
    
}
