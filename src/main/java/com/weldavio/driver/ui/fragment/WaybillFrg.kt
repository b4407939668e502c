/*
 * Waybill list screen fed by HistoryTrPresenter. The pages field is both the next page to request
 * and a record of how far loading has got: each fresh load (showing the tab, pull-to-refresh,
 * search) resets it to 1, and showHistoryList advances it only when a page brings rows. Scrolling
 * to the end requests the current pages, so a page that came back empty is simply requested again
 * on the next scroll. Login is checked each time the fragment becomes visible, and loginAsked
 * stops the login screen from reopening while the user stays on this tab.
 */
package com.weldavio.driver.ui.fragment

import android.animation.Animator
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View

import com.weldavio.driver.R
import com.weldavio.driver.ada.HistoryTrAda
import com.weldavio.driver.base.BaseMvpRecycleFrg
import com.weldavio.driver.bean.HistoryTrB
import com.weldavio.driver.bean.TruckCarry
import com.weldavio.driver.contract.GeneralV
import com.weldavio.driver.contract.HistoryTrContract
import com.weldavio.driver.presenter.HistoryTrPresenter
import com.weldavio.driver.ui.login.LoginAct
import com.weldavio.driver.ui.me.TrHistoryItemAct
import com.weldavio.driver.utils.AccountUtil
import com.weldavio.driver.widget.RecycleViewDivider
import com.weldavio.driver.widget.SearchDialog
import com.weldavio.driver.widget.TitleBars
import com.weldavio.driver.widget.refresh.OnLoadMoreListener

import kotlinx.android.synthetic.main.fragment_waybill_frg.*

/**
 * 运单：分页列表，下拉刷新，滑到底部加载下一页，按关键字搜索，点击进入运单详情
 */
