/*
 * Shows a consent dialog whose text is built from five string resources, with the two link parts
 * made clickable. Every click goes through one listener field that is checked for null when the
 * click happens. Agree calls the listener and then dismisses the dialog. Disagree only calls the
 * listener, so closing is left to the caller. Outside touches cannot close it, but the back key
 * still can, and then neither agree nor disagree is called.
 */
package com.weldavio.driver.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.weldavio.driver.R;

/**
 * 首次启动的用户协议与隐私政策提示：《用户协议》《隐私政策》两个链接，同意 / 不同意两个按钮。
 * 监听可以在 show() 之后再设置，点击时才读取。
 */
public class UserHintDia extends Dialog {

    private Listen mListener;

    public interface Listen {
        /** 不同意 */
        void disagree();

        /** 同意 */
        void agree();

        /** 用户协议 */
        void userAgreement();

        /** 隐私政策 */
        void privacyPolicy();
    }

    public UserHintDia(@NonNull Context context) {
        super(context, R.style.MyDialogStyle);
        setContentView(R.layout.dialog_user_hint);
        setCanceledOnTouchOutside(false);

        TextView contentTv = findViewById(R.id.user_hint_content_tv);
        contentTv.setText(buildContent(context));
        // Clickable spans receive taps only when the text view has a link movement method. The
        // transparent highlight colour hides the tint that would otherwise cover a pressed link.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        contentTv.setHighlightColor(Color.TRANSPARENT);

        findViewById(R.id.user_hint_agree_tv).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.agree();
            }
            dismiss();
        });
        findViewById(R.id.user_hint_disagree_tv).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.disagree();
            }
        });
    }

    public void setmListener(Listen listener) {
        mListener = listener;
    }

    /**
     * 正文：开头、《用户协议》、中间、《隐私政策》、结尾，两个书名号部分可点击
     */
    private CharSequence buildContent(Context context) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(context.getString(R.string.widget_user_hint_start));
        // Each Runnable reads mListener when the link is tapped, not when the text is built, so a
        // listener set later still receives the call.
        appendLink(builder, context.getString(R.string.widget_user_hint_agreement), () -> {
            if (mListener != null) {
                mListener.userAgreement();
            }
        });
        builder.append(context.getString(R.string.widget_user_hint_and));
        appendLink(builder, context.getString(R.string.widget_user_hint_privacy), () -> {
            if (mListener != null) {
                mListener.privacyPolicy();
            }
        });
        builder.append(context.getString(R.string.widget_user_hint_end));
        return builder;
    }

    private void appendLink(SpannableStringBuilder builder, String text, final Runnable onClick) {
        // Recording the length before appending makes the span cover exactly the new text. With 12
        // characters already present and a 6-character link, the span runs from 12 to 18.
        // Exclusive bounds at both ends keep text appended afterwards, such as the joining string,
        // out of the link.
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                onClick.run();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Overriding the draw state gives both links a fixed colour and removes the
                // default underline.
                ds.setColor(Color.parseColor("#4495D5"));
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
