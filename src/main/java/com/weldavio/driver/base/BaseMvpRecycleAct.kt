/*
 * Adds a staggered fade-in of RecyclerView rows to the MVP activity base. The animation lives in
 * the companion so that BaseMvpRecycleFrg can reuse it.
 */
package com.weldavio.driver.base

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.support.v7.widget.RecyclerView
import com.lanvibex.kotlin.baselibs.mvp.IPresenter

/**
 * 列表页的 MVP Activity 基类：initSpruce 让列表的可见条目依次淡入
 */
abstract class BaseMvpRecycleAct<V : IView, P : IPresenter<V>> : BaseMvpAct<V, P>() {

    fun initSpruce(recyclerView: RecyclerView): Animator = spruce(recyclerView)

    companion object {
        // 每个条目比上一个晚 50ms 开始，持续 300ms
        fun spruce(recyclerView: RecyclerView): Animator {
            val animators = ArrayList<Animator>()
            // Only views currently laid out are animated, not every adapter item; with 6 visible
            // rows the last one starts at 250 ms and ends at 550 ms.
            for (i in 0 until recyclerView.childCount) {
                val fade = ObjectAnimator.ofFloat(recyclerView.getChildAt(i), "alpha", 0f, 1f)
                fade.startDelay = i * 50L
                fade.duration = 300
                animators.add(fade)
            }
            val set = AnimatorSet()
            set.playTogether(animators)
            // The set starts here, and the returned Animator lets callers cancel it or check its
            // state.
            set.start()
            return set
        }
    }
}
