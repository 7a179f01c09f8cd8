/*
 * Shows a two-button dialog built from the popup_alert_dialog layout; each constructor passes its
 * arguments to TogoAlertDialog, which binds the views, applies the optional title and button
 * labels and registers the dialog as the click listener. A click on OK or Cancel calls the
 * matching IDialogEvent method, when one was given, and then dismisses; a touch outside cancels
 * the dialog without reaching either method.
 */
package com.mobile.chili.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mobile.chili.R;

public class AlertDialog extends Dialog implements android.view.View.OnClickListener{
	 private TextView tvMessage;

	    private TextView tvOk,tvCancel,tvtitle;

	    /**
	     * May be null, in which case both buttons only dismiss the dialog.
	     */
	    private IDialogEvent event;
	    
	    public AlertDialog(Context context,String message,IDialogEvent event) {
	        super(context, R.style.AlertDialog);
	        TogoAlertDialog(context,null,message,event,false,null,null);
	    }
	   //自定义两个按钮的文字
	    public AlertDialog(Context context,String message,IDialogEvent event,String endString,String endlatersString){
	    	super(context, R.style.AlertDialog);
	    	TogoAlertDialog(context,null,message,event,false,endString,endlatersString);
	    }


	    /**
	     * setContentView has to come first, since the findViewById lookups below search the
	     * content it installs.
	     */
	    private void TogoAlertDialog(Context context,String title ,String message, IDialogEvent event,boolean isHidden,String endString,String endlatersString){
	        setContentView(R.layout.popup_alert_dialog);
	        this.event = event;
	        tvOk = (TextView) findViewById(R.id.btnOk);
	        tvCancel = (TextView) findViewById(R.id.btnCancel);
	        tvMessage = (TextView) findViewById(R.id.tvMessage);
	        tvtitle= (TextView) findViewById(R.id.tv_title);
	        // A null title hides the title view; an empty string still shows it, blank.
	        if(title==null){
	        	tvtitle.setVisibility(View.GONE);
	        }else{
	        	tvtitle.setVisibility(View.VISIBLE);
	        	tvtitle.setText(title);
	        }
	      // A null label keeps the text set in the layout.
	      if(endString!=null){
	    	  tvOk.setText(endString);
	      }
	      if(endlatersString!=null){
	    	  tvCancel.setText(endlatersString);
	      }
	        tvMessage.setText(message);
	        tvCancel.setOnClickListener(this);
	        tvOk.setOnClickListener(this);
	      
	        setCanceledOnTouchOutside(true);
	    }
	    public AlertDialog(Context context, String title,String message, IDialogEvent event) {
	        super(context, R.style.AlertDialog);
	        TogoAlertDialog(context,title,message,event,false,null,null);
	    }
	    
	    /**
	     * Unlike the constructor, this also ignores empty strings, so passing "" keeps the current
	     * label rather than blanking it.
	     */
	    public void setButtonText(String okMsg,String cancelMsg){
	    	try {
	    	   if(okMsg!=null&&!"".equals(okMsg)) {
	    		   tvOk.setText(okMsg);
	    	   }
	    	 if(cancelMsg!=null&&!"".equals(cancelMsg)) {
	    		 tvCancel.setText(cancelMsg);
	    	 }
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
	 
	    public interface IDialogEvent{
	        void doEvent();
	        void doCancelEvent();
	    }


	    /**
	     * The callback runs before dismiss, so it sees the dialog still showing.
	     */
	    @Override
	    public void onClick(View v) {
	    	switch (v.getId()){
            case R.id.btnCancel:
                if (event!=null){
                	event.doCancelEvent();
                }
                dismiss();
                break;
            case R.id.btnOk:
                if (event!=null){
                	event.doEvent();
                }
                dismiss();
                break;
		}
	    }
	
}
