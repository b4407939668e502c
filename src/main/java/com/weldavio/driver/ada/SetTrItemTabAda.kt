/*
 * Shows two lines of text per tab from a list of TrItemTabB, with "--" standing in for a null or
 * empty top title. Clicks are reported by the item's id rather than by its position.
 */
package com.weldavio.driver.ada

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.weldavio.driver.R
import com.weldavio.driver.bean.TrItemTabB
import com.weldavio.driver.contract.GeneralV

/**
 * 设置tr_item tab的两行文本
 */
class SetTrItemTabAda(
    private var mDatas: List<TrItemTabB>?,
    private val mItemClickListener: GeneralV<View, Int>?
) : RecyclerView.Adapter<SetTrItemTabAda.VH>() {

    /**
     * Only swaps the list reference and does not notify, so the caller must refresh the adapter
     * afterwards.
     */
    fun setData(mDatas: List<TrItemTabB>){
        this.mDatas = mDatas
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val tabData = mDatas?.get(position)
        var topString = tabData?.top_title
        topString =
            if (topString.isNullOrEmpty()){
                "--"
            }else{
                topString
            }
        holder.topTv.text = topString
        holder.bottomTv.text = tabData?.bottom_title
        // The id is read with !!, so an item whose id is null throws when clicked.
        holder.itemView.setOnClickListener { v ->
            mItemClickListener?.backDataId(v,tabData?.id!!)
        }
    }

    override fun getItemCount(): Int {
        // mDatas must be non-null; there is no empty fallback as in SysMsgAda.
        return mDatas!!.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ada_set_tr_tab, parent, false)
        return VH(view)
    }

    class VH(v:View): RecyclerView.ViewHolder(v){
        val topTv = v.findViewById<TextView>(R.id.top_tv)
        val bottomTv = v.findViewById<TextView>(R.id.bottom_tv)

    }
}
