/*
 * Static builders turn typed values into raw command bytes. A band request is 01, then the opcode,
 * then a little-endian payload; a BS01 scale command is a CommandItem whose payload begins with
 * the command byte. On the reading side, isReply matches a reply's opcode and littleEndian pulls
 * multi-byte fields out of it. Every builder returns a new array and keeps no state, so calls from
 * different threads do not share data. Sending one command per reply is left to the callers.
 */
package com.mobile.chili.ble;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Builds the command frames the app writes to its devices.
 *
 * <h3>Band (BLE "ChiliXE…"/"ChiliQ2…", or USB)</h3>
 * BLE: service 0x3800, commands are written to characteristic 0x3F01, replies are notified on
 * 0x3F00 (sync/QtjUuids). USB: commands go out on the bulk OUT endpoint, each bulk IN read
 * returns one reply (usb/UsbSyncService). One frame is at most 20 bytes. One command is in
 * flight at a time; the next one is written only after its reply (or replies) arrived.
 * <pre>
 * request  (app to band):  01 op payload...
 * reply    (band to app):  5A op payload...
 * ack reply:               5A op st          st bit0 = 1 success (sync/DeviceInfoHandle.handleSetResult)
 *
 * op   request payload                               reply
 * 0x01 read device info   -                          5A 01 serial[12 ASCII] battery% v1 v2 v3 v4 v5  (20 bytes, version "v1.v2v3v4v5")
 * 0x02 set clock          yy MM dd HH mm ss          ack     (phone local time, yy = year - 2000)
 * 0x03 pair               valLo valHi                ack     (XE: bits 0..4 = lights to show; Q2: number 1000..1899 to show)
 * 0x04 read BLE version   -                          5A 04 a b c d  (4 ASCII characters)
 * 0x05 read mode          -                          5A 05 mode batteryState   (mode 0 sport, 1 sleep)
 * 0x06 set mode           mode                       ack
 * 0x07 set personal info  hLo hHi wLo wHi aLo aHi sex tz   ack  (height cm*10, weight kg*10, age, sex, timezone+12)
 * 0x08 read personal info -                          5A 08 hLo hHi wLo wHi aLo aHi sex tz   (same layout)
 * 0x09 set alarm          type id state sH sM eH eM interval repeat   ack
 * 0x0A read alarms        -                          5A 0A n, then n frames 5A type id state sH sM eH eM interval repeat
 * 0x0B set goals          s0 s1 s2 s3 slLo slHi wLo wHi   ack (steps LE32, sleep minutes LE16, weight kg*10 LE16)
 * 0x0C image transfer     see sync/ImageUpdate: 25 size, 26/27 data, 28 finish, 29 cancel
 *                         25, 28, 29: ack;  26/27: 5A 0C 26|27 sumLo sumHi (byte sum of the 19-byte frame)
 * 0x0D image target       0 = OS, 1 = BLE        ack  (sent before the 0x0C 25 size frame)
 * 0x0E read uid           -                          5A 0E uid[8] little endian (0 = bound to nobody)
 * 0x0F write uid          uid[8] little endian       ack
 * 0x10 read sport records -                          5A 10 nLo nHi, then n frames
 *                                                    5A 11 t0 t1 t2 t3 stLo stHi dLo dHi cLo cHi
 *                                                    (t = minute start, epoch seconds LE32; steps; distance m; calorie kcal*10)
 * 0x12 data received      kind (0 sport, 1 sleep)    ack      the band then drops the records it sent
 * 0x13 read sleep records -                          5A 13 nLo nHi, then n frames
 *                                                    5A 14 s0 s1 s2 s3 e0 e1 e2 e3 state
 *                                                    (segment start/end epoch seconds LE32; state 0 awake, 1 light, 2 deep)
 * 0x15 find band          -                          ack      (the band vibrates)
 * 0x16 factory reset      -                          ack
 * 0x17 sport show types   style types...             ack      (style bit0 new screen style; bit1 light-up on, new style only)
 * 0x18 sleep show types   style types...             ack      (same style byte)
 * 0x19 light-up types     types...                   ack
 * 0x1A incoming call      sleepFlag charset len      ack      (charset 0 gb2312, 1 big5; len = name bytes)
 * 0x1B caller name part   index bytes[<=16]          ack      (one per 16 name bytes, after 0x1A)
 * 0x1C incoming call end  -                          ack
 * 0x1D lost-phone check   on (1) / off (0)           ack
 * </pre>
 *
 * <h3>BS01 scale (classic Bluetooth SPP, bt/BtService)</h3>
 * Each CommandItem.command is a logical payload; BluetoothCommunThread wraps it as
 * 7E 7E lenLo lenHi payload (padded to even) chkLo chkHi. The scale answers every command with
 * exactly one frame whose first byte is the command byte | 0x80.
 * <pre>
 * 0x01 set clock      yy MM dd HH mm ss          81 st          (st 1 = ok)
 * 0x02 record count   user                       82 nLo nHi
 * 0x03 read record    user iLo iHi               83 t0 t1 t2 t3 wLo wHi bmiLo bmiHi fatLo fatHi
 *                                                   musLo musHi boneLo boneHi visLo visHi water age bmrLo bmrHi
 *                     (t epoch seconds; weight in 10 g; BMI, fat %, muscle kg, bone kg, visceral fat *10;
 *                      water %, body age, basal metabolism kcal)
 * 0x04 clear records  user                       84 st
 * </pre>
 */
