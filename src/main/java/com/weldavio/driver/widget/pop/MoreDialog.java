/*
 * Shows a bottom-anchored pick list with one centred text row per MoreB item, each followed by a
 * one-pixel divider, inside a scroll view. The constructor stores the context and callback and
 * then calls notifyIndex, so creating the object already shows the dialog. notifyIndex assigns
 * notifyDialog before it calls addView, and addView reads that field to know which dialog its rows
 * close. A row tap passes the item's id to generalV and closes the dialog, while the cancel text
 * and the list container only close it.
 */
package com.weldavio.driver.widget.pop;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldavio.driver.R;
import com.weldavio.driver.bean.MoreB;
import com.weldavio.driver.utils.GeneralV;

import java.util.ArrayList;
import java.util.Objects;

public class MoreDialog {

    private Context activity;
    /**
     * Holds the dialog from the latest notifyIndex call. Listeners do not read it at click time;
     * each keeps its own copy.
     */
    private Dialog notifyDialog;
    private GeneralV<Integer> generalV;

    public MoreDialog(Context activity, ArrayList<MoreB> goods, GeneralV<Integer> generalV) {
        this.activity = activity;
        this.generalV = generalV;
        notifyIndex(goods);
    }

    /**
     * Builds and shows a new Dialog on every call, replacing the reference in notifyDialog without
     * dismissing the one already shown; each dialog's rows and cancel close that dialog.
     */
    public void notifyIndex(final ArrayList<MoreB> goods) {
        notifyDialog = new Dialog(activity, R.style.MyDialogStyle);
        notifyDialog.setContentView(R.layout.pop_finger_login_more);
        Objects.requireNonNull(notifyDialog.getWindow()).setGravity(Gravity.BOTTOM);
        LinearLayout list_ll = notifyDialog.findViewById(R.id.list_ll);
        NestedScrollView scroll = notifyDialog.findViewById(R.id.scroll);
        TextView cancel_tv = notifyDialog.findViewById(R.id.cancel_tv);
        // More than four items fixes the scroll view at dp_250 so the list scrolls inside it. For
        // example, 5 items get the fixed height, while 4 or fewer leave the layout's own height.
        if (goods.size() > 4) {
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) activity.getResources().getDimension(R.dimen.dp_250));
            scroll.setLayoutParams(layoutParams);
        }
        // This must come after notifyDialog is assigned, because addView copies that field for its
        // row listeners.
        addView(list_ll, goods);
        Window window = notifyDialog.getWindow();
        Objects.requireNonNull(window).setGravity(Gravity.BOTTOM);
        // Clearing the decor padding and using width MATCH_PARENT lets the sheet span the full screen
        // width; height WRAP_CONTENT wraps the content.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        notifyDialog.setCancelable(true);
        notifyDialog.setCanceledOnTouchOutside(true);
        notifyDialog.show();

        // The local copy keeps these listeners on this dialog even if a later notifyIndex call
        // replaces the field.
        final Dialog shown = notifyDialog;
        // Rows handle their own taps, so this fires only for taps on the container that no row
        // takes, such as a divider.
        list_ll.setOnClickListener(v -> shown.dismiss());
        cancel_tv.setOnClickListener(v -> shown.dismiss());
    }

    /**
     * Fills v with a row and a divider for each entry of goods, in list order, so the last row
     * also gets a divider.
     */
    private void addView(LinearLayout v, ArrayList<MoreB> goods) {
        final Dialog shown = notifyDialog;
        // Clears any children so the container holds only the rows built from goods.
        v.removeAllViews();
        for (int i = 0; i < goods.size(); i++) {
            TextView textView = new TextView(activity);
            textView.setPadding(0, (int) activity.getResources().getDimension(R.dimen.dp_20), 0, (int) activity.getResources().getDimension(R.dimen.dp_20));
            textView.setText(goods.get(i).getTxt());
            textView.setTextSize(17f);
            textView.setGravity(Gravity.CENTER);

            // An item is highlighted when its getSelect() equals its own position. For example,
            // the item at index 2 with getSelect() == 2 gets the gray background. Both branches
            // use the same text colour, so only the background differs.
            if (goods.get(i).getSelect() == i) {
                textView.setTextColor(activity.getResources().getColor(R.color.font_black));
                textView.setBackgroundResource(R.color.search_gray_bg);
            } else {
                textView.setTextColor(activity.getResources().getColor(R.color.font_black));
                textView.setBackgroundResource(R.color.white);
            }

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            LinearLayout line = new LinearLayout(activity);
            line.setLayoutParams(lp);
            line.setBackgroundResource(R.color.search_gray_bg);

            final int finalI = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no generalV, a row tap neither reports nor dismisses, so the dialog
                    // stays open until cancel, an outside touch or back.
                    if (generalV != null) {
                        // The callback receives the item's id, not its position in the list.
                        generalV.backData(goods.get(finalI).getId());
                        shown.dismiss();
                    }
                }
            });
            v.addView(textView);
            v.addView(line);
        }
    }
}
