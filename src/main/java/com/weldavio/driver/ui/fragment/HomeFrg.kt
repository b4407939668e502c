/*
 * Shows the home screen's paged list of transport demands, the user's city in the title bar and a
 * dot for unread messages. initData binds the list behind a skeleton placeholder and asks the
 * presenter for page 1. showTransportationList writes each page into the shared MyApp.dataT list
 * and advances pages. Pull-to-refresh resets to page 1, and reaching the scroll bottom asks for
 * the next page, with pageLoading blocking a second request until hideLoading clears it. On every
 * resume a one-shot AMap location request runs if permission is held, and its listener puts the
 * city in the title and stores the coordinates.
 */
package com.weldavio.driver.ui.fragment

import android.Manifest
import android.animation.Animator
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.annotation.NonNull
import android.support.v4.widget.NestedScrollView
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View

import cn.jpush.android.api.JPushInterface

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode.Battery_Saving
import com.amap.api.location.AMapLocationListener
import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.SkeletonScreen
import com.weldavio.driver.R
import com.weldavio.driver.ada.TrInfoAda
import com.weldavio.driver.base.BaseMvpRecycleFrg
import com.weldavio.driver.base.MyApp
import com.weldavio.driver.bean.TruckDemandB
import com.weldavio.driver.contract.MainContract
import com.weldavio.driver.presenter.MainPresenter
import com.weldavio.driver.ui.home.TrItemAct
import com.weldavio.driver.ui.login.LoginAct
import com.weldavio.driver.ui.me.TrHistoryItemAct
import com.weldavio.driver.ui.msg.SysMsgAct
import com.weldavio.driver.ui.scan.ScanAct
import com.weldavio.driver.utils.AccountUtil
import com.weldavio.driver.utils.PStoreUtils
import com.weldavio.driver.utils.PermissionUtils
import com.weldavio.driver.widget.TitleBars

import kotlinx.android.synthetic.main.fragment_home_frg.*

class HomeFrg : BaseMvpRecycleFrg<MainContract.View, MainContract.Presenter>(), MainContract.View ,  SwipeRefreshLayout.OnRefreshListener{

    private var titleBar: TitleBars? = null
    var skeletonScreen: SkeletonScreen? = null
    private var dataAda: TrInfoAda? = null
    // Next page to request. It starts at 1 and showTransportationList raises it after each
    // delivered page, so after the first load it holds 2.
    private var pages:Int = 1
    // Page size sent with every list request.
    private var limit:Int = 10
    // Holds the animator returned by initSpruce on the last animated layout pass.
    private var dataAnimator: Animator? = null
    // Result of the startup permission check; it is only written, in initPermissions.
    private var checkPermissionFirst =false
    // Request code shared by the startup permission request and the scan button's check. A first
    // result granted under this code makes onRequestPermissionsResult rerun initLocation.
    private val PERMISSION_CODE_FIRST = 20

    //声明AMapLocationClient类对象
    private var locationClient: AMapLocationClient?=null
    // Request code passed with the fine-location check in initLocation.
    val LOCATION_RESP=1
    //声明AMapLocationClientOption对象
    private var locationOption: AMapLocationClientOption?=null
    var runListAnimation=false
    override fun setLayout(): Int {
        return R.layout.fragment_home_frg
    }
    override fun createPresenter(): MainContract.Presenter {
        return MainPresenter()
    }

