/*
 * onCreate reads the post type and hides the picture row for text-only posts. Each picture picked
 * through the system picker is copied into the cache directory and kept in mPictureFiles with a
 * thumbnail, and the add button hides at the limit. Post starts a PublishThread, which uploads the
 * files in order, joins the returned addresses and then sends the post; a failed upload stops the
 * whole post. Sending and the back-with-draft question come from BasePublishActivity.
 */
package com.mobile.chili.community;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.chili.HttpConfig;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.SharePicturePost;
import com.mobile.chili.http.model.UploadSharePictureReturn;
import com.mobile.chili.utils.ClickUtils;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.JSONParserFactory;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布动态: writes a new feed dynamic. INTENT_KEY_TYPE 1 (a tap on the post button) posts text
 * with up to three pictures from the gallery; 2 (a long press) posts text only. Pictures are
 * uploaded one by one to api/uploadpopicture, then the text and the picture addresses (comma
 * separated) are sent as a SharePicturePost. Success returns RESULT_OK, so the feed reloads.
 */
public class PostDynamicActivity extends BasePublishActivity implements View.OnClickListener {

	public static final String INTENT_KEY_TYPE = "type";
	/** Text with pictures. */
	public static final int TYPE_PICTURE = 1;
	/** Text only. */
	public static final int TYPE_TEXT = 2;

