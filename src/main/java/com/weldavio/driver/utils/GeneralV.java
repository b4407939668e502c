package com.weldavio.driver.utils;

/**
 * 单值回调：弹窗（TipDialog、MoreDialog）通过 backData 把结果交回调用方。
 * Written in Java so Kotlin callers may override backData with a nullable or non-null parameter.
 */
public abstract class GeneralV<T> {

    /**
     * Holds no state; callers create anonymous subclasses that only implement backData.
     */
    public GeneralV() {
    }

    /**
     * 回传数据
     */
    public abstract void backData(T t);
}
