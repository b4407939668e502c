/*
 * Presenter base that holds a view and a model. attachView creates a fresh model on each call, and
 * detachView nulls both, so results that arrive after detaching find no view.
 */
package com.weldavio.driver.base

import com.lanvibex.kotlin.baselibs.mvp.IModel
import com.lanvibex.kotlin.baselibs.mvp.IPresenter

/**
 * Presenter 基类：attachView 时创建 Model，detachView 时释放 View 与 Model
 */
abstract class BasePresenter<M : IModel, V : IView> : IPresenter<V> {

    var mModel: M? = null
    var mView: V? = null

    abstract fun createModel(): M?

    override fun attachView(mView: V) {
        this.mView = mView
        mModel = createModel()
    }

    override fun detachView() {
        mView = null
        mModel = null
    }
}
