/*
 * Binds a mutable list of Notification records into rows showing time, title and content. When the
 * content holds an "<a" tag and a closing "</a>", only the text before the first "<a" is shown.
 * Every row reports long clicks with its Notification. removeList and setmDatas change the list
 * and then redraw all rows.
 */
package com.weldavio.driver.ada

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.weldavio.driver.R
import com.weldavio.driver.bean.Notification
import com.weldavio.driver.contract.GeneralV

class SysMsgAda(
    var mDatas:MutableList<Notification>?,
    private val mItemLongClickListener: GeneralV<View, Notification>?,
    private val mItemClickListener: GeneralV<View, Notification>?
) : RecyclerView.Adapter<SysMsgAda.VH>() {


    /**
     * index must lie within the list and mDatas must be non-null; notifyDataSetChanged rebinds
     * every row rather than animating a single removal.
     */
    fun removeList(index: Int){
        mDatas!!.removeAt(index)
    this@SysMsgAda.notifyDataSetChanged()
}
    fun setmDatas(data: MutableList<Notification>){
        mDatas = data
        this@SysMsgAda.notifyDataSetChanged()
    }
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: VH, position: Int) {
        val data = mDatas!![position]
        var content = data.content
        holder.ctimeTv.text = data.ctime
        holder.titleTv.text = data.title
        // Example: "Order ready <a href=\"x\">view</a>" contains "<a", "\">" and "</a>", so the
        // shown content becomes "Order ready " with its trailing space.
        if (content.contains("<a")){
            var contentTemp = content.split("<a".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            var linkParts = arrayOf<String>()
            if (content.contains("\">")){
                linkParts = contentTemp[1].split("\">".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            }
            if (content.contains("</a>")){
                linkParts.getOrNull(1)?.split("</a>".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()
                content = contentTemp[0]
            }
        }
        holder.contentTv.text = content
        holder.itemView.setOnLongClickListener {view ->
            mItemLongClickListener?.backDataId(view, data)
            // Returning true consumes the long press, so the same touch does not also fire the
            // click listener.
            true
        }
        // Only "cy_order" notifications get a click listener; other rows clear the one a recycled row kept.
        if (data.order_type == "cy_order"){
            holder.itemView.setOnClickListener {view ->
                mItemClickListener?.backDataId(view, data)
            }
        } else {
            holder.itemView.setOnClickListener(null)
        }

    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so the list shows no rows until setmDatas supplies data.
        if (mDatas == null){
            return 0
        }else{
            return mDatas!!.size
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ada_sys_msg, parent, false)
        return VH(view)
    }

    class VH(v:View): RecyclerView.ViewHolder(v){

        val ctimeTv = v.findViewById<TextView>(R.id.ctime_tv)
        val contentTv = v.findViewById<TextView>(R.id.content_tv)
        val titleTv = v.findViewById<TextView>(R.id.title_tv)
        val tvDelete = v.findViewById<TextView>(R.id.tv_delete)
    }
}
