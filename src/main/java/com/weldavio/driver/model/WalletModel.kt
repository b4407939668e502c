/*
 * Returns the wallet balance request from MainRetrofit.service, with its return type inferred from
 * getWalletB.
 */
package com.weldavio.driver.model

import com.weldavio.driver.api.MainRetrofit
import com.weldavio.driver.base.BaseModel
import com.weldavio.driver.contract.WalletContract

class WalletModel :BaseModel(), WalletContract.Model {
    override fun getWalletBalance()= MainRetrofit.service.getWalletB()

}
