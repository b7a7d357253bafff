/*
 * Shows one PON test record held in a PdfModel and lets the user export or save it. showData
 * writes the downstream and upstream power, ODN loss, ONU and OLT fields into the layout, colors
 * them from ThresholdUtil status codes and sets an overall PASS or FAIL label. saveInfo stamps
 * test times, fills empty device fields from ApplicationEngine and copies that label back into the
 * same model. The model then goes as JSON to the detail and PDF screens or as XML to a file.
 * selectModel picks which of three labels is highlighted, and isHistory turns the save button into
 * an exit action.
 */
package com.brarero.xgs.ui.fragment

import android.app.ActivityOptions
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.brarero.sdk.ApplicationEngine
import com.brarero.xgs.MainActivity
import com.brarero.xgs.R
import com.brarero.xgs.databinding.FragmentXgsBinding
import com.brarero.xgs.mode.DeviceInfoModel
import com.brarero.xgs.mode.OltInfoModel
import com.brarero.xgs.mode.PdfModel
import com.brarero.xgs.ui.activity.PdfActivity
import com.brarero.xgs.ui.activity.XGSDetailActivity
import com.brarero.xgs.ui.test.NewTestActivity
import com.brarero.xgs.util.ThresholdUtil
import com.brarero.xgs.util.XmlUtil
import com.hjq.toast.ToastUtils
import java.io.File
import java.util.Date

class XGSFragment : BaseFragment() {

