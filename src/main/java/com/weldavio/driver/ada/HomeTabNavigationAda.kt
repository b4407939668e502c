/*
 * Shows a grid or strip of navigation tabs, each with a title and an icon resource. setWidthHeight
 * and setBottomMargin change how the icon is sized, and -1 means "leave the layout's value alone".
 * A tap passes the view and the tab's id to the optional listener. getItemCount and removeList
 * assume the list is not null.
 */
package com.weldavio.driver.ada

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.weldavio.driver.R
import com.weldavio.driver.bean.HomeTabNavigationBean
import com.weldavio.driver.contract.GeneralV

class HomeTabNavigationAda(private var mDatas: ArrayList<HomeTabNavigationBean>?,
                           private val mItemClickListener: GeneralV<View, Int>?) : RecyclerView.Adapter<HomeTabNavigationAda.VH>() {
    /**
     * -1 means unset. Once width_icon is set, height_icon is applied with it, so the two are set
     * together through setWidthHeight.
     */
    private var width_icon = -1
    private var height_icon = -1
    private var bottomMargin=-1
    fun setWidthHeight(w: Int, h: Int) {
        width_icon = w
        height_icon = h
    }

    fun setBottomMargin(b: Int) {
        bottomMargin = b
    }


    fun removeList(index: Int) {
        mDatas!!.removeAt(index)
        notifyDataSetChanged()
    }

    fun setmDatas(data: ArrayList<HomeTabNavigationBean>) {
        mDatas = data
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.title.text = mDatas!![position].title
        holder.image.setImageResource(mDatas!![position].icon)
        // Margins are applied only when a size has been set. For example, after setWidthHeight(48,
        // 48) and setBottomMargin(8), each icon is 48×48 px with an 8 px margin above and below.
        // The icon's parent must be a LinearLayout, or the cast throws ClassCastException.
        if (width_icon != -1) {
            val params: LinearLayout.LayoutParams = holder.image.layoutParams as LinearLayout.LayoutParams
            if(bottomMargin!=-1){
                params.bottomMargin=bottomMargin
                params.topMargin=bottomMargin
            }
            params.width = width_icon
            params.height = height_icon
            holder.image.layoutParams = params
        }
        holder.itemView.setOnClickListener() {
            // The lambda captures the position from bind time. The list is looked up again on tap,
            // and after removeList every row is rebound, so the captured position stays current.
            mItemClickListener?.backDataId(it, mDatas!!.get(position).id)
        }

    }

    /**
     * Throws when the list is null, unlike HistoryTrAda, which reports 0.
     */
    override fun getItemCount(): Int {
        return mDatas!!.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ada_home_card_navigation, parent, false)
        return VH(view)
    }

    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val title: TextView = v.findViewById<View>(R.id.title) as TextView
        val image: ImageView = v.findViewById<View>(R.id.icon) as ImageView


    }
}
