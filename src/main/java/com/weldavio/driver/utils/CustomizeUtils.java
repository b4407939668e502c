/*
 * Builds the look of the SecVerify one-tap login authorization page: a portrait UiSettings and a
 * landscape LandUiSettings, each built from resource ids and literal texts on every call, plus
 * extra views (a caption and three icon buttons) placed along the bottom of a RelativeLayout. A
 * private helper puts together one agreement sentence as a SpannableString whose titles are
 * colored and clickable. Every click on a title goes through gotoAgreementPage, which opens the
 * SDK's AgreementPage with the URL in an Intent extra. The static field url is the only shared
 * state: buildSpanString writes it and the first title's click handler reads it later.
 */
package com.weldavio.driver.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mob.MobSDK;
import com.mob.secverify.datatype.LandUiSettings;
import com.mob.secverify.datatype.UiSettings;
import com.mob.secverify.ui.AgreementPage;
import com.mob.tools.utils.ResHelper;
import com.weldavio.driver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds nothing but static members; apart from url, each method builds new objects on every call.
 */
public class CustomizeUtils {

    /**
     * Set by buildSpanString only when the operator type is 1, 2 or 3. For any other type it keeps
     * its earlier value, which is null before the first assignment. gotoAgreementPage then shows
     * no page for a null or empty value.
     */
    private static String url;

    /**
     * 自定义竖屏授权页UI
     */
    public static UiSettings customizeUi() {
        // Sizes go in as R.dimen ids and colors as R.color ids, while offsets such as the slogan's
        // 180 are plain ints. The checkbox starts unchecked, and the unchecked-hint text is the
        // one shown when it is left that way. The two custom agreements take their titles from
        // string resources and link to fixed pages.
        return new UiSettings.Builder()
                 .setAgreementUncheckHintType(0)
                .setNavColorId(R.color.white).setNavTransparent(true)
                .setNavHidden(false)

                .setNavCloseImgId(R.mipmap.login_del)
                .setNavCloseImgHidden(false)
                .setLogoImgId(R.mipmap.gray_head_ic).setLogoHidden(false)
                .setLogoWidth(R.dimen.dp_70).setLogoHeight(R.dimen.dp_70)
                .setNumberColorId(R.color.font_black)
                .setNumberSizeId(R.dimen.dp_22)
                 .setSwitchAccColorId(R.color.gray_8).setSwitchAccTextSize(R.dimen.sp_15).setSwitchAccHidden(true).setSwitchAccOffsetBottomY(50)
                .setLoginBtnImgId(R.drawable.bg_points_conver_partic)
                .setLoginBtnTextId(R.string.login_txt)
                .setLoginBtnTextColorId(R.color.white).setLoginBtnTextSize(R.dimen.sp_16)
                .setLoginBtnWidth(R.dimen.dp_300).setLoginBtnHeight(R.dimen.dp_42)
                .setCheckboxHidden(false)
                .setCheckboxImgId(R.drawable.sec_verify_demo_customized_checkbox_selector)
                .setCheckboxDefaultState(false)
                .setAgreementHidden(false).setCusAgreementNameId1(R.string.service_xiey).setCusAgreementUrl1("https://www.driverapp.example/wapp/registration-agreement-app")
                .setCusAgreementNameId2(R.string.privacy_xie).setCusAgreementUrl2("https://www.driverapp.example/privacy-policy")
                .setAgreementGravityLeft(true)
                .setAgreementOffsetX(0).setAgreementOffsetRightX(0)
                .setSloganTextSize(R.dimen.sp_12)
                .setSloganOffsetY(180).setSloganTextColor(R.color.gray_9)
                .setImmersiveTheme(true)
                .setImmersiveStatusTextColorBlack(true)

                .setAgreementTextAnd1(" ")
                .setAgreementTextAnd2("和")

                .setAgreementUncheckHintText("请阅读并同意相关协议")
                .setAgreementTextStart("登录即注册，且代表您同意")
                .setAgreementTextEnd(" ")
                .setAgreementCmccText("移动统一认证服务条款")
                .setAgreementCuccText("联通统一认证服务条款")
                .setAgreementCtccText("电信统一认证服务条款")
                .setAgreementColorId(R.color.font_bule)
                .setAgreementOffsetX(0).setAgreementOffsetRightX(0)
                .build();
    }