public class BleCommandFactory {

	/**
	 * First byte of every band request; band replies start with REPLY instead, so byte 0 shows a
	 * frame's direction.
	 */
	public static final byte REQUEST = 0x01;
	public static final byte REPLY = 0x5A;

	public static final int OP_READ_DEVICE_INFO = 0x01;
	public static final int OP_SET_RTC = 0x02;
	public static final int OP_PAIR = 0x03;
	public static final int OP_READ_BLE_VERSION = 0x04;
	public static final int OP_READ_MODE = 0x05;
	public static final int OP_SET_MODE = 0x06;
	public static final int OP_SET_PERSONAL_INFO = 0x07;
	public static final int OP_READ_PERSONAL_INFO = 0x08;
	public static final int OP_SET_ALARM = 0x09;
	public static final int OP_READ_ALARMS = 0x0A;
	public static final int OP_SET_GOAL = 0x0B;
	public static final int OP_IMAGE = 0x0C;
	public static final int OP_IMAGE_TARGET = 0x0D;
	public static final int OP_READ_UID = 0x0E;
	public static final int OP_WRITE_UID = 0x0F;
	public static final int OP_READ_SPORT = 0x10;
	/**
	 * OP_SPORT_RECORD and OP_SLEEP_RECORD appear only in replies, as the record frames after the
	 * 0x10 and 0x13 counts; no builder here sends them.
	 */
	public static final int OP_SPORT_RECORD = 0x11;
	public static final int OP_DATA_RECEIVED = 0x12;
	public static final int OP_READ_SLEEP = 0x13;
	public static final int OP_SLEEP_RECORD = 0x14;
	public static final int OP_FIND = 0x15;
	public static final int OP_FACTORY_RESET = 0x16;
	public static final int OP_SPORT_SHOW_TYPE = 0x17;
	public static final int OP_SLEEP_SHOW_TYPE = 0x18;
	public static final int OP_LIGHTUP_SHOW_TYPE = 0x19;
	public static final int OP_INCOMING_CALL = 0x1A;
	public static final int OP_INCOMING_CALL_NAME = 0x1B;
	public static final int OP_INCOMING_CALL_STOP = 0x1C;
	public static final int OP_CHECK_PHONE = 0x1D;

	public static final int IMAGE_TARGET_OS = 0;
	public static final int IMAGE_TARGET_BLE = 1;

	/**
	 * Payload values for dataReceived; the band drops only the records of the kind named.
	 */
	public static final int DATA_KIND_SPORT = 0;
	public static final int DATA_KIND_SLEEP = 1;

	// BS01 scale
	public static final int BS01_SET_RTC = 0x01;
	public static final int BS01_READ_COUNT = 0x02;
	public static final int BS01_READ_RECORD = 0x03;
	public static final int BS01_CLEAR = 0x04;
	/**
	 * Marks a scale reply: the reply to read record 0x03 starts with 0x03 | 0x80 = 0x83.
	 */
	public static final int BS01_REPLY_FLAG = 0x80;

	/**
	 * One queued command of bt/BtService: commandTyte names it in logs, command is the payload
	 * written to the stream.
	 */
	public static class CommandItem {
		/**
		 * Used for logging; the bytes that go out are those in command.
		 */
		public int commandTyte;
		public byte[] command;

		public CommandItem(int commandTyte, byte[] command) {
			this.commandTyte = commandTyte;
			this.command = command;
		}
	}

	/**
	 * A band request with no payload: 01 op.
	 */
	public static byte[] command(int op) {
		// Two bytes; for example, read sport records gives 01 10.
		return new byte[] { REQUEST, (byte) op };
	}

