/*
 * Collects what is needed to apply for a club (an avatar picture, name, real name, description,
 * tags and city) and submits it to the server. The avatar comes from the gallery or the camera,
 * chosen in ChangeIconActivity, and then goes through the system crop action into a square
 * crop.jpg that mTempFile points at; only a successful crop sets isUploadClub. Tags come from
 * ChooseMarkDialog and the city from ChooseCityActivity. Submitting validates the fields and then
 * starts a background thread. That thread uploads the picture and posts the club info with the
 * returned picture URL, sending progress and toast messages to myHandler on the UI thread.
 */
package com.mobile.chili.club;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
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
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.HttpConfig;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.SetepClubInfoPost;
import com.mobile.chili.http.model.UploadSharePictureReturn;
import com.mobile.chili.more.ChangeIconActivity;
import com.mobile.chili.utils.AsyncImageLoader;
import com.mobile.chili.utils.ClickUtils;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.JSONParserFactory;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;
import com.mobile.chili.view.ChooseMarkDialog;
import com.mobile.chili.view.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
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

/** 申请俱乐部填写创建信息
 */
public class ApplyInfoActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them, so they
	 * must stay distinct from one another.
	 */
	private static final int REQUEST_CHANGE_ICON = 102;
	private static final int CAMERA_WITH_DATA = 3023;
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int PHOTO_PICKED_WITH_CAMERA_DATA = 3022;
	private static final int PHOTO_CROP_REQUEST = 3024;// 裁切图片
	/**
	 * Values of msg.what that myHandler understands; the upload thread sends them to drive the
	 * dialog and toasts from off the UI thread.
	 */
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int ACTION_CHOOSECITY = 16;
	private static final int PUBLISH_SUCCESS = 5;
	/**
	 * Directory the camera writes its photo into; doTakePhoto creates it before each capture.
	 */
	private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	private CircleImageView ivEdit;
	private EditText etName,etReal,etInfo;
	private TextView tvMark,tvCity,tvSure,tvCancel;
	private String clubName,clubInfo,clubMark,clubRealname,cityName;
	/**
	 * Empty file handed to the camera as its output target, read back when CAMERA_WITH_DATA
	 * returns.
	 */
	private File mCurrentPhotoFile;// doTakephoto 
	/**
	 * Points at temp.jpg while a gallery picture is copied, then at crop.jpg once
	 * getCropImageIntent runs, so after a crop it holds the image that is previewed and uploaded.
	 */
	private File mTempFile;
	private Bitmap mBitmap;
	private ChooseMarkDialog chooseMarkDialog;
	/**
	 * Becomes true only once a decoded image has been set on ivEdit; submit refuses to proceed
	 * while it is false.
	 */
	private boolean isUploadClub = false;
	private Dialog mProgressDialog;
	/**
	 * Created during field initialisation on the UI thread, so handleMessage runs there and may
	 * touch views and dialogs for the worker thread.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case PUBLISH_SUCCESS:
					try {
						setResult(Activity.RESULT_OK);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case DISMISS_PROGRESS_DIALOG :
					try {
						if (mProgressDialog != null && mProgressDialog.isShowing()) 
							mProgressDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Any dialog already shown is dismissed and dropped first, so only one progress
				// dialog is ever referenced. msg.obj is cast to String for its text; the empty
				// message sent by the upload thread leaves it null.
				case SHOW_PROGRESS_DIALOG:
					try {
						if (mProgressDialog != null) {
							if (mProgressDialog.isShowing())
								mProgressDialog.dismiss();
							mProgressDialog = null;
						}
						mProgressDialog = Utils.getProgressDialog(ApplyInfoActivity.this, ((String) msg.obj));
						mProgressDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Callers put the already-resolved message text in msg.obj.
				case SHOW_TOAST_MESSAGE:
					try {
						Utils.showToast(ApplyInfoActivity.this, msg.obj.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			};
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_info);
		initView();
	}
	/**
	 * All clickable views share this activity as their listener, and onClick tells them apart by
	 * id.
	 */
	private void initView() {
		ivEdit = (CircleImageView) findViewById(R.id.ivEdit);//选择头像
		etName = (EditText) findViewById(R.id.etName);
		etReal = (EditText) findViewById(R.id.etReal);
		etInfo = (EditText) findViewById(R.id.etInfo);
		tvMark = (TextView) findViewById(R.id.tvMark);
		tvCity = (TextView) findViewById(R.id.tvCity);
		tvSure = (TextView) findViewById(R.id.tvSure);
		tvCancel = (TextView) findViewById(R.id.tvCancel);
		ivEdit.setOnClickListener(this);
		tvSure.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		tvMark.setOnClickListener(this);
		tvCity.setOnClickListener(this);
		chooseMarkDialog = new ChooseMarkDialog(this);
		// Tags are applied only when the dialog's flag is 1. The selected strings are joined with
		// commas, so ["a","b","c"] becomes "a,b,c" and an empty list becomes "", which later fails
		// the tag check. Resetting the flag to 0 means a later dismiss without confirming keeps
		// the earlier tags.
		chooseMarkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (chooseMarkDialog.flag==1) {
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < chooseMarkDialog.markString.size(); i++) {
						if (i!=chooseMarkDialog.markString.size()-1) {
							sb.append(chooseMarkDialog.markString.get(i)+",");
						}else {
							sb.append(chooseMarkDialog.markString.get(i));
						}
					}
					tvMark.setText(sb.toString()+"");
					clubMark = sb.toString()+"";
				}
				chooseMarkDialog.setFlag(0);
			}
		});
	}
	@Override
	public void onClick(View arg0) {
		// One Intent is reused by whichever branch launches another activity.
		Intent intent = new Intent();
		switch (arg0.getId()) {
			// Cancel finishes every activity recorded in the application-wide list before
			// finishing this one.
			case R.id.tvCancel:
				if (MyApplication.activityList!=null) {
					for (Activity activity : MyApplication.activityList) {
						activity.finish();
					}
				}
				finish();
				break;
			case R.id.ivEdit:
				intent.setClass(ApplyInfoActivity.this, ChangeIconActivity.class);
				startActivityForResult(intent, REQUEST_CHANGE_ICON);
				break;
			case R.id.tvMark:
				chooseMarkDialog.show();
				break;
			case R.id.tvCity:
				intent.setClass(this,ChooseCityActivity.class);
				startActivityForResult(intent, ACTION_CHOOSECITY);
				break;
			// Field text is re-read on each attempt, so edits made after a failed submit are seen.
			// Checks run in order: avatar, name, real name, tags, city. The first failure shows
			// its toast and stops.
			case R.id.tvSure:
				if (ClickUtils.isFastDoubleClick())
					break;
				clubName = etName.getText().toString();
				clubInfo = etInfo.getText().toString();
				clubRealname = etReal.getText().toString();
				if (!isUploadClub) {
					Utils.showToast(this, getString(R.string.club_avatar_error));
					break;
				}else if (TextUtils.isEmpty(clubName)) {
					Utils.showToast(this, getString(R.string.club_name_error));
					break;
				}else if (TextUtils.isEmpty(clubRealname)) {
					Utils.showToast(this, getString(R.string.club_realname_error));
					break;
				}else if (TextUtils.isEmpty(clubMark)) {
					Utils.showToast(this, getString(R.string.club_mark_error));
					break;
				}else if (TextUtils.isEmpty(cityName)) {
					Utils.showToast(this, getString(R.string.club_city_error));
					break;
				}
				// Returns at once; the network work continues on its own thread while this page is
				// recorded in the list.
				uploadClubInfoThread();
				//将本页面加入列表，便于之后统一关闭
				MyApplication.activityList.add(this);
				break;

			default:
				break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK is ignored for every request code, except that a
		// cancelled crop has emptied the crop file, so a picture must be chosen again.
		if(resultCode != RESULT_OK && requestCode == PHOTO_CROP_REQUEST)
			isUploadClub = false;
		if(resultCode == RESULT_OK) {
			switch (requestCode) {
				// The returned "changeicon" value 1 opens the gallery and 2 opens the camera; any
				// other value does nothing.
				case REQUEST_CHANGE_ICON:
					int returnresult = data.getExtras().getInt("changeicon");
					if (returnresult == 1) {
						doPickPhotoFromGallery();
					} else if (returnresult == 2) {
						doTakePhoto();
					}
					break;
				// The picked content URI is copied into a freshly recreated temp.jpg, and that
				// file's URI is handed to the crop action. Any exception is swallowed, leaving the
				// previous avatar state as it was.
				case PHOTO_PICKED_WITH_DATA:
					if(resultCode == Activity.RESULT_OK && data != null)  {
						try {
							Uri mTempUri = data.getData();
							if(mTempUri != null) {
								mTempFile = new File(Environment.getExternalStorageDirectory() + AsyncImageLoader.STORE_CACHE_IMAGE_PATH + "temp.jpg");
								File mParentFile = new File(mTempFile.getParent());
								if(!mParentFile.exists()) {
									mParentFile.mkdirs();
								}
								if(mTempFile.exists()) {
									mTempFile.delete();
								}
								mTempFile.createNewFile();
								Uri mUri = Uri.fromFile(mTempFile);
								savaPhotoFromUriToUri(ApplyInfoActivity.this,mTempUri, mUri,false);
								doCropPhoto(mUri);
							}
						} catch (Exception e) {
						}
					}
					break;
				case PHOTO_PICKED_WITH_CAMERA_DATA:
					try {
						mBitmap = BitmapFactory.decodeFile(mTempFile.toString());
						ivEdit.setImageBitmap(mBitmap);
						isUploadClub = true;
					} catch(Exception e) {
						
					}
                    break;
				// The camera wrote into mCurrentPhotoFile through EXTRA_OUTPUT, so that file is
				// what gets cropped.
				case CAMERA_WITH_DATA:
					if (resultCode == Activity.RESULT_OK) {
						try {
							doCropPhoto(Uri.fromFile(mCurrentPhotoFile));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break; 
				// The crop wrote crop.jpg, which is what mTempFile now refers to; decoding it
				// gives the preview and marks the avatar as ready.
				case PHOTO_CROP_REQUEST:
					if (resultCode == Activity.RESULT_OK && data != null) {
						mBitmap = BitmapFactory.decodeFile(mTempFile.toString());
						ivEdit.setImageBitmap(mBitmap);
						isUploadClub = true;
					}
					break;
				case ACTION_CHOOSECITY:
					cityName = data.getStringExtra("city")+"";
					tvCity.setText(cityName);
					break;
				default:
					break;
			}
		}
	}
	/**
	 * If no activity can pick images, the exception is swallowed and nothing is shown.
	 */
	protected void doPickPhotoFromGallery() {
		try {
			Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
		}
	}
	/**
	 * ACTION_GET_CONTENT with an image MIME type returns the chosen item's URI through
	 * data.getData().
	 */
	public Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		return intent;
	}
	/**
	 * An empty, timestamped file is created first so the camera has a target. An IOException here
	 * means the camera is never launched.
	 */
	protected void doTakePhoto() {
		try {
			PHOTO_DIR.mkdirs();
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
			mCurrentPhotoFile.createNewFile();
			Intent takepicintnet = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(takepicintnet, CAMERA_WITH_DATA);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE,null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}
	/**
	 * Produces 14 digits to the second plus ".jpg", so two captures within the same second share a
	 * name.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	/**
	 * Copies in 16 KB chunks until read returns 0 or -1. Returns true after a full copy and false
	 * on IOException. Both streams are closed in finally, and the input is deleted through the
	 * resolver only when isDeleteInput is set.
	 */
	public static boolean savaPhotoFromUriToUri(Context mContext,Uri inputUri, Uri outUri,boolean isDeleteInput) {
		FileOutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            boolean flag = true;
            ContentResolver resolver = mContext.getContentResolver();
            outputStream = resolver.openAssetFileDescriptor(outUri, "rw").createOutputStream();
            inputStream = resolver.openInputStream(inputUri);
            byte[] buffer = new byte[16 * 1024];
            int length = 0;
            while (  (length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            return flag;
        } catch ( IOException ioe ) {
            return false;
        } finally {
        	try {
				inputStream.close();
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        	if (isDeleteInput) 
        		mContext.getContentResolver().delete(inputUri, null, null);
        }
	} 
	/**
	 * If building the intent failed it is null, the launch throws, and the exception is swallowed,
	 * so no crop starts.
	 */
	private void doCropPhoto(Uri uri) {
		try {
			Intent cropImage = getCropImageIntent(uri);
			startActivityForResult(cropImage, PHOTO_CROP_REQUEST);
		} catch (Exception e) {
		}
	}
	/**
	 * As a side effect this repoints mTempFile at a new, empty crop.jpg. It must run before the
	 * crop starts, because the result is later read from that field.
	 */
	public Intent getCropImageIntent(Uri photoUri) {
		Intent cropImage = null;
		try {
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
			// Asks for a 1:1 crop scaled to 300×300, written as JPEG into crop.jpg rather than
			// returned as data.
			cropImage = new Intent("com.android.camera.action.CROP", null);
			cropImage.setDataAndType(photoUri, "image/*");
			cropImage.putExtra("crop", "true");
			cropImage.putExtra("aspectX", 1);
			cropImage.putExtra("aspectY", 1);
			cropImage.putExtra("outputX", 300);
			cropImage.putExtra("outputY", 300);
			cropImage.putExtra("scale", true);
			cropImage.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFile));
			cropImage.putExtra("nofacedetection", true); // no face detection
			cropImage.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cropImage;
	}
	/**
	 * Blocking network call, so it is only run from the upload thread. It returns the response
	 * body on HTTP 200 and null on any other status or on failure.
	 */
	protected String sendRequest(final String filename) {
		final int TIME_OUT = 10 * 1000;
		final String CHARSET = HTTP.UTF_8;
		String urls = HttpConfig.BASE_URL + "api/uploadpopicture";
		String result = null;
		HttpParams httpParams = new BasicHttpParams();
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, CHARSET);
		HttpConnectionParams.setConnectionTimeout(httpParams, TIME_OUT);
		HttpConnectionParams.setSoTimeout(httpParams, TIME_OUT);
		HttpConnectionParams.setTcpNoDelay(httpParams, true);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		HttpClient httpclient = new DefaultHttpClient(httpParams);
		HttpPost httpRequest = new HttpPost(urls);
		HttpResponse httpResponse;
		ResponseHandler<String> responseHandler = new BasicResponseHandler();
		Bitmap image = null;
		try {

			File file = new File(filename);
			// Files over 1 MB are re-encoded and overwrite the original. Quality starts at 50,
			// then 40, 30, 20 and 10 are tried while the result exceeds 1024 KB by integer
			// division. For example, 1,049,600 bytes is 1025 KB, so it tries again; the loop
			// always stops once quality 10 has been used.
			if (file.length() > 1024 * 1024) {
				image = BitmapFactory.decodeFile(filename);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
				int options = 40;
				while (baos.toByteArray().length / 1024 > 1024 && options > 0) {
					baos.reset();
					image.compress(Bitmap.CompressFormat.JPEG, options, baos);
					options -= 10;
				}
				if (!file.exists()) {
					file.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(baos.toByteArray());
				fos.flush();
				fos.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Frees the decoded pixels once the smaller file has been written.
		if (image != null) {
			image.recycle();
		}

		// The server receives the picture as the multipart part named "file".
		MultipartEntity reqEntity = new MultipartEntity();
		try {
			reqEntity.addPart("file", new FileBody(new File(filename)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			httpRequest.setEntity(reqEntity);

			httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = responseHandler.handleResponse(httpResponse);
			} else {
				System.out.println("http reponse fail to get body");
				System.out.println("http client execute");
			}
		} catch (Exception e) {
			System.out.println("http request fail to execute");
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * The picture is uploaded first, and its returned URL becomes the avatar field of the club
	 * post. Only when both server statuses equal "true" is the success screen opened. Every path
	 * dismisses the progress dialog, and any exception ends in the network-failure toast.
	 */
	private void uploadClubInfoThread() {
		new Thread(new Runnable() {
			@Override 
			public void run() {
				try {
					myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
					UploadSharePictureReturn sharePictureReturn = JSONParserFactory.parserUploadSharePicture(sendRequest(mTempFile.getAbsolutePath()));
					if ("true".equals(sharePictureReturn.getStatus())) {
					    String pictureid = sharePictureReturn.getPictureUrl();
					    SetepClubInfoPost clubInfoPost = new SetepClubInfoPost();
					    clubInfoPost.setClubAvatra(pictureid);
					    clubInfoPost.setClubCity(cityName);
					    clubInfoPost.setClubContent(clubInfo);
					    clubInfoPost.setClubLable(clubMark);
					    clubInfoPost.setClubRealname(clubRealname);
					    clubInfoPost.setClubTitle(clubName);
					    clubInfoPost.setUid(MyApplication.UserId);
					    BaseReturn baseReturn = PYHHttpServerUtils.setepClubinfo(clubInfoPost);
					    if ("true".equals(baseReturn.getStatus())) {
						    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						    // The broadcast lets the club home screen refresh before the success
						    // screen is opened; this activity itself is not finished here.
						    sendBroadcast(new Intent(ClubHomeActivity.ACTION_REFRSH));
						    Intent intent = new Intent(ApplyInfoActivity.this,ApplyClubSuccessActivity.class);
						    startActivity(intent);
						} else {
							myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
							String message = ErrorMessageUtils.getErrorMessage(ApplyInfoActivity.this, baseReturn.getCode());
							Message msg = new Message();
							msg.what = SHOW_TOAST_MESSAGE;
							msg.obj = message;
							myHandler.sendMessage(msg);
						}
					}else {
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						Message msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = (ApplyInfoActivity.this.getString(R.string.socket_timeout_error));
						myHandler.sendMessage(msg);
					}		   
				} catch (Exception e) {
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					e.printStackTrace();
					String message = (ApplyInfoActivity.this
							.getString(R.string.fail_by_network));
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}
}