class WaybillFrg : BaseMvpRecycleFrg<HistoryTrContract.View, HistoryTrContract.Presenter>(), HistoryTrContract.View,
        SwipeRefreshLayout.OnRefreshListener {

    private var dataT: MutableList<TruckCarry>? = null
    private var historyAda: HistoryTrAda? = null
    private var dataAnimator: Animator? = null
    // 下一次请求的页码，从 1 开始；每页 limit 条
    var pages = 1
    // Page size sent with every request; changing it mid-list would make later page numbers no
    // longer line up with the rows already shown.
    var limit = 10
    // 运单状态：-1 为全部
    var state = -1
    // 搜索关键字，空为全部
    var keys = ""
    // 未登录时已打开过登录页；切走本页后重置，避免从登录页返回时再次打开
    private var loginAsked = false

    override fun setLayout(): Int {
        return R.layout.fragment_waybill_frg
    }

    override fun createPresenter(): HistoryTrContract.Presenter {
        return HistoryTrPresenter()
    }

    override fun initTitle(view: View) {
        TitleBars(view, "运单")
                .setRightIco(android.R.drawable.ic_menu_search)
                .setRightIcoListening(View.OnClickListener {
                    showSearch()
                })
    }

    override fun initUi() {
        super.initUi()
        initDataRec()
    }

    override fun initData() {

    }

    /**
     * 每次显示本页：未登录则打开登录页，已登录则重新加载第一页
     */
    override fun lazyLoad() {
        // activity!! relies on lazyLoad running only while attached, which is the case for both
        // onResume and onHiddenChanged.
        if (!AccountUtil.checkLogin(activity!!)) {
            if (!loginAsked) {
                // Set before starting LoginAct, so coming back without logging in, which resumes
                // this fragment, does not open the login page again.
                loginAsked = true
                mStartActivity(LoginAct::class.java)
            }
            return
        }
        // Logged in: the earlier prompt is forgotten, so a later logout prompts again.
        loginAsked = false
        // Showing the tab always restarts from page 1, so appended pages are replaced and changes
        // made elsewhere appear.
        pages = 1
        setNetGetList()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            // Leaving the tab clears the flag, so returning while still logged out opens the login
            // page again.
            loginAsked = false
        }
        super.onHiddenChanged(hidden)
    }

    fun setNetGetList() {
        // Sends whatever pages, state and keys hold at call time; the answer arrives through
        // showHistoryList.
        mPresenter?.getHistoryList(pages, limit, state, keys)
    }

    /**
     * 搜索框：返回的关键字为空时列出全部
     */
    private fun showSearch() {
        SearchDialog(activity!!, object : GeneralV<String, String> {
            override fun backData(t: String) {
                // An empty keyword lists everything; the search restarts at page 1 so its results
                // replace the list.
                keys = t
                pages = 1
                setNetGetList()
            }

            override fun backDataId(t: String, v: String) {
            }
        }).setHint("请输入运单号或地址")
    }

    private fun initDataRec() {
        historyAda = HistoryTrAda(dataT, object : GeneralV<View, Int> {
            override fun backData(t: View) {
            }

            override fun backDataId(t: View, v: Int) {
                // 运单详情按 "ids" 读取运单 id
                val bundle = Bundle()
                // The v value passed back by the adapter goes into the ids extra that the detail
                // screen reads.
                bundle.putInt("ids", v)
                mStartActivity(TrHistoryItemAct::class.java, bundle)
            }
        })
        // A custom layout manager hooks each layout pass so the fade-in can run after the first
        // page arrives.
        waybill_recycler.layoutManager = object : LinearLayoutManager(activity) {
            override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
                super.onLayoutChildren(recycler, state)
                // 第一页到达后的布局让可见条目依次淡入
                if (pages == 2) {
                    // pages equals 2 only after a first page with rows has loaded and before a
                    // second one arrives, so a fresh first page fades in; because onLayoutChildren
                    // runs on every layout pass, the fade also runs on each pass during that time.
                    dataAnimator = initSpruce(waybill_recycler)
                }
            }
        }
        waybill_recycler.addItemDecoration(RecycleViewDivider(activity!!, 2, R.dimen.dp_13, R.color.gray_bg))
        waybill_recycler.adapter = historyAda
        // 滑到底部加载下一页
        waybill_recycler.addOnScrollListener(object : OnLoadMoreListener() {
            override fun onLoading(countItem: Int, lastItem: Int) {
                Log.e("pages::::", pages.toString())
                // For example, after pages 1 and 2 have loaded rows, pages is 3 and this scroll
                // asks for page 3.
                setNetGetList()
            }

            // 列表在顶部时才允许下拉刷新
            override fun onTop(isTop: Boolean) {
                // Turning refresh off away from the top stops a downward drag inside the list from
                // starting a refresh.
                waybill_refresh.isEnabled = isTop
            }
        })
        waybill_refresh.setColorSchemeColors(resources.getColor(R.color.red_bg))
        waybill_refresh.setOnRefreshListener(this)
    }

    override fun onRefresh() {
        // Pull-to-refresh reloads page 1; hideLoading stops the spinner when the request ends.
        pages = 1
        setNetGetList()
    }

    override fun hideLoading() {
        super.hideLoading()
        // 加载结束时停止下拉刷新的转圈
        if (waybill_refresh?.isRefreshing == true) {
            waybill_refresh.isRefreshing = false
        }
    }

    /**
     * 第一页替换列表（为空时显示空状态），之后的页追加；有数据才翻到下一页
     */
    override fun showHistoryList(history: HistoryTrB?) {
        // A null payload leaves the list, the empty state and pages untouched.
        if (history == null) {
            return
        }
        // A missing truck_carry is treated as an empty page.
        val list = history.truck_carry ?: ArrayList()
        if (pages == 1) {
            // On page 1 the empty-state view shows exactly when no rows came back.
            http_error_is_gone_ll.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            // Copied into a new ArrayList, so later appends do not write into the payload's own
            // list.
            dataT = ArrayList(list)
            historyAda?.setmDatas(dataT!!)
        } else {
            http_error_is_gone_ll.visibility = View.GONE
            // An empty later page keeps the list as it is and does not advance pages.
            if (list.isEmpty()) {
                return
            }
            dataT?.addAll(list)
            historyAda?.notifyDataSetChanged()
        }
        if (list.isNotEmpty()) {
            // Example: 10 rows on page 1 make pages 2, the value the fade-in check looks for.
            pages++
        }
    }
}
