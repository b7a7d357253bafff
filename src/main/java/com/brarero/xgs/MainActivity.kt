/*
 * Runs the main screen of a Bluetooth measuring device: it swaps four fragments in one container,
 * turns device readings into report models and opens saved reports. Live readings reach it as
 * XGSDTO objects through the XGSOperation callback. showData builds a PdfModel from the latest
 * one, with doBaseVersion or doPulsVersion depending on ApplicationEngine.isBaseModel, and hands
 * it to baseFragment. Service messages reach the Handler registered in onCreate and flip
 * isConnected, set the title and choose baseFragment. Saved reports come back through
 * onActivityResult, are normalized and passed through clearOtherData, then shown with
 * isOpenHistory set, which blocks live updates until clearHistory runs. Nothing is drawn until
 * baseFragment has been chosen.
 */
package com.brarero.xgs

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.GsonUtils
import com.clj.fastble.BleManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.brarero.sdk.ApplicationEngine
import com.brarero.sdk.service.ServiceEngine
import com.brarero.sdk.service.command.reply.GetCardInfoReply
import com.brarero.sdk.service.command.reply.GetLoidReply
import com.brarero.sdk.service.servicesend.ConnectSuccessSendMsg
import com.brarero.sdk.service.servicesend.DisConnectSendMsg
import com.brarero.sdk.util.StringUtil
import com.brarero.xgs.data.XGSDTO
import com.brarero.xgs.databinding.MainActivityBinding
import com.brarero.xgs.mode.OltInfoModel
import com.brarero.xgs.mode.OnuInfoModel
import com.brarero.xgs.mode.PdfModel
import com.brarero.xgs.mode.PdfThresholdModel
import com.brarero.xgs.mode.ThresholdModel.ThresholdClassModel
import com.brarero.xgs.operation.XGSOperation
import com.brarero.xgs.ui.activity.bt.ConnectBluetoothActivity
import com.brarero.xgs.ui.fragment.BaseFragment
import com.brarero.xgs.ui.fragment.BluetoothFragment
import com.brarero.xgs.ui.fragment.OnlyDsFragment
import com.brarero.xgs.ui.fragment.SettingsFragment
import com.brarero.xgs.ui.fragment.XGSFragment
import com.brarero.xgs.util.CommandUtil
import com.brarero.xgs.util.MySharedPreferenceUtil
import com.brarero.xgs.util.XmlUtil
import com.hjq.toast.ToastUtils
import java.io.File
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

class MainActivity : AppCompatActivity() {
    /**
     * True while a saved report is on screen. While it is set, showData pushes no live results and
     * showFirstFragment shows baseFragment even with no device connected; only clearHistory sets
     * it back to false.
     */
    var isOpenHistory = false
    var fragment: Fragment? = null
    /**
     * The device view in use, always either onlyDsFragment or xgsFragment. It stays null until a
     * card-info reply, a loaded report or clearHistory picks one, and until then showData returns
     * at once.
     */
    var baseFragment: BaseFragment? = null//基础版本切换
    lateinit var mBinding: MainActivityBinding
    /**
     * Latest reading from DataCallBack. onResume sets it back to null when disconnected, so the
     * next showData hands the fragment a null model.
     */
    var myXgsdto: XGSDTO? = null
    /**
     * Time in milliseconds of the last back press that showed the exit toast; onBackPressed
     * compares the next press against it.
     */
    private var firstTime: Long = 0
    lateinit var xgsFragment: XGSFragment
    lateinit var onlyDsFragment: OnlyDsFragment
    /**
     * Set by the connect and disconnect messages in handler and by the disconnect button. onResume
     * uses it to decide whether to start polling, and showFirstFragment uses it to choose between
     * the device view and bluetoothFragment.
     */
    var isConnected = false
    lateinit var settingsFragment: SettingsFragment
    lateinit var bluetoothFragment: BluetoothFragment

    /**
     * Cut-off for opm1270 and opm1310: a reading at or below it is shown blank and, in
     * doPulsVersion, also forces opmError to 0. With -15, a reading of -15.0 is blanked and -14.9
     * is shown.
     */
    var opmUS = -15
    /**
     * Each fragment is created once here and reused; every later show, hide and identity check
     * (baseFragment != onlyDsFragment) depends on these exact instances.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = MainActivityBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        // The service is started before the handler is added, so connect, disconnect and card-info
        // messages from ServiceEngine reach this activity's handler.
        ApplicationEngine.getInstance().startService(applicationContext)
        ServiceEngine.getServiceEngine().addHandler(handler)
        xgsFragment = XGSFragment()
        settingsFragment = SettingsFragment()
        onlyDsFragment = OnlyDsFragment()
        bluetoothFragment = BluetoothFragment()
    }

    /**
     * Runs on every return to the foreground: missing permissions are requested again and the
     * click listeners and data callback are set again.
     */
    override fun onStart() {
        super.onStart()
        checkPermission()
        mBinding.btnConnect.setOnClickListener {
            startActivity(Intent(this, ConnectBluetoothActivity::class.java))
        }
        mBinding.navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        ClickUtils.applyPressedViewAlpha(mBinding.tvConnect, 0.5f)
        mBinding.tvConnect.setOnClickListener {
            startActivity(Intent(this, ConnectBluetoothActivity::class.java))
        }
        ClickUtils.applyPressedViewAlpha(mBinding.tvDisconnect, 0.5f)
        mBinding.tvDisconnect.setOnClickListener {
            // The flag is cleared here at once rather than waiting for a disconnect message, so
            // the page switch below already shows bluetoothFragment; the settings page stays if it
            // is the one on screen.
            BleManager.getInstance().disconnectAllDevice()
            isConnected = false
            if (!settingsFragment.isVisible) {
                showFirstFragment()
            }
        }
        // From here on, readings from XGSOperation arrive in DataCallBack.onResult and timeouts in
        // DataCallBack.timeout.
        XGSOperation.getInstance().setXgsDataCallBack(DataCallBack)
    }

