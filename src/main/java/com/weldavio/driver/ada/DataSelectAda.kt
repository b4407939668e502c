/*
 * Shows a list of ItemEntry names as tappable labels. Each label's look follows the entry's
 * isChecked flag. Taps go to a GeneralV listener, which receives the tapped view and its entry.
 */
package com.weldavio.driver.ada

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.weldavio.driver.R
import com.weldavio.driver.bean.ItemEntry
import com.weldavio.driver.contract.GeneralV

class DataSelectAda(private val mContext: Context, private var list: List<ItemEntry>?) :
        RecyclerView.Adapter<DataSelectAda.ViewHolder>() {
    private var listener: GeneralV<View, ItemEntry>? = null

    fun setListener(listener: GeneralV<View, ItemEntry>) {
        this.listener = listener
    }

    /**
     * Only swaps the reference and does not call any notify method. The caller must refresh the
     * adapter before rows show the new data.
     */
    fun setList(list: List<ItemEntry>) {
        this.list = list
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.line_data_select, viewGroup, false)
        return ViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The list is never null here, because getItemCount reports 0 rows when it is null.
        val data: ItemEntry = list!![position]//数据来源
        holder.context_tv.text = data.name

        showChecked(holder.context_tv, data.isChecked)
        // The lambda keeps the entry bound at this moment. A tap does nothing until setListener
        // has been called.
        holder.context_tv.setOnClickListener({
            listener?.backDataId(it,data)
        })

    }

    /**
     * Checked rows get a gray background with red text, and unchecked rows a red oval with white
     * text. Both branches set both values, so a recycled row never keeps its earlier style.
     */
    private fun showChecked(context_tv: TextView, isChecked: Boolean) {
        if (isChecked) {
            context_tv.setBackgroundResource(R.drawable.invoice_btn_gray_bg)
            context_tv.setTextColor(mContext.resources.getColor(R.color.red_bg))
        } else {
            context_tv.setBackgroundResource(R.drawable.red_oval_bg)
            context_tv.setTextColor(mContext.resources.getColor(R.color.white))
        }
    }


    override fun getItemCount(): Int {
        return if (list == null) {
            0
        } else list!!.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val context_tv: TextView

        init {
            context_tv=view.findViewById(R.id.context_tv)
        }

    }

}
