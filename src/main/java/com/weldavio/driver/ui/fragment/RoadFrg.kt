/*
 * Shows the road-condition list for the current day, grouped under date rows. initUi formats
 * today's date, asks the presenter for that day's items and then binds RoaditemAda to mList. When
 * the reply arrives, getRoaditemBean flattens the returned groups into mList as one date row per
 * group followed by that group's entries, and then refreshes the adapter.
 */
package com.weldavio.driver.ui.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.weldavio.driver.R
import com.weldavio.driver.ada.RoaditemAda
import com.weldavio.driver.base.BaseMvpFrg
import com.weldavio.driver.bean.RoadAddBean
import com.weldavio.driver.bean.RoaditemBean
import com.weldavio.driver.contract.RoaditemContract
import com.weldavio.driver.presenter.RoaditemPresenter
import com.weldavio.driver.widget.TitleBars

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.fragment_road_frg.*

class RoadFrg : BaseMvpFrg<RoaditemContract.View, RoaditemContract.Presenter>(), RoaditemContract.View {

    // Flat row list shared with the adapter. Each RoadAddBean is a date row (flag true, carrying
    // c_time) or an entry row (flag false).
    private val mList= mutableListOf<RoadAddBean>()
    private var roaditemAda: RoaditemAda? = null

    override fun createPresenter(): RoaditemContract.Presenter {
        return RoaditemPresenter()
    }

    override fun setLayout(): Int {
        return R.layout.fragment_road_frg
    }

    // The date is sent in the form "yyyyMMdd", for example 20240105.
    override fun initUi() {
        super.initUi()
        val now = Date()
        val date =SimpleDateFormat("yyyyMMdd").format(now)

        mPresenter?.getRoaditem(date)
        initRlv()
    }

    override fun initData() {

    }

    override fun initTitle(view: View) {
        TitleBars(view,getString(R.string.road_condition))
    }

    override fun lazyLoad() {

    }

    override fun getRoaditemBean(roaditemBeanList:  List<RoaditemBean>?) {
        roaditemBeanList?.let {
            // Example: groups with 2 and 1 entries add five rows in the order date, entry, entry,
            // date, entry. Rows are appended to mList without clearing it, and a null list changes
            // nothing.
            for (i in 0 until roaditemBeanList.size){
                mList.add(RoadAddBean(true,roaditemBeanList[i].c_time))
                for (j in 0 until roaditemBeanList[i].data.size){
                    mList.add(RoadAddBean(false,roaditemBeanList[i].data[j]))
                }
            }
            roaditemAda?.notifyDataSetChanged()

        }
    }

    private fun initRlv() {
        roaditemAda = RoaditemAda(activity,mList)
        val layoutManager = object : LinearLayoutManager(activity){
            override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
                super.onLayoutChildren(recycler, state)
            }
        }
        recycler.layoutManager = layoutManager
        recycler.adapter = roaditemAda
    }
}
