// Stand-in for the MobSDK sign-in service SDK (SecVerify one-tap login: operator service not
// available here, so one-tap login is reported unsupported).
// show opens the agreement address ("extra_agreement_url") in a browser, if one is installed.
package com.mob.secverify.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class AgreementPage {
    public void show(Context context, Intent intent) {
        String url = intent == null ? null : intent.getStringExtra("extra_agreement_url");
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(view);
        } catch (ActivityNotFoundException ignored) {
            // no browser on this device
        }
    }
}
