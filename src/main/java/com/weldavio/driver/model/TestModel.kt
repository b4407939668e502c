/*
 * A model with no members of its own, joining BaseModel and TestContract.Model.
 */
package com.weldavio.driver.model

import com.weldavio.driver.base.BaseModel
import com.weldavio.driver.contract.TestContract

class TestModel :BaseModel(), TestContract.Model {


}
