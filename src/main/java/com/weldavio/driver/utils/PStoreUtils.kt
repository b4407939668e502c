/*
 * Property delegate over one private preferences file. Reading a delegated property calls
 * findPreference, and assigning one calls putPreference. Each picks the typed preference call from
 * the runtime type: the default's type on read, the value's type on write. A key must therefore be
 * read with a default of the same type it was written with. Writes use apply, which updates memory
 * at once and writes to disk in the background.
 */
package com.weldavio.driver.utils

import android.content.Context
import android.content.SharedPreferences
import com.weldavio.driver.base.MyApp
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * SharedPreferences 属性委托：读取时取 name 对应的值（没有则为 default），赋值时写入。
 * 支持 Long、String、Int、Boolean、Float、Double（Double 以 long 位存储）。
 */
class PStoreUtils<T>(private val name: String, private val default: T) : ReadWriteProperty<Any?, T> {

    companion object {
        private const val FILE_NAME = "driver_store"

        // Looked up on every access, so the current application instance is always the one used.
        private val prefs: SharedPreferences
            get() = MyApp.instance.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return findPreference(name, default)
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        putPreference(name, value)
    }

    @Suppress("UNCHECKED_CAST")
    private fun findPreference(name: String, default: T): T = with(prefs) {
        val res: Any? = when (default) {
            is Long -> getLong(name, default)
            is String -> getString(name, default)
            is Int -> getInt(name, default)
            is Boolean -> getBoolean(name, default)
            is Float -> getFloat(name, default)
            is Double -> java.lang.Double.longBitsToDouble(getLong(name, java.lang.Double.doubleToRawLongBits(default)))
            // A null default can only stand for a String value.
            null -> getString(name, null)
            else -> throw IllegalArgumentException("This type can not be saved into Preferences")
        }
        // The cast is unchecked; if a key holds a different type than the default, the typed
        // getter above throws ClassCastException before this line.
        res as T
    }

    private fun putPreference(name: String, value: T) = with(prefs.edit()) {
        when (value) {
            is Long -> putLong(name, value)
            is String -> putString(name, value)
            is Int -> putInt(name, value)
            is Boolean -> putBoolean(name, value)
            is Float -> putFloat(name, value)
            is Double -> putLong(name, java.lang.Double.doubleToRawLongBits(value))
            // Assigning null removes the key, so the next read returns the delegate's default.
            null -> remove(name)
            else -> throw IllegalArgumentException("This type can not be saved into Preferences")
        }.apply()
    }
}