    /**
     * When connected, the device page is shown and polling is restarted, since onPause stopped it;
     * when not, the last reading is dropped and the title goes back to the app name.
     */
    override fun onResume() {
        super.onResume()
        if (isConnected) {
            if (!settingsFragment.isVisible) {
                showFirstFragment()
            }
            doStart()
        } else {
            if (!settingsFragment.isVisible) {
                showFirstFragment()
            }
            myXgsdto = null
            mBinding.tvTitle.text = AppUtils.getAppName()
        }
    }

    /**
     * lock and lockObject are both held for the whole body of showFirstFragment.
     */
    var lock: Lock = ReentrantLock()
    var lockObject: Any = Any()
    /**
     * Builds a single transaction. With a device connected or a report open, it hides settings and
     * bluetooth and the device view not chosen, then shows or adds baseFragment; otherwise it
     * hides both device views and shows or adds bluetoothFragment. commitAllowingStateLoss lets it
     * run even after the activity state has been saved, for example from a delayed post.
     */
    fun showFirstFragment() {
        lock.lock()
        synchronized(lockObject) {
            println(">>>>>>页面切换")
            val beginTransaction = supportFragmentManager.beginTransaction()
            if (settingsFragment.isVisible) {
                beginTransaction.hide(settingsFragment)
            }
            println(">>>>>>isConnected=${isConnected}||isOpenHistory=${isOpenHistory}")
            if (isConnected || isOpenHistory) {
                if (bluetoothFragment.isVisible) {
                    beginTransaction.hide(bluetoothFragment)
                }
                // With no device view chosen yet, only the hides are committed. The lock is
                // released by hand because the early return skips the unlock at the end.
                if (baseFragment == null) {
                    beginTransaction.commit()
                    lock.unlock()
                    return
                }
                // Only the device view not chosen is hidden here; bluetoothFragment was already
                // hidden above.
                if (baseFragment is XGSFragment) {
                    if (onlyDsFragment.isVisible) {
                        beginTransaction.hide(onlyDsFragment)
                    }
                }
                if (baseFragment is OnlyDsFragment) {
                    if (xgsFragment.isVisible) {
                        beginTransaction.hide(xgsFragment)
                    }
                }
                // A fragment that is already in the container is only shown, because adding the
                // same fragment twice makes FragmentManager throw.
                if (baseFragment!!.isAdded) {
                    beginTransaction.show(baseFragment!!).commitAllowingStateLoss()
                } else {
                    beginTransaction.add(R.id.fl_fragment, baseFragment!!)
                        .commitAllowingStateLoss()//如果Fragment未被添加，需要先添加Fragment
                }
            } else {
                if (xgsFragment.isVisible) {
                    beginTransaction.hide(xgsFragment)
                }
                if (onlyDsFragment.isVisible) {
                    beginTransaction.hide(onlyDsFragment)
                }
                if (bluetoothFragment.isAdded) {
                    beginTransaction.show(bluetoothFragment).commitAllowingStateLoss()
                } else {
                    beginTransaction.add(R.id.fl_fragment, bluetoothFragment)
                        .commitAllowingStateLoss()//如果Fragment未被添加，需要先添加Fragment
                }
            }

        }
        lock.unlock()
    }

    /**
     * Settings tab: hides the three other pages and shows settingsFragment, adding it on first
     * use. Unlike showFirstFragment, this method takes no lock.
     */
    fun closeFirstFragment() {
        val ft = supportFragmentManager.beginTransaction()
        if (bluetoothFragment.isVisible) {
            ft.hide(bluetoothFragment)
        }
        if (xgsFragment.isVisible) {
            ft.hide(xgsFragment)
        }
        if (onlyDsFragment.isVisible) {
            ft.hide(onlyDsFragment)
        }
        if (settingsFragment.isAdded) {
            ft.show(settingsFragment).commit() // 隐藏当前的fragment，add下一个到Activity中
        } else {
            ft.add(R.id.fl_fragment, settingsFragment)
                .commitAllowingStateLoss() // 隐藏当前的fragment，add下一个到Activity中
        }
    }

    /**
     * Polling stops whenever the screen leaves the foreground; onResume restarts it only when
     * connected.
     */
    override fun onPause() {
        super.onPause()
        XGSOperation.getInstance().stop()
    }

    /**
     * Polling starts only when the engine also reports a live connection, not on isConnected
     * alone.
     */
    private fun doStart() {
        if (ApplicationEngine.getInstance().isConnectState) {
            XGSOperation.getInstance().start()
        }
    }

