/*
 * Builds Android log lines tagged with the calling file name and prefixed with the caller's
 * method, file and line, all read from a fresh Throwable's stack trace. Each level method first
 * asks isDebuggable, then records the caller frame into the shared fields, then formats and writes
 * the message. Because isDebuggable returns false, each level method returns at once.
 */
package com.weldavio.driver.utils

import android.util.Log

object Logger {

    /**
     * Shared across calls and overwritten by getMethodNames before each createLog; reading them
     * before the first write throws UninitializedPropertyAccessException.
     */
    lateinit var className: String
    lateinit var methodName: String
    internal var lineNumber: Int = 0


    fun isDebuggable(): Boolean {
        return false
    }

    private fun createLog(log: String): String {
        val buffer = StringBuffer()
        buffer.append("================")
        buffer.append(methodName)
        buffer.append("(")
        buffer.append(className)
        buffer.append(":")
        buffer.append(lineNumber)
        buffer.append(")")
        buffer.append("================:")
        buffer.append(log)
        return buffer.toString()
    }

    private fun getMethodNames(sElements: Array<StackTraceElement>) {
        // Index 0 is the level method that created the Throwable, so index 1 is its caller.
        className = sElements[1].fileName
        methodName = sElements[1].methodName
        lineNumber = sElements[1].lineNumber
    }

    fun e(message: String) {
        if (!isDebuggable())
            return

        val sElements = Throwable().stackTrace
        getMethodNames(sElements)
        Log.e(className, createLog(message))
    }

    fun i(message: String) {
        if (!isDebuggable())
            return
        val sElements = Throwable().stackTrace
        getMethodNames(sElements)

        Log.i(className, createLog(message))
    }


    fun d(message: String) {
        if (!isDebuggable())
            return
        val sElements = Throwable().stackTrace
        getMethodNames(sElements)

        Log.d(className, createLog(message))
    }

    fun v(message: String) {
        if (!isDebuggable())
            return
        val sElements = Throwable().stackTrace
        getMethodNames(sElements)

        Log.v(className, createLog(message))
    }

    fun w(message: String) {
        if (!isDebuggable())
            return
        val sElements = Throwable().stackTrace
        getMethodNames(sElements)

        Log.w(className, createLog(message))
    }


}
