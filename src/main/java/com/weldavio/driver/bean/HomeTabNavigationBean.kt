/*
 * Serializable tab entry with a mutable int icon, an optional title and an int id.
 */
package com.weldavio.driver.bean

import java.io.Serializable

class HomeTabNavigationBean(var icon: Int, var title: String?, var id: Int) :
    Serializable
