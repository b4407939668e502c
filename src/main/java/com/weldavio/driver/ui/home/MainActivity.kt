/*
 * Hosts the app's main screen: a four-tab bar whose selection swaps fragments inside R.id.frame,
 * held behind a one-time user agreement dialog. initData runs the setup in a fixed order: it
 * builds the fragment list, fills the tabs, decides whether to show the dialog, and then attaches
 * the selection listener. Tab changes record the previous and current tab positions in Keyword,
 * and onResume reads those values to move the selection back when needed.
 */
package com.weldavio.driver.ui.home

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps.MapsInitializer
import com.mob.MobSDK
import com.weldavio.driver.R
import com.weldavio.driver.api.Keyword
import com.weldavio.driver.base.BaseMvpRecycleAct
import com.weldavio.driver.base.MyApp
import com.weldavio.driver.bean.TruckDemandB
import com.weldavio.driver.contract.MainContract
import com.weldavio.driver.presenter.MainPresenter
import com.weldavio.driver.ui.fragment.HomeFrg
import com.weldavio.driver.ui.fragment.MineFrg
import com.weldavio.driver.ui.fragment.RoadFrg
import com.weldavio.driver.ui.fragment.WaybillFrg
import com.weldavio.driver.ui.general.MyWebAct
import com.weldavio.driver.utils.AccountUtil
import com.weldavio.driver.utils.FragmentUtils
import com.weldavio.driver.utils.PStoreUtils
import com.weldavio.driver.widget.TitleBar
import com.weldavio.driver.widget.UserHintDia

class MainActivity : BaseMvpRecycleAct<MainContract.View, MainContract.Presenter>(), MainContract.View, SwipeRefreshLayout.OnRefreshListener {
    /**
     * lateinit, so it is assigned in initData before anything reads it; an earlier read throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fm: FragmentManager
    /**
     * Holds the last transaction started by initDia, either at once or when the user accepts the
     * agreement.
     */
    var fragmentTransaction: FragmentTransaction? = null
    /**
     * Fragments in tab order, so tab position i shows list[i]; null until initFragment runs.
     */
    private var list: ArrayList<Fragment>? = null
    private var locationClient: AMapLocationClient? = null
    private var locationOption: AMapLocationClientOption? = null
    private var titleBar: TitleBar? = null
    override fun setLayout(): Int {
        return R.layout.activity_main
    }

    override fun initTitle() {

    }

    override fun createPresenter(): MainContract.Presenter {
        return MainPresenter()
    }

    override fun onRefresh() {

    }

    /**
     * initFragment must run before initDia, because both initDia branches read list!![0], and fm
     * must be set before either of them.
     */
    override fun initData() {
        fm = supportFragmentManager
        initFragment()
        initTab()
        initDia()
        initTabFragment()
    }

    /**
     * Captured as the activity itself and passed to MapsInitializer once the user agrees.
     */
    private var mContext: Context = this
    private var userHintDia: UserHintDia? = null
    private val PERMISSION_CODE_FIRST = 0x14
    /**
     * Hides the tab bar until the agreement is settled; if the flag is already stored, it shows
     * the tabs and adds the first fragment straight away.
     */
    private fun initDia() {
        val layout = this.findViewById(R.id.tabs) as TabLayout
        layout.visibility  = View.GONE
        // Persisted flag: set once the user has accepted the agreement dialog
        var is_guide:Boolean by  PStoreUtils( "is_guide" , false)
        if(!is_guide){
            userHintDia = UserHintDia(this)
            userHintDia!!.setCancelable(false)
            userHintDia!!.show()
            userHintDia!!.setmListener(object :UserHintDia.Listen{
                @SuppressLint("MissingPermission")
                override fun disagree() {
                    // Declining ends the process without writing is_guide, so the dialog appears
                    // again on the next launch.
                    android.os.Process.killProcess(android.os.Process.myPid())
                    val am : ActivityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    am.killBackgroundProcesses(packageName)
                }

                // Setting is_guide through the delegate stores the flag, so later launches take
                // the else branch; push, WeChat, location and map privacy setup run only after
                // this consent.
                override fun agree() {
                    val layout =  findViewById(R.id.tabs)  as TabLayout
                    layout.visibility  = View.VISIBLE
                    is_guide = true
                    MobSDK.submitPolicyGrantResult(true, null)
                    MyApp.initPush()
                    MyApp.initWeChat()
                    MyApp.initLocation()
                    // Both positions reset to 0 to match the first fragment, which is added by
                    // hand below.
                    Keyword.POSITION_NEW = 0
                    Keyword.POSITION_OLD = 0
                    fragmentTransaction = fm.beginTransaction()
                    // The fragment is added with its class name as the tag, the same as in the
                    // else branch.
                    fragmentTransaction!!.add(R.id.frame, list!![0], list!![0].javaClass.name)
                    fragmentTransaction!!.commit()
                    MapsInitializer.updatePrivacyShow(mContext, true, true)
                    MapsInitializer.updatePrivacyAgree(mContext, true)
                }

                // Opens the agreement page in MyWebAct, passing the page address under "URL" and
                // the header text under "TITLE".
                override fun userAgreement() {
                    val bundle = Bundle()
                    bundle.putString("URL", "https://www.app.example/wapp/registration-agreement-app")
                    bundle.putString("TITLE", "示例平台用户协议")
                    mStartActivity(MyWebAct::class.java, bundle)
                }

                // Same as userAgreement(), but opens the privacy policy page.
                override fun privacyPolicy() {
                    val bundle = Bundle()
                    bundle.putString("URL", "https://www.app.example/privacy-policy")
                    bundle.putString("TITLE", "示例平台隐私政策")
                    mStartActivity(MyWebAct::class.java, bundle)
                }

            })
        }else{
            // The flag is already set, so the SDK setup done in agree() is not repeated here.
            val layout =  findViewById(R.id.tabs)  as TabLayout
            layout.visibility  = View.VISIBLE
            Keyword.POSITION_NEW = 0
            Keyword.POSITION_OLD = 0
            fragmentTransaction = fm.beginTransaction()
            fragmentTransaction!!.add(R.id.frame, list!![0], list!![0].javaClass.name)
            fragmentTransaction!!.commit()
        }
    }

