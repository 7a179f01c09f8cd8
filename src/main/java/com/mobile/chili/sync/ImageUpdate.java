/*
 * Streams a firmware file to a device as fixed-size command frames. reset() opens the file and
 * clears counters. imageSize() gives the length frame, and nextImageData() reads up to 16 bytes
 * into a shared 19-byte frame and records its byte sum. checkSum compares a reported sum with that
 * recorded sum, and reSendPreData marks the same payload for resending. The finish and cancel
 * frames close the file.
 */
package com.mobile.chili.sync;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageUpdate {
	private String TAG = ImageUpdate.class.getSimpleName();
	
	private File imageFile;
	private FileInputStream mUpdateImageInputStream;
	private long imageSize;
	/**
	 * One shared buffer: a three-byte header plus up to 16 payload bytes. Each returned frame is
	 * this array, so it has to be sent before the next call overwrites it.
	 */
	private byte[] currentImage = new byte[19];
	public int currentSum = 0;
	boolean mUpdateImageSending = false;
	boolean mUpdateImageSendFinish = false;
	public long dataCount = 0;
	public long dataIntervel = 1; 
	
	public ImageUpdate(File file) {
		imageSize = 0L;
		imageFile = file;
		reset();
	}
	
	public void reset() {
		try {
			imageSize = imageFile.length();
			mUpdateImageInputStream = new FileInputStream(imageFile);
			for(int i=0;i<currentImage.length;i++) {
				currentImage[i] = 0;
			}
			currentSum = 0;
			dataCount = 0;
			// One step per 1600 bytes, rounded up, plus one: a 32000-byte file gives 21.
			dataIntervel = (imageSize/(20*80))+1;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} 
	}
	
	public byte[] imageSize() {
		byte[] size = new byte[7];
		size[0] = 0x01;
		size[1] = 0x0C;
		size[2] = 0x25;
		// Length is sent little-endian in four bytes: 70000 (0x11170) becomes 0x70, 0x11, 0x01,
		// 0x00.
		size[3] = (byte)(imageSize & 0xFF);
		size[4] = (byte)((imageSize>>8) & 0xFF);
		size[5] = (byte)((imageSize>>16) & 0xFF);
		size[6] = (byte)((imageSize>>24) & 0xFF);
		return size;
	}
	
	public byte[] imageSendFinish() {
		closeStream();
		byte[] finish = new byte[3];
		finish[0] = 0x01;
		finish[1] = 0x0C;
		finish[2] = 0x28;
		return finish;
	}
	
	public byte[] imageSendcancel() {
		closeStream();
		byte[] cancel = new byte[3];
		cancel[0] = 0x01;
		cancel[1] = 0x0C;
		cancel[2] = 0x29;
		return cancel;
	}
	
 	public byte[] nextImageData() {
		 byte[] currentByte = null;
		 for(int i=0;i<currentImage.length;i++) {
			 currentImage[i] = 0;
		 }
		 currentSum = 0;
		 currentImage[0] = 0x01;
		 currentImage[1] = 0x0C;
		 currentImage[2] = 0x26;
		 int readed = -1;
		 try {
			 if (mUpdateImageInputStream != null) {
				 // A short read leaves the rest of the payload zero, and the sum covers all 19
				 // bytes including the header.
				 readed = mUpdateImageInputStream.read(currentImage, 3, 16);
			 }
			 
			 for(int i=0;i<currentImage.length;i++) {
				 currentSum += (currentImage[i] & 0xFF);
			 }
			 Log.e(TAG, "currentSum = " + currentSum); 
		 } catch (IOException e) {
			e.printStackTrace();
		}
		 
		 // Returns null at end of file, when no stream is open, or when the read failed, which
		 // tells the caller to stop sending.
		 if(readed>0) {
			 dataCount++;
			 Log.e(TAG, "dataCount = " + dataCount);
			 currentByte = currentImage;
		 }
		 return currentByte;
	}
	
	/**
	 * Resends the payload still in the buffer with a different third header byte, so the sum is
	 * recomputed to include that byte.
	 */
	public byte[] reSendPreData() {
		currentSum = 0;
		currentImage[2] = 0x27;
		for(int i=0;i<currentImage.length;i++) {
			 currentSum += (currentImage[i] & 0xFF);
		 }
		 Log.e(TAG, "currentSum = " + currentSum); 
		return currentImage;
	}

	public boolean checkSum(int sum) {
		return (currentSum == sum);
	}
	
	public void closeStream() {
		try {
			if (mUpdateImageInputStream != null) {
				mUpdateImageInputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
