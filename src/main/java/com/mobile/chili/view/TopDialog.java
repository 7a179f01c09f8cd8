/*
 * Dialog shown with the MyDialog style, centred, with the MyTopDialogAnimation window animations;
 * its size is set by writing width and height into the window's layout attributes.
 */
package com.mobile.chili.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.mobile.chili.R;

public class TopDialog extends Dialog {

    public TopDialog(Context context) {
        super(context, R.style.MyDialog);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.MyTopDialogAnimation);
    }

    /**
     * The one-argument form fills the window's full width with the given height.
     */
    public void setDialogSize(int height) {
        setDialogSize(WindowManager.LayoutParams.MATCH_PARENT, height);
    }

    public void setDialogSize(int width, int height) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = width;
        lp.height = height;
        getWindow().setAttributes(lp);
    }
}
