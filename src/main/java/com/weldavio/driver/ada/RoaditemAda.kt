/*
 * Lists RoadAddBean entries as text lines. Entries flagged is_time stand out with larger, bold
 * text. The list must be non-null, because both getItemCount and onBindViewHolder unwrap it with
 * !!.
 */
package com.weldavio.driver.ada

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.weldavio.driver.R
import com.weldavio.driver.bean.RoadAddBean

class RoaditemAda(var context: Context?,
                     private var roaditemBeanList:MutableList<RoadAddBean>?) : RecyclerView.Adapter<RoaditemAda.VH>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.ada_road_item, parent, false)
        return VH(v)
    }

    override fun getItemCount(): Int {
        return roaditemBeanList!!.size
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val roaditemBean = roaditemBeanList!![position]
        updateText(roaditemBean.is_time,holder)
        holder.title.text = roaditemBean.txts
    }
    /**
     * Sizes are in sp: 17 bold for time lines and 15 regular for the rest. Both branches set size
     * and typeface, so a recycled holder never carries over the other style.
     */
    private fun updateText(is_time: Boolean,holder: VH){
        if (is_time){
            holder.title.textSize = 17f
            holder.title.typeface = Typeface.DEFAULT_BOLD
        }else{
            holder.title.textSize = 15f
            holder.title.typeface = Typeface.DEFAULT
        }
    }

    /**
     * ViewHolder
     */
    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val title: TextView = v.findViewById<View>(R.id.title_tv) as TextView
    }


}
