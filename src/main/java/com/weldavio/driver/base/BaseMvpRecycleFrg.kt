/*
 * Fragment base for list screens that delegates initSpruce to the activity base's companion, so
 * both bases share one fade-in.
 */
package com.weldavio.driver.base

import android.animation.Animator
import android.support.v7.widget.RecyclerView
import com.lanvibex.kotlin.baselibs.mvp.IPresenter

/**
 * 列表页的 MVP Fragment 基类
 */
abstract class BaseMvpRecycleFrg<V : IView, P : IPresenter<V>> : BaseMvpFrg<V, P>() {

    fun initSpruce(recyclerView: RecyclerView): Animator = BaseMvpRecycleAct.spruce(recyclerView)
}
