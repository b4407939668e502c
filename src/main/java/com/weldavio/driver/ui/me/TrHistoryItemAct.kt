/*
 * Shows one past transport order and the planned drive route between its start and end. initUi
 * reads the order id from the launching intent and sets up the map and the AMapNavi singleton, and
 * initData asks the presenter for the order. The presenter answers through backItem, which fills
 * the views and starts route planning. The route then goes loadData, calculateRoute, the navi
 * callback onCalculateRouteSuccess, drawRoutes and finally changeRoute. routeOverlays, keyed by
 * route id, is shared by those steps and by onPolylineClick, and the map view's lifecycle is
 * forwarded from the activity callbacks.
 */
package com.weldavio.driver.ui.me

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Polyline
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapCarInfo
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapModelCross
import com.amap.api.navi.model.AMapNaviCameraInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviPath
import com.amap.api.navi.model.AMapNaviRouteNotifyData
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo
import com.amap.api.navi.model.AMapServiceAreaInfo
import com.amap.api.navi.model.AimLessModeCongestionInfo
import com.amap.api.navi.model.AimLessModeStat
import com.amap.api.navi.model.NaviInfo
import com.amap.api.navi.model.NaviLatLng
import com.amap.api.navi.view.RouteOverLay
import com.weldavio.driver.R
import com.weldavio.driver.ada.SetTrItemTabAda
import com.weldavio.driver.base.BaseMvpAct
import com.weldavio.driver.bean.HistoryTrItemB
import com.weldavio.driver.bean.TrItemTabB
import com.weldavio.driver.contract.GeneralV
import com.weldavio.driver.contract.TrHistoryItemContract
import com.weldavio.driver.presenter.TrHistoryItemPresenter
import com.weldavio.driver.utils.AppUtils
import com.weldavio.driver.utils.PermissionUtils
import com.weldavio.driver.widget.LoadingDialog
import com.weldavio.driver.widget.MyDialog
import com.weldavio.driver.widget.RecycleViewDivider
import com.weldavio.driver.widget.TitleBar
import com.weldavio.driver.widget.pop.RepostPop

import kotlinx.android.synthetic.main.act_history_tr_item.*

import java.util.ArrayList

/**
 * Acts as the presenter's view and as the listener for map polyline clicks, navi events, button
 * clicks and field focus; of the navi callbacks only onCalculateRouteSuccess(IntArray) does any
 * work.
 */
