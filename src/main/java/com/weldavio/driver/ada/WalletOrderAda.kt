/*
 * Shows PaysTransLogBean entries as three-column rows of time, remark and count, and reports the
 * tapped row's view and id through GeneralV.backDataId. The list lives in mDatas, may start null,
 * and can be swapped with setmDatas or shrunk with removeList; both redraw all rows.
 */
package com.weldavio.driver.ada

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.weldavio.driver.R
import com.weldavio.driver.bean.PaysTransLogBean
import com.weldavio.driver.contract.GeneralV

class WalletOrderAda(
    private var mDatas: MutableList<PaysTransLogBean>?,
    private val mItemClickListener: GeneralV<View, Int>?
) : RecyclerView.Adapter<WalletOrderAda.VH>() {

    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val leftTxt: TextView = v.findViewById(R.id.left_txt)
        val centerTxt: TextView = v.findViewById(R.id.center_txt)
        val rightTxt: TextView = v.findViewById(R.id.right_txt)
    }

    /**
     * index must be in range and mDatas non-null, or this throws.
     */
    fun removeList(index: Int) {
        mDatas!!.removeAt(index)
        notifyDataSetChanged()
    }

    /**
     * Stores the given list itself, so later edits by the caller only show after another notify.
     */
    fun setmDatas(data: MutableList<PaysTransLogBean>) {
        mDatas = data
        notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: VH, position: Int) {
        val data = mDatas!![position]
        holder.leftTxt.text = data.c_time
        holder.centerTxt.text = data.remark
        // count is shown through toString with no formatting.
        holder.rightTxt.text = data.count.toString()
        // The click passes the row view and the bean's id.
        holder.itemView.setOnClickListener { view -> mItemClickListener?.backDataId(view, data.id) }
    }

    /**
     * A null list counts as zero rows.
     */
    override fun getItemCount(): Int {
        return if (mDatas == null) {
            0
        } else {
            mDatas!!.size
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ada_order_item, parent, false)
        return VH(view)
    }

}
