/*
 * Lets the signed-in user edit a name, phone and email card, write it to an NFC tag and then
 * upload it to the server. onCreate fills the fields from shared preferences, with keys suffixed
 * by MyApplication.UserId, and starts a background fetch of the server copy; both paths end in
 * REFRESH_VIEW on myHandler. The save button validates the fields and sets mWriteMode, and a
 * dialog then waits for a tap. Foreground dispatch, active between onResume and onPause, sends
 * each tapped tag to onNewIntent, which reads the tag's serial, checks ownership, writes a
 * two-record NDEF message and starts the upload thread. name, phone, email, QTSN and mWriteMode
 * are shared by these steps.
 */
package com.mobile.chili.nfc;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.GetNFCVcardPost;
import com.mobile.chili.http.model.GetNFCVcardReturn;
import com.mobile.chili.http.model.UploadNFCVcardPost;
import com.mobile.chili.model.User;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.SharedPreferencesSettings;
import com.mobile.chili.utils.Utils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.regex.Pattern;

/**
 * NFC名片设置界面
 */
public class NFCVcardSettingsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Values of Message.what for myHandler; worker threads post these so that all view changes
	 * happen on the main thread.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int GET_MY_GROUP_SUCESS = 5;
	
	/**
	 * Counted in UTF-8 bytes, not characters: a character taking 3 bytes allows at most 6 (18
	 * bytes), since a 7th gives 21 > 20.
	 */
	private static final int NAME_MAX_LENGTH = 20;
	
	public static String INTENT_KEY_NFC_CONTENT = "nfc_content";
	private TextView tvTitle;
	private ImageView ivBack;
	private ImageView tvSave;
	private ProgressBar progressBar;
	private ProgressDialog mProgressDialog;
	
	private EditText etName;
	private EditText etPhone;
	private EditText etEmail;
	
	
	private SharedPreferencesSettings preferencesSettings;
	
	/**
	 * Current card values, read by getNoteAsNdef and the upload thread; set from preferences, then
	 * from the server response, then from the fields when save is pressed.
	 */
	private String name = "";
	private String phone = "";
	private String email = "";
	
	private TextWatcher textWatcherName;
	
	private NfcAdapter mNfcAdapter;
	PendingIntent mNfcPendingIntent;
	/**
	 * True from a valid save press until a tag write succeeds; only then does onNewIntent write,
	 * and it also keeps a late server response from replacing what the user typed.
	 */
	private boolean mWriteMode = false;
	/**
	 * Serial parsed by readTagMi from raw tag pages; onNewIntent clears it before each read, so a
	 * failed read leaves it empty for that tap.
	 */
	private static String QTSNPage = "";
	private Tag detectedTag;
	private Dialog dialogWriteVcard;
	
	/**
	 * Serial and uid parsed from the tag's NDEF content; the serial is written back into the first
	 * record of the new message.
	 */
	private String QTSN = "";
	private String QTUid = "";
	
	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * looper; each case catches its own exception so a failed view update is only logged.
	 */
	private Handler myHandler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case REFRESH_VIEW:
				try {
					// Empty values are skipped, so a blank stored or server value never clears
					// text already in a field.
					if(!TextUtils.isEmpty(name)){
						etName.setText(name);
					}
					if(!TextUtils.isEmpty(phone)){
						etPhone.setText(phone);
					}
					if(!TextUtils.isEmpty(email)){
						etEmail.setText(email);
					}					
				} catch (Exception e) {
					e.printStackTrace();
				}
			
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					progressBar.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					progressBar.setVisibility(View.INVISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(NFCVcardSettingsActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nfc_vcard_settings_activity);
		preferencesSettings = new SharedPreferencesSettings(NFCVcardSettingsActivity.this);
		initViews();
		
		mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// finish() called from onCreate skips onResume, so setupForegroundDispatch is never
		// reached with a null adapter.
		if(mNfcAdapter == null){
			Utils.showToast(NFCVcardSettingsActivity.this, getString(R.string.device_not_support_nfc));
			NFCVcardSettingsActivity.this.finish();
		}else{
			// Targets this same activity with SINGLE_TOP, so a delivered tag reaches onNewIntent
			// of the running instance instead of starting a new one.
			mNfcPendingIntent = PendingIntent.getActivity(this, 0,
	                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
			
			
			try {
				// With an empty UserId at this point the keys carry no user suffix, so they differ
				// from the keys written after the id is loaded.
				name = preferencesSettings.getPreferenceValue("vcard_name"+MyApplication.UserId, "");
				phone = preferencesSettings.getPreferenceValue("vcard_phone"+MyApplication.UserId, "");
				email = preferencesSettings.getPreferenceValue("vcard_email"+MyApplication.UserId, "");
				
				// Posted, not applied directly, so the fields are filled after onCreate returns.
				myHandler.sendEmptyMessage(REFRESH_VIEW);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			getLayoutInflater().inflate(R.layout.nfc_dialog_write_message, null);
			// Shown on a valid save and dismissed in onNewIntent only after a successful write;
			// touches outside it do not close it.
			dialogWriteVcard = new Dialog(this, R.style.AlertDialog);
			dialogWriteVcard.setContentView(R.layout.nfc_dialog_write_message);
			dialogWriteVcard.setCanceledOnTouchOutside(false);
			
			// Runs alongside the preference load; its values replace the in-memory ones unless
			// write mode has already been set.
			new GetVcardInfoThread().start();
		}
	}
	private void initViews(){	
		tvTitle = (TextView)findViewById(R.id.textview_title);
		tvSave = (ImageView)findViewById(R.id.textview_right);
		tvSave.setImageResource(R.drawable.icon_run_foword);
		tvSave.setVisibility(View.VISIBLE);
		ivBack = (ImageView)findViewById(R.id.textview_left);
		etName = (EditText)findViewById(R.id.edittext_name);
		etPhone = (EditText)findViewById(R.id.edittext_phone);
		etEmail = (EditText)findViewById(R.id.edittext_email);
		progressBar = (ProgressBar)findViewById(R.id.pbShow);
		
		tvTitle.setText(getString(R.string.nfc_vcard_set_title));
		ivBack.setOnClickListener(this);
		tvSave.setOnClickListener(this);		
		
		textWatcherName = new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
						
			
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {
				try {
					// Reads the whole text rather than s; both hold the same content inside this
					// callback.
					String name = etName.getEditableText().toString();
					char[] temp = name.toCharArray();
					// getBytes with a charset name declares UnsupportedEncodingException, which
					// the outer catch handles.
					int byteCount = name.getBytes("UTF-8").length;
					LogUtils.logDebug("****name length="+byteCount);
					// Drops the last character; setText re-runs this watcher until the name fits
					if(byteCount > NAME_MAX_LENGTH){
						try {
							name = name.substring(0, name.length()-1);
							etName.setText(name);
							// setText moves the cursor to the start, so it is put back at the end
							// after each cut.
							Selection.setSelection(etName.getEditableText(), name.length());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}	
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		};
		etName.addTextChangedListener(textWatcherName);
	}
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.textview_left:
				NFCVcardSettingsActivity.this.finish();
				break;
			case R.id.textview_right:
				// With NFC off the system NFC settings open instead of validating; the user
				// presses save again on return.
				if(!mNfcAdapter.isEnabled()){
					Intent intent = new Intent(android.provider.Settings.ACTION_NFC_SETTINGS);
					startActivity(intent);
				}else{
					name = etName.getText().toString().trim();
					phone = etPhone.getText().toString().trim();
					email = etEmail.getText().toString().trim();
					// Checks run in order and only the first failure is shown; the phone passes if
					// either the mobile or the landline check accepts it.
					if(TextUtils.isEmpty(name)){
						Utils.showToast(NFCVcardSettingsActivity.this, getString(R.string.nfc_write_no_name));
					}else if(TextUtils.isEmpty(phone)){
						Utils.showToast(NFCVcardSettingsActivity.this, getString(R.string.nfc_write_no_phone));
					}else if(TextUtils.isEmpty(email)){
						Utils.showToast(NFCVcardSettingsActivity.this, getString(R.string.nfc_write_no_email));
					}else if(!Pattern.matches(MyApplication.emailFormat, email)){
						Utils.showToast(NFCVcardSettingsActivity.this, getString(R.string.nfc_write_email_erro));
					}else if(!Utils.checkMobile(phone) && !Utils.checkPhone(phone)){
						Utils.showToast(NFCVcardSettingsActivity.this, getString(R.string.nfc_write_phone_error));						
					}else{
						// Only arms the write; the tag is written on the next tap, in onNewIntent.
						mWriteMode = true;
						dialogWriteVcard.show();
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
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("dream", "***onResume()");
		// Paired with stopForegroundDispatch in onPause, because foreground dispatch may only be
		// active while this activity is in front.
		setupForegroundDispatch(this, mNfcAdapter);
	}
	 @Override
     protected void onPause() {
		 Log.d("dream", "***onPause()");
         // Disabled before super.onPause, as the platform requires dispatch to be off before the
         // pause finishes.
         stopForegroundDispatch(this, mNfcAdapter);

         super.onPause();
     }
	 @Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {

		Log.d("dream", "***onNewIntent()");
		try {
			// Each tapped tag is parsed even outside write mode; then the values are only logged.
			detectedTag = (Tag)intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		
			QTSNPage = "";
			// readTagMi opens and closes its own connection before any Ndef write; its result is
			// ignored and only QTSNPage is used.
			readTagMi(detectedTag);

			String nfcContent = NFCUtils.handlerNFCIntent(intent);
			LogUtils.logDebug("****nfc content="+nfcContent);
			// If parsing throws, or returns null so getSn throws, the outer catch logs it and
			// nothing is written for this tap.
			VCard mVcard = NFCUtils.getVCard(nfcContent);
			QTSN = mVcard.getSn();
			QTUid = mVcard.getUid();
			LogUtils.logDebug("***name="+ mVcard.getName() + ",phone="+mVcard.getMobile()+",email="+mVcard.getEmail()+",sn="+QTSN + ",uid="+QTUid);
			
			if(mWriteMode){
				LogUtils.logDebug("***detected tag is null = " + (detectedTag == null));
				if(null != detectedTag){
					// The serial from NDEF content wins; the page serial is used only when the
					// NDEF content had none. With neither, the tap is ignored and the dialog stays
					// open.
					if(TextUtils.isEmpty(QTSN)){
						QTSN = QTSNPage;
					}
					if(!TextUtils.isEmpty(QTSN)){
						//判断是否自己的QT
						if(!NFCUtils.isMyChiliQT2(NFCVcardSettingsActivity.this, QTSN, QTUid)){
							Utils.showToast(NFCVcardSettingsActivity.this, getString(R.string.nfc_vcard_set_not_your_device));
						}else{
							//写入芯片名片信息
							boolean write_tag_result = writeTag(getNoteAsNdef(), detectedTag);
							if(write_tag_result){
								try {
									if(TextUtils.isEmpty(MyApplication.UserId)){
										User user = DatabaseUtils.getUser(NFCVcardSettingsActivity.this);
										MyApplication.UserId = user.getUid();
										MyApplication.Avatar = user.getAvatar();
										MyApplication.NickName = user.getNickname();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								
								Utils.showToast(NFCVcardSettingsActivity.this, getString(R.string.nfc_vcard_write_tag_success));
								if(dialogWriteVcard != null && dialogWriteVcard.isShowing()){
									dialogWriteVcard.dismiss();
								}
								// Cleared only on success, so after a failed write the dialog
								// stays and the next tap retries.
								mWriteMode = false;
								// Uploads the values taken at the save press; preferences change
								// only if the server accepts them.
								new UploadVcardInfoThread().start();
								
							}else{
								Utils.showToast(NFCVcardSettingsActivity.this, getString(R.string.nfc_vcard_write_tag_fail));
							}
						}
						
					}
					
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}	
	
	   
	/**
	 * Builds three filters: NDEF with text/plain, any TECH_DISCOVERED and any TAG_DISCOVERED. The
	 * tech list limits TECH_DISCOVERED to tags exposing NfcV, NfcA or MifareUltralight; each inner
	 * array is one alternative. The adapter must not be null.
	 */
	public static void setupForegroundDispatch(final Activity activity, NfcAdapter adapter) {
	    final Intent intent = new Intent(activity.getApplicationContext(), activity.getClass());
	    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

	    final PendingIntent pendingIntent = PendingIntent.getActivity(activity.getApplicationContext(), 0, intent, 0);

	    IntentFilter[] filters = new IntentFilter[3];
	    String[][] techList = new String[][]{};
	    
	    filters[0] = new IntentFilter();
	    filters[0].addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
	    filters[0].addCategory(Intent.CATEGORY_DEFAULT);
	    try {
	        filters[0].addDataType("text/plain");
	    } catch (IntentFilter.MalformedMimeTypeException e) {
	    	e.printStackTrace();
	        // A constant MIME type cannot be malformed, so the checked exception is rethrown
	        // unchecked rather than declared.
	        throw new RuntimeException("Check your mime type.");
	    }
	    
	    techList = new String[][]{ new String[] {NfcV.class.getName()},
                				new String[] {NfcA.class.getName()},
                				new String[] {MifareUltralight.class.getName()}};

		filters[1] = new IntentFilter();
		filters[1].addAction(NfcAdapter.ACTION_TECH_DISCOVERED);
		filters[1].addCategory(Intent.CATEGORY_DEFAULT);
		
		filters[2] = new IntentFilter();
		filters[2].addAction(NfcAdapter.ACTION_TAG_DISCOVERED);
		filters[2].addCategory(Intent.CATEGORY_DEFAULT);


	    adapter.enableForegroundDispatch(activity, pendingIntent, filters, techList);
	}

	public static void stopForegroundDispatch(final Activity activity, NfcAdapter adapter) {
	    adapter.disableForegroundDispatch(activity);
	}
	IntentFilter[] mWriteTagFilters;
    IntentFilter[] mNdefExchangeFilters;

    
    private void disableNdefExchangeMode() {
        // Turns off both foreground NDEF push and foreground dispatch for this activity.
        mNfcAdapter.disableForegroundNdefPush(this);
        mNfcAdapter.disableForegroundDispatch(this);
    }
    
    private void enableTagWriteMode() {
        mWriteMode = true;
        // With only a TAG_DISCOVERED filter and no tech list, every tag reaches mNfcPendingIntent.
        IntentFilter tagDetected = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
        mWriteTagFilters = new IntentFilter[] { tagDetected };
        mNfcAdapter.enableForegroundDispatch(this, mNfcPendingIntent, mWriteTagFilters, null);
    }

	/**
	 * The user id is loaded first because it goes into the first record. The message holds an RTD
	 * text record of the serial, a newline and "UID:" with the id, then a text/x-vCard MIME record
	 * with an empty id. The vCard 2.1 body puts the name in the given-name slot of N (family part
	 * empty) and in FN, the phone as TEL;CELL and the email as EMAIL;HOME, with blank lines
	 * between them.
	 */
	private NdefMessage getNoteAsNdef() {
		try {
			if(TextUtils.isEmpty(MyApplication.UserId)){
				User user = DatabaseUtils.getUser(NFCVcardSettingsActivity.this);
				MyApplication.UserId = user.getUid();
				MyApplication.Avatar = user.getAvatar();
				MyApplication.NickName = user.getNickname();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		NdefRecord textRecord_1 = NFCUtils.getNdefMsg_from_RTD_TEXT(QTSN+"\nUID:"+MyApplication.UserId, true, false);
		
		String vcardMsg = "BEGIN:VCARD\n" +
								"\n" +
								"VERSION:2.1\n" +
								"\n" +
								"N:;"+name+";;;\n" +
								"FN:"+name+"\n" +
								"\n" +
								"TEL;CELL:"+phone+"\n" +
								"\n" +
								"EMAIL;HOME:"+email+"\n" +
								"\n" +
								"END:VCARD\n" +
								"\n";

		NdefRecord textRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, "text/x-vCard".getBytes(Charset.forName("UTF-8")), new byte[0], vcardMsg.getBytes(Charset.forName("UTF-8")));
		return new NdefMessage(new NdefRecord[] {
			textRecord_1,
	        textRecord
	    });
	}
		
	
	/**
	 * The size is taken from the serialized message for the capacity check: a 150-byte message on
	 * a tag with getMaxSize 137 gets the memory toast and false. Tags already holding NDEF are
	 * connected, checked and written; otherwise an NdefFormatable tag is formatted with the
	 * message. A tag with neither technology, or any exception, gives false.
	 */
	boolean writeTag(NdefMessage message, Tag tag) {
		boolean isSuccess = false;
		int size = message.toByteArray().length;
		try {
			Ndef ndef = Ndef.get(tag);
			if (ndef != null) {
				ndef.connect();
				if (!ndef.isWritable()) {
					Utils.showToast(NFCVcardSettingsActivity.this, getString(R.string.nfc_tag_read_only));
					return false;
				}
				if (ndef.getMaxSize() < size) {
					Utils.showToast(NFCVcardSettingsActivity.this, getString(R.string.nfc_tag_memory_not_enough));
					return false;
				}
				ndef.writeNdefMessage(message);
				isSuccess = true;
				ndef.close();
			} else {
				NdefFormatable format = NdefFormatable.get(tag);
				if (format != null) {
					try {
						format.connect();
						format.format(message);
						isSuccess = true;
					} catch (IOException e) {
						e.printStackTrace();
						isSuccess = false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	
	boolean writeTag(Tag tag) {
		// get returns null for a tag that is not Ultralight; the exception from connect is caught
		// and false returned.
		MifareUltralight ultralight = MifareUltralight.get(tag);
	       boolean write_success = false;
			try {
				ultralight.connect();
				// writePage takes exactly 4 bytes, so each string is one 4-byte ASCII page,
				// written to pages 65 to 68 in order.
				ultralight.writePage(65, "abcd".getBytes(Charset.forName("US-ASCII")));
				ultralight.writePage(66, "efgh".getBytes(Charset.forName("US-ASCII")));
				ultralight.writePage(67, "ijkl".getBytes(Charset.forName("US-ASCII")));
				ultralight.writePage(68, "mnop".getBytes(Charset.forName("US-ASCII")));
				ultralight.close();
				
				write_success = true;
			} catch (Exception e) {
				e.printStackTrace();
				write_success = false;
			}
	
	   return write_success;
	}
	
	//Mifare ultralight
	public static boolean readTagMi(Tag tag) {  
		// get returns null for a tag that is not Ultralight; the exception is then caught, as is
		// the one from closing the null object, and false is returned.
		MifareUltralight ultralight = MifareUltralight.get(tag);
		boolean readSuccess = false;
		try {
			ultralight.connect();
			// readPages returns four pages (16 bytes) from the given page; this first read is only
			// logged.
			byte[] bt = ultralight.readPages(5);
			String pageInfo = new String(bt, Charset.forName("US-ASCII"));
			LogUtils.logDebug("***page info="+pageInfo);
		               
			// Covers pages 6 to 9 as 16 ASCII characters, so the 'Q' must be at index 4 or lower:
			// at index 5 the end index 17 exceeds the length 16 and substring throws.
			bt = ultralight.readPages(6);
			pageInfo = new String(bt, Charset.forName("US-ASCII"));
			// The serial is the 12 characters starting at the first 'Q' in the four pages read
			// from page 6. With no 'Q', or fewer than 12 characters after it, substring throws,
			// the catch closes the tag and returns false, and QTSNPage stays as it was.
			QTSNPage = (pageInfo.substring(pageInfo.indexOf("Q"),pageInfo.indexOf("Q")+12));
			
			LogUtils.logDebug("***page info="+pageInfo+", qtsn page="+QTSNPage);
				ultralight.close();
				readSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
				readSuccess = false;
				// The tag must be free again for the Ndef write that follows on the same tap.
				try {
					ultralight.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		
	    
		return readSuccess;
	} 
	/**
	 * Posts SHOW_PROGRESS_DIALOG, makes sure UserId is loaded, uploads the card and, on a "true"
	 * status, caches it under the user's keys. Each outcome ends with a toast and then
	 * DISMISS_PROGRESS_DIALOG. A rejected status maps its code to a message, a null reply or other
	 * exception maps "-1", and a ConnectionException gives the network message.
	 */
	private class UploadVcardInfoThread extends Thread{
		
		public void run(){
			super.run();
			Message dataMsg = new Message();
			dataMsg.what = SHOW_PROGRESS_DIALOG;
			dataMsg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(dataMsg);
			String message = "";
			try {
				try {
					if(TextUtils.isEmpty(MyApplication.UserId)){
						User user = DatabaseUtils.getUser(NFCVcardSettingsActivity.this);
						MyApplication.UserId = user.getUid();
						MyApplication.Avatar = user.getAvatar();
						MyApplication.NickName = user.getNickname();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}		
				UploadNFCVcardPost uploadNFCVcardPost = new UploadNFCVcardPost();
				uploadNFCVcardPost.setUid(MyApplication.UserId);
				uploadNFCVcardPost.setName(name);
				uploadNFCVcardPost.setPhone(phone);
				uploadNFCVcardPost.setEmail(email);
				BaseReturn baseReturn = PYHHttpServerUtils.uploadNFCVcardInfo(uploadNFCVcardPost);
				if(baseReturn != null ){
					// The status must be exactly the string "true"; any other value counts as a
					// failure.
					if(baseReturn != null && "true".equals(baseReturn.getStatus())){
						preferencesSettings.setPreferenceValue("vcard_name"+MyApplication.UserId, name);
						preferencesSettings.setPreferenceValue("vcard_phone"+MyApplication.UserId, phone);
						preferencesSettings.setPreferenceValue("vcard_email"+MyApplication.UserId, email);
						message = getString(R.string.nfc_vcard_upload_success);
					}else{
						message = ErrorMessageUtils.getErrorMessage(NFCVcardSettingsActivity.this, baseReturn.getCode());
					}
				}else{
					message = ErrorMessageUtils.getErrorMessage(NFCVcardSettingsActivity.this, "-1");
				}
					
			} catch (ConnectionException e) {
				e.printStackTrace();
				message = getString(R.string.fail_by_network);
			} catch (Exception e) {
				e.printStackTrace();
				message = ErrorMessageUtils.getErrorMessage(NFCVcardSettingsActivity.this, "-1");
			}
			
			Message back = new Message();
			back.what = SHOW_TOAST_MESSAGE;
			back.obj = message;
			myHandler.sendMessage(back);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Same progress, user-id and error pattern as the upload thread, but success sends only
	 * REFRESH_VIEW and gives no toast, while failure gives a toast and leaves the fields as loaded
	 * from preferences.
	 */
	private class GetVcardInfoThread extends Thread{
		public void run(){
			super.run();
			Message dataMsg = new Message();
			dataMsg.what = SHOW_PROGRESS_DIALOG;
			dataMsg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(dataMsg);
			String message = "";
			boolean isSuccess = false;
			
			try {
				try {
					if(TextUtils.isEmpty(MyApplication.UserId)){
						User user = DatabaseUtils.getUser(NFCVcardSettingsActivity.this);
						MyApplication.UserId = user.getUid();
						MyApplication.Avatar = user.getAvatar();
						MyApplication.NickName = user.getNickname();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				GetNFCVcardPost getNFCVcardPost = new GetNFCVcardPost();
				getNFCVcardPost.setUid(MyApplication.UserId);
				// Final so the main-thread Runnable below can read the reply.
				final GetNFCVcardReturn baseReturn = PYHHttpServerUtils.getNFCVcardInfo(getNFCVcardPost);
				if(baseReturn != null ){
					if("true".equals(baseReturn.getStatus())){
						isSuccess = true;
						// An empty server field keeps the current in-memory value, but the
						// preferences below store the server values as returned, empty ones
						// included. The values are taken on the main thread, ahead of
						// REFRESH_VIEW, and not once the user has saved a card of his own.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(mWriteMode){
									return;
								}
								if(!TextUtils.isEmpty(baseReturn.getName())){
									name = baseReturn.getName();
								}
								if(!TextUtils.isEmpty(baseReturn.getPhone())){
									phone = baseReturn.getPhone();
								}
								if(!TextUtils.isEmpty(baseReturn.getEmail())){
									email = baseReturn.getEmail();
								}
							}
						});
						// Written from this worker thread, and the next onCreate reads them back
						// as its starting values.
						preferencesSettings.setPreferenceValue("vcard_name"+MyApplication.UserId, baseReturn.getName());
						preferencesSettings.setPreferenceValue("vcard_phone"+MyApplication.UserId, baseReturn.getPhone());
						preferencesSettings.setPreferenceValue("vcard_email"+MyApplication.UserId, baseReturn.getEmail());
					}else{
						message = ErrorMessageUtils.getErrorMessage(NFCVcardSettingsActivity.this, baseReturn.getCode());
					}
				}else{
					message = ErrorMessageUtils.getErrorMessage(NFCVcardSettingsActivity.this, "-1");
				}
					
			} catch (ConnectionException e) {
				e.printStackTrace();
				message = getString(R.string.fail_by_network);
			} catch (Exception e) {
				e.printStackTrace();
				message = ErrorMessageUtils.getErrorMessage(NFCVcardSettingsActivity.this, "-1");
			}
			if(isSuccess){
				myHandler.sendEmptyMessage(REFRESH_VIEW);
			}else{
				Message back = new Message();
				back.what = SHOW_TOAST_MESSAGE;
				back.obj = message;
				myHandler.sendMessage(back);
			}
			
			
			// Sent on every path, after the refresh or the toast, so the progress bar is hidden
			// last.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

}
