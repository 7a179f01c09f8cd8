/*
 * Sends a country code for the current account's uid to the server on its own thread and logs
 * whether the upload succeeded. The code sent depends only on Utils.isChinese: "cn" from
 * Locale.CHINA, otherwise "tw" from Locale.TAIWAN; the device locale's country is only logged. Any
 * exception, including a null status, is caught and printed.
 */
package com.mobile.chili;

import android.content.Context;

import com.mobile.chili.database.model.UserAccount;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.UploadCountryCodePost;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;

import java.util.Locale;

/**
 * 上传国家码
 */
public class UploadCountryCodeThread extends Thread {
    private Context context;

    public UploadCountryCodeThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            UserAccount userAccount = new UserAccount(context);
            // Called before mUid is read below.
            userAccount.getAccount();
            String country = Locale.getDefault().getCountry().toLowerCase();
            LogUtils.logDebug("****country=" + country);
            if (Utils.isChinese()) {
                country = Locale.CHINA.getCountry().toLowerCase();
            } else {
                country = Locale.TAIWAN.getCountry().toLowerCase();
            }

            UploadCountryCodePost uploadCountryCodePost = new UploadCountryCodePost();
            uploadCountryCodePost.setUid(userAccount.mUid);
            uploadCountryCodePost.setCountryCode(country);
            BaseReturn baseReturn = PYHHttpServerUtils.getUploadCountryCode(uploadCountryCodePost);
            // A response whose status is null throws here and ends in the catch block rather than
            // the failure log.
            if (baseReturn != null && baseReturn.getStatus().equals("true")) {
                LogUtils.logDebug("*****upload country success");
            } else {
                LogUtils.logDebug("*****upload country fail");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