    /**
     * onResult stores the reading first, so updateData and clearHistory can rebuild from it later.
     * Any exception while building or showing is printed and does not reach the XGSOperation
     * caller.
     */
    private val DataCallBack = object : XGSOperation.XGSDataCallBack {
        override fun onResult(xgsdto: XGSDTO?) {
            myXgsdto = xgsdto
            try {
                showData()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The timeout type is not used; every kind of timeout gives the same toast.
        override fun timeout(type: Int) {
            try {
                ToastUtils.show(resources.getString(R.string.device_timeout))
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Rebuilds the screen from the stored reading without asking the device for a new one.
     */
    fun updateData() {
        showData()
    }

    /**
     * Leaves report mode and picks the device view that matches isBaseModel. The page is then
     * switched before the stored live reading is drawn into it.
     */
    fun clearHistory() {
        isOpenHistory = false
        if (ApplicationEngine.getInstance().isBaseModel) {
            if (baseFragment != onlyDsFragment) {
                baseFragment = onlyDsFragment
            }
        } else {
            if (baseFragment != xgsFragment) {
                baseFragment = xgsFragment
            }
        }
        showFirstFragment()
        showData()
    }

    /**
     * Chooses the builder by isBaseModel and passes the fragment's selectMode to the plus-version
     * builder. A null reading still reaches the fragment as a null model.
     */
    fun showData() {

        if (baseFragment == null) {
            return
        }
        val selectModel = baseFragment!!.selectMode
        var data: PdfModel? = null
        //显示界面数据
        if (myXgsdto != null) {
            if (ApplicationEngine.getInstance().isBaseModel) {
                //基础版本
                data = doBaseVersion(myXgsdto!!)
            } else {
                data = doPulsVersion(myXgsdto!!, selectModel)
            }
        }
        // isOpenHistory is checked twice: once here and once inside the UI-thread block. If a
        // report is opened between the post and its run, a late live reading does not overwrite
        // it.
        if (!isOpenHistory) {
            try {
                // runOnUiThread runs the block at once when already on the UI thread and posts it
                // otherwise, so the fragment is always updated on the UI thread.
                runOnUiThread {
                    if (!isOpenHistory) {
                        baseFragment!!.showData(data, false)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    //基本版本
    fun doBaseVersion(xgsdto: XGSDTO): PdfModel {
        val oltInfoModel = OltInfoModel()
        val oltInfoModelXg = OltInfoModel()
        val pdfModel = PdfModel()
        pdfModel.oltInfo = oltInfoModel
        pdfModel.oltInfo2 = oltInfoModelXg
        oltInfoModel.oltType = "G"
        oltInfoModelXg.oltType = "XG(S)"
        //get ponid
        val gPonIdPo = xgsdto.getgPonId()
        // With no G PON ID in the reading, ponId, txPower and odnClass stay unset, and the
        // threshold lookup below then finds no class.
        if (gPonIdPo != null) {
            val ponIdFormat =
                MySharedPreferenceUtil.getGPONThreshold().ponidFormat//均默认显示ascii码,16进制可根据保存的格式显示
            // ponidFormat 0 renders the ID bytes as text; any other value renders them as hex.
            if (ponIdFormat == 0)
                oltInfoModel.ponId = StringUtil.bytesToString(gPonIdPo.ponid)
            else
                oltInfoModel.ponId = StringUtil.bytesToHexString(gPonIdPo.ponid)
            //get txpower
            oltInfoModel.txPower = String.format("%.1f", gPonIdPo.txPower)
            //get odnclass
            oltInfoModel.odnClass = CommandUtil.getClassic(gPonIdPo.odnClass)
        }
        //get power
        if (xgsdto.opm1490 <= -40f) {
            pdfModel.oltInfo.opm1490 = ""
        } else {
            pdfModel.oltInfo.opm1490 = xgsdto.opm1490.toString()
        }
        // Finds the class string's index in the gpon_class resource list. The list size acts as a
        // "not found" value: in a four-entry list a match on the second entry gives 1, and no
        // match leaves 4.
        val gponThreshold = MySharedPreferenceUtil.getGPONThreshold()
        val gponStandardList = resources.getStringArray(R.array.gpon_class)
        var pdfStandardTypeIndex: Int = gponStandardList.size
        for (i in gponStandardList.indices) {
            if (oltInfoModel.odnClass == gponStandardList[i]) {
                pdfStandardTypeIndex = i
                break
            }
        }
        var thresholdClassModelList: List<ThresholdClassModel> = emptyList()
        val pdfThresholdModel = PdfThresholdModel()
        // selectStandardIndex 0 takes the ITU-T limits; any other value takes the custom ones.
        when (gponThreshold.selectStandardIndex) {
            0 -> {
                // Both branches only take a list once a class was found. Otherwise the list stays
                // empty and standard stays unset.
                if (pdfStandardTypeIndex != gponStandardList.size) {

                    thresholdClassModelList = gponThreshold.itutClassArray
                    pdfThresholdModel.standard = "ITU-T"
                }
            }
            else -> {
                if (pdfStandardTypeIndex != gponStandardList.size) {
                    thresholdClassModelList = gponThreshold.customClassArray
                    pdfThresholdModel.standard = "Customer"
                }
            }
        }
        if (pdfStandardTypeIndex != gponStandardList.size) {
            //echo odn loss dsrx us rx min max
            val thresholdClassModel = thresholdClassModelList[pdfStandardTypeIndex]
            pdfThresholdModel.dsLower = "${thresholdClassModel.downLower}"
            pdfThresholdModel.dsUpper = "${thresholdClassModel.downUpper}"
            pdfThresholdModel.usLower = "${thresholdClassModel.upLower}"
            pdfThresholdModel.usUpper = "${thresholdClassModel.upUpper}"
            pdfThresholdModel.odnLoss = "${thresholdClassModel.odnLoss}"
        }
        pdfModel.threshold = pdfThresholdModel

        ///////XGSPON
        val xgsponPo = xgsdto.xgsPonId
        if (xgsponPo != null) {
            val ponIdFormat =
                MySharedPreferenceUtil.getXGSPONThreshold().ponidFormat//均默认显示ascii码,16进制可根据保存的格式显示默认ascii
            try {
                if (ponIdFormat == 0)
                    oltInfoModelXg.ponId = StringUtil.bytesToString(xgsponPo.ponid)
                else
                    oltInfoModelXg.ponId = StringUtil.bytesToHexString(xgsponPo.ponid)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            //get txpower
            oltInfoModelXg.txPower = String.format("%.1f", xgsponPo.txPower)
            //get odnclass
            oltInfoModelXg.odnClass =
                CommandUtil.getClassicNew(xgsponPo.odnClass.toInt())
        }

        // The same -40 rule as opm1490, written to oltInfo2.
        if (xgsdto.opm1577 <= -40f) {
            pdfModel.oltInfo2.opm1577 = ""
        } else {
            pdfModel.oltInfo2.opm1577 = xgsdto.opm1577.toString()
        }
        val xgsponThreshold = MySharedPreferenceUtil.getXGSPONThreshold()
        // Same lookup as the G side, against the xgspon_class list, with the result going to
        // threshold2.
        val xgsponStandardList = resources.getStringArray(R.array.xgspon_class)
        var xgsPdfStandardTypeIndex: Int = xgsponStandardList.size
        for (i in xgsponStandardList.indices) {
            if (oltInfoModelXg.odnClass == xgsponStandardList[i]) {
                xgsPdfStandardTypeIndex = i
                break
            }
        }
        var xgsThresholdClassModelList: List<ThresholdClassModel> = emptyList()
        val pdfThresholdModel2 = PdfThresholdModel()
        when (xgsponThreshold.selectStandardIndex) {
            0 -> {
                if (xgsPdfStandardTypeIndex != xgsponStandardList.size) {
                    xgsThresholdClassModelList = xgsponThreshold.itutClassArray
                    pdfThresholdModel2.standard = "ITU-T"
                }
            }
            else -> {
                if (xgsPdfStandardTypeIndex != xgsponStandardList.size) {
                    xgsThresholdClassModelList = xgsponThreshold.customClassArray
                    pdfThresholdModel2.standard = "Customer"
                }
            }
        }
        if (xgsPdfStandardTypeIndex != xgsponStandardList.size) {
            //echo odn loss dsrx us rx min max
            val thresholdClassModel = xgsThresholdClassModelList[xgsPdfStandardTypeIndex]
            pdfThresholdModel2.dsLower = "${thresholdClassModel.downLower}"
            pdfThresholdModel2.dsUpper = "${thresholdClassModel.downUpper}"
            pdfThresholdModel2.usLower = "${thresholdClassModel.upLower}"
            pdfThresholdModel2.usUpper = "${thresholdClassModel.upUpper}"
            pdfThresholdModel2.odnLoss = "${thresholdClassModel.odnLoss}"
        }
        pdfModel.threshold2 = pdfThresholdModel2
        return pdfModel
    }
    //XGS版本
    fun doPulsVersion(xgsdto: XGSDTO, selectModel: Int): PdfModel {
        val oltInfoModel = OltInfoModel()
        oltInfoModel.oltType = "XG(S)"
        val onuInfoModel = OnuInfoModel()
        val pdfModel = PdfModel()
        pdfModel.onuInfo = onuInfoModel
        pdfModel.oltInfo = oltInfoModel
        // With loidReply present, the ONU fields come from it. Without it, only the power readings
        // and a possible Alien status are filled.
        if (xgsdto.loidReply != null) {
            // Readings at or below opmUS are blanked first; each branch below writes the reading
            // for its own side when it is above the cut-off.
            if (xgsdto.opm1270 <= opmUS) {
                pdfModel.oltInfo.opm1270 = ""
            }
            if (xgsdto.opm1310 <= opmUS) {
                pdfModel.oltInfo.opm1310 = ""
            }
            when (selectModel) {
                // Auto mode: an XGPON ONU is handled as XG(S), and any other ONU type as G.
                1 -> {
                    //自动检测
                    if (xgsdto.loidReply!!.onuType == GetLoidReply.ONUType.XGPON) {
                        oltInfoModel.oltType = "XG(S)"
                        onuInfoModel.onuType = "XG(S)"
                        val xgsponThreshold = MySharedPreferenceUtil.getXGSPONThreshold()
                        // A reading at or below opmUS sets opmError to 0 on the passed reading
                        // itself, so the status below can only be Active or UnRegistered. Because
                        // showData passes myXgsdto, the change stays there until the next reading
                        // replaces it.
                        if (xgsdto.opm1270 > opmUS) {
                            pdfModel.oltInfo.opm1270 = xgsdto.opm1270.toString()
                        } else {
                            //当对应的接收功率不大于opmUS时，opmError置为0
                            xgsdto.opmError = 0
                        }
                        // With opmError 0: OnLine gives Active, UnReg gives UnRegistered, and any
                        // other state leaves status unset. Otherwise OnLine or UnReg gives Rogue.
                        // Example: opm1270 -10 with opmError 1 and OnLine gives Rogue; opm1270 -20
                        // forces opmError to 0 and gives Active.
                        if (xgsdto.opmError == 0) {
                            if (xgsdto.loidReply!!.onuState == GetLoidReply.ONUState.OnLine) {//如果是在线状态,展示"Active"
                                onuInfoModel.onuStatus = "Active"
                            } else if (xgsdto.loidReply!!.onuState == GetLoidReply.ONUState.UnReg) {//未注册
                                onuInfoModel.onuStatus = "UnRegistered"
                            }
                        } else {//OPMError==1
                            if (xgsdto.loidReply!!.onuState == GetLoidReply.ONUState.OnLine ||
                                xgsdto.loidReply!!.onuState == GetLoidReply.ONUState.UnReg
                            ) {//在线或则未注册
                                onuInfoModel.onuStatus = "Rogue"
                            }
                        }
                        //ONUID
                        if (xgsdto.loidReply!!.onuId == 0) {
                            onuInfoModel.onuId = ""
                        } else {
                            onuInfoModel.onuId = xgsdto.loidReply!!.onuId.toString()
                        }
                        //SN
                        if (xgsponThreshold.snFormat == 0) {//按保存的格式显示onu的sn
                            onuInfoModel.onuSn = xgsdto.loidReply!!.asciiSN
                        } else {
                            onuInfoModel.onuSn = xgsdto.loidReply!!.hexSN
                        }
                    } else {
                        //GPON端
                        oltInfoModel.oltType = "G"
                        onuInfoModel.onuType = "G"
                        // The G side uses opm1310 and the GPON settings, in the same way as
                        // opm1270 and the XGSPON settings above.
                        if (xgsdto.opm1310 > opmUS) {
                            pdfModel.oltInfo.opm1310 = xgsdto.opm1310.toString()
                        } else {
                            //当对应的接收功率不大于opmUS时，opmError置为0
                            xgsdto.opmError = 0
                        }
                        val gponThreshold = MySharedPreferenceUtil.getGPONThreshold()
                        if (xgsdto.opmError == 0) {
                            if (xgsdto.loidReply!!.onuState == GetLoidReply.ONUState.OnLine) {//如果是在线状态,展示"Active"
                                onuInfoModel.onuStatus = "Active"
                                //	1.如果在线，（注册上）展示Active
                                //	2。如果未注册，展示UnRegistered
                            } else if (xgsdto.loidReply!!.onuState == GetLoidReply.ONUState.UnReg) {//未注册
                                onuInfoModel.onuStatus = "UnRegistered"
                            }
                        }
                        else {//OPMError==1

                            // 在线或则未注册 展示 Rogue
                            if (xgsdto.loidReply!!.onuState == GetLoidReply.ONUState.OnLine ||
                                xgsdto.loidReply!!.onuState == GetLoidReply.ONUState.UnReg
                            ) {//在线或则未注册
                                onuInfoModel.onuStatus = "Rogue"
                            }
                        }
                        //ONUID
                        if (xgsdto.loidReply!!.onuId == 0) {
                            onuInfoModel.onuId = ""
                        } else {
                            onuInfoModel.onuId = xgsdto.loidReply!!.onuId.toString()
                        }
                        //SN
                        if (gponThreshold.snFormat == 0) {//按保存的格式显示onu的sn
                            onuInfoModel.onuSn = xgsdto.loidReply!!.asciiSN
                        } else {
                            onuInfoModel.onuSn = xgsdto.loidReply!!.hexSN
                        }
                    }
                }
                // Forced XG(S): the ONU fields are filled only when loidReply reports XGPON. For
                // any other ONU type they stay unset, though the side is still set to XG(S)
                // further down.
                2 -> {
                    //xgs-pon
                    if (xgsdto.loidReply!!.onuType == GetLoidReply.ONUType.XGPON) {
                        oltInfoModel.oltType = "XG(S)"
                        onuInfoModel.onuType = "XG(S)"
                        if (xgsdto.opm1270 > opmUS) {
                            pdfModel.oltInfo.opm1270 = xgsdto.opm1270.toString()
                        } else {
                            //当对应的接收功率不大于opmUS时，opmError置为0
                            xgsdto.opmError = 0
                        }
                        val xgsponThreshold = MySharedPreferenceUtil.getXGSPONThreshold()
                        if (xgsdto.opmError == 0) {
                            if (xgsdto.loidReply!!.onuState == GetLoidReply.ONUState.OnLine) {//如果是在线状态,展示"Active"
                                onuInfoModel.onuStatus = "Active"
                            } else if (xgsdto.loidReply!!.onuState == GetLoidReply.ONUState.UnReg) {//未注册
                                onuInfoModel.onuStatus = "UnRegistered"
                            }
                        } else {//OPMError==1
                            if (xgsdto.loidReply!!.onuState == GetLoidReply.ONUState.OnLine ||
                                xgsdto.loidReply!!.onuState == GetLoidReply.ONUState.UnReg
                            ) {//在线或则未注册
                                onuInfoModel.onuStatus = "Rogue"
                            }
                        }
                        //ONUID
                        if (xgsdto.loidReply!!.onuId == 0) {
                            onuInfoModel.onuId = ""
                        } else {
                            onuInfoModel.onuId = xgsdto.loidReply!!.onuId.toString()
                        }
                        //SN
                        if (xgsponThreshold.snFormat == 0) {//按保存的格式显示onu的sn
                            onuInfoModel.onuSn = xgsdto.loidReply!!.asciiSN
                        } else {
                            onuInfoModel.onuSn = xgsdto.loidReply!!.hexSN
                        }
                    }
                }
                // Forced G: the ONU fields are filled only when loidReply reports GPON.
                3 -> {
                    //gpon
                    if (xgsdto.loidReply!!.onuType == GetLoidReply.ONUType.GPON) {
                        oltInfoModel.oltType = "G"
                        onuInfoModel.onuType = "G"
                        if (xgsdto.opm1310 > opmUS) {
                            pdfModel.oltInfo.opm1310 = xgsdto.opm1310.toString()
                        } else {
                            //当对应的接收功率不大于opmUS时，opmError置为0
                            xgsdto.opmError = 0
                        }
                        val gponThreshold = MySharedPreferenceUtil.getGPONThreshold()
                        if (xgsdto.opmError == 0) {
                            if (xgsdto.loidReply!!.onuState == GetLoidReply.ONUState.OnLine) {//如果是在线状态,展示"Active"
                                onuInfoModel.onuStatus = "Active"
                            } else if (xgsdto.loidReply!!.onuState == GetLoidReply.ONUState.UnReg) {//未注册
                                onuInfoModel.onuStatus = "UnRegistered"
                            }
                        } else {//OPMError==1
                            if (xgsdto.loidReply!!.onuState == GetLoidReply.ONUState.OnLine ||
                                xgsdto.loidReply!!.onuState == GetLoidReply.ONUState.UnReg
                            ) {//在线或则未注册
                                onuInfoModel.onuStatus = "Rogue"
                            }
                        }
                        //ONUID
                        if (xgsdto.loidReply!!.onuId == 0) {
                            onuInfoModel.onuId = ""
                        } else {
                            onuInfoModel.onuId = xgsdto.loidReply!!.onuId.toString()
                        }
                        //SN
                        if (gponThreshold.snFormat == 0) {//按保存的格式显示onu的sn
                            onuInfoModel.onuSn = xgsdto.loidReply!!.asciiSN
                        } else {
                            onuInfoModel.onuSn = xgsdto.loidReply!!.hexSN
                        }
                    }
                }
            }
        } else {
            //没有注册onu
            onuInfoModel.onuType = "XG(S)"
            if (xgsdto.opm1490 > -40f && xgsdto.opm1577 <= -40f) {
                oltInfoModel.oltType = "G"
                onuInfoModel.onuType = "G"
            }
            if (xgsdto.opm1270 <= opmUS) {
                pdfModel.oltInfo.opm1270 = ""
            } else {
                pdfModel.oltInfo.opm1270 = xgsdto.opm1270.toString()
            }
            if (xgsdto.opm1310 <= opmUS) {
                pdfModel.oltInfo.opm1310 = ""
            } else {
                pdfModel.oltInfo.opm1310 = xgsdto.opm1310.toString()
            }
            // 	在选择gpon状态下面 接收功率大于opmUS，opmError==1，展示为Alien
            //	接收功率大于opmUS，opmError==0，显示空
            if (selectModel == 3) {
                //1310
                if (xgsdto.opm1310 > opmUS && xgsdto.opmError == 1) {
                    onuInfoModel.onuStatus = "Alien"
                } else {
                    onuInfoModel.onuStatus = ""
                }
            } else {
                if (xgsdto.opm1270 > opmUS && xgsdto.opmError == 1) {
                    onuInfoModel.onuStatus = "Alien"
                } else {
                    onuInfoModel.onuStatus = ""
                }
            }
        }
        //get onutype
        when (selectModel) {
            2 -> {
                oltInfoModel.oltType = "XG(S)"
                onuInfoModel.onuType = "XG(S)"
            }
            3 -> {
                oltInfoModel.oltType = "G"
                onuInfoModel.onuType = "G"
            }
        }
        // The side label picks which PON ID, txPower and class fill oltInfo: the XG(S) values when
        // it contains "XG(S)", the G values otherwise.
        if (oltInfoModel.oltType.contains("XG(S)")) {//注册了也要显示
            //获取提前保存好的ponid显示格式，current class和odn
            val xgsPon = xgsdto.xgsPonId
            if (xgsPon != null) {
                val ponidFormat = MySharedPreferenceUtil.getXGSPONThreshold().ponidFormat
                try {
                    if (ponidFormat == 0)
                        oltInfoModel.ponId = StringUtil.bytesToString(xgsPon.ponid)
                    else
                        oltInfoModel.ponId = StringUtil.bytesToHexString(xgsPon.ponid)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                //get txpower
                oltInfoModel.txPower = String.format("%.1f", xgsPon.txPower)
                //get odnclass
                oltInfoModel.odnClass =
                    CommandUtil.getClassicNew(xgsPon.odnClass.toInt())
            }
        } else {
            val gPonId = xgsdto.getgPonId()
            if (gPonId != null) {
                val ponIdFormat =
                    MySharedPreferenceUtil.getGPONThreshold().ponidFormat//均默认显示ascii码,16进制可根据保存的格式显示
                if (ponIdFormat == 0)
                    oltInfoModel.ponId = StringUtil.bytesToString(gPonId.ponid)
                else
                    oltInfoModel.ponId = StringUtil.bytesToHexString(gPonId.ponid)
                //get txpower
                oltInfoModel.txPower = String.format("%.1f", gPonId.txPower)
                //get odnclass
                oltInfoModel.odnClass = CommandUtil.getClassic(gPonId.odnClass)
            }
        }
        // Both downstream readings are copied into oltInfo whichever side is shown, each blanked
        // at or below -40.
        if (xgsdto.opm1577 <= -40f) {
            pdfModel.oltInfo.opm1577 = ""
        } else {
            pdfModel.oltInfo.opm1577 = xgsdto.opm1577.toString()
        }
        if (xgsdto.opm1490 <= -40f) {
            pdfModel.oltInfo.opm1490 = ""
        } else {
            pdfModel.oltInfo.opm1490 = xgsdto.opm1490.toString()
        }
        //get threshold
        val pdfThresholdModel = PdfThresholdModel()
        if (oltInfoModel.oltType.contains("XG(S)")) {
            val xgsponThreshold = MySharedPreferenceUtil.getXGSPONThreshold()
            val xgsponStandardList = resources.getStringArray(R.array.xgspon_class)
            var pdfStandardTypeIndex: Int = xgsponStandardList.size
            for (i in xgsponStandardList.indices) {
                if (oltInfoModel.odnClass == xgsponStandardList[i]) {
                    pdfStandardTypeIndex = i
                    break
                }
            }
            var thresholdClassModelList: List<ThresholdClassModel> = emptyList()
            when (xgsponThreshold.selectStandardIndex) {
                0 -> {
                    if (pdfStandardTypeIndex != xgsponStandardList.size) {
                        thresholdClassModelList = xgsponThreshold.itutClassArray
                        pdfThresholdModel.standard = "ITU-T"
                    }
                }
                else -> {
                    if (pdfStandardTypeIndex != xgsponStandardList.size) {
                        thresholdClassModelList = xgsponThreshold.customClassArray
                        pdfThresholdModel.standard = "Customer"
                    }
                }
            }
            if (pdfStandardTypeIndex != xgsponStandardList.size) {
                //echo odn loss dsrx us rx min max
                val thresholdClassModel = thresholdClassModelList[pdfStandardTypeIndex]
                pdfThresholdModel.dsLower = "${thresholdClassModel.downLower}"
                pdfThresholdModel.dsUpper = "${thresholdClassModel.downUpper}"
                pdfThresholdModel.usLower = "${thresholdClassModel.upLower}"
                pdfThresholdModel.usUpper = "${thresholdClassModel.upUpper}"
                pdfThresholdModel.odnLoss = "${thresholdClassModel.odnLoss}"
            }
        } else {
            val gponThreshold = MySharedPreferenceUtil.getGPONThreshold()
            val gponStandardList = resources.getStringArray(R.array.gpon_class)
            var pdfStandardTypeIndex: Int = gponStandardList.size
            for (i in gponStandardList.indices) {
                if (oltInfoModel.odnClass == gponStandardList[i]) {
                    pdfStandardTypeIndex = i
                    break
                }
            }
            var thresholdClassModelList: List<ThresholdClassModel> = emptyList()
            when (gponThreshold.selectStandardIndex) {
                0 -> {
                    if (pdfStandardTypeIndex != gponStandardList.size) {
                        thresholdClassModelList = gponThreshold.itutClassArray
                        pdfThresholdModel.standard = "ITU-T"
                    }
                }
                else -> {
                    if (pdfStandardTypeIndex != gponStandardList.size) {
                        thresholdClassModelList = gponThreshold.customClassArray
                        pdfThresholdModel.standard = "Customer"
                    }
                }
            }
            if (pdfStandardTypeIndex != gponStandardList.size) {
                //echo odn loss dsrx us rx min max
                val thresholdClassModel = thresholdClassModelList[pdfStandardTypeIndex]
                pdfThresholdModel.dsLower = "${thresholdClassModel.downLower}"
                pdfThresholdModel.dsUpper = "${thresholdClassModel.downUpper}"
                pdfThresholdModel.usLower = "${thresholdClassModel.upLower}"
                pdfThresholdModel.usUpper = "${thresholdClassModel.upUpper}"
                pdfThresholdModel.odnLoss = "${thresholdClassModel.odnLoss}"
            }
        }
        pdfModel.threshold = pdfThresholdModel
        return pdfModel
    }

    /**页面底部bar监听*/
    private val mOnNavigationItemSelectedListener =
        BottomNavigationView.OnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.navigation_home -> {
                    showFirstFragment()
                    return@OnNavigationItemSelectedListener true
                }
                R.id.navigation_dashboard -> {
                    closeFirstFragment()
                    return@OnNavigationItemSelectedListener true
                }
            }
            false
        }

    /**
     * The no-argument Handler binds to the looper of the thread building the activity, which is
     * the main thread, so handleMessage may touch views. Messages are told apart only by the type
     * of msg.obj.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // A connect message only sets the flag; the page switches once the card-info reply
            // arrives or onResume runs.
            if (msg.obj is ConnectSuccessSendMsg) {
                isConnected = true
            } else if (msg.obj is DisConnectSendMsg) {
                // A disconnect stops polling, drops every BLE link and goes back to the bluetooth
                // page, unless settings is on screen.
                XGSOperation.getInstance().stop()
                isConnected = false
                BleManager.getInstance().disconnectAllDevice()
                if (!settingsFragment.isVisible) {
                    showFirstFragment()
                }
            } else if (msg.obj is GetCardInfoReply) {
                val reply = msg.obj as GetCardInfoReply
                if (reply.deviceType != null) {
                    if (!(reply.deviceType.toString().isNullOrEmpty())) {
                        // Trimmed as XGSOperation trims it: the fixed field is padded.
                        val deviceType = StringUtil.bytesToString(reply.deviceType).trim { it <= ' ' }
                        mBinding.tvTitle.text = deviceType
                        ApplicationEngine.getInstance()
                            .setDeivceType(deviceType)
                        try {
                            // Selecting the tab can fail without harm here; any exception is
                            // swallowed.
                            mBinding.navigation.selectedItemId = R.id.navigation_home
                        } catch (e: Exception) {
                        }
                        if (ApplicationEngine.getInstance().isBaseModel) {
                            if (baseFragment != onlyDsFragment) {
                                baseFragment = onlyDsFragment
                            }
                        } else {
                            if (baseFragment != xgsFragment) {
                                baseFragment = xgsFragment
                            }
                        }
                        // Whatever the tab selection above did, it ran with the previous
                        // baseFragment; this delayed call shows the one just chosen.
                        Handler().postDelayed({ showFirstFragment() }, 100)
                    }
                }
            }
        }
    }

    /**
     * Request 100 returns a file list, and only its first path is used: a PDF is opened in a
     * viewer, and an XML report is read and parsed. Request 101 returns a report as JSON in the
     * "data" extra. Any report that parses is cleaned, opened in history mode and shown on the
     * home tab.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            var pdfModel: PdfModel? = null
            if (requestCode == 100) {
                if (data != null) {
                    val filePaths =
                        data.getStringArrayListExtra("file_path_list")
                    var filePath: String = filePaths!![0]
                    // Drops the "file:" prefix so File gets a plain path.
                    filePath = filePath.replace("file:", "")
                    // The check is on the whole path, so ".pdf" or ".xml" anywhere in it counts.
                    if (filePath.contains(".pdf")) {
                        try {
                            val resultIntent = Intent(Intent.ACTION_VIEW)
                            // The app's package name is used as the FileProvider authority, so a
                            // provider must be declared under that authority for getUriForFile to
                            // succeed; any failure shows the install-a-PDF-viewer toast.
                            resultIntent.setDataAndType(
                                FileProvider.getUriForFile(
                                    this,
                                    AppUtils.getAppPackageName(),
                                    File(filePath)
                                ), "application/pdf"
                            )
                            startActivity(resultIntent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ToastUtils.show(resources.getString(R.string.tip_install_pdf))
                        }
                        return
                    } else if (!filePath.contains(".xml")) {
                        ToastUtils.show(getString(R.string.tip_no_xml))
                        return
                    }
                    // 传入xml字符串
                    var xml = FileIOUtils.readFile2String(filePath)
                    // Turns long labels into the short ones the builders write: "GPON" becomes
                    // "G", "XG(S)-PON" becomes "XG(S)", "Pass" becomes "PASS". The replacement
                    // runs over the whole text, so these words change wherever they appear. "GPON"
                    // goes first, and "XG(S)-PON" does not contain it.
                    if (xml.contains("GPON"))
                        xml = xml.replace("GPON", "G")
                    if (xml.contains("XG(S)-PON"))
                        xml = xml.replace("XG(S)-PON", "XG(S)")
                    if (xml.contains("XG(S)-PON"))
                        xml = xml.replace("XG(S)-PON", "XG(S)")
                    if (xml.contains("Pass"))
                        xml = xml.replace("Pass", "PASS")
                    if (xml.contains("Fail"))
                        xml = xml.replace("Fail", "FAIL")
                    try {
                        // A parse failure shows a toast and leaves the screen as it was.
                        pdfModel = XmlUtil.deserialize(xml)
                    } catch (e: Exception) {
                        ToastUtils.show(resources.getString(R.string.xml_prase_fail))
                        e.printStackTrace()
                        return
                    }
                }
            } else if (requestCode == 101) {
                if (data != null) {
                    var json = data.getStringExtra("data") ?: return
                    // Every space is removed, including those inside string values, before the
                    // same label normalization as for XML.
                    if (json.contains(" ")){
                        json = json.replace(" ", "")
                    }
                    if (json.contains("GPON"))
                        json = json.replace("GPON", "G")
                    if (json.contains("XG(S)-PON"))
                        json = json.replace("XG(S)-PON", "XG(S)")
                    if (json.contains("XG(S)-PON"))
                        json = json.replace("XG(S)-PON", "XG(S)")
                    if (json.contains("Pass"))
                        json = json.replace("Pass", "PASS")
                    if (json.contains("Fail"))
                        json = json.replace("Fail", "FAIL")
                    // 传入json字符串
                    pdfModel = GsonUtils.fromJson(
                        json,
                        PdfModel::class.java
                    )
                }
            }
            if (pdfModel != null) {
                pdfModel = clearOtherData(pdfModel)
                // The flag is set before the view is chosen and shown, so showData stops live
                // readings from painting over the report.
                isOpenHistory = true
                //历史记录跳转到界面中。
                val deviceType = pdfModel.deviceInfo.deviceType
                // The device view comes from the report, not from the connected device: any
                // deviceType containing "base" in any letter case opens onlyDsFragment.
                baseFragment = if (deviceType.lowercase().contains("base")) {
                    onlyDsFragment
                } else {
                    xgsFragment
                }
                val pdf = pdfModel
                try {
                    runOnUiThread {
                        // Posted with a 500 ms delay, so it runs only after this method returns
                        // and after the home-tab selection below; true marks the data as a saved
                        // report.
                        handler.postDelayed(
                            { baseFragment!!.showData(pdf, true) },
                            500
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                mBinding.navigation.selectedItemId = R.id.navigation_home
            }

        }
    }

    /**
     * A side whose txPower is at or below -30 loses its PON ID, class and threshold: "-30.0" is
     * cleared and "-29.9" is kept. Power fields must be empty (a reading saved blank) or hold
     * numeric text, because toFloat throws on anything else.
     */
    fun clearOtherData(pdfModel: PdfModel): PdfModel {
        //如果为非法值，则将模块清除
        if (pdfModel.oltInfo != null && pdfModel.oltInfo.txPower != null) {
            val gponTxPower = pdfModel.oltInfo.txPower
            if (gponTxPower.toFloat() <= -30) {
                pdfModel.oltInfo.txPower = null
                pdfModel.oltInfo.ponId = null
                pdfModel.oltInfo.odnClass = null
                pdfModel.threshold = null
            }
        }

        if (pdfModel.oltInfo2 != null && pdfModel.oltInfo2.txPower != null) {
            val xgsonTxPower = pdfModel.oltInfo2.txPower
            if (xgsonTxPower.toFloat() <= -30) {
                pdfModel.oltInfo2.txPower = null
                pdfModel.oltInfo2.ponId = null
                pdfModel.oltInfo2.odnClass = null
                pdfModel.threshold2 = null
            }
        }
        // A stored ONU ID of "0" is cleared, as the live builders show 0 blank.
        if (pdfModel.onuInfo != null && pdfModel.onuInfo.onuId != null && pdfModel.onuInfo.onuId == "0") {
            pdfModel.onuInfo.onuId = ""
        }
        // The power readings get the same cut-offs as the live builders: opm1490 and opm1577 at or
        // below -40, and opm1270 and opm1310 at or below opmUS, become blank. For example "-40.0"
        // becomes "" while "-39.5" is kept.
        if (pdfModel.oltInfo != null && !pdfModel.oltInfo.opm1490.isNullOrEmpty()) {
            val opm1490 = pdfModel.oltInfo.opm1490
            if (opm1490.toFloat() <= -40.0f) {
                pdfModel.oltInfo.opm1490 = "" // 检测为-40的时候，为不显示
            }
        }
        if (pdfModel.oltInfo != null && !pdfModel.oltInfo.opm1270.isNullOrEmpty()) {
            val opm1270 = pdfModel.oltInfo.opm1270
            if (opm1270.toFloat() <= opmUS) {
                pdfModel.oltInfo.opm1270 = ""
            }
        }
        if (pdfModel.oltInfo != null && !pdfModel.oltInfo.opm1310.isNullOrEmpty()) {
            val opm1310 = pdfModel.oltInfo.opm1310
            if (opm1310.toFloat() <= opmUS) {
                pdfModel.oltInfo.opm1310 = ""
            }
        }
        if (pdfModel.oltInfo2 != null && !pdfModel.oltInfo2.opm1577.isNullOrEmpty()) {
            val opm1577 = pdfModel.oltInfo2.opm1577
            if (opm1577.toFloat() <= -40.0f) {
                pdfModel.oltInfo2.opm1577 = "" // 检测为-40的时候，为不显示
            }
        }
        return pdfModel
    }

    /**
     * Exit needs two presses within 2000 ms. A first press shows a toast and records the time; a
     * press 1500 ms later drops every BLE link and ends the process, while one 2500 ms later only
     * shows the toast again.
     */
    override fun onBackPressed() {
        val secondTime = System.currentTimeMillis()
        if (secondTime - firstTime > 2000) {
            ToastUtils.show(R.string.tip_exit_application)
            firstTime = secondTime
        } else {
            BleManager.getInstance().disconnectAllDevice()
            System.exit(0)
        }
    }

    /**
     * Stops the service that onCreate started.
     */
    override fun onDestroy() {
        super.onDestroy()
        ApplicationEngine.getInstance().stopService(applicationContext)
    }

    /**
     * Request code that identifies this activity's permission request.
     */
    private val REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 12

    /**
     * Collects every listed permission not yet granted and asks for all of them in a single
     * request. It returns false when a request was made and true when none was missing or the
     * check threw; onStart ignores the result.
     */
    private fun checkPermission(): Boolean {
        try {
            val permissionsNeeded: MutableList<String> = ArrayList()
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) permissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.BLUETOOTH_SCAN
                ) != PackageManager.PERMISSION_GRANTED
            ) permissionsNeeded.add(Manifest.permission.BLUETOOTH_SCAN)
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.BLUETOOTH_CONNECT
                ) != PackageManager.PERMISSION_GRANTED
            ) permissionsNeeded.add(Manifest.permission.BLUETOOTH_CONNECT)
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.BLUETOOTH_ADMIN
                ) != PackageManager.PERMISSION_GRANTED
            ) permissionsNeeded.add(Manifest.permission.BLUETOOTH_ADMIN)
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.BLUETOOTH
                ) != PackageManager.PERMISSION_GRANTED
            ) permissionsNeeded.add(Manifest.permission.BLUETOOTH)
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) permissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION)
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) permissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION)
            if (permissionsNeeded.size > 0) {
                ActivityCompat.requestPermissions(
                    this,
                    permissionsNeeded.toTypedArray(),
                    REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS
                )
                return false
            }
        } catch (e: Exception) {
        }
        return true
    }
}
