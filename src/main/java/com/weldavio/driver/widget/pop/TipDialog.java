/*
 * Shows a message dialog as soon as it is constructed, with a confirm button and an optional
 * cancel button. Confirm closes the dialog and then calls generalV with an empty string. Cancel
 * only closes it.
 */
package com.weldavio.driver.widget.pop;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.weldavio.driver.R;
import com.weldavio.driver.utils.GeneralV;

public class TipDialog {
    private boolean isCancel;
    private Activity activity;
    private GeneralV<String> generalV;
    private Dialog dialog;
    private String txt;

    public TipDialog(Activity activity, GeneralV<String> generalV, String txt, boolean isCancel) {
        this.activity = activity;
        this.generalV = generalV;
        this.txt = txt;
        this.isCancel = isCancel;
        notifyIndex();
    }

    public void notifyIndex() {
        dialog = new Dialog(activity, R.style.MyDialogStyle);
        dialog.setContentView(R.layout.dialog_tips);
        TextView tips_txt = dialog.findViewById(R.id.tips_txt);
        View cancel_v = dialog.findViewById(R.id.cancel_v);
        TextView cancel_tv = dialog.findViewById(R.id.cancel_tv);

        tips_txt.setText(txt);
        // When isCancel is true, the cancel button and its divider are hidden, so confirm is the
        // only button left.
        if (isCancel) {
            cancel_v.setVisibility(View.GONE);
            cancel_tv.setVisibility(View.GONE);
        }

        // These lambdas read the dialog field when they are clicked, so another notifyIndex call
        // points them at the newer dialog.
        cancel_tv.setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.confirm_tv).setOnClickListener(v -> {
            dialog.dismiss();
            generalV.backData("");
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