    /**
     * 自定义横屏授权页UI
     */
    public static LandUiSettings customizeLandUi() {
        // As in portrait, logo size and number size are R.dimen ids; unlike portrait, the login
        // text is a literal string, and the checkbox starts checked.
        return new LandUiSettings.Builder()
                .setImmersiveTheme(true)
                .setImmersiveStatusTextColorBlack(true)
                .setNavCloseImgId(R.mipmap.login_del)
                .setLogoImgId(R.mipmap.gray_head_ic).setLogoWidth(R.dimen.dp_45).setLogoHeight(R.dimen.dp_45).setLogoOffsetY(10)
                .setNumberOffsetY(60).setNumberSizeId(R.dimen.sp_16)
                .setSloganOffsetY(90).setLoginBtnOffsetY(120).setLoginBtnImgId(R.drawable.bg_points_conver_partic).setLoginBtnTextId("一键登录")
                .setSwitchAccHidden(true)
                .setCheckboxHidden(false).setCheckboxDefaultState(true).setCheckboxImgId(R.drawable.sec_verify_demo_customized_checkbox_selector)
                .setAgreementOffsetBottomY(20)
                .setAgreementColorId(R.color.font_bule)
                .setCusAgreementNameId1(R.string.login_tips).setCusAgreementUrl1("https://www.driverapp.example/wapp/registration-agreement-app")
                .setAgreementTextStart("登录既注册，且代表您同意")

                .setAgreementCmccText("《移动统一认证服务条款》")
                .setAgreementCuccText("《联通统一认证服务条款》")
                .setAgreementCtccText("《电信统一认证服务条款》")

                .setStartActivityTransitionAnim(R.anim.translate_in, R.anim.translate_out)
                .setFinishActivityTransitionAnim(R.anim.translate_in, R.anim.translate_out)
                .build();
    }

    /**
     * 构建自定义view
     */
    public static List<View> buildCustomView(Context context) {
        // Each view carries RelativeLayout.LayoutParams, whose rules place it against the parent's
        // bottom edge or against a sibling's id.
        TextView tvOtherLogin = new TextView(context);
        tvOtherLogin.setId(R.id.customized_view_id);
        tvOtherLogin.setText("----- 其它方式登录 -----");

        RelativeLayout.LayoutParams textLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The caption sits 95 dp above the bottom and the icon row 30 dp above it, so the caption
        // clears the icons by 65 dp less their height. dipToPx turns these dp values into pixels
        // for this context.
        textLP.bottomMargin = ResHelper.dipToPx(context, 95);
        tvOtherLogin.setLayoutParams(textLP);

        ImageView imgAccount = new ImageView(context);
        // This id is the anchor that the WeChat icon's LEFT_OF rule and the fingerprint icon's
        // RIGHT_OF rule point to. Changing it without changing those rules breaks the row.
        imgAccount.setId(R.id.customized_btn_id_3);
        Drawable accountDrawable = context.getResources().getDrawable(R.mipmap.account_img);
        imgAccount.setImageDrawable(accountDrawable);

        RelativeLayout.LayoutParams accountLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        accountLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        accountLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The account icon is centred horizontally, so it fixes the middle of the three-icon row.
        accountLP.bottomMargin = ResHelper.dipToPx(context, 30);
        imgAccount.setLayoutParams(accountLP);

        ImageView imgWechat = new ImageView(context);
        imgWechat.setId(R.id.customized_btn_id_1);
        Drawable wcDrawable = context.getResources().getDrawable(R.mipmap.wechat_img);
        imgWechat.setImageDrawable(wcDrawable);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Put left of the centred account icon with a 20 dp gap. The rule works only if a view
        // with customized_btn_id_3 is in the same parent.
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.customized_btn_id_3);
        layoutParams.rightMargin = ResHelper.dipToPx(context, 20);
        layoutParams.bottomMargin = ResHelper.dipToPx(context, 30);
        imgWechat.setLayoutParams(layoutParams);

        ImageView imgFingerprint = new ImageView(context);
        imgFingerprint.setId(R.id.customized_btn_id_4);
        Drawable fingerprintDrawable = context.getResources().getDrawable(R.mipmap.fingerprint);
        imgFingerprint.setImageDrawable(fingerprintDrawable);
        RelativeLayout.LayoutParams fingerprintLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        fingerprintLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Mirrors the WeChat icon on the right side, with the same 20 dp gap and 30 dp bottom
        // margin.
        fingerprintLP.addRule(RelativeLayout.RIGHT_OF, R.id.customized_btn_id_3);
        fingerprintLP.leftMargin = ResHelper.dipToPx(context, 20);
        fingerprintLP.bottomMargin = ResHelper.dipToPx(context, 30);
        imgFingerprint.setLayoutParams(fingerprintLP);

