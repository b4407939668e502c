/*
 * Shows the wallet bill history as a paged list with pull-to-refresh and load-more. The shared
 * pages counter drives everything. setNetGetList asks the presenter for page pages of limit rows,
 * and results come back through showOrderMsg. There, page 1 replaces the list and later pages are
 * appended, and then pages moves on by one. onRefresh resets pages to 1, and the scroll listener
 * requests the next page when the end is reached.
 */
package com.weldavio.driver.ui.me

import android.animation.Animator
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import com.weldavio.driver.R
import com.weldavio.driver.ada.WalletOrderAda
import com.weldavio.driver.base.BaseMvpRecycleAct
import com.weldavio.driver.bean.PaysTransLogBean
import com.weldavio.driver.contract.GeneralV
import com.weldavio.driver.contract.WalletOrderContract
import com.weldavio.driver.presenter.WalletOrderPresenter
import com.weldavio.driver.widget.RecycleViewDivider
import com.weldavio.driver.widget.TitleBar
import com.weldavio.driver.widget.refresh.OnLoadMoreListener

/**钱包账单明细
 */
class WalletOrderAct :BaseMvpRecycleAct<WalletOrderContract.View,WalletOrderContract.Presenter>(), WalletOrderContract.View,
        View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds the adapter's rows. It is null until the first non-null result, and page 1 stores the
     * received list itself.
     */
    private var dataT:MutableList<PaysTransLogBean>?= null
    var orderAda: WalletOrderAda? = null
    private var dataAnimator: Animator?=null
    /**
     * This is the next page to request, counting from 1. It advances only when showOrderMsg gets a
     * non-null list.
     */
    var pages=1
    /**
     * Rows asked for per page.
     */
    var limit=15

    override fun setLayout(): Int {
        return R.layout.act_wallet_order_item
    }

    override fun createPresenter(): WalletOrderContract.Presenter {
        return WalletOrderPresenter()
    }

    override fun initData() {
        setNetGetList()
    }

    override fun initUi(savedInstanceState: Bundle?) {
        super.initUi(savedInstanceState)
        initDataRec()
    }

    override fun initTitle() {
        TitleBar(this, getString(R.string.detail))
                .setLeftIco(R.mipmap.back)
                .setTitleTextLeft(getString(R.string.cancel))
                .setLeftIcoListening(object : View.OnClickListener{
                    override fun onClick(p0: View?) {
                        finish()
                    }
                })
    }

    override fun onClick(v: View) {
        when(v.id){

        }
    }

    fun setNetGetList(){
        mPresenter?.getOrderList(pages,limit)
    }

    private fun initDataRec(){
        // dataT is still null here, so the adapter starts empty until showOrderMsg hands it rows.
        // Both click callbacks do nothing.
        orderAda = WalletOrderAda(dataT,object : GeneralV<View, Int> {
            override fun backData(t: View) {

            }

            override fun backDataId(t: View, dataN: Int) {

            }

        })
        val layoutManager = object : LinearLayoutManager(this) {
            override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
                super.onLayoutChildren(recycler, state)
                // pages equals 2 after page 1 has been delivered and until a later non-null result
                // advances it. On each layout pass in that span, a new animator is taken from
                // initSpruce.
                if(pages == 2){
                    dataAnimator = initSpruce(findViewById(R.id.wallet_recycler))
                }
            }
        }
        findViewById<RecyclerView>(R.id.wallet_recycler).layoutManager=layoutManager
        findViewById<RecyclerView>(R.id.wallet_recycler).addItemDecoration(RecycleViewDivider(this, 2,R.dimen.dp_1,R.color.gray_bg))
        findViewById<RecyclerView>(R.id.wallet_recycler).adapter=orderAda
        findViewById<RecyclerView>(R.id.wallet_recycler).isNestedScrollingEnabled=false
        findViewById<RecyclerView>(R.id.wallet_recycler).addOnScrollListener(object : OnLoadMoreListener(){
            // Requests the page in pages, which already points past the last one received.
            override fun onLoading(countItem: Int, lastItem: Int) {
                Log.i("addOnScrollListener","到底了")
                setNetGetList()
            }

            override fun onTop(isTop: Boolean) {
                // Pull-to-refresh can start only while the list is at its top.
                findViewById<SwipeRefreshLayout>(R.id.order_refresh).isEnabled = isTop
            }
        })
        findViewById<SwipeRefreshLayout>(R.id.order_refresh).setColorSchemeColors(resources.getColor(R.color.red_bg))
        findViewById<SwipeRefreshLayout>(R.id.order_refresh).setOnRefreshListener(this)
    }

    override fun onRefresh() {
        // Resetting to 1 makes the next result replace the list instead of being appended.
        pages=1
        setNetGetList()
    }

    /**
     * Only page 1 decides the empty panel: it is shown when there are no rows (or no list) and
     * hidden otherwise. Later pages always hide it.
     */
    override fun showOrderMsg(history: List<PaysTransLogBean>?) {
        if(pages == 1){
            if (history == null || history.isEmpty()) {
                findViewById<LinearLayout>(R.id.http_error_is_gone_ll).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.http_error_is_gone_ll).visibility = View.GONE
            }
        }else{
            findViewById<LinearLayout>(R.id.http_error_is_gone_ll).visibility = View.GONE
        }
        // A null result leaves the rows and pages untouched, so the next request asks for the same
        // page again.
        if(history==null){ return }
        if(pages==1){
            // Example: page 1 returns 15 rows, so dataT becomes that list and pages becomes 2.
            // Page 2 then appends 15 more for 30 rows, and pages becomes 3.
            dataT=history as MutableList<PaysTransLogBean>
        }else if (history.isNotEmpty()) {
            // An empty later page appends nothing, but pages still advances below.
            dataT?.addAll(history)
        }
        dataT?.let {
            // The adapter is updated when the list has rows, or on page 1 so an empty page clears it.
            if(it.isNotEmpty() || pages == 1){
                orderAda?.setmDatas(it)
                orderAda?.notifyDataSetChanged()
            }
        }
        pages++
    }

    override fun hideLoading() {
        super.hideLoading()
        // Stops the refresh spinner once loading ends, whether a pull or another request started
        // it.
        if(findViewById<SwipeRefreshLayout>(R.id.order_refresh).isRefreshing){
            findViewById<SwipeRefreshLayout>(R.id.order_refresh).isRefreshing =false
        }
    }


}
