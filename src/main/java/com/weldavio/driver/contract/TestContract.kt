/*
 * Empty MVP contract: its Presenter, Model and View add nothing to IPresenter, IModel and IView.
 */
package com.weldavio.driver.contract

import com.lanvibex.kotlin.baselibs.mvp.IModel
import com.lanvibex.kotlin.baselibs.mvp.IPresenter
import com.weldavio.driver.base.IView

interface TestContract {
    interface Presenter : IPresenter<View> {

    }

    interface Model : IModel {

    }

    interface View : IView {

    }
}
