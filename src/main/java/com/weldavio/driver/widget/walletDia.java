package com.weldavio.driver.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.weldavio.driver.R;

/**
 * Dialog with a dismiss button (scan) and a call button that hands the text of tv to the
 * listener set by setmListener.
 */
public class walletDia extends Dialog {
    Context mContext;
    String id;
    TextView scan;
    TextView search;
    private Listen mListener;
    private TextView tv;


    public walletDia(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    public void setCom(String scan) {
        this.id = scan;
    }

    public void setmListener(Listen mListener) {
        this.mListener = mListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_goods_order_con_dia, null);
        scan = view.findViewById(R.id.scan);
        search = view.findViewById(R.id.search);
        tv = view.findViewById(R.id.tv);

        // The width set here is followed by setLayout(WRAP_CONTENT, WRAP_CONTENT) below, which
        // sizes the window to its content.
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        wlp.width = 60;
        Window window = this.getWindow();
        if (window != null) {
            // A transparent background lets the inflated layout draw its own shape instead of the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        setContentView(view);

        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                walletDia.this.dismiss();
            }
        });


        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mListener must be set before the call button is tapped; the dialog stays open
                // after the callback.
                mListener.call(tv.getText().toString());
            }
        });

    }

    public interface Listen {
        void call(String number);
    }
}
