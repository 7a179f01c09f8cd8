/*
 * Shows a health report page in a WebView and lets the user share it through WXEntryActivity or
 * collect it on the server. The intent extras "id", "url" and "type" pick the source. When type is
 * "0", a worker thread fetches the report info by message id and user id, then posts REFRESH_VIEW
 * so the handler loads BASE_URL plus the returned report path. For any other type, REFRESH_VIEW is
 * posted at once and BASE_URL plus the "url" extra is loaded. Worker threads report back through
 * myHandler with what codes, and page scripts reach the activity through the "wst" bridge, whose
 * navigation calls act only on pages from the BASE_URL host.
 */
package com.mobile.chili.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.HttpConfig;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.database.model.BiRecord;
import com.mobile.chili.database.model.UserAccount;
import com.mobile.chili.http.model.CollectHealthReportPost;
import com.mobile.chili.http.model.CollectHealthReportReturn;
import com.mobile.chili.http.model.GetHealthReportInfoPost;
import com.mobile.chili.http.model.GetHealthReportInfoReturn;
import com.mobile.chili.user.PersonalHomeActivityNew;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;
import com.mobile.chili.wxapi.WXEntryActivity;

public class HealthReportActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Broadcast by joinActivity just before every activity is removed, so a receiver elsewhere can
	 * switch to the run home screen.
	 */
	public static final String ACTION_GOTO_RUNHOME = MyApplication.PACKAGE_NAME+".action_goto_runhome";
	private ImageView ivBack,ivShare;
	private WebView mWebView;
	private String[] sorts;
	private PopupWindow mPopupWindowSort;
	private ListView mListViewSort;
	/**
	 * Starts as an empty return, so the share and collect guards see an empty report url until a
	 * successful fetch replaces this whole object.
	 */
	private GetHealthReportInfoReturn mGetHealthReportInfo=new GetHealthReportInfoReturn();
	/**
	 * Taken from the "id" extra and sent as the id in both the fetch request and the collect
	 * request.
	 */
	private String messageId;
	private String url;
	private String type;
	private LinearLayout llShare;
	private LinearLayout llCollect;
	
	/**
	 * what codes for myHandler; the worker threads send them and never touch results on the UI
	 * themselves.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int COLLECT_SUCCESS =2;
	private static final int COLLECT_FAIL=3;
	private static final int SHOW_TOAST_MESSAGE=4;
	int contentTop = 0;
	/**
	 * Tracks whether bottom_menu is visible, so each click on the share icon flips it.
	 */
	private boolean isBottomMenuShow = false;
	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_report_activity);
		messageId=getIntent().getStringExtra("id");
		url=getIntent().getStringExtra("url");
		type=getIntent().getStringExtra("type");
		sorts = getResources().getStringArray(R.array.health_report_menu);
		initView();
		initPopupMenu();
		// Type "0" means the page address must first come from the server; other types already
		// carry it in the "url" extra.
		if(type.equals("0")){
			new GetHealthReportInfoThread().start();
		}else{
			myHandler.sendEmptyMessage(REFRESH_VIEW);
		}
	}
	private void initView() {
		ivBack = (ImageView)findViewById(R.id.ivBack);
		ivShare=(ImageView)findViewById(R.id.ivShare);
		mWebView=(WebView)findViewById(R.id.wvHealthReport);
		llShare=(LinearLayout)findViewById(R.id.share_linearlayout);
		llCollect=(LinearLayout)findViewById(R.id.collect_linearlayout);
		ivBack.setOnClickListener(this);
		ivShare.setOnClickListener(this);
		llShare.setOnClickListener(this);
		llCollect.setOnClickListener(this);
		mWebView.getSettings().setJavaScriptEnabled(true); 
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
        mWebView.setHorizontalScrollBarEnabled(false);//水平不显示  
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(false);//不显示webview缩放按钮 
        mWebView.setHorizontalScrollbarOverlay(true);
        // Loads every clicked link inside this WebView and returns true, so the pages build a
        // history that the back icon and back key can walk.
        mWebView.setWebViewClient(new WebViewClient() {  
                                  @Override
                                  public boolean shouldOverrideUrlLoading(WebView view, String url) {  //重载方法，当点击到WebView中的链接时，执行此方法。  
                                      view.loadUrl(url);//现实定位到新的URL所指向的页面  
                                      return true;  
                                  }  
                                  
                                  @Override
                                public void onPageStarted(WebView view, String url,
                                		Bitmap favicon) {
                                	super.onPageStarted(view, url, favicon);
                                }
                                  @Override  
                                  public void onPageFinished(WebView view, String url) {
                                      super.onPageFinished(view, url);  //页面载入完成时，执行此方法。  
                                   
                                  }
                              });  
        mWebView.getSettings().setJavaScriptEnabled(true);  
        // Bridge methods run on a WebView thread, which is why the navigation methods below hop to
        // the UI thread first.
        mWebView.addJavascriptInterface(new AndroidJavaScript(this), "wst");
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ivBack:
			// Same rule as onBackPressed: step back through web history first and close the screen
			// only when none is left.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			}else{
				finish();
			}
			break;
		case R.id.ivShare:
			// When the network check fails, the click is ignored and the menu keeps its current
			// state.
			if (Utils.getNetWorkStatus(this)) {			
				if (isBottomMenuShow) {
					isBottomMenuShow = false;
					findViewById(R.id.bottom_menu).setVisibility(View.GONE);
				} else {
					isBottomMenuShow = true;
					findViewById(R.id.bottom_menu).setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.share_linearlayout:
			if (!Utils.isNetWorkConnect(this)) {
				String warning=getResources().getString(R.string.network_warning);
				Utils.showToast(this, warning);
				return;
			}
			// For type "0" the link is built from the fetched report path. Before the fetch
			// succeeds that path is empty, so run_share_error is shown instead of sharing.
			if(type.equals("0")){
				if (TextUtils.isEmpty(mGetHealthReportInfo.getReporturl())) {
					Utils.showToast(this, getResources().getString(R.string.run_share_error));
					return;
				}
				if (mGetHealthReportInfo.getReporturl().equals("")||mGetHealthReportInfo.getReporturl()==null) {
					Utils.showToast(this, getResources().getString(R.string.not_title_share));
					return;
				}
				String shareContent = getResources().getString(R.string.health_report_share);
				String stareNoUrl = getResources().getString(R.string.health_report_share1);
				shareContent+=getResources().getString(R.string.run_detail_share);
				Intent intent = new Intent();
				intent.setClass(this, WXEntryActivity.class);
				intent.putExtra("context", stareNoUrl);
				intent.putExtra("value", shareContent);
				// Plain concatenation with no separator added: a base ending in "/" plus "r/7"
				// gives base followed by "r/7".
				intent.putExtra("Link", HttpConfig.BASE_URL+mGetHealthReportInfo.getReporturl());
				intent.putExtra("type", 92);
				startActivity(intent);
				LogUtils.logDebug("BI", "***069一鍵分享***");
				// Logs the BI event with codes "02" and "069" after each share started from this
				// screen.
				new BiRecord(this).addContact("02", "069", null);
			}else{
				String shareContent = getResources().getString(R.string.health_report_share);
				String stareNoUrl = getResources().getString(R.string.health_report_share1);
				shareContent+=getResources().getString(R.string.run_detail_share);
				Intent intent = new Intent();
				intent.setClass(this, WXEntryActivity.class);
				intent.putExtra("context", stareNoUrl);
				intent.putExtra("value", shareContent);
				intent.putExtra("Link", HttpConfig.BASE_URL+url);
				intent.putExtra("type", 92);
				startActivity(intent);
				LogUtils.logDebug("BI", "***069一鍵分享***");
				new BiRecord(this).addContact("02", "069", null);
			}
			break;
		case R.id.collect_linearlayout:
			// Both branches start the same thread, which sends messageId rather than a url. Type
			// "0" only adds the rule that the report must have loaded first.
			if(type.equals("0")){
				if (TextUtils.isEmpty(mGetHealthReportInfo.getReporturl())) {
					Utils.showToast(this, getResources().getString(R.string.run_collect_error));
					return;
				}
				new CollectHealthReportThread().start();
			}else{
				new CollectHealthReportThread().start();
			}
			break;
		}
	}
	
	/**
	 * Builds a two-row popup list that offers the same share (row 0) and collect (row 1) actions
	 * as the bottom menu. Unlike that menu, both rows use the fetched report path whatever the
	 * type is.
	 */
	private void initPopupMenu() {
		mListViewSort = new ListView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		mListViewSort.setLayoutParams(params);
		mListViewSort.setBackgroundResource(R.color.transparent_all);
		mListViewSort.setDividerHeight(2);
		mListViewSort.setDivider(getResources().getDrawable(R.drawable.line_v_white));
		mListViewSort.setCacheColorHint(getResources().getColor(R.color.transparent_all));
		mListViewSort.setPadding(0, 0, 0, 0);
		mListViewSort.setAdapter(new SortAdapter());
		mListViewSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) { 
				switch (position) {
				case 0:
					// Dismissed before the guards run, so the popup closes even when a guard
					// returns early with a toast.
					mPopupWindowSort.dismiss();
					if (!Utils.isNetWorkConnect(HealthReportActivity.this)) {
						String warning=getResources().getString(R.string.network_warning);
						Utils.showToast(HealthReportActivity.this, warning);
						return;
					}
					if (TextUtils.isEmpty(mGetHealthReportInfo.getReporturl())) {
						Utils.showToast(HealthReportActivity.this, getResources().getString(R.string.run_share_error));
						return;
					}
					if (mGetHealthReportInfo.getReporturl().equals("")||mGetHealthReportInfo.getReporturl()==null) {
						Utils.showToast(HealthReportActivity.this, getResources().getString(R.string.not_title_share));
						return;
					}
					String shareContent = getResources().getString(R.string.health_report_share);
					String stareNoUrl = getResources().getString(R.string.health_report_share1);
					shareContent+=getResources().getString(R.string.run_detail_share);
					Intent intent = new Intent();
					intent.setClass(HealthReportActivity.this, WXEntryActivity.class);
					intent.putExtra("context", stareNoUrl);
					intent.putExtra("value", shareContent);
					intent.putExtra("Link", HttpConfig.BASE_URL+mGetHealthReportInfo.getReporturl());
					intent.putExtra("type", 92);
					startActivity(intent);
					LogUtils.logDebug("BI", "***069一鍵分享***");
					new BiRecord(HealthReportActivity.this).addContact("02", "069", null);
					break;
				case 1:
					mPopupWindowSort.dismiss();
					if (TextUtils.isEmpty(mGetHealthReportInfo.getReporturl())) {
						Utils.showToast(HealthReportActivity.this, getResources().getString(R.string.run_collect_error));
						return;
					}
					new CollectHealthReportThread().start();
					break;
				}
			}				
		});
		mListViewSort.setFocusableInTouchMode(true);
		// Width is 30% of the display width, e.g. 1080 px × 3 / 10 = 324 px; the height wraps the
		// rows.
		mPopupWindowSort = new PopupWindow(mListViewSort, ((this.getWindowManager().getDefaultDisplay().getWidth() * 3) / 10), LinearLayout.LayoutParams.WRAP_CONTENT);
		mPopupWindowSort.setFocusable(true);
		mPopupWindowSort.update();
		mPopupWindowSort.setBackgroundDrawable(getResources().getDrawable(R.drawable.global_button_background_black));
		mPopupWindowSort.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Drawable drawd = getResources().getDrawable(R.drawable.spinner_right);
				drawd.setBounds(0, 0, drawd.getMinimumWidth(), drawd.getMinimumHeight());  
			}
		});
	}
	
	 /**
	  * A plain public method, not a framework callback: it stores the content area's top
	  * coordinate in contentTop when something calls it.
	  */
	 public void OnWindowFocusChangeListener() {
	   contentTop = this.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
	 }
	private class SortAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null menu array yields zero rows instead of a crash.
			return sorts == null ? 0 : sorts.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			
			final int mPosition = position;
			// Reuses a recycled row when one is given, but builds a fresh holder and looks up both
			// child views on every call.
			if(view==null){
				view = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_friend_sort, null);
			}
			HolderViewSort holderView = new HolderViewSort();
			holderView.mTextViewSort = (TextView)view.findViewById(R.id.textview_item_sort);
			holderView.mImageViewSort=(ImageView)view.findViewById(R.id.imageview_item_sort);
			try {
				holderView.mTextViewSort.setText(sorts[mPosition]);
				// Only rows 0 and 1 get icons (share and collect); any further row keeps whatever
				// the inflated or recycled view already shows.
				if(position==0){
					holderView.mImageViewSort.setVisibility(View.VISIBLE);
					holderView.mImageViewSort.setImageResource(R.drawable.health_report_out_share);
				}else if(position==1){
					holderView.mImageViewSort.setVisibility(View.VISIBLE);
					holderView.mImageViewSort.setImageResource(R.drawable.health_report_collect1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}
	}
	private class HolderViewSort {
		private TextView mTextViewSort;
		private ImageView mImageViewSort;
	}
	
	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		}else{
			finish();
		}
	}

	private boolean isReportHostPage(String pageUrl) {
		if (pageUrl == null) {
			return false;
		}
		Uri page = Uri.parse(pageUrl);
		String baseHost = Uri.parse(HttpConfig.BASE_URL).getHost();
		String scheme = page.getScheme();
		return baseHost != null && baseHost.equalsIgnoreCase(page.getHost())
				&& ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
	}

	// Exposed to page scripts under the name "wst"
	public class AndroidJavaScript {
		/**
		 * Only used for the toast in startFunction.
		 */
		Context context;
		public AndroidJavaScript(Context context) {
			this.context = context;
		}

		@SuppressLint("JavascriptInterface")
		@JavascriptInterface
		public void startFunction(final String message) {
            Toast.makeText(context, message+"tester", Toast.LENGTH_SHORT).show();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    System.out.println("调用了android方法"+message);
                }
            });
		}
		
		@SuppressLint("JavascriptInterface")
        @JavascriptInterface
        public void searchUser(final String uid) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isReportHostPage(mWebView.getUrl())) {
                        return;
                    }
                    Intent intent = new Intent(HealthReportActivity.this, PersonalHomeActivityNew.class);
                    intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, uid);
                    startActivity(intent);
                   
                }
            });
        }	
		
		@SuppressLint("JavascriptInterface")
        @JavascriptInterface
        public void joinActivity() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isReportHostPage(mWebView.getUrl())) {
                        return;
                    }
                    finish();
                    sendBroadcast(new Intent(ACTION_GOTO_RUNHOME));
                     MyApplication.removeAllActivity();
                }
            });
        }   
	}
	
	/**
	 * Runs the report-info request off the main thread. It disables the share icon for the
	 * duration and re-enables it at the end, whether the request succeeded, returned another
	 * status or threw.
	 */
	public class GetHealthReportInfoThread extends Thread {
		public GetHealthReportInfoThread() {
		}
		@Override
		public void run() {
			super.run();
			ivShare.setClickable(false);
			try {
				UserAccount account = new UserAccount(HealthReportActivity.this);
				account.getAccount();
				// The account is closed before mUid is read, so the uid must already be loaded by
				// getAccount().
				account.close();

				GetHealthReportInfoPost mGetHealthReportInfoPost = new GetHealthReportInfoPost();
				mGetHealthReportInfoPost.setId(messageId);
				mGetHealthReportInfoPost.setUid(account.mUid);
				GetHealthReportInfoReturn mGetHealthReportInfoReturn = PYHHttpServerUtils.getHealthReportInfo(mGetHealthReportInfoPost);
				// Only a "true" status replaces the report info and triggers the page load. Any
				// other status or an exception leaves the WebView without a load and the report
				// path empty.
				if(mGetHealthReportInfoReturn.getStatus().equals("true")){
					mGetHealthReportInfo = mGetHealthReportInfoReturn;
					myHandler.sendEmptyMessage(REFRESH_VIEW);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			ivShare.setClickable(true);
		}
	}
	
	/**
	 * Sends the collect request for messageId and maps the result to a handler code. A "true"
	 * status posts COLLECT_SUCCESS, another status posts the text ErrorMessageUtils gives for the
	 * returned code, and an exception posts COLLECT_FAIL.
	 */
	public class CollectHealthReportThread extends Thread {
		public CollectHealthReportThread() {
		}
		@Override
		public void run() {
			super.run();
			ivShare.setClickable(false);
			try {
				UserAccount account = new UserAccount(HealthReportActivity.this);
				account.getAccount();
				account.close();

				CollectHealthReportPost mCollectHealthReportPost = new CollectHealthReportPost();
				mCollectHealthReportPost.setMessageId(messageId);
				mCollectHealthReportPost.setUid(account.mUid);
				CollectHealthReportReturn mCollectHealthReportReturn = PYHHttpServerUtils.collectHealthReport(mCollectHealthReportPost);
				if(mCollectHealthReportReturn.getStatus().equals("true")){
					myHandler.sendEmptyMessage(COLLECT_SUCCESS);
				}else{
					String message = ErrorMessageUtils.getErrorMessage(
							HealthReportActivity.this,
							mCollectHealthReportReturn.getCode());
					// The error text travels in msg.obj and is shown by the SHOW_TOAST_MESSAGE
					// case.
					Message msg =new Message();
					msg.what=SHOW_TOAST_MESSAGE;
				    msg.obj=message;
				    myHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				myHandler.sendEmptyMessage(COLLECT_FAIL);
				e.printStackTrace();
			}
			ivShare.setClickable(true);
		}
	}
	
	@SuppressLint("HandlerLeak") 
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				try {
					// Chooses the same source as onCreate: the fetched report path for type "0",
					// the "url" extra otherwise.
					if(type.equals("0")){
						mWebView.loadUrl(HttpConfig.BASE_URL+mGetHealthReportInfo.getReporturl());
					}else{
						mWebView.loadUrl(HttpConfig.BASE_URL+url);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case COLLECT_SUCCESS:
				Utils.showToast2(HealthReportActivity.this, getResources().getString(R.string.collect_success));
				break;
			case COLLECT_FAIL:
				Utils.showToast2(HealthReportActivity.this, getResources().getString(R.string.collect_fail));
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					// A null msg.obj throws here and is caught, so no toast appears.
					Utils.showToast(HealthReportActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
}