        // List order is caption, WeChat, account, fingerprint. RelativeLayout resolves the sibling
        // rules by id, so the WeChat icon can come before its anchor.
        List<View> viewList = new ArrayList<View>();
        viewList.add(tvOtherLogin);
        viewList.add(imgWechat);
        viewList.add(imgAccount);
        viewList.add(imgFingerprint);
        return viewList;
    }



    // 处理多协议点击事件
    private static SpannableString buildSpanString() {
        // Starts empty, so an unrecognised operator type leaves agreement1 as "". indexOf("") then
        // returns 0 and the operator span covers the empty range 0..0.
        String agreementName = "";
        // getCellularOperatorType is called once for each branch tested, up to three calls. Each
        // of the codes 1, 2 and 3 picks its own URL and bracketed title.
        if(OperatorUtils.getCellularOperatorType() == 1){
            url = "https://wap.cmpassport.com/resources/html/contract.html";
            agreementName = "《中国移动认证服务条款》";
        }else if(OperatorUtils.getCellularOperatorType() == 2){
            url = "https://ms.zzx9.cn/html/oauth/protocol2.html";
            agreementName = "《中国联通认证服务条款》";
        }else if(OperatorUtils.getCellularOperatorType() == 3){
            url = "https://e.189.cn/sdk/agreement/content.do?type=main&appKey=&hidetop=true&returnUrl=";
            agreementName = "《中国电信认证服务条款》";
        }
        String agreement1 = agreementName;
        String agreement2 = "《自有隐私协议》";
        String agreement3 = "《自有服务策略》";
        String agreement5 = "《其他隐私协议》";
        // With a known operator, the title follows the two-character prefix "同意", so start1
        // becomes 2. The other titles follow in a fixed order, joined by "及", "和" and "、".
        String text = "同意" + agreement1 + "及" + agreement2 +"和" +agreement3 + "、" + agreement5 + "并授权秒验使用本机号码登录";
        // The base color is read from resources through the SDK's global context. The title colors
        // are parsed ARGB hex literals.
        int colorCMCC = MobSDK.getContext().getResources().getColor(R.color.font_black);
        int colorClause = Color.parseColor("#FFFE7A4E");
        int color1 = Color.parseColor("#FF4E96FF");
        int color2 = Color.parseColor("#FF4E96FF");
        int color3 = Color.parseColor("#FFFE7A4E");
        SpannableString spannableString = new SpannableString(text);
        //运营商协议
        int start1 = text.indexOf(agreement1);
        // The base color covers the whole text first. Each title's own ForegroundColorSpan is
        // added afterwards over its range, which gives the titles their own colors.
        spannableString.setSpan(new ForegroundColorSpan(colorCMCC), 0, text.length(), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        // The handler reads the static url when it is clicked, not when the span is built. If a
        // later buildSpanString call changes url, text built earlier links to the new page.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                gotoAgreementPage(url, "");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Does not call super, so the paint keeps the ForegroundColorSpan color instead of
                // switching to the link color; the only change made here is that the underline is
                // off.
                ds.setUnderlineText(false);
            }
        }, start1, start1 + agreement1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(colorClause), start1, start1 + agreement1.length(), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        // 自有隐私协议
        if (!TextUtils.isEmpty(agreement2)) {
            int start2 = text.indexOf(agreement2);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Passes null for privacyAgreement, so the intent gets no "privacy" extra.
                    gotoAgreementPage("https://www.mob.com", null);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };
            spannableString.setSpan(clickableSpan, start2, start2 + agreement2.length(), Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(color1), start2, start2 + agreement2.length(), Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        //自有服务策略
        if(!TextUtils.isEmpty(agreement3)) {
            // Each title appears once in text, so lastIndexOf gives the same start as indexOf
            // would.
            int start3 = text.lastIndexOf(agreement3);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    gotoAgreementPage("https://www.baidu.com", null);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };
            spannableString.setSpan(clickableSpan, start3, start3 + agreement3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(color2), start3, start3 + agreement3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // 其他隐私协议
        if(!TextUtils.isEmpty(agreement5)) {
            int start5 = text.lastIndexOf(agreement5);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    gotoAgreementPage("https://www.baidu.com", null);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    // Sets linkColor on the paint but, as in the other spans, never calls super,
                    // so the span's ForegroundColorSpan color is the one drawn.
                    ds.linkColor = Color.parseColor("#FFFFFF");
                }
            };
            spannableString.setSpan(clickableSpan, start5, start5 + agreement5.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(color3), start5, start5 + agreement5.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;

    }


    /**
     * 跳转协议
     */
    private static void gotoAgreementPage(String urlAgreement, String privacyAgreement) {
        // A null or empty URL, such as url after an unrecognised operator type, returns before any
        // page is created.
        if(TextUtils.isEmpty(urlAgreement)){
            return;
        }
        AgreementPage agreementPage = new AgreementPage();
        Intent intent=new Intent();
        intent.putExtra("extra_agreement_url", urlAgreement);
        // An empty string counts the same as null here, so the first span's "" adds no "privacy"
        // extra.
        if (!TextUtils.isEmpty(privacyAgreement)) {
            intent.putExtra("privacy", privacyAgreement);
        }
        // Shown from the SDK's global context rather than from the clicked view's context.
        agreementPage.show(MobSDK.getContext(),intent);
    }


}