    override fun initUi() {
        super.initUi()
        refresh_srl.setColorSchemeColors(resources.getColor(R.color.red_bg))
        refresh_srl.setOnRefreshListener(this)

    }
    override fun initData() {
        initDataRec()
        // pages still holds its initial 1 here, so this loads the first page, which arrives in
        // showTransportationList.
        mPresenter?.getTransportationList(pages,limit)
        initPermissions()
    }
    private fun initPermissions(){
        Log.e("1111111111111","")
        // Storage and fine-location permissions are checked in one call under
        // PERMISSION_CODE_FIRST.
        checkPermissionFirst=PermissionUtils.checkPermissionFirst(activity!!,PERMISSION_CODE_FIRST,arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION))

    }
    override fun initTitle(view: View) {
        titleBar = TitleBars(view, getString(R.string.app_name))
            .setLeftIco(R.mipmap.location_black)
            .setTitleTextLeft(getString(R.string.location_ing))
            .setRightIco(R.mipmap.home_msg_ic)
            .setRightIcoListening(View.OnClickListener {
                // A user who is not logged in is sent to the login screen instead of the message
                // screen.
                if (!AccountUtil.checkLogin(activity!!)) {
                    mStartActivity(LoginAct::class.java)
                    return@OnClickListener
                }
                mStartActivity(SysMsgAct::class.java)
            })
            .setRightIcoRigListening(View.OnClickListener {
                // The scan screen opens only when this check for storage and camera permissions
                // succeeds at click time. Otherwise nothing opens on this click.
                if(PermissionUtils.checkPermissionFirst(activity!!,PERMISSION_CODE_FIRST ,arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA))){
                mStartActivity(ScanAct::class.java, null)
                }

            })
    }

    override fun lazyLoad() {
        Log.e("home页", "11111")
        Log.e("1111111111111","22")
        // Only a logged-in user fetches the unread count and passes the JPush registration ID to
        // the presenter's setToken.
        if (activity?.let { AccountUtil.checkLogin(it) }!!){
            mPresenter?.getMsgTotal()
            val registrationID = JPushInterface.getRegistrationID(activity!!)
            Log.e("getRegistrationID",registrationID)
            mPresenter?.setToken(registrationID)
        }

    }

    /**
     * 车源解析
     */
    private fun initDataRec() {
        //获取Adapter对象
        dataAda = TrInfoAda(context, this)
        //获取LayoutManager对象
        val layoutManager = object :LinearLayoutManager(context){
            override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
                super.onLayoutChildren(recycler, state)
                // runListAnimation is set to true after a page-1 load or on resume. The Spruce
                // animation then runs on the next layout pass only, because the flag is cleared
                // straight afterwards.
                if (runListAnimation){
                    dataAnimator= initSpruce(home_data_recycler)
                }
                if (runListAnimation){
                    runListAnimation=false
                }

            }
        }
        //绑定视图
        home_data_recycler.layoutManager = layoutManager

        //滑动监听，滚动到底部时加载下一页
        scroll_nsv.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            val view = v.getChildAt(0)
            // Fires only when the scroll position lands exactly on the bottom edge, that is, child
            // height minus viewport height equals scrollY. Each time that happens the next page is
            // requested, unless the previous one is still loading (hideLoading clears the flag).
            if ((view.measuredHeight)-v.measuredHeight==scrollY && !pageLoading){
                pageLoading = true
                mPresenter?.getTransportationList(pages,limit)
            }
        })
        //填数据
        skeletonScreen=  Skeleton.bind(home_data_recycler)
            .adapter(dataAda)
            .shimmer(true)         //是否开启闪光
            .angle(20)             //shimmer的倾斜角度
            .frozen(false)          //Recyclerview骨架显示时，是否可以滚动
            .duration(1200)        //shimmer的闪光时间
            .count(10)             //RecyclerView的 Item数量
            .load(R.layout.skeleton_tr)         //显示在RecyclerView的 item 布局
            .show()
    }

    private var pageLoading = false

    // Clearing pageLoading lets the next bottom scroll request another page. A pull-to-refresh
    // spinner that is still showing is stopped here too.
    override fun hideLoading() {
        super.hideLoading()
        pageLoading = false
        if (refresh_srl.isRefreshing) {
            refresh_srl.isRefreshing = false
        }
    }

    override fun showTransportationList(demandList: MutableList<TruckDemandB>) {
        // Page 1, whether from the first load or from pull-to-refresh, replaces the shared list,
        // hides the skeleton and arms the entry animation. Any later page is appended to the
        // existing list.
        if (pages==1){
            runListAnimation=true
            skeletonScreen?.hide()
            MyApp.dataT=demandList
        }else{
            MyApp.dataT?.addAll(demandList)
        }
        // The adapter is notified only while the shared list holds rows.
        if (!MyApp.dataT.isNullOrEmpty()){
            dataAda?.notifyDataSetChanged()
        }
        // pages advances even when a page comes back empty. With limit 10, the first load moves it
        // from 1 to 2, so the next bottom scroll asks for page 2.
        pages+=1
    }

    override fun getMsgTotal(total: Int) {
        Log.e("-------","-------$total")
        // A count of 1 or more shows the dot on the message icon, and 0 or less hides it.
        if (total>=1){
            titleBar?.setRightIcoDot(View.VISIBLE)
        }else{
            titleBar?.setRightIcoDot(View.GONE)
        }
    }
    /**
     * 点击车源条目
     */
    override fun trClick(id: Int) {
        // The demand id reaches the detail screen under the key "ids".
        val bundle = Bundle()
        bundle.putInt("ids",id)
        mStartActivity(TrItemAct::class.java,bundle)
    }
    /**
     * 点击回程条目
     */
    override fun hisTrClick(id: Int) {
        // The history detail screen reads the id under the same "ids" key.
        val bundle = Bundle()
        bundle.putInt("ids",id)
        mStartActivity(TrHistoryItemAct::class.java,bundle)
    }

    override fun onRefresh() {
        // Resetting pages makes showTransportationList treat the reply as page 1 and replace the
        // list, not append to it.
        pages=1
        mPresenter?.getTransportationList(pages,limit)
    }
    override fun onResume() {
        Log.e("1111111111111","3333")

        super.onResume()

        // When a list has already been loaded, coming back to the screen replays the entry
        // animation on the next layout pass.
        if (MyApp.dataT!=null){
            runListAnimation=true
            dataAda?.notifyDataSetChanged()
        }
        // This runs on every resume, so a new AMapLocationClient is created each time; initLocation
        // destroys the previous one first.
        initLocation()
    }
    private fun initLocation(){

        // The old client is destroyed before a new one replaces it, so the fragment holds one
        // client at a time.
        locationClient?.onDestroy()
        locationClient = AMapLocationClient(activity);
        locationOption = getDefaultOption();
        locationClient?.setLocationOption(locationOption)
        /**
         * 设置定位监听
         */
        locationClient?.setLocationListener(locationListener)
        // Without fine-location permission no request starts and the title shows a not-granted
        // message.
        if (PermissionUtils.checkReadPermissions(
                activity!!,
                Manifest.permission.ACCESS_FINE_LOCATION,
                LOCATION_RESP
            )
        ){
            startLocation("")
        }else{
            titleBar?.setTitleTextLeft("未获取权限")
        }
    }

    /**
     * 开始定位
     */
    @SuppressLint("HandlerLeak")
    fun startLocation(msg: String) {
        // The option is applied again before every start. The msg argument is never read.
        locationClient?.setLocationOption(locationOption)
        locationClient?.startLocation()
    }
    /**
     * 获取默认的定位参数
     */
    private fun getDefaultOption(): AMapLocationClientOption {
        // Builds a single battery-saving request that does not put GPS first, times out HTTP after
        // 30000 ms, looks up the address and may use the cache.
        val mOption = AMapLocationClientOption()
        /**
         * 设置定位模式为低功耗模式 */
        mOption.locationMode = Battery_Saving
        /**
         * 设置是否GPS优先 */
        mOption.isGpsFirst = false
        mOption.httpTimeOut = 30000
        /**
         * 设置是否返回地址信息
         */
        mOption.isNeedAddress = true
        /**
         * 设置是否只定位一次
         */
        mOption.isOnceLocation = true
        /**
         * 设置是否获取最近3s内精度最高的一次定位结果
         */
        mOption.isOnceLocationLatest = true
        /**
         * 设置定位协议为HTTPS
         */
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);

        /**
         * 设置是否开启缓存
         */
        mOption.isLocationCacheEnable = true
        return mOption
    }
    @SuppressLint("HandlerLeak")
    internal var locationListener: AMapLocationListener=object :AMapLocationListener{
        // A null result and a non-zero error code both show a failure message in the title.
        override fun onLocationChanged(aMapLocation: AMapLocation?) {


            if (aMapLocation != null) {
                // errorCode 0 marks a successful fix, and the city from its address goes into the
                // title.
                if (aMapLocation.errorCode == 0) {
                    //解析定位结果
                    titleBar?.setTitleTextLeft(aMapLocation.city)
                    // Assigning these delegated properties passes the new latitude and longitude
                    // to PStoreUtils under those key names. The list is then redrawn with them.
                    var latitude by PStoreUtils("latitude", aMapLocation.latitude)
                    latitude=aMapLocation.latitude
                    var longitude by PStoreUtils("longitude", aMapLocation.longitude)
                    longitude=aMapLocation.longitude
                    dataAda?.notifyDataSetChanged()

                }else{
                    titleBar?.setTitleTextLeft("定位失败")
                }
            }else{
                titleBar?.setTitleTextLeft("定位失败")
            }
            // Location is stopped after every callback, success or not, which matches the
            // once-only option set in getDefaultOption.
            stopLocation()
        }

    }
    override fun onRequestPermissionsResult(
        requestCode: Int,
        @NonNull permissions: Array<String>,
        @NonNull grantResults: IntArray
    ) {
        // Only the first grant result of a PERMISSION_CODE_FIRST request is examined, and a grant
        // restarts location setup.
        if (requestCode==PERMISSION_CODE_FIRST) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initLocation()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
    /**
     * 停止定位
     */
    private fun stopLocation() {
        locationClient?.stopLocation()
    }

}
