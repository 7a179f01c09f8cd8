/*
 * Shows pairing help whose three texts are chosen by the SHOW_TYPE extra. The back and rescan
 * buttons both finish with RESULT_OK and a "rescan" boolean extra that tells the caller whether to
 * scan again. A contact line is loaded from a string resource. When that text contains "cn" or
 * "tw", part of it becomes a colored, clickable link to a regional site.
 */
package com.mobile.chili.ble;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.R;

public class DevicePairHelp extends BaseActivity implements View.OnClickListener {
    
    private TextView mContactHelp;
    
    private TextView mTextView1;
    private TextView mTextView2;
    private TextView mTextView3;
    /**
     * Intent extra key. The value 1, which is also the default when the extra is absent, selects
     * the first text set, and any other value (for example 0 or 2) selects the Q2 set.
     */
    public static String SHOW_TYPE = "show_type"; //Q1 (value 1), Q2 (value 2)
    private Button backButton;
    private Button rescanButton;
    
    private String TAG =  DevicePairHelp.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_pair_help);
        
         backButton = (Button)findViewById(R.id.device_pair_help_back);
         rescanButton = (Button)findViewById(R.id.device_pair_help_rescan);
        backButton.setOnClickListener(this);
        rescanButton.setOnClickListener(this);
        
        mTextView1 = (TextView)findViewById(R.id.textView1);
        mTextView2 = (TextView)findViewById(R.id.textView2);
        mTextView3 = (TextView)findViewById(R.id.textView3);
        
        Intent intent = getIntent();
        int type = intent.getIntExtra(SHOW_TYPE, 1);
        Log.e(TAG , "show type"+type);
        if (type == 1) {
            mTextView1.setText(R.string.device_pair_title_3);
            mTextView2.setText(R.string.device_pair_summary_3);
            mTextView3.setText(R.string.device_pair_summary_4);
        } else {
            mTextView1.setText(R.string.device_pair_Q2_title_3);
            mTextView2.setText(R.string.device_pair_Q2_summary_1);
            mTextView3.setText(R.string.device_pair_Q2_summary_2);
        }
        
        getHelp();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.device_pair_help_back:
            Intent backIntent = new Intent();  
            Bundle mBundle1 = new Bundle();  
            mBundle1.putBoolean("rescan", false);//传递函数返回值  
            backIntent.putExtras(mBundle1);  
            // Both buttons return RESULT_OK, so the caller must read the "rescan" extra, not the
            // result code, to tell them apart.
            setResult(RESULT_OK, backIntent); 
            finish();
            break;
            
        case R.id.device_pair_help_rescan:
            Intent rescanintent = new Intent();  
            Bundle mBundle2 = new Bundle();  
            mBundle2.putBoolean("rescan", true);//传递函数返回值  
            rescanintent.putExtras(mBundle2);  
            setResult(RESULT_OK, rescanintent); 
            finish();
            break;
        default:
            break;
        }
        
    }
    
    
    
    
    private void getHelp(){
        mContactHelp = (TextView) this.findViewById(R.id.contact);
        boolean end_zh = false;
        boolean end_tw = false;
        String content = this.getResources().getString(R.string.device_pair_summary_5);
        // The link runs from the first 'w' in the text up to, but not including, its last four
        // characters. For example, in a 30-character text with 'w' at index 10, the span covers
        // indices 10 to 25.
        int start = content.indexOf("w");
         end_zh = content.contains("cn");
         end_tw = content.contains("tw");
        int end = content.length()-4;
        
        SpannableString spns = new SpannableString(content);
        
        URLSpan url = null;
        
        if (end_zh)
        {
            url = new URLSpan("http://www.vendor-cn.example");
        }
        // If the text contains both "cn" and "tw", this second assignment wins.
        if (end_tw)
        {
            url = new URLSpan("http://www.vendor-tw.example");
        }
        
        // When neither marker is present, the text is shown with no link and no color.
        if ((end_zh == true) || (end_tw == true))
        {
            spns.setSpan(url,  start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spns.setSpan(new
                ForegroundColorSpan(Color.argb(0xff, 0x57, 0x88, 0xca)), start,
                end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        
        mContactHelp.setText(spns);
        
        // LinkMovementMethod is what makes the URLSpan respond to taps; without it the span would
        // only be styled.
        mContactHelp.setMovementMethod(LinkMovementMethod.getInstance()); 
    }

}
