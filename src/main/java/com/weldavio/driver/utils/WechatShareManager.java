/*
 * Lazily created process-wide instance that holds only the application context, so passing an
 * activity does not keep that activity referenced. getInstance is synchronized, so concurrent
 * first calls build only one instance.
 */
package com.weldavio.driver.utils;

import android.content.Context;

/**
 * 微信分享管理（单例），在 MyApp.initWeChat 注册微信 API 之后创建；分享时使用 MyApp.api
 */
public class WechatShareManager {

    private static WechatShareManager mInstance;

    private final Context mContext;

    private WechatShareManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * 获取单例
     */
    public static synchronized WechatShareManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new WechatShareManager(context);
        }
        return mInstance;
    }
}