	/**
	 * A band request: 01 op payload.
	 */
	public static byte[] command(int op, byte[] payload) {
		// The payload is copied after the two header bytes. Nothing here checks the 20-byte frame
		// limit, so callers keep payloads to 18 bytes; a null payload throws NullPointerException.
		byte[] frame = new byte[2 + payload.length];
		frame[0] = REQUEST;
		frame[1] = (byte) op;
		System.arraycopy(payload, 0, frame, 2, payload.length);
		return frame;
	}

	public static byte[] setRtc(long time) {
		// The frame is 01 02 and then the six clockBytes, eight bytes in all.
		return command(OP_SET_RTC, clockBytes(time));
	}

	public static byte[] pair(int value) {
		// Low byte first: 1234 (0x04D2) gives 01 03 D2 04. Only the low 16 bits are sent.
		return command(OP_PAIR, new byte[] { (byte) (value & 0xFF),
				(byte) ((value >> 8) & 0xFF) });
	}

	public static byte[] setMode(int mode) {
		return command(OP_SET_MODE, new byte[] { (byte) mode });
	}

	/**
	 * Height in cm goes out in tenths, weight is given in tenths of a kg already (the unit of
	 * info.weight); the timezone is sent offset by 12 (+8 is 20), the layout
	 * sync/DeviceInfoHandle.handleReadPersionalInfoResult reads back.
	 */
	public static byte[] setPersonalInfo(int heightCm, int weightTenths, int age, int sex,
			int timezone) {
		// Example: 175 cm becomes 1750 (0x06D6), sent as D6 06; weight 655 (65.5 kg) is sent as 8F
		// 02; timezone -5 goes out as 7.
		int h = heightCm * 10;
		int w = weightTenths;
		return command(OP_SET_PERSONAL_INFO, new byte[] { (byte) (h & 0xFF),
				(byte) ((h >> 8) & 0xFF), (byte) (w & 0xFF), (byte) ((w >> 8) & 0xFF),
				(byte) (age & 0xFF), (byte) ((age >> 8) & 0xFF), (byte) sex,
				(byte) (timezone + 12) });
	}

	public static byte[] setAlarm(int type, int id, int state, int startH, int startM,
			int endH, int endM, int interval, int repeat) {
		// Each argument is cut to its low byte and sent in the table's order; hours and minutes go
		// out as plain binary numbers.
		return command(OP_SET_ALARM, new byte[] { (byte) type, (byte) id, (byte) state,
				(byte) startH, (byte) startM, (byte) endH, (byte) endM, (byte) interval,
				(byte) repeat });
	}

	/**
	 * stepGoal in steps, sleepGoalMinutes in minutes, weightGoal in kg*10.
	 */
	public static byte[] setGoal(long stepGoal, int sleepGoalMinutes, int weightGoal) {
		// Example: 10000 steps (0x2710), 480 minutes and weight 600 give the payload 10 27 00 00
		// E0 01 58 02.
		return command(OP_SET_GOAL, new byte[] { (byte) (stepGoal & 0xFF),
				(byte) ((stepGoal >> 8) & 0xFF), (byte) ((stepGoal >> 16) & 0xFF),
				(byte) ((stepGoal >> 24) & 0xFF), (byte) (sleepGoalMinutes & 0xFF),
				(byte) ((sleepGoalMinutes >> 8) & 0xFF), (byte) (weightGoal & 0xFF),
				(byte) ((weightGoal >> 8) & 0xFF) });
	}

	public static byte[] imageTarget(int target) {
		// Takes IMAGE_TARGET_OS or IMAGE_TARGET_BLE.
		return command(OP_IMAGE_TARGET, new byte[] { (byte) target });
	}

	public static byte[] writeUid(long uid) {
		byte[] payload = new byte[8];
		for (int i = 0; i < 8; i++) {
			// Byte i holds bits 8i..8i+7, so the lowest byte comes first: uid 0x0102 gives 02 01
			// 00 00 00 00 00 00.
			payload[i] = (byte) ((uid >> (8 * i)) & 0xFF);
		}
		return command(OP_WRITE_UID, payload);
	}

	public static byte[] dataReceived(int kind) {
		// Takes DATA_KIND_SPORT or DATA_KIND_SLEEP.
		return command(OP_DATA_RECEIVED, new byte[] { (byte) kind });
	}

