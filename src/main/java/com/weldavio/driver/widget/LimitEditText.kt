/*
 * Limits typed input to an amount pattern by adding one input filter to, or removing it from,
 * whatever filters the field already has.
 */
package com.weldavio.driver.widget

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.text.InputFilter
import android.text.Spanned
import android.util.AttributeSet

/**
 * 金额输入框：setIsLimitLength(true) 后只能输入数字和一个小数点，
 * 整数部分最多 MAX_INTEGER 位，小数最多 MAX_DECIMAL 位
 */
class LimitEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.support.v7.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    companion object {
        private const val MAX_INTEGER = 8
        private const val MAX_DECIMAL = 2
        private val AMOUNT_REGEX = Regex("^\\d{0,$MAX_INTEGER}(\\.\\d{0,$MAX_DECIMAL})?$")
    }

    /**
     * The filter builds the text as it would look after the edit and keeps the edit only if the
     * whole result matches. Returning null accepts the edit and an empty string drops it. With
     * "12.3" in the field and "45" typed at the end, "12.345" has three decimals and is refused.
     * An empty field and a lone "." both match.
     */
    private val amountFilter = InputFilter { source, start, end, dest, dstart, dend ->
        val result = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString())
        if (AMOUNT_REGEX.matches(result)) null else ""
    }

    /**
     * 是否限制为金额格式
     */
    fun setIsLimitLength(isLimit: Boolean) {
        // Removing the filter by identity first means repeated calls never add it twice, and the
        // other filters keep their order.
        val others = filters.filter { it !== amountFilter }
        filters = if (isLimit) (others + amountFilter).toTypedArray() else others.toTypedArray()
    }
}
