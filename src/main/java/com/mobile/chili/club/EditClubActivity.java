/*
 * Shows a club's details, lets the user change its label, its description text and its avatar, and
 * saves the changes to the server. onCreate reads clubId from the intent and starts a worker
 * thread that fetches the club; workers never touch views and report through myHandler, which runs
 * on the main thread, fills the screen through initData and records the loaded label and text as
 * the baseline. An avatar change runs as a chain of activity results: ChangeIconActivity picks
 * gallery or camera, the image is copied if needed and then cropped into a file held in mTempFile.
 * On save, a set mTempFile makes editPictureClub upload the file before the info update; otherwise
 * editClub sends only label and text.
 */
package com.mobile.chili.club;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.HttpConfig;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.http.model.AgreeClubRequestPost;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.GetclubinfoReturn;
import com.mobile.chili.http.model.UpdateClubInfoPost;
import com.mobile.chili.http.model.UploadSharePictureReturn;
import com.mobile.chili.more.ChangeIconActivity;
import com.mobile.chili.utils.AsyncImageLoader;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.ImageLoadOptions;
import com.mobile.chili.utils.JSONParserFactory;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;
import com.mobile.chili.view.ChooseMarkDialog;
import com.mobile.chili.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * Fields here are written on the main thread and read by worker threads (clubId, clubMark,
 * clubContent, mTempFile), or written by a worker and read by the handler (getclubinfoReturn).
 */
