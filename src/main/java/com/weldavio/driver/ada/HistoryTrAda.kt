/*
 * Lists past TruckCarry records, showing each record's time, start address, end address and carry
 * number in one row. Tapping a row passes the clicked view and the record's id to the optional
 * listener. removeList and setmDatas change the backing list and then redraw every row.
 */
package com.weldavio.driver.ada

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.weldavio.driver.R
import com.weldavio.driver.bean.TruckCarry
import com.weldavio.driver.contract.GeneralV

class HistoryTrAda(
        private var mDatas: MutableList<TruckCarry>?,
        private val mItemClickListener: GeneralV<View, Int>?
) : RecyclerView.Adapter<HistoryTrAda.VH>() {

    /**
     * Throws when the list is null or the index is outside 0 until size. notifyDataSetChanged
     * rebinds all rows, so click handlers pick up the shifted records.
     */
    fun removeList(index: Int) {
        mDatas!!.removeAt(index)
        this.notifyDataSetChanged()
    }

    /**
     * Keeps a reference to the caller's list, so later changes the caller makes to it show up on
     * the next bind.
     */
    fun setmDatas(data: MutableList<TruckCarry>) {
        mDatas = data
        this.notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: VH, position: Int) {
        val data = mDatas!![position]
        holder.timeTv.text = data.c_time
        holder.startAddressTv.text = data.send_address
        holder.finishAddressTv.text = data.rec_address
        holder.logisticsNumTv.text = data.carry_number
        // Reports the record's id, not its adapter position.
        holder.itemView.setOnClickListener {
            mItemClickListener?.backDataId(it, data.id)
        }

    }

    /**
     * Treats a null list as zero rows, so onBindViewHolder is never called for it.
     */
    override fun getItemCount(): Int {
        return mDatas?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ada_history_transportation, parent, false)
        return VH(view)
    }

    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val timeTv: TextView = v.findViewById<View>(R.id.time_tv) as TextView //时间
        val startAddressTv: TextView = v.findViewById<View>(R.id.start_address_tv) as TextView  //起点地址
        val finishAddressTv: TextView = v.findViewById<View>(R.id.finish_address_tv) as TextView //终点地址
        val logisticsNumTv: TextView = v.findViewById<View>(R.id.logistics_num_tv) as TextView //运单号

    }
}
