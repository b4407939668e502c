/*
 * Process-wide flags held in static fields, so every screen reads and writes the same values;
 * POSITION_NEW and POSITION_OLD start at 0, and the two setters only assign ISNOTE and ISMINE.
 */
package com.weldavio.driver.api;

/**
 * 全局状态：底部导航位置与登录后的跳转标记
 */
public class Keyword {
    public static int POSITION_NEW = 0;
    public static int POSITION_OLD = 0;
    // 登录完成后回到“我的”页
    public static boolean ISMINE = false;
    // 已走过登录流程
    public static boolean ISNOTE = false;
    // 默认为 true：MineFrg.onResume 为 true 时刷新个人信息
    public static boolean UPLOADING = true;

    public static void setISNOTE(boolean isNote) {
        ISNOTE = isNote;
    }

    public static void setISMINE(boolean isMine) {
        ISMINE = isMine;
    }
}
