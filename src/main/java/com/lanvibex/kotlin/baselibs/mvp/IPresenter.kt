/*
 * Lets a presenter bind to, and release, a view of type V.
 */
package com.lanvibex.kotlin.baselibs.mvp

import com.weldavio.driver.base.IView

interface IPresenter<V : IView> {

    fun attachView(mView: V)

    fun detachView()

}