    /**
     * Adds four tabs in the same order as initFragment; an indicator height of 0 hides the
     * underline, so only the text colour marks the selected tab.
     */
    private fun initTab() {
        (findViewById(R.id.tabs) as TabLayout).setTabTextColors(resources.getColor(R.color.gray_6), resources.getColor(R.color.red_bg))
        (findViewById(R.id.tabs) as TabLayout).addTab((findViewById(R.id.tabs) as TabLayout).newTab().setText("首页").setIcon(R.drawable.homepage))
        (findViewById(R.id.tabs) as TabLayout).addTab((findViewById(R.id.tabs) as TabLayout).newTab().setText("运单").setIcon(R.drawable.waybill))
        (findViewById(R.id.tabs) as TabLayout).addTab((findViewById(R.id.tabs) as TabLayout).newTab().setText("路况").setIcon(R.drawable.road))
        (findViewById(R.id.tabs) as TabLayout).addTab((findViewById(R.id.tabs) as TabLayout).newTab().setText("我的").setIcon(R.drawable.mine))
        (findViewById(R.id.tabs) as TabLayout).setSelectedTabIndicatorHeight(0)
    }

    /**
     * The listener is attached after the tabs exist, so the automatic selection of the first tab
     * does not reach it; this is why initDia adds list[0] itself.
     */
    private fun initTabFragment() {
        (findViewById(R.id.tabs) as TabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val i = tab.position
                // The old value is saved before the update: moving from tab 0 to tab 2 gives
                // POSITION_OLD 0 and POSITION_NEW 2.
                Keyword.POSITION_OLD = Keyword.POSITION_NEW
                Keyword.POSITION_NEW = i
                // Only the fragment class is passed, so FragmentUtils works from the class, not
                // the instance held in list.
                FragmentUtils.addFragment(fm, list!![i].javaClass, R.id.frame, null)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
    }

    /**
     * Indexes 0 to 3 match the tab labels added in initTab.
     */
    private fun initFragment() {
        list = ArrayList()
        list!!.add(HomeFrg())
        list!!.add(WaybillFrg())
        list!!.add(RoadFrg())
        list!!.add(MineFrg())
    }

    val LOCATION_RESP = 1
    override fun onResume() {
        super.onResume()
        // ISMINE is a one-shot request; it is cleared before tab 3 is selected so later resumes do
        // not select it again, and the selection runs onTabSelected, which updates the positions.
        if (Keyword.ISMINE) {
            Keyword.ISMINE = false
            val tabAt = (findViewById(R.id.tabs) as TabLayout).getTabAt(3)
            tabAt!!.select()
        }
        // If there is no login and the waybill tab (index 1) is active, selection goes back to the
        // previous tab, unless ISNOTE is set. For example, going from tab 0 to tab 1 while logged
        // out returns to tab 0 on resume.
        if (!AccountUtil.checkLogin(this)) {
            if (!Keyword.ISNOTE) {
                if (Keyword.POSITION_NEW == 1) {
                    val tabAt = (findViewById(R.id.tabs) as TabLayout).getTabAt(Keyword.POSITION_OLD)
                    tabAt!!.select()
                }
            }
        }
    }

    /**
     * These MainContract.View callbacks have empty bodies, so presenter results delivered to them
     * change nothing on this screen.
     */
    override fun getMsgTotal(total: Int) {

    }

    override fun showTransportationList(demandList: MutableList<TruckDemandB>) {

    }

    override fun hisTrClick(id: Int) {

    }

    override fun trClick(id: Int) {

    }
}