class TrHistoryItemAct : BaseMvpAct<TrHistoryItemContract.View, TrHistoryItemContract.Presenter>(),
        TrHistoryItemContract.View, AMap.OnPolylineClickListener, AMapNaviListener, View.OnClickListener,
        View.OnFocusChangeListener {
    override fun setLayout(): Int {
        return R.layout.act_history_tr_item
    }

    /**
     * Built anew on each tap of more_add_tv.
     */
    private var repostPop: RepostPop? = null

    /**
     * Kept in a field so the dialog's own buttons and orderPayFail can dismiss it.
     */
    private var dialog: MyDialog? = null

    //响应计算路线的回调
    override fun onCalculateRouteSuccess(routeIds: IntArray?) {

        routeOverlays.clear() // 清空上次计算的路径列表。
        // The result of getNaviPaths is looked up with a route id, not a position, so it maps ids
        // to paths.
        val paths = mAMapNavi?.getNaviPaths()


//        计算了1条路径则把所有路径移入到RouteOverlay
        for (i in 0 until 1) {
            // Only the first route id is used: the loop runs once, so routeIds must hold at least
            // one id and paths must contain it, or the !! throws.
            val path = paths!![routeIds!![i]]

            drawRoutes(routeIds[i], path!!)
        }
        // With one drawn overlay, changeRoute only marks it chosen and passes its id to AMapNavi.
        changeRoute()


    }

    /**
     * Finds the overlay whose path contains the clicked polyline's first point, highlights it, and
     * makes it the route AMapNavi uses.
     */
    override fun onPolylineClick(polyline: Polyline?) {
//        判断是否只存在一条轨迹和显示的点在不存在
        if (routeOverlays.size() == 1) {
            return
        }

        val list = polyline?.points
        // A polyline with no points has nothing to match, so the click is ignored.
        if (list != null && list.size == 0) {
            return
        }

        val point = list?.get(0)
        var i = 0
        val size = routeOverlays.size()
        while (i < size) {
            val key = routeOverlays.keyAt(i)
            val routeOverlay = routeOverlays.get(key)
            val latLngsOfPath = routeOverlay.aMapNaviPath.coordList
            for (latLng in latLngsOfPath) {
                // Latitude must match within 0.000001 and longitude within 0.00001, a tolerance
                // ten times wider; e.g. a path point at 30.3218425 against a clicked 30.3218420
                // differs by 0.0000005 and matches.
                if (Math.abs(latLng.latitude - point!!.latitude) <= 0.000001 &&
                        Math.abs(latLng.longitude - point.longitude) <= 0.00001) {
                    // 已经选择的路劲则不予响应
                    if (i == routeIndex) {
                        // The break ends only the scan of this path; the while loop goes on to the
                        // next overlay.
                        break
                    }

                    // All other overlays are dimmed to 0.4 transparency and sent to z-index 0 so
                    // the chosen one draws on top.
                    for (j in 0 until routeOverlays.size()) {
                        if (i != j) {
                            val otherKey = routeOverlays.keyAt(j)
                            routeOverlays.get(otherKey).setTransparency(0.4f)
                            routeOverlays.get(otherKey).setZindex(0)
                        }
                    }
                    routeOverlays.get(key).setTransparency(1f)
                    routeOverlays.get(key).setZindex(1)
                    // AMapNavi is given the route id (the key), while routeIndex keeps the
                    // position i; changeRoute relies on routeIndex being a position.
                    mAMapNavi?.selectRouteId(key)
                    routeIndex = i
                    chooseRouteSuccess = true

                    // The first matching point settles the choice, so later overlays are not
                    // checked.
                    return
                }
            }

            i++
        }


    }

    var calculateSuccess = false   // 是否计算路径成功
    var chooseRouteSuccess = false  // 表示是否选择路线成功
    /**
     * backItem replaces both ends before loadData reads them, so these starting values only hold
     * until the order arrives.
     */
    var endLatlng = NaviLatLng(30.321842, 120.141216)
    var startLatlng = NaviLatLng(30.321842, 120.141216)

    val startList = ArrayList<NaviLatLng>()
    /**
     * Nothing is added to wayList here, so routes are planned with no waypoints.
     */
    val wayList = ArrayList<NaviLatLng>()
    val endList = ArrayList<NaviLatLng>()

    /**
     * A position in routeOverlays' key order, not a route id; changeRoute wraps it to 0 when it
     * runs past the end.
     */
    var routeIndex = 0   //选择路线的索引
    var mAMapNavi: AMapNavi? = null
    val routeOverlays = SparseArray<RouteOverLay>() // 路径规划线路显示的集合
    var mAmap: AMap? = null
    /**
     * The bounds are built in loadData's posted runnable to frame the camera.
     */
    val boundsBuilder = LatLngBounds.builder()  //点标记计算起点和终点的显示区域
    /**
     * initUi replaces this with the "ids" extra; Bundle.getInt yields 0 when that extra is
     * missing.
     */
    var ids = 1
    /**
     * Holds the order weight as text, or "--" when it is zero; it feeds the fourth tile.
     */
    var weightS = "0"

    var navigationAda: SetTrItemTabAda? = null

    @SuppressLint("SetTextI18n")
    override fun backItem(data: HistoryTrItemB) {
        setOpenLoginOnExpiry(true)

        startLatlng = NaviLatLng(data.start_lat, data.start_lng)
        endLatlng = NaviLatLng(data.end_lat, data.end_lng)
        // Start and end are added to the bounds. The builder is a field, so points from every
        // earlier backItem call stay in the bounds.
        boundsBuilder.include(LatLng(data.start_lat, data.start_lng))
        boundsBuilder.include(LatLng(data.end_lat, data.end_lng))

        // Both numbers are read later by the RepostPop contact actions through callPhone.
        receiveMobile = data.rec_mobile
        sendMobile = data.consignor_mobile

        // Runs after the new start and end are set, since loadData copies them into the route
        // lists.
        loadData()

        // A price of exactly 0.0 shows the negotiable label; otherwise e.g. 120.0 becomes "120.0"
        // followed by the yun_ton unit text.
        val price = if (data.price == 0.0) "面议" else data.price.toString() + getString(R.string.yun_ton)
        time_tv.text = data.c_time
        place_start_tv.text = getString(R.string.start_dot) + data.send_address
        place_finish_tv.text = getString(R.string.destination_dot) + data.rec_address

        logistics_order_tv.text = data.carry_number
        // Example: weight 0.0 gives "0.0", which parses back to 0.0 and becomes "--"; weight 12.5
        // stays "12.5" and shows as "12.5" plus the ton text.
        weightS = data.weight.toString()
        if (weightS.toDouble() == 0.0)
            weightS = "--"



        // The four tiles, with ids 1 to 4, replace the four placeholders that initRecycler put in
        // the adapter.
        val dataRec = mutableListOf(TrItemTabB(1, data.goods_name, getString(R.string.name_of_goods)),
                TrItemTabB(2, data.vehicle_type, getString(R.string.vehicle_requirements)),
                TrItemTabB(3, price, getString(R.string.freight)),
                TrItemTabB(4, weightS + getString(R.string.ton), getString(R.string.weight)))

        // Only an amount of exactly 0 is treated as empty and shows the "--" hint.
        if (data.amount == 0.0)
            weight_et.hint = "--"
        else
            weight_et.setText(data.amount.toString())
        remark_tv.text = data.remarks

        // state 0 is awaiting confirmation and is read-only; 1 allows the offline-payment action;
        // 2 is confirmed and locks the field, shrinking it to wrap its content. Any other
        // state leaves the views as they are.
        when (data.state) {
            0 -> {
                submit_tv.text = getString(R.string.stay_confirmed)
                submit_tv.isClickable = false
                weight_et.isEnabled = false
                price_edit_iv.isEnabled = false
            }
            1 -> {
                submit_tv.text = getString(R.string.offline_payment)
                submit_tv.isClickable = true
            }
            2 -> {
                submit_tv.isClickable = false
                submit_tv.text = getString(R.string.yet_affirm)
                weight_et.isEnabled = false
                weight_input_ll.setBackgroundResource(0)
                weight_et.setBackgroundResource(0)
                price_edit_iv.isEnabled = false
                val lp = weight_et.layoutParams as LinearLayout.LayoutParams
                lp.width = LinearLayout.LayoutParams.WRAP_CONTENT
                weight_et.layoutParams = lp
                price_edit_iv.visibility = View.GONE


            }
        }
        // The adapter gets the new list and then is told to redraw all tiles.
        navigationAda?.setData(dataRec)
        navigationAda?.notifyDataSetChanged()

    }

    override fun createPresenter(): TrHistoryItemContract.Presenter {
        return TrHistoryItemPresenter()
    }

    /**
     * The listeners and the adapter are set up before getHistoryTrItem, because backItem writes
     * into navigationAda and the views.
     */
    override fun initData() {
        submit_tv.setOnClickListener(this)
        more_add_tv.setOnClickListener(this)
        price_edit_iv.setOnClickListener(this)

        initRecycler()
        weight_et.setIsLimitLength(true)
        weight_et.setOnFocusChangeListener(this)
        // This listener replaces the one set just above, so it calls changeEditBg itself.
        weight_et.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                changeEditBg(hasFocus)
                // Gaining focus always empties the hint; losing focus empties it only when it
                // shows "--".
                if (hasFocus || weight_et.hint.toString() == "--") {
                    weight_et.hint = ""
                }
            }

        })
        weight_et.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {

                //修改回车键功能
                if (event != null) {
                    // 按下的如果是回车键
                    if (event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                        // Text that does not parse as a float, such as "" or "abc", gives a
                        // prompt; "120.5" is sent as putAmount(ids, 120.5f).
                        if (weight_et.text.toString().toFloatOrNull() == null)
                            showMsg(getString(R.string.please_input_freight))
                        else
                            mPresenter?.putAmount(ids, weight_et.text.toString().toFloat())
                    }
                }
                // Returning false leaves the editor's default action handling in place.
                return false
            }

        })
        mPresenter?.getHistoryTrItem(ids)
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        changeEditBg(hasFocus)
    }

    /**
     * The map view's onCreate gets the saved state before its AMap is fetched and configured.
     */
    override fun initUi(savedInstanceState: Bundle?) {
        super.initUi(savedInstanceState)
        history_tr_map.onCreate(savedInstanceState)
        val bundle = intent.extras
        ids = bundle.getInt("ids")
        mAmap = history_tr_map.map
        //不显示缩放控制件
        mAmap?.uiSettings?.isZoomControlsEnabled = false
        // 给地图设置轨迹点击的监听
        mAmap?.setOnPolylineClickListener(this)
        // The map is shown in the navi map style.
        mAmap?.mapType = AMap.MAP_TYPE_NAVI
        // If getInstance throws, mAMapNavi stays null. Every later navi call uses ?. except
        // strategyConvert, and that throw is caught in calculateRoute.
        try {
            //单例
            mAMapNavi = AMapNavi.getInstance(applicationContext)
            if (mAMapNavi != null) {
                mAMapNavi?.addAMapNaviListener(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Clearing focus fires the focus listener, which restores the normal field background.
     */
    override fun hideInputListener() {
        weight_et.clearFocus()
    }

    /**
     * Locks the button and the field as in state 2, then reloads the order; the reload goes
     * through backItem again and so replans the route.
     */
    override fun orderPay(msg: String) {
        showMsg("线下已付")
        submit_tv.text = getString(R.string.yet_affirm)
        submit_tv.isEnabled = false
        weight_et.isEnabled = false
        price_edit_iv.isEnabled = false
        mPresenter?.getHistoryTrItem(ids)
    }

    /**
     * Reloads the order so the views are rebuilt from a new backItem.
     */
    override fun orderPayFail(msg: String) {

        dialog?.dismissDialog()
        mPresenter?.getHistoryTrItem(ids)

    }

    var receiveMobile: String? = null
    var sendMobile: String? = null

    /**
     * Each list holds exactly one point, so calculateDriveRoute gets one start and one end.
     */
    private fun loadData() {

        startList.clear()
        startList.add(startLatlng)

        endList.clear()
        endList.add(endLatlng)
        //进行路线计算
        calculateRoute()
        // The camera move is posted to the map view so it runs after layout, since newLatLngBounds
        // needs the view's size; 14 is the padding in pixels.
        history_tr_map.post(object : Runnable {
            override fun run() {
                mAmap?.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 14))
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.submit_tv ->{
                // An empty field or one showing "--" blocks submission; otherwise a confirm dialog
                // comes before the presenter's orderPay.
                if (weight_et.text.toString().isEmpty() || weight_et.text.toString() == "--")
                    showMsg("请添加运费")
                else {
                    dialog = MyDialog(this)
                            .setTitleText("是否确定线下已付？")
                            .setCancelListening(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    dialog?.dismissDialog()
                                }

                            })
                            .setOkListening(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    // The payment request is sent first, then the dialog closes.
                                    mPresenter?.orderPay(ids)
                                    dialog?.dismissDialog()
                                }

                            })
                    dialog?.showDialog()
                }
            }
            R.id.more_add_tv ->{
                // The map is hidden while the popup is open, and otherDisClick shows it again.
                repostPop = RepostPop(v, v.context, object : RepostPop.RepostOnClick {
                    override fun otherDisClick(v: Int) {
                        history_tr_map.visibility = View.VISIBLE
                    }

                    override fun contactConsigneeClick(v: View) {
                        callPhone(receiveMobile!!)
                    }

                    override fun contactConsignerClick(v: View) {
                        callPhone(sendMobile!!)
                    }

                    override fun otherNavigationClick(v: View) {
                        //导航
                        if (!AppUtils.isInstallMap(this@TrHistoryItemAct,
                                        startLatlng.latitude.toString(),
                                        startLatlng.longitude.toString(),
                                        endLatlng.latitude.toString(),
                                        endLatlng.longitude.toString()))
                            showMsg(getString(R.string.your_mobile_none_map))

                    }

                })
                history_tr_map.visibility = View.INVISIBLE
                repostPop?.isShowing
            }
            R.id.price_edit_iv ->{
                // Focuses the field and opens the keyboard so the freight can be typed at once.
                weight_et.requestFocus()
                showInputMethod(weight_et)
            }
        }
    }

    /**
     * No navigation session is started in this class, so this guidance callback and the others
     * like it are left empty.
     */
    override fun showCross(p0: AMapNaviCross?) {
    }

    override fun showModeCross(p0: AMapModelCross?) {
    }

    override fun hideCross() {
    }

    override fun showLaneInfo(p0: Array<out AMapLaneInfo>?, p1: ByteArray?, p2: ByteArray?) {
    }

    override fun showLaneInfo(p0: AMapLaneInfo?) {
    }

    override fun hideLaneInfo() {
    }

    override fun hideModeCross() {
    }

    override fun updateCameraInfo(p0: Array<out AMapNaviCameraInfo>?) {

    }

    override fun notifyParallelRoad(p0: Int) {

    }

    override fun onArriveDestination() {

    }

    override fun onArrivedWayPoint(p0: Int) {

    }

    override fun updateIntervalCameraInfo(p0: AMapNaviCameraInfo?, p1: AMapNaviCameraInfo?, p2: Int) {

    }

    /**
     * The red background marks the focused field, and the plain one is restored when focus leaves.
     */
    private fun changeEditBg(hasFocus: Boolean) {
        if (hasFocus)
            weight_et.setBackgroundResource(R.drawable.input_red_bg)
        else
            weight_et.setBackgroundResource(R.drawable.input_bg)
    }

    /**
     * 切换路线
     */
    private fun changeRoute() {

        // calculateSuccess is set only in drawRoutes, so this toast shows if no route has been
        // drawn yet.
        if (!calculateSuccess) {
            Toast.makeText(this@TrHistoryItemAct, "请先算路", Toast.LENGTH_SHORT).show()
            return
        }

        if (routeOverlays.size() == 1) {
            chooseRouteSuccess = true
            // 必须告诉AMapNavi 你最后选择的哪条路
            mAMapNavi?.selectRouteId(routeOverlays.keyAt(0))

            return
        }

        // Wraps the position, e.g. with 3 overlays and routeIndex 3 it goes back to 0.
        if (routeIndex >= routeOverlays.size()) {
            routeIndex = 0
        }
        // The position is turned into the route id stored as that overlay's key.
        val routeID = routeOverlays.keyAt(routeIndex)
        //突出选择的那条路
        for (i in 0 until routeOverlays.size()) {
            val key = routeOverlays.keyAt(i)
            routeOverlays.get(key).setTransparency(0.4f)
            routeOverlays.get(key).setZindex(0)
        }

        routeOverlays.get(routeID).setTransparency(1f)
        routeOverlays.get(routeID).setZindex(1)

        mAMapNavi?.selectRouteId(routeID)// 必须告诉AMapNavi 你最后选择的哪条路

        // Moving to the next position makes the next call pick the following overlay; e.g.
        // selecting position 2 of 3 leaves routeIndex at 3, which wraps to 0 next time.
        routeIndex++

        chooseRouteSuccess = true
        // 当前路线有限行信息时切换到下一条
        val restrictionTitle = mAMapNavi?.naviPath?.restrictionInfo?.restrictionTitle
        // When the chosen path has a restriction title, changeRoute calls itself to select the
        // next overlay.
        if (!TextUtils.isEmpty(restrictionTitle) && routeIndex != 0) {
            changeRoute()
        }
    }

    private fun initRecycler() {
        // All four placeholder tiles are the same object, each showing "--" until backItem
        // supplies real data.
        val b = TrItemTabB(1, "--", "--")
        val dataRec = mutableListOf(b, b, b, b)
        // 赋值RecyclerView对应的适配器
        navigationAda = SetTrItemTabAda(dataRec, object : GeneralV<View, Int> {
            override fun backData(data: View) {

            }

            override fun backDataId(data: View, id: Int) {

            }
        })
        // 设置RecyclerView管理器
        val manager = GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        tr_history_item_recycler.layoutManager = manager
        tr_history_item_recycler.addItemDecoration(RecycleViewDivider(this, LinearLayoutManager.VERTICAL, R.dimen.dp_0,
                R.color.white))
        // 设置适配器
        tr_history_item_recycler.adapter = navigationAda
        // Nested scrolling is off so the list scrolls with its parent and not by itself.
        tr_history_item_recycler.isNestedScrollingEnabled = false
    }

    fun calculateRoute() {

        // Old overlays are removed from the map before a new calculation, so routes from an
        // earlier backItem are not left drawn.
        clearRoute()

        var strategyFlag = 0
        try {
            // The strategy is built from the five boolean flags. If the call throws, strategyFlag
            // stays 0, which still passes the >= 0 check below.
            strategyFlag = mAMapNavi!!.strategyConvert(false, false, false, true, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (strategyFlag >= 0) {
            // A default AMapCarInfo is set, with no vehicle fields filled in, before the drive
            // calculation.
            val carInfo = AMapCarInfo()
            mAMapNavi?.setCarInfo(carInfo)
            // The result comes back asynchronously through onCalculateRouteSuccess or
            // onCalculateRouteFailure.
            mAMapNavi?.calculateDriveRoute(startList, endList, wayList, strategyFlag)
        }

    }

    /**
     * Draws one path with traffic colours and custom start and finish markers, then zooms the map
     * to the path with 120 padding.
     */
    private fun drawRoutes(routeId: Int, path: AMapNaviPath) {
        calculateSuccess = true // 表示算路成功

        val mRouteOverlay = RouteOverLay(mAmap, path, this@TrHistoryItemAct)
        mRouteOverlay.setTrafficLine(true)
        mRouteOverlay.setLightsVisible(false)

        mRouteOverlay.setStartPointBitmap(BitmapFactory.decodeResource(resources, R.mipmap.location_start))
        mRouteOverlay.setEndPointBitmap(BitmapFactory.decodeResource(resources, R.mipmap.location_finish))
        mRouteOverlay.addToMap()
        mRouteOverlay.zoomToSpan(120)

        // 保存路线和对应的属性
        routeOverlays.put(routeId, mRouteOverlay)
    }

    private fun clearRoute() {

        // Each overlay is taken off the map before the array is emptied; clearing the array alone
        // would leave the lines drawn.
        for (i in 0 until routeOverlays.size()) {
            val routeOverlay = routeOverlays.valueAt(i)
            routeOverlay.setTrafficLine(true) // 恢复路况光柱显示
            routeOverlay.removeFromMap() // 移除路线

        }
        routeOverlays.clear()


    }

    /**
     * Called after the freight amount is saved; it closes the keyboard, drops focus and shows the
     * presenter's message.
     */
    override fun putAmounts(msg: String) {
        hideKeyboard()
        weight_et.clearFocus()
        showMsg(msg)
    }

    override fun initTitle() {
        // The back icon finishes the activity.
        TitleBar(this, getString(R.string.history_order))
                .setLeftIco(R.mipmap.back)
                .setTitleTextLeft(getString(R.string.cancel))
                .setLeftIcoListening(View.OnClickListener { finish() })
    }

    override fun showLoading() {

        LoadingDialog.show(this)
    }

    override fun hideLoading() {
        LoadingDialog.cancel()
    }

    /**
     * The navi listener is removed before AMapNavi.destroy releases the singleton, so no callback
     * reaches this finished activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        startList.clear()
        wayList.clear()
        endList.clear()
        routeOverlays.clear()
        history_tr_map.onDestroy()

        mAMapNavi?.removeAMapNaviListener(this)
        AMapNavi.destroy()
    }


    /**
     * The map view must get onResume, onPause, onSaveInstanceState and onDestroy from the activity
     * to manage its rendering and state.
     */
    override fun onResume() {
        super.onResume()
        history_tr_map.onResume()
    }

    override fun onPause() {
        super.onPause()
        history_tr_map.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
        history_tr_map.onSaveInstanceState(outState)
    }

    override fun onStartNavi(p0: Int) {

    }

    override fun onTrafficStatusUpdate() {
    }

    override fun onLocationChange(p0: AMapNaviLocation?) {

    }

    override fun onGetNavigationText(p0: Int, p1: String?) {

    }

    override fun onGetNavigationText(p0: String?) {

    }

    override fun onEndEmulatorNavi() {

    }

    override fun onInitNaviFailure() {

    }

    override fun onInitNaviSuccess() {

    }

    override fun updateAimlessModeStatistics(p0: AimLessModeStat?) {

    }

    override fun OnUpdateTrafficFacility(p0: AMapNaviTrafficFacilityInfo?) {

    }

    override fun OnUpdateTrafficFacility(p0: Array<out AMapNaviTrafficFacilityInfo>?) {
    }

    override fun updateAimlessModeCongestionInfo(p0: AimLessModeCongestionInfo?) {

    }

    override fun onCalculateRouteFailure(p0: AMapCalcRouteResult?) {

    }

    override fun onCalculateRouteFailure(p0: Int) {

    }

    override fun onNaviInfoUpdate(p0: NaviInfo?) {

    }

    override fun onGpsOpenStatus(p0: Boolean) {

    }

    /**
     * This overload is empty; route drawing is driven only by the IntArray version near the top.
     */
    override fun onCalculateRouteSuccess(p0: AMapCalcRouteResult?) {

    }

    override fun onNaviRouteNotify(p0: AMapNaviRouteNotifyData?) {

    }

    override fun onServiceAreaUpdate(p0: Array<out AMapServiceAreaInfo>?) {

    }

    override fun onGpsSignalWeak(p0: Boolean) {

    }

    override fun onPlayRing(p0: Int) {

    }

    override fun onReCalculateRouteForTrafficJam() {

    }

    override fun onReCalculateRouteForYaw() {

    }

    /**
     * PermissionUtils is asked about CALL_PHONE with request code 2. ACTION_DIAL only opens the
     * dialer with "tel:" plus the number filled in, and the user places the call.
     */
    fun callPhone(phone: String) {
        val flag = PermissionUtils.checkReadPermission(this, Manifest.permission.CALL_PHONE, 2)
        if (flag) {
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone))
            // NEW_TASK is set on the dial intent before it is started.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } else {
            showMsg(getString(R.string.please_open_mobile_permission))
        }

    }
}
