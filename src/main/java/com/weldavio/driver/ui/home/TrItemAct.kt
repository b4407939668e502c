/*
 * Shows one freight demand on a map with a slide-up detail sheet and lets a driver accept it. The
 * presenter's result arrives in backItem, which fills the text views and the three-tab grid and
 * settles the start and end coordinates, either from the data or through two chained geocode
 * lookups. loadData then asks the AMapNavi singleton for a drive route; onCalculateRouteSuccess
 * draws it as a RouteOverLay and changeRoute selects it. Coordinates, boundsBuilder, routeOverlays
 * and routeIndex are shared state between these steps. initUi must have set mAmap and mAMapNavi
 * before a route is drawn, and a successful accept goes to orderReceivingS, which opens the
 * history detail screen.
 */
package com.weldavio.driver.ui.home

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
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
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.weldavio.driver.R
import com.weldavio.driver.ada.SetTrItemTabAda
import com.weldavio.driver.base.BaseMvpAct
import com.weldavio.driver.base.MyApp
import com.weldavio.driver.bean.TrItemB
import com.weldavio.driver.bean.TrItemTabB
import com.weldavio.driver.contract.GeneralV
import com.weldavio.driver.contract.TrItemContract
import com.weldavio.driver.presenter.TrItemPresenter
import com.weldavio.driver.ui.me.TrHistoryItemAct
import com.weldavio.driver.utils.PermissionUtils
import com.weldavio.driver.widget.LoadingDialog
import com.weldavio.driver.widget.RecycleViewDivider
import com.weldavio.driver.widget.TitleBar
import com.weldavio.driver.widget.scroll_layout.ScrollLayout

/**
 * Acts as the MVP view for TrItemContract, receives AMapNavi callbacks and polyline clicks from
 * the map, and handles its own view clicks.
 */
class TrItemAct : BaseMvpAct<TrItemContract.View, TrItemContract.Presenter>(), TrItemContract.View, AMap.OnPolylineClickListener, AMapNaviListener, View.OnClickListener {
    override fun createPresenter(): TrItemContract.Presenter = TrItemPresenter()
    /**
     * The demand id is read from the "ids" extra in initUi and stays 1 until then. It is sent to
     * getTrItem and orderReceiving and matched against MyApp.dataT after accepting.
     */
    var ids: Int = 1

    /**
     * This is cleared only when user_identity is "company" and never set back to true. A false
     * value makes the submit button show a message instead of accepting.
     */
    private var isDriver: Boolean = true

