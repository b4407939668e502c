/*
 * Holds one message string that can be reassigned or left null.
 */
package com.weldavio.driver.bean

class MessageEvent(var message: String?)