    /**
     * Assigned in onCreateView; the click listeners and showData read it, so showData must not run
     * before the view exists or lateinit access throws.
     */
    lateinit var mBinding : FragmentXgsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    /**
     * True while a history record is displayed; the save button then leaves history mode instead
     * of writing a file.
     */
    var isHistory =false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = FragmentXgsBinding.inflate(layoutInflater)
        return mBinding.root
    }

    override fun onStart() {
        super.onStart()
        // Listeners are set again on every onStart; setOnClickListener replaces the previous one,
        // so repeated starts do not stack handlers.
        mBinding.btnDetail.setOnClickListener {
            val intent = Intent(activity,XGSDetailActivity::class.java)
            // The detail screen gets pdfModel as it stands, without calling saveInfo, so its test
            // times and verdict are whatever the last saveInfo or showData left.
            intent.putExtra("data", GsonUtils.toJson(pdfModel))
            intent.putExtra("type",0)
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
        }
        mBinding.btnTest.setOnClickListener {
            val intent = Intent(activity, NewTestActivity::class.java)
            startActivity(intent,
                ActivityOptions.makeSceneTransitionAnimation(activity).toBundle()
            )
        }
        mBinding.btnPdf.setOnClickListener {
            val intent = Intent(activity, PdfActivity::class.java)
            // The PDF screen gets the model after saveInfo, so times, device info and verdict are
            // refreshed first.
            intent.putExtra("data", GsonUtils.toJson(saveInfo()))
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
        }
        // Mode 1 highlights btnAuto, 2 highlights tvXgspon and 3 highlights tvGpon; updateState
        // also asks MainActivity to refresh.
        mBinding.btnAuto.setOnClickListener {
            selectModel = 1
            updateState()
        }
        mBinding.tvXgspon.setOnClickListener {
            selectModel = 2
            updateState()
        }
        mBinding.tvGpon.setOnClickListener {
            selectModel = 3
            updateState()
        }
        mBinding.btnSave.setOnClickListener {
            // In history mode no file is written: the host clears history and the button label
            // goes back to the save text.
            if(isHistory){
                isHistory = false;
                (activity as MainActivity).clearHistory()
                mBinding.btnSave.setText(resources.getString(R.string.save))
            }else{
                // saveInfo mutates pdfModel in place, so the XML below includes the fresh test
                // time, device info and verdict.
                saveInfo()
                val xml = XmlUtil.serialize(pdfModel)
                // Underscores separate hour, minute and second, so the file name holds no colons.
                val date = TimeUtils.date2String(Date(), "yyyyMMdd_HH_mm_ss")
                // The XML declaration is prepended to the serializer output; a null path means the
                // write failed and the failure toast is shown.
                val path=  saveFile("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml, "$date.xml")
                ToastUtils.show(if (path != null) resources.getString(R.string.file_save)+path
                    else resources.getString(R.string.data_save_failed))

            }

        }

    }

    /**
     * Each resume reapplies the highlight for the current mode and triggers
     * MainActivity.updateData.
     */
    override fun onResume() {
        super.onResume()
        updateState()
    }

    /**
     * For modes 1 to 3 exactly one label gets the orange background and white text and the other
     * two go gray; any other value leaves the styling alone but still calls updateData. The host
     * must be MainActivity or the cast throws.
     */
    private fun updateState(){
        when(selectModel){
            1->{
                mBinding.btnAuto.setBackgroundResource(R.drawable.label_orange_bg)
                mBinding.btnAuto.setTextColor(Color.WHITE)
                mBinding.tvXgspon.setBackgroundResource(R.drawable.label_bg)
                mBinding.tvXgspon.setTextColor(resources.getColor(R.color.textColorGray))
                mBinding.tvGpon.setBackgroundResource(R.drawable.label_bg)
                mBinding.tvGpon.setTextColor(resources.getColor(R.color.textColorGray))
            }
            2->{
                mBinding.tvXgspon.setBackgroundResource(R.drawable.label_orange_bg)
                mBinding.tvXgspon.setTextColor(Color.WHITE)
                mBinding.btnAuto.setBackgroundResource(R.drawable.label_bg)
                mBinding.btnAuto.setTextColor(resources.getColor(R.color.textColorGray))
                mBinding.tvGpon.setBackgroundResource(R.drawable.label_bg)
                mBinding.tvGpon.setTextColor(resources.getColor(R.color.textColorGray))
            }
            3->{
                mBinding.tvGpon.setBackgroundResource(R.drawable.label_orange_bg)
                mBinding.tvGpon.setTextColor(Color.WHITE)
                mBinding.tvXgspon.setBackgroundResource(R.drawable.label_bg)
                mBinding.tvXgspon.setTextColor(resources.getColor(R.color.textColorGray))
                mBinding.btnAuto.setBackgroundResource(R.drawable.label_bg)
                mBinding.btnAuto.setTextColor(resources.getColor(R.color.textColorGray))
            }
        }

        (activity as MainActivity).updateData()
    }

    /**
     * The current record; showData replaces it and saveInfo fills it in, so both screens and the
     * XML see the same instance.
     */
    var pdfModel = PdfModel()
    /**
     * Returns the same instance it changes, not a copy.
     */
    fun saveInfo():PdfModel{
        // The OLT test time is overwritten on every call, to the minute, whether or not oltInfo
        // already existed.
        if(pdfModel.oltInfo==null){
            val oltInfoModel = OltInfoModel()
            oltInfoModel.testTime = TimeUtils.date2String(Date(),"yyyy-MM-dd HH:mm")
            pdfModel.oltInfo = oltInfoModel
        }else{
            pdfModel.oltInfo.testTime = TimeUtils.date2String(Date(),"yyyy-MM-dd HH:mm")
        }

        // Existing device info is reused and only empty fields are filled below, so values loaded
        // from a history record are kept.
        val deviceInfoModel = if(pdfModel.deviceInfo==null)
            DeviceInfoModel() else pdfModel.deviceInfo;


        // If an engine call throws, fields set before it keep their values, later ones stay empty,
        // and deviceInfo is still assigned afterwards.
        try{
            if(deviceInfoModel.softWareVersion.isNullOrEmpty()){
                deviceInfoModel.softWareVersion = ApplicationEngine.getInstance().cardInfo.version.trim()
            }
            if(deviceInfoModel.deviceType.isNullOrEmpty()){
                deviceInfoModel.deviceType = ApplicationEngine.getInstance().deviceType
            }
            if(deviceInfoModel.deviceSN.isNullOrEmpty()){
                deviceInfoModel.deviceSN = ApplicationEngine.getInstance().cardInfo.deivceSN.trim()
            }
            if(deviceInfoModel.testTime.isNullOrEmpty()){
                deviceInfoModel.testTime =
                    TimeUtils.date2String(Date(),"yyyy-MM-dd HH:mm")
            }
        }catch (e: Exception) {
            // 处理所有其他异常
            e.printStackTrace()
        }
        pdfModel.deviceInfo = deviceInfoModel

        // The verdict is read back from the label showData wrote; any other text, including blank,
        // stores an empty result.
        if(mBinding.tvResult.text.toString()=="PASS"){
            pdfModel.oltInfo.testResult = "PASS"
        }else if(mBinding.tvResult.text.toString()=="FAIL"){
            pdfModel.oltInfo.testResult = "FAIL"
        }else{
            pdfModel.oltInfo.testResult = ""
        }


        return pdfModel
    }

    override fun getSelectMode(): Int {
       return selectModel
    }

    /**
     * A null isHistory keeps the current flag; a null model returns after the history handling and
     * leaves the screen unchanged.
     */
    override fun showData(pdfModel: PdfModel?,isHistory: Boolean?) {
        isHistory?.let {
            this.isHistory = it
        }
        if(isHistory==true){
            mBinding.btnSave.setText(resources.getString(R.string.exit_history))
        }
        pdfModel?.let {
            this.pdfModel = it
        }
        if(null==pdfModel)return
        // Nothing is rendered unless oltInfo and its oltType are present.
        if(null!=pdfModel.oltInfo && null!=pdfModel.oltInfo.oltType){
            val oltType =  pdfModel.oltInfo.oltType
            // Types without "XG(S)" use the 1490 and 1310 readings; otherwise the same two rows
            // are relabeled and show the 1577 and 1270 readings.
            if(!oltType.contains("XG(S)")){
                mBinding.tv1490.setText("1490nm")
                val dsPower = pdfModel.oltInfo.opm1490
                if(!dsPower.isNullOrEmpty()){
                    mBinding.tv1490Value.setText(dsPower+"dBm")
                }else{
                    mBinding.tv1490Value.setText(dsPower)
                }

                mBinding.tv1310.setText("1310nm")
                val usPower = pdfModel.oltInfo.opm1310
                if(!usPower.isNullOrEmpty()){
                    mBinding.tv1310Value.setText(usPower+"dBm")
                }else{
                    mBinding.tv1310Value.setText("")
                }
                if(pdfModel.oltInfo!=null){
                    val txPower = pdfModel.oltInfo.txPower
                    if(!txPower.isNullOrEmpty()){
                        if(!dsPower.isNullOrEmpty()){
                            // ODN loss is transmit power minus downstream power, to one decimal:
                            // txPower "3.5" and dsPower "-18.2" give "21.7dB". A non-numeric
                            // string makes toFloat throw here, outside the try below, so the
                            // exception leaves showData. String.format uses the default locale, so
                            // the decimal separator may be a comma.
                            mBinding.tvOdnLoss.setText(String.format("%.1f",(txPower.toFloat()-dsPower.toFloat()))+"dB")
                        }else{
                            mBinding.tvOdnLoss.setText("")
                        }

                    }else{
                        mBinding.tvOdnLoss.setText("")
                    }
                }else{
                    mBinding.tvOdnLoss.setText("")
                }
            }else{
                mBinding. tv1490.setText("1577nm")
                val dsPower = pdfModel.oltInfo.opm1577
                if(!dsPower.isNullOrEmpty()){
                    mBinding.tv1490Value.setText(dsPower+"dBm")
                }else{
                    mBinding.tv1490Value.setText(dsPower)
                }

                mBinding.tv1310.setText("1270nm")
                val usPower = pdfModel.oltInfo.opm1270
                if(!usPower.isNullOrEmpty()){
                    mBinding.tv1310Value.setText(usPower+"dBm")
                }else{
                    mBinding.tv1310Value.setText("")
                }

                if(pdfModel.oltInfo!=null){
                    val txPower = pdfModel.oltInfo.txPower
                    if(!txPower.isNullOrEmpty()){
                        if(!dsPower.isNullOrEmpty()){
                            // Same loss formula as the other branch, using the 1577 reading as
                            // downstream power.
                            mBinding.tvOdnLoss.setText(String.format("%.1f",txPower.toFloat()-dsPower.toFloat())+"dB")
                        }else{
                            mBinding.tvOdnLoss.setText("")
                        }

                    }else{
                        mBinding.tvOdnLoss.setText("")
                    }
                }else{
                    mBinding.tvOdnLoss.setText("")
                }
            }

            // onuType "G" shows G-PON, "XG(S)" shows XG(S)-PON, anything else is blank.
            if(null!=pdfModel.onuInfo){
                if(pdfModel.onuInfo.onuType=="G"){
                    mBinding.tvOnuType.setText("G-PON")
                }else if(pdfModel.onuInfo.onuType=="XG(S)"){
                    mBinding.tvOnuType.setText("XG(S)-PON")
                }else{
                    mBinding.tvOnuType.setText("")
                }

                mBinding.tvSn.setText(pdfModel.onuInfo.onuSn)
                mBinding.tvOnuId.setText(pdfModel.onuInfo.onuId)
                mBinding.tvOnuStatus.setText(pdfModel.onuInfo.onuStatus)
            }

            if(null != pdfModel.oltInfo) {
                mBinding.tvPonid.setText(pdfModel.oltInfo.ponId)
                // Only a null transmit power gives an empty field; otherwise the unit is appended
                // to the string as is.
                if (pdfModel.oltInfo.txPower!=null)
                    mBinding.tvTxpower.setText(pdfModel.oltInfo.txPower + "dBm")
                else
                    mBinding.tvTxpower.setText("")
                mBinding.tvOdnclass.setText(pdfModel.oltInfo.odnClass)

            }

            try{

                // Four codes are read by index: downstream value, upstream value, ODN loss and ONU
                // status. Code 1 colors the field good, -1 black and any other value red.
                val status= ThresholdUtil.getResultToPdfModel(pdfModel)

                val result1490 = status.get(0)
                if(result1490==1) {
                    mBinding.tv1490Value.setTextColor(resources.getColor(R.color.quality_good))
                } else if(result1490==-1){
                    mBinding.tv1490Value.setTextColor(resources.getColor(R.color.colorBlack))
                }else{
                    mBinding.tv1490Value.setTextColor(resources.getColor(R.color.red))
                }
                val result1310 = status.get(1)
                if(result1310==1) {
                    mBinding.tv1310Value.setTextColor(resources.getColor(R.color.quality_good))
                } else if(result1310==-1){
                    mBinding.tv1310Value.setTextColor(resources.getColor(R.color.colorBlack))
                }else{
                    mBinding.tv1310Value.setTextColor(resources.getColor(R.color.red))
                }

                val resultODNLoss = status.get(2)
                if(resultODNLoss==1) {
                    mBinding.tvOdnLoss.setTextColor(resources.getColor(R.color.quality_good))
                } else if(resultODNLoss==-1){
                    mBinding.tvOdnLoss.setTextColor(resources.getColor(R.color.colorBlack))
                }else{
                    mBinding.tvOdnLoss.setTextColor(resources.getColor(R.color.red))
                }
                val resultOnuStatus = status.get(3)
                if(resultOnuStatus==1) {
                    mBinding.tvOnuStatus.setTextColor(resources.getColor(R.color.quality_good))
                } else if(resultOnuStatus==-1){
                    mBinding.tvOnuStatus.setTextColor(resources.getColor(R.color.colorBlack))
                }else{
                    mBinding.tvOnuStatus.setTextColor(resources.getColor(R.color.red))
                }


                // Four codes that are all -1 sum to -4, which leaves the verdict blank on a white
                // bar.
                var sum = 0;
                for(j in 0 until status.size){
                    sum+=status.get(j);
                }
                if(sum==-4) {
                    mBinding.tvResult.setText("")
                    mBinding.tbStatus.setBackgroundColor(resources.getColor(R.color.white))
                }
                else {
                    // Any 0 code gives FAIL on red; otherwise PASS on lime green.
                    var isPass=true
                    for (i in status){
                        if(i==0){
                            isPass=false
                            break
                        }
                    }

                    if(isPass){
                        mBinding.tvResult.setText("PASS")
                        mBinding.tbStatus.setBackgroundColor(resources.getColor(R.color.lime_green))
                    }else{
                        mBinding.tvResult.setText("FAIL")
                        mBinding.tbStatus.setBackgroundColor(resources.getColor(R.color.red))
                    }

                }
            }catch (e: Exception) {
                // 处理所有其他异常
                e.printStackTrace()
                // If evaluation throws, for example when fewer than four codes come back, the four
                // value fields get white backgrounds and the verdict is cleared. Text colors set
                // earlier stay as they were.
                try {
                    mBinding.tv1490Value.setBackgroundColor(resources.getColor(R.color.white))
                    mBinding.tv1310Value.setBackgroundColor(resources.getColor(R.color.white))
                    mBinding.tvOdnLoss.setBackgroundColor(resources.getColor(R.color.white))
                    mBinding.tvOnuStatus.setBackgroundColor(resources.getColor(R.color.white))
                    mBinding.tvResult.setText("")
                    mBinding.tbStatus.setBackgroundColor(resources.getColor(R.color.white))

                }catch (e: Exception) {
                    // 处理所有其他异常
                    e.printStackTrace()
                }

            }

        }
    }

    /**
     * Starts at 1, so btnAuto is highlighted on the first resume.
     */
    var selectModel=1;





    /**
     * Writes to Downloads/Lumacorp/<app name>/<yyyy-MM-dd>/<fileName> (under the history picker's
     * root), creating missing directories, and returns that path, or null when the file could not
     * be written.
     */
    fun saveFile(data: String, fileName: String): String? {
        // 定义目录和文件名

        val directory = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath+"/Lumacorp/"+AppUtils.getAppName())

        // The results of mkdirs are not checked; a directory that cannot be made surfaces as a
        // failed write and a null return.
        if(!directory.exists()){
            directory.mkdirs();
        }
        // One subfolder per day, named yyyy-MM-dd, so saves from the same day are grouped.
        val dir =
            TimeUtils.date2String(Date(),"yyyy-MM-dd")

        val dateDir = File("${directory.absolutePath}/${dir}")
        if(!dateDir.exists()){
            dateDir.mkdirs();
        }
        val file = File("${dateDir.absolutePath}/${fileName}")
        // writeFileFromString returns false when the write fails; null then makes the caller show
        // the failure toast.
        if (!FileIOUtils.writeFileFromString(file, data)) {
            return null
        }

        // The media scan is requested for the new file.
        activity?.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
            Uri.parse("file://" + file.absolutePath)))

        // This is the same path the file was written to, shown to the user in the toast.
        return "${dateDir.absolutePath}/$fileName"
    }

}