    override fun initData() {
        // The result is delivered to backItem. That method updates navigationAda, created by
        // initRecycler below, only through ?. calls, so a null adapter just skips the tab update.
        mPresenter?.getTrItem(ids)
        initScroll()
        findViewById<ImageView>(R.id.down_upload_iv).setOnClickListener(this)
        findViewById<TextView>(R.id.submit_tv).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.all_bottom_ll).setOnClickListener(this)
        initRecycler()

    }

    @SuppressLint("SetTextI18n")
    override fun backItem(data: TrItemB) {
        setOpenLoginOnExpiry(true)

        if (data.user_identity == "company") {
            isDriver = false
        }

        // All four coordinates must be non-zero to use them directly. A single 0.0, for example
        // end_lng, sends the whole demand down the geocoding path, which works from the address
        // text instead.
        if (0.0 != data.start_lat && 0.0 != data.start_lng && 0.0 != data.end_lat && 0.0 != data.end_lng) {
            startLatlng = NaviLatLng(data.start_lat, data.start_lng)
            endLatlng = NaviLatLng(data.end_lat, data.end_lng)
            // Start and end go into the bounds here; the route zoom comes later from drawRoutes
            // via zoomToSpan.
            boundsBuilder.include(LatLng(data.start_lat, data.start_lng))
            boundsBuilder.include(LatLng(data.end_lat, data.end_lng))
            loadData()
        } else {
            // The "" prefix makes each operand string concatenation, so a null province, city or
            // area becomes the text "null" inside the address sent to the geocoder.
            getLatlon("" + data.province + data.city + data.area, false, "" + data.rec_province + data.rec_city + data.rec_area)
        }

        // A price of exactly 0.0 shows the fixed text instead of a number. 120.5, for example,
        // becomes "120.5" followed by the yun_ton string.
        val price = if (data.price == 0.0) "面议" else "" + data.price + getString(R.string.yun_ton)
        findViewById<TextView>(R.id.place_start_tv).text = getString(R.string.start_dot) + data.province + " - " + data.city + " - " + data.area
        findViewById<TextView>(R.id.place_finish_tv).text = (getString(R.string.destination_dot) + data.rec_province + " - " + data.rec_city + " - " + data.rec_area)
        // These three beans replace the placeholder tabs that initRecycler set up. Ids 1 to 3 give
        // the order of goods name, vehicle requirement and freight.
        val tabs = mutableListOf<TrItemTabB>(
                TrItemTabB(1, data.goods_name, getString(R.string.name_of_goods)),
                TrItemTabB(2, data.vehicle_demand, getString(R.string.vehicle_requirements)),
                TrItemTabB(3, price, getString(R.string.freight)))
        findViewById<TextView>(R.id.remark_tv).text = data.remarks
        findViewById<TextView>(R.id.shipments_tv).text = getString(R.string.consignor_dot) + data.name + "  " + data.mobile

        findViewById<TextView>(R.id.delivery_goods_tv).text = getString(R.string.consignee_dot) + data.rec_name + "  " + data.rec_mobile
        findViewById<TextView>(R.id.logistics_num_tv).text = data.truck_demand_no
        // The phone listeners are attached only here, so tapping the consignor or consignee line
        // does nothing until data has arrived and the mobile fields below are stored.
        findViewById<TextView>(R.id.shipments_tv).setOnClickListener(this)
        findViewById<TextView>(R.id.delivery_goods_tv).setOnClickListener(this)
        shipments_mobile = data.mobile
        delivery_mobile = data.rec_mobile

        navigationAda?.setData(tabs)
        navigationAda?.notifyDataSetChanged()
        // driver_state 0 leaves the button active; any other value marks the demand as already
        // taken.
        setSubmitTxt(data.driver_state)
    }

    /**
     * Only 0 gives the red, clickable accept button. Every other state value gets the gray,
     * non-clickable variant.
     */
    private fun setSubmitTxt(driverState: Int) {
        if (driverState == 0) {
            findViewById<TextView>(R.id.submit_tv).text = "接单"
            findViewById<TextView>(R.id.submit_tv).setTextColor(resources.getColor(R.color.white))
            findViewById<TextView>(R.id.submit_tv).setBackgroundResource(R.drawable.red_oval_bg)
            findViewById<TextView>(R.id.submit_tv).isClickable = true
        } else {
            findViewById<TextView>(R.id.submit_tv).text = "已接单"
            findViewById<TextView>(R.id.submit_tv).setTextColor(resources.getColor(R.color.gray_6))
            // setOnClickListener marks a view clickable. initData registers the listener before
            // this runs, so this false is the value that holds.
            findViewById<TextView>(R.id.submit_tv).isClickable = false
            findViewById<TextView>(R.id.submit_tv).setBackgroundResource(R.drawable.auth_gray_bg)
        }
    }

    // Geocodes the start address first, then the destination, and plans the route once both are known
    private fun getLatlon(cityName: String, isResCity: Boolean, endName: String) {
        // A fresh GeocodeSearch is made per call. The first call, with isResCity false, stores the
        // start point and calls itself with endName and isResCity true. The second call stores the
        // end point and starts route planning, and its empty endName goes unused.
        val geocodeSearch = GeocodeSearch(this)
        geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onGeocodeSearched(geocodeResult: GeocodeResult, rCode: Int) {
                // Only rCode 1000 with a non-empty address list continues. Any other outcome ends
                // the chain silently, so neither the route nor the map bounds are set.
                if (rCode == 1000) {
                    if (geocodeResult.geocodeAddressList != null && geocodeResult.geocodeAddressList.size > 0) {
                        // Only the first match is used, even when the geocoder returns several
                        // candidates.
                        val geocodeAddress = geocodeResult.geocodeAddressList.get(0)
                        val lat = geocodeAddress?.latLonPoint!!.latitude
                        val lng = geocodeAddress?.latLonPoint!!.longitude
                        val adcode = geocodeAddress?.adcode

                        if (isResCity) {
                            end_lat = lat
                            end_lng = lng
                            // start_lat and start_lng were stored by the first lookup of this
                            // chain, so both points are known here.
                            startLatlng = NaviLatLng(start_lat, start_lng)
                            endLatlng = NaviLatLng(end_lat, end_lng)
                            boundsBuilder.include(LatLng(start_lat, start_lng))
                            boundsBuilder.include(LatLng(end_lat, end_lng))
                            loadData()
                        } else {
                            start_lat = lat
                            start_lng = lng
                            getLatlon(endName, true, "")
                        }

                        Log.e("lgq纬度latitude", lat.toString())
                        Log.e("lgq经度longititude", lng.toString())
                    }
                }
            }

            override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult, i: Int) {
            }
        })
        // trim with the predicate it <= ' ' strips spaces and control characters from both ends of
        // the address before querying.
        val query = GeocodeQuery(cityName.trim { it <= ' ' }, "29")
        geocodeSearch.getFromLocationNameAsyn(query)

    }

    var mAMapNavi: AMapNavi? = null
    var mAmap: AMap? = null
    val mStartMarker: Marker? = null
    val mEndMarker: Marker? = null
    override fun initUi(savedInstanceState: Bundle?) {
        super.initUi(savedInstanceState)
        // MapView needs onCreate with the saved state before its map is read. The other lifecycle
        // methods are forwarded further down.
        findViewById<MapView>(R.id.map).onCreate(savedInstanceState)
        // getInt returns 0 when the extra is missing, so the presenter would be asked for id 0.
        ids = intent.extras.getInt("ids")
        mAmap = findViewById<MapView>(R.id.map).map
        mAmap?.uiSettings?.isZoomControlsEnabled = false
        mAmap?.setOnPolylineClickListener(this)
        mAmap?.mapType = AMap.MAP_TYPE_NAVI

        // If getInstance throws, mAMapNavi stays null. calculateRoute then catches the !! failure,
        // keeps strategyFlag 0, and its ?. calls do nothing, so no route is drawn.
        try {
            mAMapNavi = AMapNavi.getInstance(applicationContext)
            mAMapNavi?.addAMapNaviListener(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun initScroll() {
        // The offsets come from dimension resources in pixels: 150dp when fully open, 500dp when
        // collapsed, 200dp when exited. The sheet starts in the exit state with a fully
        // transparent background.
        findViewById<ScrollLayout>(R.id.tr_item_scroll).minOffset = resources.getDimension(R.dimen.dp_150).toInt()
        findViewById<ScrollLayout>(R.id.tr_item_scroll).maxOffset = resources.getDimension(R.dimen.dp_500).toInt()
        findViewById<ScrollLayout>(R.id.tr_item_scroll).exitOffset = resources.getDimension(R.dimen.dp_200).toInt()
        findViewById<ScrollLayout>(R.id.tr_item_scroll).isSupportExit = true
        findViewById<ScrollLayout>(R.id.tr_item_scroll).setAllowHorizontalScroll(true)
        findViewById<ScrollLayout>(R.id.tr_item_scroll).setOnScrollChangedListener(mOnScrollChangedListener)
        findViewById<ScrollLayout>(R.id.tr_item_scroll).setToExit()
        findViewById<ScrollLayout>(R.id.tr_item_scroll).background.setAlpha(0)

    }

    /**
     * drawRoutes sets this to true and changeRoute checks it. Nothing in this class sets it back
     * to false.
     */
    var calculateSuccess: Boolean = false
    /**
     * The selected overlay gets z-index 1 and the others get 0, so the highlighted route draws on
     * top.
     */
    val zindex: Int = 1

    /**
     * The geocoding path fills these fields and later copies them into startLatlng and endLatlng.
     */
    private var start_lat: Double = 0.0
    private var start_lng: Double = 0.0

    private var end_lat:Double = 0.0
    private var end_lng:Double = 0.0

    /**
     * Both branches of backItem reassign these before loadData reads them, so the initial
     * coordinates are not used for planning.
     */
    var endLatlng = NaviLatLng(30.321842, 120.141216)
    var startLatlng = NaviLatLng(30.321842, 120.141216)
    /**
     * startList and endList each hold exactly one point after loadData. Nothing in this class adds
     * to wayList, so routes have no waypoints.
     */
    val startList = ArrayList<NaviLatLng>()
    val wayList = ArrayList<NaviLatLng>()
    val endList = ArrayList<NaviLatLng>()
    /**
     * Overlays are keyed by the route id that AMapNavi reports, and they are read back by position
     * with keyAt and valueAt.
     */
    val routeOverlays = SparseArray<RouteOverLay>()

    /**
     * The builder is never reset, so points included by earlier calls remain in the bounds.
     */
    val boundsBuilder: LatLngBounds.Builder = LatLngBounds.builder()

    /**
     * calculateRoute returns before the route exists. The bounds animation is posted to the
     * MapView so it runs after layout, with 14 pixels of padding, and later zoomToSpan in
     * drawRoutes may replace that view.
     */
    private fun loadData() {
        startList.clear()
        startList.add(startLatlng)
        endList.clear()
        endList.add(endLatlng)
        calculateRoute()

        val runnable = Runnable {
            if (mAmap != null) {
                mAmap?.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 14))
            }
        }

        findViewById<MapView>(R.id.map).post(runnable)
    }

    private fun calculateRoute() {
        // Earlier overlays are taken off the map before a new calculation, so old polylines do not
        // stay drawn.
        clearRoute()
        var strategyFlag = 0

        try {
            strategyFlag = mAMapNavi!!.strategyConvert(false, false, false, true, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A negative strategy value skips calculation entirely. No failure is reported to the
        // user.
        if (strategyFlag >= 0) {
            // A default AMapCarInfo carries no vehicle details of its own; it is set before
            // calculateDriveRoute is called.
            val carInfo = AMapCarInfo()

            mAMapNavi?.setCarInfo(carInfo)
            mAMapNavi?.calculateDriveRoute(startList, endList, wayList, strategyFlag)

        }

    }

    /**
     * Builds a traffic-colored overlay for one path with custom start and end icons. The overlay
     * goes onto the map and is stored under its route id, which lets clearRoute and changeRoute
     * reach it.
     */
    private fun drawRoutes(routeId: Int, path: AMapNaviPath) {
        calculateSuccess = true
        val routeOverLay = RouteOverLay(mAmap, path, this)
        routeOverLay.setTrafficLine(true)
        routeOverLay.setLightsVisible(false)

        routeOverLay.setStartPointBitmap(BitmapFactory.decodeResource(resources, R.mipmap.location_start))
        routeOverLay.setEndPointBitmap(BitmapFactory.decodeResource(resources, R.mipmap.location_finish))
        routeOverLay.addToMap()
        // Zooms to fit this route with 120 pixels of padding.
        routeOverLay.zoomToSpan(120)

        routeOverlays.put(routeId, routeOverLay)
    }

    private fun clearRoute() {
        // removeFromMap runs for each overlay before the array is cleared. Clearing the
        // SparseArray alone would leave the polylines on the map.
        for (i in 0..routeOverlays.size() - 1) {
            val routeOverlay = routeOverlays.valueAt(i)
            routeOverlay.setTrafficLine(true)

            routeOverlay.removeFromMap()
        }
        routeOverlays.clear()
    }

    override fun OnUpdateTrafficFacility(arg0: AMapNaviTrafficFacilityInfo?) {
        TODO("Not yet implemented")
    }

    override fun OnUpdateTrafficFacility(arg0: Array<out AMapNaviTrafficFacilityInfo>?) {
        TODO("Not yet implemented")
    }

    override fun hideCross() {
    }

    override fun hideLaneInfo() {
    }

    override fun hideModeCross() {
    }

    override fun notifyParallelRoad(arg0: Int) {
    }

    override fun onArriveDestination() {
    }

    override fun onArrivedWayPoint(arg0: Int) {
    }

    override fun onCalculateRouteFailure(arg0: Int) {
    }

    override fun onCalculateRouteFailure(arg0: AMapCalcRouteResult?) {
    }

    override fun onCalculateRouteSuccess(arg0: AMapCalcRouteResult?) {
    }

    override fun onCalculateRouteSuccess(routeIds: IntArray?) {
        // Only the array is cleared here, because calculateRoute already removed the drawn
        // overlays.
        routeOverlays.clear()
        val paths = mAMapNavi?.naviPaths
        // The range 0..0 draws only routeIds[0], so routeOverlays ends up with one entry.
        // changeRoute then takes its single-route branch.
        for (i in 0..0) {
            val path = paths?.get(routeIds!!.get(i))
            drawRoutes(routeIds?.get(i)!!, path!!)
        }
        changeRoute()

    }

    override fun onEndEmulatorNavi() {
    }

    override fun onGetNavigationText(arg0: Int, arg1: String?) {
    }

    override fun onGetNavigationText(arg0: String?) {
    }

    override fun onGpsOpenStatus(arg0: Boolean) {
    }

    override fun onGpsSignalWeak(arg0: Boolean) {
        TODO("Not yet implemented")
    }

    override fun onInitNaviFailure() {
    }

    override fun onInitNaviSuccess() {
    }

    override fun onLocationChange(arg0: AMapNaviLocation?) {
    }

    override fun onNaviInfoUpdate(arg0: NaviInfo?) {
    }

    override fun onNaviRouteNotify(arg0: AMapNaviRouteNotifyData?) {
    }

    override fun onPlayRing(arg0: Int) {
    }

    override fun onReCalculateRouteForTrafficJam() {
    }

    override fun onReCalculateRouteForYaw() {
    }

    override fun onServiceAreaUpdate(arg0: Array<out AMapServiceAreaInfo>?) {
    }

    override fun onStartNavi(arg0: Int) {
    }

    override fun onTrafficStatusUpdate() {
    }

    override fun setLayout(): Int {
        return R.layout.act_tr_item
    }

    override fun showCross(arg0: AMapNaviCross?) {
    }

    override fun showLaneInfo(arg0: AMapLaneInfo?) {
    }

    override fun showLaneInfo(arg0: Array<out AMapLaneInfo>?, arg1: ByteArray?, arg2: ByteArray?) {
    }

    override fun showModeCross(arg0: AMapModelCross?) {
    }

    override fun updateAimlessModeCongestionInfo(arg0: AimLessModeCongestionInfo?) {

    }

    override fun updateAimlessModeStatistics(arg0: AimLessModeStat?) {
    }

    override fun updateCameraInfo(arg0: Array<out AMapNaviCameraInfo>?) {
    }

    override fun updateIntervalCameraInfo(arg0: AMapNaviCameraInfo?, arg1: AMapNaviCameraInfo?, arg2: Int) {
    }

    // Highlights the route whose path contains the first point of the clicked polyline
    override fun onPolylineClick(polyline: Polyline?) {
        // With one overlay there is no other route to switch to.
        if (routeOverlays.size() == 1) {
            return
        }
        val points = polyline?.points
        if (points != null && points.size == 0) {
            return
        }
        val point = points?.get(0)
        for (i in 0..routeOverlays.size() - 1) {
            val key = routeOverlays.keyAt(i)
            val routeOverlay = routeOverlays.get(key)
            val coords = routeOverlay.aMapNaviPath.coordList
            for (coord in coords) {
                // Latitude must match within 0.000001 and longitude within 0.00001. A point at
                // 30.3218425 matches a coordinate at 30.3218420, a difference of 0.0000005.
                if (Math.abs(coord.latitude - point!!.latitude) <= 0.000001 && Math.abs(coord.longitude - point.longitude) <= 0.00001) {
                    // Clicking the route that is already selected only stops scanning that
                    // overlay's coordinates.
                    if (i != routeIndex) {
                        for (j in 0..routeOverlays.size() - 1) {
                            if (i != j) {
                                val tempKey = routeOverlays.keyAt(j)
                                routeOverlays.get(tempKey).setTransparency(0.4f)
                                routeOverlays.get(tempKey).setZindex(0)

                            }
                        }
                        routeOverlays.get(key).setTransparency(1.0f)
                        routeOverlays.get(key).setZindex(zindex)
                        mAMapNavi?.selectRouteId(key)
                        // routeIndex stores the position in routeOverlays, not the route id.
                        routeIndex = i

                        chooseRouteSuccess = true
                        return
                    }
                    break
                }

            }
        }
    }


    /**
     * changeRoute advances this position after each selection, so its next call picks the
     * following overlay and wraps to 0 past the end.
     */
    var routeIndex = 0
    var chooseRouteSuccess = false

    var shipments_mobile: String? = null
    var delivery_mobile: String? = null

    /**
     * Dims every overlay to 0.4 transparency and z-index 0, then highlights the one at routeIndex,
     * selects its id in AMapNavi and advances the index. If the now-selected path has a
     * restriction title, it calls itself again to move on. With three routes and routeIndex 2: key
     * 2 is selected and routeIndex becomes 3; if that path is restricted, the recursion wraps
     * routeIndex to 0, selects key 0 and leaves routeIndex at 1.
     */
    private fun changeRoute() {

        // The toast text is shown when no route has been drawn yet.
        if (!calculateSuccess) {
            Toast.makeText(this, "请先算路", Toast.LENGTH_SHORT).show()
            return
        }

        if (routeOverlays.size() == 1) {
            chooseRouteSuccess = true
            mAMapNavi?.selectRouteId(routeOverlays.keyAt(0))
            return
        }
        if (routeIndex >= routeOverlays.size()) {
            routeIndex = 0
        }
        val key = routeOverlays.keyAt(routeIndex)
        for (i in 0..routeOverlays.size() - 1) {
            val temp = routeOverlays.keyAt(i)
            routeOverlays.get(temp).setTransparency(0.4f)
            routeOverlays.get(temp).setZindex(0)
        }
        routeOverlays.get(key).setTransparency(1f)
        routeOverlays.get(key).setZindex(zindex)
        mAMapNavi?.selectRouteId(key)
        routeIndex++
        chooseRouteSuccess = true

        val restrictionTitle = mAMapNavi?.naviPath?.restrictionInfo?.restrictionTitle
        if (restrictionTitle.isNullOrEmpty()) {
            return
        }
        if (routeIndex == 0) {
            return
        }
        changeRoute()


    }

    var navigationAda: SetTrItemTabAda? = null
    private fun initRecycler() {
        // A single bean instance is repeated three times as "--" placeholders until backItem
        // supplies real tabs.
        val bAll = TrItemTabB(1, "--", "--")
        val tabB = mutableListOf<TrItemTabB>(bAll, bAll, bAll)
        navigationAda = SetTrItemTabAda(tabB, object : GeneralV<View, Int> {
            override fun backData(t: View) {
            }

            override fun backDataId(t: View, v: Int) {
            }
        })
        // Three columns, vertical, matching the three tabs built in backItem.
        var sm = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.tr_item_recycler).layoutManager = sm
        findViewById<RecyclerView>(R.id.tr_item_recycler).addItemDecoration(RecycleViewDivider(this, GridLayoutManager.VERTICAL, R.dimen.dp_0, R.color.white))
        findViewById<RecyclerView>(R.id.tr_item_recycler).adapter = navigationAda
        // Turning off nested scrolling leaves drag handling to the enclosing ScrollLayout sheet.
        findViewById<RecyclerView>(R.id.tr_item_recycler).isNestedScrollingEnabled = false

    }

    override fun initTitle() {
        // Both the back icon and the cancel text finish the activity without any result.
        TitleBar(this, getString(R.string.rob_order_item)).setLeftIco(R.mipmap.back).setTitleTextLeft(getString(R.string.cancel)).setLeftIcoListening(object : View.OnClickListener{
            override fun onClick(view: View?) {
                finish()
            }
        })
    }

    private val mOnScrollChangedListener = object : ScrollLayout.OnScrollChangedListener {
        override fun onChildScroll(top: Int) {

        }

        override fun onScrollProgressChanged(currentProgress: Float) {
            // Progress 0.5 gives 127.5; toInt makes that 127, so the background alpha is 255 - 127
            // = 128. Clamping keeps the value within 0..255.
            if (currentProgress >= 0) {

                var precent = 255 * currentProgress
                if (precent > 255) {
                    precent = 255F

                } else if (precent < 0) {
                    precent = 0F
                }
                findViewById<ScrollLayout>(R.id.tr_item_scroll).background.setAlpha(255 - precent.toInt())
            }
            // Any scroll movement shows the down icon, and onScrollFinished switches it back to
            // the upload icon.
            findViewById<ImageView>(R.id.down_upload_iv).setImageResource(R.mipmap.tr_item_down_ic)

        }

        override fun onScrollFinished(currentStatus: ScrollLayout.Status) {
            findViewById<ImageView>(R.id.down_upload_iv).setImageResource(R.mipmap.tr_item_upload_ic)

        }
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.down_upload_iv -> {
                val nowDrawable = findViewById<ImageView>(R.id.down_upload_iv).drawable
                // The current icon is identified by comparing constantState with a freshly loaded
                // resource. With the down icon showing, the sheet exits; otherwise it opens.
                if (nowDrawable.current.constantState == resources.getDrawable(R.mipmap.tr_item_down_ic)?.constantState) {
                    findViewById<ScrollLayout>(R.id.tr_item_scroll).setToExit()
                    findViewById<ImageView>(R.id.down_upload_iv).setImageResource(R.mipmap.tr_item_upload_ic)

                } else {
                    findViewById<ScrollLayout>(R.id.tr_item_scroll).setToOpen()
                    findViewById<ImageView>(R.id.down_upload_iv).setImageResource(R.mipmap.tr_item_down_ic)
                }
            }
            R.id.submit_tv -> {
                Log.d("orderReceiving", ids.toString())
                // Company accounts only get a message. Drivers trigger the accept request, whose
                // success arrives in orderReceivingS.
                if (isDriver) {
                    mPresenter?.orderReceiving(ids)
                } else {
                    showMsg("您已认证为企业，请换个账号来接单吧")
                }
            }

            R.id.shipments_tv -> {

                // An empty or null number does nothing, so a missing mobile value never opens the
                // dialer.
                if (shipments_mobile != null && !shipments_mobile!!.isEmpty()) {
                    callPhone(shipments_mobile!!)

                }
            }

            R.id.delivery_goods_tv -> {
                if (delivery_mobile != null && !delivery_mobile!!.isEmpty()) {
                    callPhone(delivery_mobile!!)
                }
            }
        }
    }


    override fun orderReceivingS(msg: String) {
        showMsg("已接单")
        // Every cached demand with this id is marked as taken (driver_state 1), which lets the
        // list reflect the accept without reloading.
        for ((i, b) in MyApp.dataT!!.withIndex()) {
            if (b.id == ids) {
                MyApp.dataT!![i].driver_state = 1
            }
        }
        finish()
        val truck_demand_confirm_id = msg.trim().toDouble()
        val bundle = Bundle()
        bundle.putInt("ids", truck_demand_confirm_id.toInt())
        // The history screen is started 500 ms after finish through a Handler on this thread's
        // looper. The callback returns false, meaning the message is not marked as handled.
        val handler = Handler(Handler.Callback {
            mStartActivity(TrHistoryItemAct::class.java, bundle)
            false
        })
        handler.sendEmptyMessageDelayed(0, 500)
    }

    override fun showLoading() {
        LoadingDialog.show(this)
    }

    override fun hideLoading() {
        LoadingDialog.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The lists and the overlay array are cleared, and the map's own onDestroy is called.
        startList.clear()
        wayList.clear()
        endList.clear()
        routeOverlays.clear()
        findViewById<MapView>(R.id.map).onDestroy()
        // The listener is removed before AMapNavi.destroy, so the released singleton does not keep
        // a reference to this activity.
        mAMapNavi?.removeAMapNaviListener(this)
        AMapNavi.destroy()
    }

    override fun onResume() {
        super.onResume()
        // onResume, onPause and onSaveInstanceState are passed to the MapView, matching the
        // onCreate call made in initUi.
        findViewById<MapView>(R.id.map).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.map).onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(R.id.map).onSaveInstanceState(outState)
    }

    private fun callPhone(phone: String) {
        // The check uses request code 2 and dials only when it returns true; otherwise the user is
        // told to enable the phone permission.
        val checkPermission = PermissionUtils.checkReadPermission(this, Manifest.permission.CALL_PHONE, 2)
        if (checkPermission) {

            // ACTION_DIAL opens the dialer with the number filled in, so the user still has to
            // confirm the call.
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)

        } else {
            showMsg(getString(R.string.please_open_mobile_permission))
        }
    }

}