	/**
	 * Checked before opening the picker and again after a pick, where the add button hides on
	 * reaching it.
	 */
	private static final int MAX_PICTURES = 3;
	/**
	 * Request code matched in onActivityResult.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 1;

	private ImageView mTextViewBack;
	private TextView mTextViewPost;
	private EditText mEditTextContent;
	private LinearLayout mLinearLayoutPictures;
	private ImageView mImageViewAddPicture;
	private Resources resources;

	/**
	 * A missing extra means a post with pictures.
	 */
	private int type = TYPE_PICTURE;
	/** Local copies of the chosen pictures, in the order chosen. */
	private List<File> mPictureFiles = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_dynamic_activity);
		resources = getResources();
		type = getIntent().getIntExtra(INTENT_KEY_TYPE, TYPE_PICTURE);
		mTextViewBack = (ImageView) findViewById(R.id.textview_back);
		mTextViewPost = (TextView) findViewById(R.id.textview_post);
		mEditTextContent = (EditText) findViewById(R.id.edittext_content);
		mLinearLayoutPictures = (LinearLayout) findViewById(R.id.linearlayout_pic);
		mImageViewAddPicture = (ImageView) findViewById(R.id.imageview_add_picture);
		mTextViewBack.setOnClickListener(this);
		mTextViewPost.setOnClickListener(this);
		mImageViewAddPicture.setOnClickListener(this);
		// Text-only hides both the thumbnails and the add button, so no picture can be picked.
		if (type == TYPE_TEXT) {
			mLinearLayoutPictures.setVisibility(View.GONE);
			mImageViewAddPicture.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_back:
			giveUp();
			break;
		case R.id.imageview_add_picture:
			// At the limit a tap does nothing, whether or not the button shows.
			if (mPictureFiles.size() >= MAX_PICTURES) {
				break;
			}
			try {
				// Without an app that handles ACTION_GET_CONTENT for images,
				// startActivityForResult throws ActivityNotFoundException, which is only logged.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.setType("image/*");
				startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case R.id.textview_post:
			// isPublishing blocks a second send while the first send's dialog shows.
			if (ClickUtils.isFastDoubleClick() || isPublishing) {
				break;
			}
			String content = mEditTextContent.getText().toString().trim();
			// Text is needed, unless pictures carry the post.
			if (TextUtils.isEmpty(content) && mPictureFiles.size() == 0) {
				Utils.showToast(this, resources.getString(R.string.share_to_bbs_content_not_null));
				break;
			}
			// The content goes trimmed and may be empty when pictures are chosen.
			new PublishThread(content).start();
			break;
		default:
			break;
		}
	}

	/** Something written or picked is a draft. */
	@Override
	protected boolean hasDraft() {
		return !TextUtils.isEmpty(mEditTextContent.getText().toString().trim()) || mPictureFiles.size() > 0;
	}

	@Override
	protected int getGiveUpMessage() {
		return R.string.dialog_message_give_up_publish_thread;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a result without a URI adds nothing.
		if (requestCode == PHOTO_PICKED_WITH_DATA && resultCode == RESULT_OK && data != null && data.getData() != null) {
			File file = copyPicture(data.getData());
			// A failed copy returns null and the picture is dropped without a message.
			if (file != null) {
				mPictureFiles.add(file);
				ImageView imageView = new ImageView(this);
				int size = resources.getDisplayMetrics().widthPixels / 4;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
				params.rightMargin = 8;
				imageView.setLayoutParams(params);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The thumbnail shows the cache copy, which is also the file that gets uploaded.
				imageView.setImageURI(Uri.fromFile(file));
				mLinearLayoutPictures.addView(imageView);
				if (mPictureFiles.size() >= MAX_PICTURES) {
					mImageViewAddPicture.setVisibility(View.GONE);
				}
			}
		}
	}

	/** Copies a picked picture into the cache, so it can be uploaded as a file. */
	private File copyPicture(Uri uri) {
		InputStream in = null;
		OutputStream out = null;
		try {
			// Names carry the current time in milliseconds, so picks made at different moments get
			// different files.
			File file = new File(getCacheDir(), "post_dynamic_" + System.currentTimeMillis() + ".jpg");
			in = getContentResolver().openInputStream(uri);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int length;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Multipart upload of one picture (part "file") to api/uploadpopicture. Returns the reply
	 * body, or null when the server does not answer 200.
	 */
	private String uploadPicture(File file) throws Exception {
		// Ten seconds for connecting and for each wait on the socket.
		final int TIME_OUT = 10 * 1000;
		HttpParams httpParams = new BasicHttpParams();
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
		HttpConnectionParams.setConnectionTimeout(httpParams, TIME_OUT);
		HttpConnectionParams.setSoTimeout(httpParams, TIME_OUT);
		// A new client per picture, so uploads share no connection.
		HttpClient httpclient = new DefaultHttpClient(httpParams);
		HttpPost httpRequest = new HttpPost(HttpConfig.BASE_URL + "api/uploadpopicture");
		MultipartEntity reqEntity = new MultipartEntity();
		reqEntity.addPart("file", new FileBody(file));
		httpRequest.setEntity(reqEntity);
		HttpResponse httpResponse = httpclient.execute(httpRequest);
		if (httpResponse.getStatusLine().getStatusCode() == 200) {
			// BasicResponseHandler returns the body as a string.
			return new BasicResponseHandler().handleResponse(httpResponse);
		}
		// This null goes on to parserUploadSharePicture; only a non-null result with status "true"
		// lets the post continue.
		return null;
	}

	private class PublishThread extends BasePublishThread {
		private String mContent;

		public PublishThread(String content) {
			mContent = content;
		}

		@Override
		protected void publish() throws Exception {
			// 先上传图片
			StringBuilder pictureUrls = new StringBuilder();
			// Uploaded in the order chosen, so the addresses keep that order.
			for (File file : mPictureFiles) {
				UploadSharePictureReturn pictureReturn = JSONParserFactory
						.parserUploadSharePicture(uploadPicture(file));
				if (pictureReturn == null || !"true".equals(pictureReturn.getStatus())) {
					myHandler.sendToast(resources.getString(R.string.publish_thread_fail));
					// Returning ends publish normally, so the base run dismisses the dialog and
					// the post itself is never sent.
					return;
				}
				if (pictureUrls.length() > 0) {
					// A comma only between addresses: two pictures give "u1,u2", and with no
					// pictures the string stays empty.
					pictureUrls.append(",");
				}
				pictureUrls.append(pictureReturn.getPictureUrl());
			}
			LogUtils.logDebug("***post dynamic pictures=" + pictureUrls);

			SharePicturePost post = new SharePicturePost();
			post.setUid(MyApplication.UserId);
			post.setDescription(mContent);
			post.setPictureUrl(pictureUrls.toString());
			// Runs on the publish thread; an exception here reaches the base run, which shows the
			// connection toast or getErrorText.
			BaseReturn baseReturn = PYHHttpServerUtils.getSharePicture(post);
			if ("true".equals(baseReturn.getStatus())) {
				// onPublished toasts and queues PUBLISH_SUCCESS, which closes the screen with
				// RESULT_OK.
				onPublished();
			} else {
				myHandler.sendToast(ErrorMessageUtils.getErrorMessage(PostDynamicActivity.this,
						baseReturn.getCode()));
			}
		}

		@Override
		protected String getErrorText(Exception e) {
			// Every error other than a lost connection gets the network failure text.
			return resources.getString(R.string.fail_by_network);
		}
	}
}
