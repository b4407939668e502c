package com.weldavio.driver.base

import com.lanvibex.kotlin.baselibs.mvp.IModel

/**
 * Model 基类
 */
open class BaseModel : IModel
