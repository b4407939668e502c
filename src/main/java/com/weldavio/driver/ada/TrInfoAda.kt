/*
 * Binds each entry of the app-wide list MyApp.dataT into a card row showing name, verification
 * badge, distance from the stored location, publish time, cities, freight price, goods and vehicle
 * requirement, accept-button state and avatar. The adapter keeps no list of its own: item count,
 * binding and removal all read the shared MyApp.dataT, so code that replaces that list must also
 * notify this adapter. Row clicks go to the MainContract.View listener, choosing trClick or
 * hisTrClick by truck_carry_id.
 */
package com.weldavio.driver.ada

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.bumptech.glide.Glide
import com.weldavio.driver.R
import com.weldavio.driver.api.MainRetrofit
import com.weldavio.driver.base.MyApp
import com.weldavio.driver.contract.MainContract
import com.weldavio.driver.utils.LocationUtils
import com.weldavio.driver.utils.PStoreUtils
import com.weldavio.driver.widget.CircleImageView

class TrInfoAda(
    var context: Context?,
    private val mItemClickListener: MainContract.View? // 注册监听接口
) : RecyclerView.Adapter<TrInfoAda.VH>() {

    /**
     * Looks up every subview once when the row is created, so binding only sets values.
     */
    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val nameTv: TextView = v.findViewById(R.id.company_name_tv)
        val authTv: TextView = v.findViewById(R.id.auth_tv)
        val distanceTv: TextView = v.findViewById(R.id.distance_tv)
        val headIc: CircleImageView = v.findViewById(R.id.head_ic)
        val timeTv: TextView = v.findViewById(R.id.time_tv)
        val startAddressTv: TextView = v.findViewById(R.id.start_address_tv)
        val finishAddressTv: TextView = v.findViewById(R.id.finish_address_tv)
        val priceTv: TextView = v.findViewById(R.id.price_tv)
        val specificationTv: TextView = v.findViewById(R.id.specification_tv)
        val submitTv: TextView = v.findViewById(R.id.submit_tv)
        val authIv: ImageView = v.findViewById(R.id.auth_iv)
    }

    /**
     * Removes the entry from the shared list and redraws all rows; index must be within
     * MyApp.dataT, and a null list throws from the !!.
     */
    fun removeList(index: Int) {
        MyApp.dataT!!.removeAt(index)
        notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: VH, position: Int) {
        // Position comes from RecyclerView and stays below getItemCount, which is the size of this
        // same list.
        val truckData = MyApp.dataT!![position]
        // 企业名称
        holder.nameTv.text = truckData.user_name

        // 是否认证
        if (truckData.user_company_review == 1) {
            holder.authIv.visibility = View.VISIBLE
            holder.authTv.text = "已认证"
        } else {
            holder.authIv.visibility = View.GONE
            holder.authTv.text = "未认证"
        }

        // 两地距离计算
        val latitude: Double by PStoreUtils("latitude", 0.0)
        val longitude: Double by PStoreUtils("longitude", 0.0)
        val startPoint = LatLng(truckData.start_lat, truckData.start_lng)
        val myPoint = LatLng(latitude, longitude)
        // calculateLineDistance returns metres, so dividing by 1000 gives kilometres, e.g. 12345 m
        // becomes 12.345 before LocationUtils.round is applied with 2.
        var distance: Float = AMapUtils.calculateLineDistance(myPoint, startPoint) / 1000
        // Both coordinates at exactly 0.0 are taken as no stored location, so a dash is shown
        // instead of a distance.
        if (latitude == 0.0 && longitude == 0.0) {
            holder.distanceTv.text = "---"
        } else {
            holder.distanceTv.text = "距我" + LocationUtils.round(distance, 2) + "千米"
        }

        // 发布时间
        holder.timeTv.text = truckData.c_time
        holder.startAddressTv.text = truckData.city // 起点地址
        holder.finishAddressTv.text = truckData.rec_city // 终点地址

        val price = truckData.price
        // A price of exactly 0.0 shows the negotiable text instead of a per-tonne amount.
        if (0.0 == price) {
            holder.priceTv.text = "运费：面议"
        } else {
            holder.priceTv.text = "运费：¥$price 元/吨"
        }
        //规格
        holder.specificationTv.text = truckData.goods_name + "  " + truckData.vehicle_demand

        // driver_state 0 shows the red accept button; any other value shows the grey accepted
        // style.
        if (0 == truckData.driver_state) {
            holder.submitTv.text = "立刻接单"
            holder.submitTv.setTextColor(context!!.resources.getColor(R.color.red_bg))
            holder.submitTv.setBackgroundResource(R.drawable.noce_join_order_btn_bg)
        } else {
            holder.submitTv.text = "已接单"
            holder.submitTv.setTextColor(context!!.resources.getColor(R.color.gray_6))
            holder.submitTv.setBackgroundResource(R.drawable.join_order_btn_none_bg)
        }

        // The avatar path is appended to the image host; context must be non-null here, as it must
        // be for the colours above.
        Glide.with(context!!).load(MainRetrofit.imageHost("https://www.cargo-platform.example") + truckData.user_avatar).centerCrop().into(holder.headIc)

        //点击接单
        holder.itemView.setOnClickListener {
            // A truck_carry_id of 0 sends the item id to trClick; otherwise the carry id goes to
            // hisTrClick. truckData is captured at bind time, so the click uses the entry this row
            // was bound to.
            if (truckData.truck_carry_id == 0) {
                mItemClickListener?.trClick(truckData.id)
            } else {
                mItemClickListener?.hisTrClick(truckData.truck_carry_id)
            }
        }
    }

    /**
     * A null shared list counts as empty, so nothing binds before it is set.
     */
    override fun getItemCount(): Int {
        return if (MyApp.dataT == null) {
            0
        } else {
            MyApp.dataT!!.size
        }
    }

    /**
     * Inflated with attachToRoot false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ada_home_transportation, parent, false)
        return VH(view)
    }

}
