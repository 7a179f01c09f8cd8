/*
 * Runs a background reader on a connected Bluetooth socket and wraps outgoing data in a simple
 * frame. The constructor takes the socket's streams. run() then blocks on reads, unframes each
 * chunk with BTTransDatP2L and posts the payload to the service handler. WriteDat2Stream frames
 * data with BTTransDatL2P and writes it on the caller's thread. A frame is two 0x7E flag bytes, a
 * little-endian 16-bit length, the payload padded to an even length, and a little-endian 16-bit
 * checksum. Stream failures are reported as BtService messages on the handler instead of being
 * thrown.
 */
package com.mobile.chili.ble;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import com.mobile.chili.bt.BtService;
import com.mobile.chili.home.Util;
import com.mobile.chili.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BluetoothCommunThread extends Thread {

    private final String TAG = "BluetoothCommunThread";
    private OutputStream outStream;
    private InputStream inStream;
    private BluetoothSocket socket;
    /**
     * Volatile so other threads see changes. run() clears it after a read fails, but the inner
     * read loop never checks it, so clearing it from outside only takes effect after a read
     * throws.
     */
    public volatile boolean isRun = true;
    private boolean isConnected;

    private Handler serviceHandler;

    private int wait = 50;

    public boolean BluetoothSocketGetConnectionState() {
        return false;
    }

    public BluetoothCommunThread(Handler serviceHandler, BluetoothSocket inputSocket)
            throws IOException {
        this.serviceHandler = serviceHandler;
        socket = inputSocket;
        try {
            outStream = socket.getOutputStream();
            inStream = socket.getInputStream();
            LogUtils.logDebug(TAG, "this.outStream " + outStream + ", this.inStream " + inStream);
        } catch (Exception e) {
            // If either stream cannot be obtained, the socket is closed and MSG_BT_CONNECT_FAIL is
            // posted. The constructor still returns normally, and any stream not yet set stays
            // null.
            try {
                socket.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            serviceHandler.obtainMessage(BtService.MSG_BT_CONNECT_FAIL).sendToTarget();
            e.printStackTrace();
        }
    }

    public void run() {
        byte[] buf = new byte[1024];
        while (isRun) {

            int nLen;
            LogUtils.logDebug(TAG, "Read begin in Thread run.");
            try {
                // Only an IOException leaves this loop; end of stream (-1) is turned into one so
                // that both cases take the same exit.
                while (true) {
                    nLen = inStream.read(buf);
                    if (nLen < 0) {
                        throw new IOException("end of stream");
                    }
                    LogUtils.logDebug(
                            TAG,
                            "Read data inStream "
                                    + inStream + Util.SaveBuf2Log(buf, nLen, 16));
                    // Each read is decoded on its own as one whole frame. A frame split across two
                    // reads gives null for both parts, and extra bytes after a complete frame are
                    // dropped.
                    byte[] PBuf = new byte[nLen];
                    System.arraycopy(buf, 0,
                            PBuf, 0, nLen);

                    byte[] LBuf = BTTransDatP2L(PBuf);

                    PBuf = null;

                    if (LBuf != null) {
                        // arg1 carries the raw byte count read, not the decoded payload length.
                        serviceHandler.obtainMessage(BtService.MSG_BT_DAT_RCV, nLen, -1, LBuf)
                                .sendToTarget();
                        LBuf = null;
                    }
                }
            } catch (IOException e) {
                Log.e(TAG,
                        "MSG_BT_READ_BREAKED =inStream.read is breaked"
                );
                e.printStackTrace();
                serviceHandler.obtainMessage(BtService.MSG_BT_READ_BREAKED, socket)
                        .sendToTarget();
                isRun = false;
            }
        }
        LogUtils.logDebug(TAG, "Read break.");
        LogUtils.logDebug(TAG, "read socket data finished.");
        LogUtils.logDebug(TAG, "run() finished.");
    }

    public int WriteDat2Stream(byte[] Buf) {
        return WriteDat2Stream(Buf, Buf.length);
    }

    public int WriteDat2Stream(byte[] Buf, int nLen) {

        // On success this returns nLen, the unframed length. Any exception posts MSG_BT_WRITE_FAIL
        // and returns -1.
        try {
            LogUtils.logDebug(TAG, "Logic Buffer to write outStream: " + outStream
                    + Util.SaveBuf2Log(Buf, nLen, 16));

            byte[] PBuf = BTTransDatL2P(Buf, nLen);

            outStream.write(PBuf, 0, PBuf.length);
            outStream.flush();

            LogUtils.logDebug(TAG, "Write Buffer " +
                    Util.SaveBuf2Log(PBuf, PBuf.length, 16));

            PBuf = null;

        } catch (Exception e) {
            e.printStackTrace();
            serviceHandler.obtainMessage(BtService.MSG_BT_WRITE_FAIL)
                    .sendToTarget();
            return -1;
        }

        return nLen;
    }

    private byte[] BTTransDatL2P(byte[] LBuf) {
        return BTTransDatL2P(LBuf, LBuf.length);
    }

    private byte[] BTTransDatL2P(byte[] LBuf, int nLen) {

        // Rounds up to even by adding one and clearing the low bit, so 3 becomes 4 and 4 stays 4.
        int nLogicLen = (nLen + 1) & 0xfffffffe;

        byte[] PBuf = new byte[nLogicLen + 6];
        int ChkSum = 0;

        LogUtils.logDebug(TAG, "BTTransDatL2P()" +
                Util.SaveBuf2Log(LBuf, nLen, 16));

        int i = 0;
        PBuf[i++] = 0x7e;
        PBuf[i++] = 0x7e;

        PBuf[i++] = (byte) (nLogicLen & 0xff);
        // Length bytes enter the sum as signed values because of the (byte) cast, so a byte of
        // 0x80 or more lowers it. BTTransDatP2L adds them the same signed way.
        ChkSum += (byte) (nLogicLen & 0xff);

        PBuf[i++] = (byte) ((nLogicLen & 0xff00) >> 8);
        ChkSum += (byte) ((nLogicLen & 0xff00) >> 8);
        PBuf[i++] = (byte) (ChkSum & 0xff);
        PBuf[i++] = (byte) ((ChkSum & 0xff00) >> 8);

        // payload starts right after the length bytes
        int j;
        for (j = 0; j < nLen / 2; j++) {
            PBuf[j * 2 + 4] = LBuf[j * 2];
            ChkSum += (int) (LBuf[j * 2] & 0xff);
            PBuf[j * 2 + 4 + 1] = LBuf[j * 2 + 1];
            ChkSum += (int) (LBuf[j * 2 + 1] & 0xff);
        }

        // For an odd length, the last byte is followed by one 0x00 pad that adds nothing to the
        // sum, and j++ moves the trailer past the pad.
        if (1 == (nLen & 1)) {
            PBuf[j * 2 + 4] = LBuf[j * 2];
            ChkSum += (int) (LBuf[j * 2] & 0xff);
            PBuf[j * 2 + 4 + 1] = 0x00;
            j++;
        }

        // Only the low 16 bits of the sum are stored. For example, {01 02 03} gives 7E 7E 04 00 01
        // 02 03 00 0A 00, with a sum of 4+1+2+3=10.
        PBuf[j * 2 + 4] = (byte) (ChkSum & 0xff);
        PBuf[j * 2 + 4 + 1] = (byte) ((ChkSum & 0xff00) >> 8);

        LogUtils.logDebug(TAG, "BTTransDatL2P() " +
                Util.SaveBuf2Log(PBuf, PBuf.length, 16));

        return PBuf;
    }

    public byte[] BTTransDatP2L(byte[] PBuf) {
        LogUtils.logDebug(
                TAG,
                "BTTransDatP2L()"
                        + Util.SaveBuf2Log(PBuf, PBuf.length, 16));
        // Input shorter than six bytes, or without the 7E 7E flags, falls through to return null.
        if (PBuf.length < 6) {
        } else if (PBuf[0] == 0x7e && PBuf[1] == 0x7e) {
            int nLogicLen = PBuf[2] & 0x000000ff;
            nLogicLen |= ((int) PBuf[3] << 8) & 0x0000ff00;
            LogUtils.logDebug(TAG, "BTTransDatP2L(Len =  "
                    + Integer.toHexString(nLogicLen) + ")");
            // The whole payload plus the two checksum bytes must be present. A length of 4 needs
            // at least 10 bytes.
            if (PBuf.length < (nLogicLen / 2) * 2 + 6) {
                LogUtils.logDebug(TAG, "BTTransDatP2L() Invalid Package for Len exceeds received data "
                        + Integer.toHexString(PBuf.length));
                return null;
            }
            byte[] Lbuf = new byte[nLogicLen];
            int i = 2;
            int ChkSum = 0;

            // The two length bytes are added signed, matching how BTTransDatL2P summed them.
            ChkSum += (int) PBuf[i++];
            ChkSum += (int) PBuf[i++];

            int j;
            // The pad byte counts in the length, so the frame in the example above decodes to 01
            // 02 03 00.
            for (j = 0; j < nLogicLen / 2; j++) {
                Lbuf[j * 2] = PBuf[j * 2 + 4];
                ChkSum += (int) (PBuf[j * 2 + 4] & 0xff);
                Lbuf[j * 2 + 1] = PBuf[j * 2 + 4 + 1];
                ChkSum += (int) (PBuf[j * 2 + 4 + 1] & 0xff);
            }
            int ChkSumP = (int) (PBuf[j * 2 + 4] & 0xff);
            ChkSumP = ChkSumP + ((int) (PBuf[j * 2 + 4 + 1] & 0xff) << 8);


            // The trailer is compared with the low 16 bits of the recomputed sum, and a mismatch
            // returns null.
            if (ChkSumP == (int) (ChkSum & 0xffff)) {
            } else {
                LogUtils.logDebug(
                        TAG,
                        "BTTransDatP2L() Invalid Package for CheckSum missing. ChkSum "
                                + Integer.toHexString(ChkSum) + ", ChkSumP "
                                + Integer.toHexString(ChkSumP));
                Lbuf = null;
                return null;
            }

            LogUtils.logDebug(TAG, "BTTransDatP2L() " + Util.SaveBuf2Log(Lbuf, Lbuf.length, 16));

            return Lbuf;
        } else {
            LogUtils.logDebug(TAG, "BTTransDatP2L() Invalid Package for Flag is not 7E7E");
        }
        return null;
    }
}