	public static byte[] showTypes(int op, boolean newStyle, boolean lightUp, byte[] types) {
		byte[] payload;
		// The light-up command has no style byte, so its payload is a copy of types alone.
		if (op == OP_LIGHTUP_SHOW_TYPE) {
			payload = types.clone();
		} else {
			payload = new byte[types.length + 1];
			// Style is 3 for new style with light-up, 1 for new style alone and 0 otherwise, so
			// lightUp counts only with newStyle. For the sport op, types {1, 2} in new style
			// without light-up give 01 17 01 01 02.
			payload[0] = (byte) (newStyle ? (lightUp ? 3 : 1) : 0);
			System.arraycopy(types, 0, payload, 1, types.length);
		}
		return command(op, payload);
	}

	public static byte[] incomingCall(int sleepFlag, int charset, int nameLength) {
		// nameLength is sent as one byte, so it must lie in 0..255; the name bytes themselves
		// follow in incomingCallName frames.
		return command(OP_INCOMING_CALL, new byte[] { (byte) sleepFlag, (byte) charset,
				(byte) nameLength });
	}

	public static byte[] incomingCallName(int index, byte[] name, int offset, int length) {
		// Copies length bytes from name[offset]. With the 16-byte limit, a 20-byte name becomes
		// index 0 with bytes 0..15 and index 1 with bytes 16..19. An offset plus length past the
		// end of name throws.
		byte[] payload = new byte[length + 1];
		payload[0] = (byte) index;
		System.arraycopy(name, offset, payload, 1, length);
		return command(OP_INCOMING_CALL_NAME, payload);
	}

	public static byte[] checkPhone(boolean on) {
		return command(OP_CHECK_PHONE, new byte[] { (byte) (on ? 1 : 0) });
	}

	/**
	 * True for a reply frame (5A op …) of the given opcode.
	 */
	public static boolean isReply(byte[] data, int op) {
		// The opcode byte is read unsigned before comparing, so opcodes above 0x7F still match;
		// null and frames shorter than two bytes are never replies.
		return data != null && data.length >= 2 && data[0] == REPLY
				&& (data[1] & 0xFF) == op;
	}

	/**
	 * Unsigned little-endian value of data[offset .. offset+length-1].
	 */
	public static long littleEndian(byte[] data, int offset, int length) {
		long value = 0;
		// Walks from the highest byte down, shifting each one in: 10 27 at offset 0, length 2,
		// gives 0x27, then 0x2710 = 10000. Lengths up to 8 fit; at 8 the top bit lands in the
		// sign.
		for (int i = length - 1; i >= 0; i--) {
			value = (value << 8) | (data[offset + i] & 0xFF);
		}
		return value;
	}

	/**
	 * yy MM dd HH mm ss of time in the phone's zone, yy counted from 2000.
	 */
	public static byte[] clockBytes(long time) {
		// Uses the phone's current default zone, so the device clock is set to local time.
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		calendar.setTimeInMillis(time);
		// Calendar months start at 0, hence the +1; the year is sent as an offset from 2000 so it
		// fits in one byte.
		return new byte[] { (byte) (calendar.get(Calendar.YEAR) - 2000),
				(byte) (calendar.get(Calendar.MONTH) + 1),
				(byte) calendar.get(Calendar.DAY_OF_MONTH),
				(byte) calendar.get(Calendar.HOUR_OF_DAY),
				(byte) calendar.get(Calendar.MINUTE),
				(byte) calendar.get(Calendar.SECOND) };
	}

	// BS01 scale commands

	public static CommandItem bs01SetRtc(long time) {
		byte[] clock = clockBytes(time);
		// The payload is 01 and then the six clock bytes, seven in all; BluetoothCommunThread adds
		// the 7E 7E header, padding and checksum.
		byte[] payload = new byte[clock.length + 1];
		payload[0] = BS01_SET_RTC;
		System.arraycopy(clock, 0, payload, 1, clock.length);
		return new CommandItem(BS01_SET_RTC, payload);
	}

	public static CommandItem bs01ReadCount(int user) {
		// Two bytes: 02, then the user as one byte.
		return new CommandItem(BS01_READ_COUNT, new byte[] { BS01_READ_COUNT, (byte) user });
	}

	public static CommandItem bs01ReadRecord(int user, int index) {
		// The record index goes low byte first: index 300 (0x12C) gives 03, the user byte, 2C, 01.
		return new CommandItem(BS01_READ_RECORD, new byte[] { BS01_READ_RECORD, (byte) user,
				(byte) (index & 0xFF), (byte) ((index >> 8) & 0xFF) });
	}

	public static CommandItem bs01Clear(int user) {
		// Two bytes: 04, then the user as one byte.
		return new CommandItem(BS01_CLEAR, new byte[] { BS01_CLEAR, (byte) user });
	}
}