public class EditClubActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView ivBack;
	private CircleImageView ivIcon;
	private ImageView ivEdit;
	private TextView tvName;
	private TextView tvClubId;
	private TextView tvManagerName;
	private TextView tvMark;
	private TextView tvCity;
	private EditText etInfo;
	private TextView tvEdit;
	private TextView tvClubCode;
	private String clubId;
	/**
	 * Label string sent on save, comma-joined; set from the server in initData and from the mark
	 * dialog on confirm, and compared with oldMark to detect a change.
	 */
	private String clubMark = "";
	/**
	 * Snapshot of etInfo taken when save is tapped, so the worker thread sends the text as it was
	 * at that moment.
	 */
	private String clubContent = "";
	/**
	 * ChangeIconActivity returns "changeicon" in its result extras: 1 means gallery, 2 means
	 * camera.
	 */
	private static final int REQUEST_CHANGE_ICON = 102;
	private ChooseMarkDialog chooseMarkDialog;
	private GetclubinfoReturn getclubinfoReturn;
	/**
	 * myHandler message codes; workers post DISMISS_PROGRESS_DIALOG before a toast or success
	 * code, so the dialog closes first.
	 */
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int GET_CLUB_SUCCESS = 5;
	private static final int EDIT_CLUB_SUCCESS = 6;
	/**
	 * Baseline from the last successful fetch; onClick refuses to save when neither label nor text
	 * differs from it and no new picture exists.
	 */
	private String oldMark;
	private String oldIcon;
	private String oldContent;

	/**
	 * Request codes for startActivityForResult, dispatched in onActivityResult.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;

	private static final int PHOTO_PICKED_WITH_CAMERA_DATA = 3022;

	private static final int CAMERA_WITH_DATA = 3023;

	private static final int PHOTO_CROP_REQUEST = 3024;

	/**
	 * Points at temp.jpg right after a gallery pick, then at crop.jpg once a crop is launched; a
	 * non-null value selects the upload path in onClick.
	 */
	private File mTempFile;

	/**
	 * Camera output directory on external storage, computed once when the class loads.
	 */
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");

	/**
	 * Timestamp-named file the camera writes into; it becomes the crop input.
	 */
	private File mCurrentPhotoFile;
	private Bitmap mBitmap;

	/**
	 * Only one progress dialog is kept; a new SHOW_PROGRESS_DIALOG dismisses and replaces the old
	 * one.
	 */
	private Dialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_club);
		clubId = getIntent().getStringExtra("clubId");
		initView();
		// initView must come first: GET_CLUB_SUCCESS calls initData, which writes into the views
		// and chooseMarkDialog created there.
		getclubinfo();
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivIcon = (CircleImageView) findViewById(R.id.ivIcon);
		ivEdit = (ImageView) findViewById(R.id.ivEdit);
		tvName = (TextView) findViewById(R.id.tvName);
		tvClubId = (TextView) findViewById(R.id.tvClubId);
		tvManagerName = (TextView) findViewById(R.id.tvManagerName);
		tvMark = (TextView) findViewById(R.id.tvMark);
		tvCity = (TextView) findViewById(R.id.tvCity);
		etInfo = (EditText) findViewById(R.id.etInfo);
		tvEdit = (TextView) findViewById(R.id.tvEdit);
		tvClubCode = (TextView) findViewById(R.id.tvClubCode);
		ivBack.setOnClickListener(this);
		ivEdit.setOnClickListener(this);
		tvMark.setOnClickListener(this);
		tvEdit.setOnClickListener(this);
		chooseMarkDialog = new ChooseMarkDialog(this);
		// flag 1 means the user confirmed a selection. The selected marks are joined with commas
		// into both tvMark and clubMark, e.g. ["a","b","c"] gives "a,b,c". An empty selection
		// gives "", and onClick then refuses to save with club_mark_error.
		chooseMarkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (chooseMarkDialog.flag == 1) {
					StringBuilder sb = new StringBuilder();
					// A comma is appended after every element except the last, so there is no
					// trailing separator.
					for (int i = 0; i < chooseMarkDialog.markString.size(); i++) {
						if (i != chooseMarkDialog.markString.size() - 1) {
							sb.append(chooseMarkDialog.markString.get(i) + ",");
						} else {
							sb.append(chooseMarkDialog.markString.get(i));
						}
					}
					tvMark.setText(sb.toString() + "");
					clubMark = sb.toString() + "";
				}
				// Reset so a later dismissal without confirming leaves the label unchanged.
				chooseMarkDialog.setFlag(0);
			}
		});

	}

	private void initData(GetclubinfoReturn getclubinfoReturn) {
		// The avatar URL is built from the "icon" extra passed by the caller, not from the fetched
		// club info.
		ImageLoader
				.getInstance()
				.displayImage(
						HttpConfig.BASE_URL + "/dynamic?src="
								+ getIntent().getStringExtra("icon"), ivIcon,
						ImageLoadOptions.getOptionsAvatar(),
						ImageLoadOptions.getImageLoadigListener());
		tvName.setText(getclubinfoReturn.getTitle());
		tvClubId.setText(getclubinfoReturn.getClubId());
		tvManagerName.setText(getclubinfoReturn.getMangerNickname());
		tvMark.setText(getclubinfoReturn.getLabel());
		tvCity.setText(getclubinfoReturn.getCity());
		etInfo.setText(getclubinfoReturn.getContent());
		tvClubCode.setText(getclubinfoReturn.getCode());
		// clubMark and oldMark both start as the server label, so an untouched label compares
		// equal on save.
		clubMark = getclubinfoReturn.getLabel();
		oldIcon = getIntent().getStringExtra("icon");
		oldMark = getclubinfoReturn.getLabel();
		oldContent = getclubinfoReturn.getContent();
		// Pre-checks the dialog's options to match the loaded label string.
		chooseMarkDialog.setCheckByMark(getclubinfoReturn.getLabel());

	}

	@Override
	public void onClick(View v) {
		// Only the ivEdit case uses this intent.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.ivEdit:
			intent.setClass(EditClubActivity.this, ChangeIconActivity.class);
			startActivityForResult(intent, REQUEST_CHANGE_ICON);
			break;
		case R.id.tvMark:
			chooseMarkDialog.show();
			break;
		case R.id.tvEdit:
			clubContent = etInfo.getText().toString();
			String mark = tvMark.getText().toString();
			// Checks run in order: an empty displayed label is rejected; then, with no new picture
			// and label and text equal to the loaded values, nothing is sent; otherwise a save
			// starts.
			if (TextUtils.isEmpty(mark)) {
				Utils.showToast(this, getString(R.string.club_mark_error));
			} else if (mTempFile == null && clubMark.equals(oldMark)
					&& clubContent.equals(oldContent)) {
				Utils.showToast(this, getString(R.string.club_edit_error));
			} else {
				// A picture must be uploaded first to get its URL, so that path also carries the
				// label and text update.
				if (mTempFile != null) {
					editPictureClub();
				} else {
					editClub();
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		// A cancelled or failed result is ignored and earlier state is kept, except that a
		// cancelled crop drops the emptied crop file.
		if (resultCode != RESULT_OK) {
			if (requestCode == PHOTO_CROP_REQUEST)
				mTempFile = null;
			return;
		}

		switch (requestCode) {
		case REQUEST_CHANGE_ICON:
			// Any value other than 1 or 2 starts nothing.
			int returnresult = data.getExtras().getInt("changeicon");
			// 如果是直接从相册获取
			if (returnresult == 1) {
				doPickPhotoFromGallery();
			}
			// 如果是调用相机拍照时
			if (returnresult == 2) {
				doTakePhoto();
			}
			break;
		// The early return means resultCode is already RESULT_OK here. The picked content URI is
		// copied into a freshly emptied temp.jpg, and that file is what gets cropped; exceptions
		// are swallowed, so a failed copy just produces no crop.
		case PHOTO_PICKED_WITH_DATA: {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					try {
						// 创建一个文件夹
						Uri mTempUri = data.getData();
						if (mTempUri != null) {
							mTempFile = new File(
									Environment.getExternalStorageDirectory()
											+ AsyncImageLoader.STORE_CACHE_IMAGE_PATH
											+ "temp.jpg");
							// Parent directories are created first; the old file is deleted so the
							// copy starts from an empty file.
							File mParentFile = new File(mTempFile.getParent());
							if (!mParentFile.exists()) {
								mParentFile.mkdirs();
							}
							if (mTempFile.exists()) {
								mTempFile.delete();
							}
							mTempFile.createNewFile();

							Uri mUri = Uri.fromFile(mTempFile);
							// The copy's boolean result is not checked; the crop is launched
							// either way.
							savaPhotoFromUriToUri(this, mTempUri, mUri, false);
							// doCropPhoto repoints mTempFile to crop.jpg, so temp.jpg serves only
							// as the crop input.
							doCropPhoto(mUri);
						}
					} catch (Exception e) {

					}
				}
			}
			break;
		}
		case PHOTO_PICKED_WITH_CAMERA_DATA: {
			try {

				mBitmap = BitmapFactory.decodeFile(mTempFile.toString());
				ivIcon.setImageBitmap(mBitmap);
			} catch (Exception e) {
			}
			break;
		}
		// The camera wrote the photo into mCurrentPhotoFile through EXTRA_OUTPUT, so that file is
		// handed to the crop step.
		case CAMERA_WITH_DATA: {// 拍照
			if (resultCode == RESULT_OK) {
				doCropPhoto(Uri.fromFile(mCurrentPhotoFile));
			}
			break;
		}
		// The crop tool wrote into crop.jpg (mTempFile), which is decoded only as a preview; if
		// data is null the preview is skipped but mTempFile stays set, so save still uploads it.
		case PHOTO_CROP_REQUEST: {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					mBitmap = BitmapFactory.decodeFile(mTempFile.toString());
					ivIcon.setImageBitmap(mBitmap);
				}
			}
			break;
		}
		}

	}

	/**
	 * With no app that can pick an image, the exception is ignored and nothing happens.
	 */
	protected void doPickPhotoFromGallery() {
		try {
			Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
		}
	}

	public Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		return intent;
	}

	protected void doTakePhoto() {
		try {
			// Launch camera to take photo
			PHOTO_DIR.mkdirs(); // 创建照片的存储目录
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
			mCurrentPhotoFile.createNewFile();
			Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * With EXTRA_OUTPUT the camera writes the full image into f instead of returning a thumbnail
	 * in the result.
	 */
	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// yyyyMMddHHmmss gives 14 digits plus ".jpg". Two shots in the same second share a name,
		// and createNewFile then leaves the existing file in place.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Copies the bytes behind uri into saveuri in 16 KB chunks. It returns true only when the
	 * whole copy finished without an IOException, and it deletes the source afterwards if
	 * deleteAfterSave is set.
	 */
	public static boolean savaPhotoFromUriToUri(Context context, Uri uri,
			Uri saveuri, boolean deleteAfterSave) {
		FileOutputStream outputStream = null;
		InputStream inputStream = null;
		boolean saved = false;
		try {

			// The target is opened read-write through an asset file descriptor, and the stream is
			// cast to FileOutputStream.
			outputStream = (FileOutputStream) context.getContentResolver()
					.openAssetFileDescriptor(saveuri, "rw").createOutputStream();
			inputStream = context.getContentResolver().openInputStream(uri);
			byte[] buffer = new byte[16384];
			int size = 0;
			// read returns -1 at end of stream; the loop also stops on 0.
			while ((size = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, size);
			}
			saved = true;
		} catch (IOException e) {
		} finally {
			try {
				inputStream.close();
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (deleteAfterSave)
				context.getContentResolver().delete(uri, null, null);
		}
		return saved;
	}

	/**
	 * Any exception from building or starting the crop intent is ignored, so no crop result
	 * arrives.
	 */
	private void doCropPhoto(Uri uri) {
		try {
			// Launch gallery to crop the photo
			final Intent intent = getCropImageIntent(uri);
			startActivityForResult(intent, PHOTO_CROP_REQUEST);
		} catch (Exception e) {

		}
	}

	public Intent getCropImageIntent(Uri photoUri) {
		Intent intent = null;
		try {
			// Assigning mTempFile here means onClick treats the icon as changed, unless the crop
			// is cancelled, and uploads this file.
			mTempFile = new File(Environment.getExternalStorageDirectory()
					+ AsyncImageLoader.STORE_CACHE_IMAGE_PATH + "crop.jpg");
			File mParentFile = new File(mTempFile.getParent());
			if (!mParentFile.exists()) {
				mParentFile.mkdirs();
			}
			if (mTempFile.exists()) {
				mTempFile.delete();
			}

			mTempFile.createNewFile();

			// Asks for a square 1:1 crop, scaled to 300x300, written as JPEG to crop.jpg rather
			// than returned in the result intent.
			intent = new Intent("com.android.camera.action.CROP", null);
			intent.setDataAndType(photoUri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
			intent.putExtra("scale", true);
			intent.putExtra("nofacedetection", true);
			intent.putExtra("output", Uri.fromFile(mTempFile));
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return intent;
	}

	/*
	 * 获取俱乐部信息
	 */
	private void getclubinfo() {
		// The response is stored in the getclubinfoReturn field before GET_CLUB_SUCCESS is posted,
		// and the handler reads that field. No progress dialog is shown here, so the dismiss does
		// nothing unless a dialog already exists.
		new Thread(new Runnable() {

			@Override
			public void run() {
				AgreeClubRequestPost clubRequestPost = new AgreeClubRequestPost();
				clubRequestPost.setClubId(clubId);
				clubRequestPost.setUid(MyApplication.UserId);
				try {
					getclubinfoReturn = PYHHttpServerUtils
							.getClubInfo(clubRequestPost);
					// Success is the literal string "true"; otherwise the server code is turned
					// into a message by ErrorMessageUtils.
					if (getclubinfoReturn.getStatus().equals("true")) {
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						myHandler.sendEmptyMessage(GET_CLUB_SUCCESS);
					} else {
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						String errorMsg = ErrorMessageUtils.getErrorMessage(
								EditClubActivity.this,
								getclubinfoReturn.getCode());
						Message message = new Message();
						message.what = SHOW_TOAST_MESSAGE;
						message.obj = errorMsg;
						myHandler.sendMessage(message);
					}
				} catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message message = new Message();
					message.what = SHOW_TOAST_MESSAGE;
					message.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(message);
				} catch (IOException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message message = new Message();
					message.what = SHOW_TOAST_MESSAGE;
					message.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message message = new Message();
					message.what = SHOW_TOAST_MESSAGE;
					message.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(message);
				}
			}
		}).start();
	}

	/*
	 * 修改俱乐部信息
	 */
	private void editClub() {
		// Sends label and text without an avatar, using clubMark and clubContent as set on the
		// main thread before this thread started.
		new Thread(new Runnable() {

			@Override
			public void run() {
				myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
				UpdateClubInfoPost update = new UpdateClubInfoPost();
				update.setClubId(clubId);
				update.setContent(clubContent);
				update.setLabel(clubMark);
				update.setUid(MyApplication.UserId);
				try {
					BaseReturn baseReturn = PYHHttpServerUtils
							.updateClubInfo(update);
					if (baseReturn.getStatus().equals("true")) {
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						myHandler.sendEmptyMessage(EDIT_CLUB_SUCCESS);
					} else {
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						String errorMsg = ErrorMessageUtils.getErrorMessage(
								EditClubActivity.this,
								getclubinfoReturn.getCode());
						Message message = new Message();
						message.what = SHOW_TOAST_MESSAGE;
						message.obj = errorMsg;
						myHandler.sendMessage(message);
					}
				} catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message message = new Message();
					message.what = SHOW_TOAST_MESSAGE;
					message.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(message);
				} catch (IOException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message message = new Message();
					message.what = SHOW_TOAST_MESSAGE;
					message.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message message = new Message();
					message.what = SHOW_TOAST_MESSAGE;
					message.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(message);
				}
			}
		}).start();
	}

	/*
	 * 修改俱乐部信息
	 */
	private void editPictureClub() {
		// Works in two steps: sendRequest uploads the file and its JSON reply is parsed. Only on
		// status "true" is the info updated, with the returned picture URL as the avatar. A failed
		// upload shows socket_timeout_error instead.
		new Thread(new Runnable() {

			@Override
			public void run() {
				myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);

				try {
					String returnString = sendRequest(mTempFile
							.getAbsolutePath());
					UploadSharePictureReturn uploadSharePictureReturn = JSONParserFactory
							.parserUploadSharePicture(returnString);
					if (uploadSharePictureReturn.getStatus().equals("true")) {

						UpdateClubInfoPost update = new UpdateClubInfoPost();
						update.setClubId(clubId);
						update.setContent(clubContent);
						update.setLabel(clubMark);
						update.setUid(MyApplication.UserId);
						update.setClubavatar(uploadSharePictureReturn
								.getPictureUrl());
						BaseReturn baseReturn = PYHHttpServerUtils
								.updateClubInfo(update);
						if (baseReturn.getStatus().equals("true")) {
							myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
							myHandler.sendEmptyMessage(EDIT_CLUB_SUCCESS);
						} else {
							myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
							String errorMsg = ErrorMessageUtils
									.getErrorMessage(EditClubActivity.this,
											getclubinfoReturn.getCode());
							Message message = new Message();
							message.what = SHOW_TOAST_MESSAGE;
							message.obj = errorMsg;
							myHandler.sendMessage(message);
						}
					} else {
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						Message message = new Message();
						message.what = SHOW_TOAST_MESSAGE;
						message.obj = getString(R.string.socket_timeout_error);
						myHandler.sendMessage(message);
					}
				} catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message message = new Message();
					message.what = SHOW_TOAST_MESSAGE;
					message.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(message);
				} catch (IOException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message message = new Message();
					message.what = SHOW_TOAST_MESSAGE;
					message.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message message = new Message();
					message.what = SHOW_TOAST_MESSAGE;
					message.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(message);
				}
			}
		}).start();
	}

	/**
	 * Posts the file as multipart part "file" with 10 s connect and read timeouts. Files over 1 MB
	 * are first re-encoded in place. The method returns the response body on HTTP 200, and null on
	 * any other status or on any exception.
	 */
	protected String sendRequest(String filename) {
		String retData = null;
		String uriAPI = HttpConfig.BASE_URL + "api/uploadpopicture";
		HttpParams httpParameters = new BasicHttpParams();
		HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParameters, HTTP.UTF_8);
		int TIMEOUT_MILLISEC = 10000; // = 10 seconds
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				TIMEOUT_MILLISEC);
		HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_MILLISEC);
		HttpConnectionParams.setTcpNoDelay(httpParameters, true);
		HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		HttpPost httpRequest = new HttpPost(uriAPI);

		ResponseHandler<String> reponseHandler = new BasicResponseHandler();
		Bitmap bitpicture = null;
		try {
			File file = new File(filename);
			// Tries JPEG quality 50, then 40, 30, 20 and 10 while the result is still over 1024
			// KB. After quality 10, quality drops to 0 and the loop stops, so the output can still
			// exceed 1 MB.
			if (file.length() > 1024 * 1024) {
				bitpicture = BitmapFactory.decodeFile(filename);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitpicture.compress(Bitmap.CompressFormat.JPEG, 50, baos);
				int quality = 40;
				// Integer division: 1,049,599 bytes gives 1024 KB, which is not greater than 1024,
				// so that size is accepted.
				while (baos.toByteArray().length / 1024 > 1024) { // 循环判断如果压缩后图片是否大于1024kb,大于继续压缩
					// 重置baos即清空baos
					baos.reset();
					bitpicture.compress(Bitmap.CompressFormat.JPEG, quality,
							baos);
					quality -= 10;// 每次都减小10
					if (quality <= 0) {
						break;
					}
				}
				if (!file.exists()) {
					file.createNewFile();
				}
				// Overwrites the original file, so the upload below sends the recompressed JPEG.
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(baos.toByteArray());
				fos.flush();
				fos.close();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		// Frees the decoded bitmap's pixels once the compressed bytes are on disk.
		if (bitpicture != null) {
			bitpicture.recycle();
		}

		MultipartEntity reqEntity = new MultipartEntity();
		try {
			reqEntity.addPart("file", new FileBody(new File(filename)));
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpResponse response;
		try {
			httpRequest.setEntity(reqEntity);
			response = httpclient.execute(httpRequest);
			// BasicResponseHandler returns the body as a string; any other status leaves retData
			// null.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result1 = reponseHandler.handleResponse(response);
				retData = result1;
			} else {
				System.out.println("http reponse fail to get body");
				System.out.println("http client execute");
			}
		} catch (Exception e) {
			System.out.println("http request fail to execute");
			e.printStackTrace();
		}
		return retData;
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there;
	 * every view update for worker results goes through it.
	 */
	private Handler myHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS_DIALOG:
				try {

					// sendEmptyMessage leaves obj null, and that null is passed as the dialog
					// text.
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(
							EditClubActivity.this, (String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing())
						mProgressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(EditClubActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case GET_CLUB_SUCCESS:
				initData(getclubinfoReturn);
				break;
			// Broadcasts ClubDetailInfoGroup.ACITON_EDIT_CLUB so receivers can reload the club,
			// then toasts and closes this screen.
			case EDIT_CLUB_SUCCESS:
				Intent intent = new Intent(ClubDetailInfoGroup.ACITON_EDIT_CLUB);
				sendBroadcast(intent);
				Utils.showToast(EditClubActivity.this,
						getString(R.string.club_edit_success));
				finish();
				break;
			}
		};
	};

}
