/*
 * Binds TestModel to TestContract's view and presenter and adds no requests beyond creating that
 * model.
 */
package com.weldavio.driver.presenter

import com.weldavio.driver.base.BasePresenter
import com.weldavio.driver.contract.TestContract
import com.weldavio.driver.model.TestModel

class TestPresenter : BasePresenter<TestContract.Model, TestContract.View>(), TestContract.Presenter {



    override fun createModel(): TestContract.Model? {
        return TestModel()
    }
}
