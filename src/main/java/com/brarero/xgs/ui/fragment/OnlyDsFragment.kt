/*
 * Shows one PON test result in two sections: the 1490 reading with its loss (G section, from
 * oltInfo) and the 1577 reading with its loss (XG section, from oltInfo2). From there the user can
 * save it as XML, open a detail screen or open a PDF screen. showData is the entry point: it
 * stores the incoming PdfModel in pdfModel, fills and colours the labels from ThresholdUtil's
 * result list, and writes PASS, FAIL or blank into the two result labels. saveInfo later reads
 * those labels back into the model's testResult fields, so its verdicts reflect whatever showData
 * last displayed. The button handlers set in onStart share pdfModel and isHistory with showData.
 */
package com.brarero.xgs.ui.fragment

import android.app.ActivityOptions
import android.content.Intent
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
import com.brarero.xgs.databinding.FragmentOnlyDsBinding
import com.brarero.xgs.mode.DeviceInfoModel
import com.brarero.xgs.mode.OltInfoModel
import com.brarero.xgs.mode.PdfModel
import com.brarero.xgs.ui.activity.PdfActivity
import com.brarero.xgs.ui.activity.XGSDetail2Activity
import com.brarero.xgs.util.ThresholdUtil
import com.brarero.xgs.util.XmlUtil
import com.hjq.toast.ToastUtils
import java.io.File
import java.util.Date

class OnlyDsFragment : BaseFragment() {

    /**
     * When true, the save button leaves history mode instead of saving. It is set from showData
     * and cleared by the save button.
     */
    var isHistory = false
    lateinit var mBinding: FragmentOnlyDsBinding
    /**
     * Model shown and saved by this fragment. showData replaces it whenever it receives non-null
     * data, and saveInfo mutates it in place.
     */
    var pdfModel = PdfModel()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = FragmentOnlyDsBinding.inflate(layoutInflater)
        return mBinding.root
    }

    override fun onStart() {
        super.onStart()
        // Listeners are assigned on every onStart, so each start replaces the previous ones rather
        // than adding more.
        mBinding.btnSave.setOnClickListener {
            if (isHistory) {
                // Exiting history: the flag is cleared before MainActivity is asked to clear its
                // history, and the label returns to the save text. Nothing is written in this
                // branch.
                isHistory = false
                (activity as MainActivity).clearHistory()
                mBinding.btnSave.text = resources.getString(R.string.save)
            } else {
                // saveInfo runs first so the serialized model carries the current test time,
                // device info and verdicts.
                saveInfo()
                val xmlBody = XmlUtil.serialize(pdfModel)
                // The name has one-second resolution, so two saves within the same second produce
                // the same file name and path.
                val fileName = TimeUtils.date2String(
                    Date(),
                    "yyyyMMdd_HH_mm_ss"
                ) + ".xml"
                // XmlUtil's output gets this declaration prepended before it is written.
                val xmlHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                val xmlText = """$xmlHeader$xmlBody"""
                val path = saveFile(xmlText, fileName)
                // saveFile returns null when the write fails, which selects the failure message;
                // otherwise the path is appended to the success text.
                ToastUtils.show(
                    if (path != null) resources.getString(R.string.file_save) + path
                    else resources.getString(R.string.data_save_failed)
                )
            }
        }

        mBinding.btnDetail.setOnClickListener {
            val intent = Intent(activity, XGSDetail2Activity::class.java)
            // The detail screen gets pdfModel as JSON without a saveInfo call, so test time and
            // testResult are whatever they were last set to; type 0 is passed alongside.
            intent.putExtra("data", GsonUtils.toJson(pdfModel))
            intent.putExtra("type", 0)
            startActivity(
                intent,
                ActivityOptions.makeSceneTransitionAnimation(activity).toBundle()
            )
        }

        mBinding.btnPdf.setOnClickListener {
            val intent = Intent(activity, PdfActivity::class.java)
            // Unlike the detail button, this refreshes the model through saveInfo before
            // serializing it.
            intent.putExtra("data", GsonUtils.toJson(saveInfo()))
            startActivity(
                intent,
                ActivityOptions.makeSceneTransitionAnimation(activity).toBundle()
            )
        }
    }

    override fun showData(data: PdfModel?, isHistory: Boolean?) {
        // A null flag leaves the current mode unchanged. False clears it but does not reset the
        // button text; the save button's history branch does that.
        isHistory?.let {
            this.isHistory = it
        }
        if (isHistory == true) {
            mBinding.btnSave.text = resources.getString(R.string.exit_history)
        }
        // pdfModel now refers to data, so the pdfModel reads below see the same object as data.
        data?.let {
            pdfModel = it
        }
        // From here on, data must be non-null.
        data!!.run {
            // A value such as -18.5 shows as -18.5dBm. An empty string, or a missing oltInfo or
            // opm1490, writes that empty or null value and clears the label.
            data.oltInfo?.opm1490.let {
                if (!it.isNullOrEmpty()) {
                    mBinding.tv1490Value.text = "${it}dBm"
                } else {
                    mBinding.tv1490Value.text = it
                }
            }
            // ODN loss is txPower minus opm1490: 2.5 and -18.0 give 20.5, shown as 20.5dB. Any
            // missing part blanks the label. toFloat throws on non-numeric text, and String.format
            // uses the default locale's decimal separator.
            if (data.oltInfo != null) {
                if (!data.oltInfo.txPower.isNullOrEmpty()) {
                    if (!data.oltInfo.opm1490.isNullOrEmpty()) {
                        val loss =
                            (data.oltInfo.txPower.toFloat() - pdfModel.oltInfo.opm1490.toFloat())
                        mBinding.tvOdnLoss.text = java.lang.String.format("%.1f", loss) + "dB"
                    } else {
                        mBinding.tvOdnLoss.text = ""
                    }
                } else {
                    mBinding.tvOdnLoss.text = ""
                }
            } else {
                mBinding.tvOdnLoss.text = ""
            }
            // All three labels are gated only on ponId being present.
            if (data.oltInfo?.ponId != null) {
                mBinding.tvGPonid.text = data.oltInfo.ponId
                mBinding.tvOdnClass.text = data.oltInfo.odnClass
                mBinding.tvTxPower.text = "${data.oltInfo.txPower}dBm"
            } else {
                mBinding.tvGPonid.text = ""
                mBinding.tvOdnClass.text = ""
                mBinding.tvTxPower.text = ""
            }
            var total = 0
            // Entries 0 and 1 grade the 1490 value and the G loss; entries 2 and 3 grade the 1577
            // value and the XG loss. A value of 1 colours the label as good, -1 black, and any
            // other value red.
            val list = ThresholdUtil.getBaseResultToPdfModel(data)
            if (list[0] == 1) {
                mBinding.tv1490Value.setTextColor(resources.getColor(R.color.quality_good))
            } else if (list[0] == -1) {
                mBinding.tv1490Value.setTextColor(resources.getColor(R.color.colorBlack))
            } else {
                mBinding.tv1490Value.setTextColor(resources.getColor(R.color.red))
            }
            total += list[0]
            if (list[1] == 1) {
                mBinding.tvOdnLoss.setTextColor(resources.getColor(R.color.quality_good))
            } else if (list[1] == -1) {
                mBinding.tvOdnLoss.setTextColor(resources.getColor(R.color.colorBlack))
            } else {
                mBinding.tvOdnLoss.setTextColor(resources.getColor(R.color.red))
            }
            total += list[1]
            // If total is -2 (for example both entries -1), the result stays blank on white.
            // Otherwise PASS needs both entries nonzero, so [1, -1] passes and [1, 0] fails.
            if (total == -2) {
                mBinding.tvGResult.text = ""
                mBinding.tbStatus.setBackgroundColor(resources.getColor(R.color.white))
            } else if (list[0] != 0 && list[1] != 0) {
                mBinding.tvGResult.text = "PASS"
                mBinding.tbStatus.setBackgroundColor(resources.getColor(R.color.lime_green))
            } else {
                mBinding.tvGResult.text = "FAIL"
                mBinding.tbStatus.setBackgroundColor(resources.getColor(R.color.red))
            }

            // Same handling as the G section, using oltInfo2 and opm1577.
            data.oltInfo2?.opm1577.let {
                if (!it.isNullOrEmpty()) {
                    mBinding.tv1577Value.text = "${it}dBm"
                } else {
                    mBinding.tv1577Value.text = it
                }
            }
            if (data.oltInfo2 != null) {
                if (!data.oltInfo2.txPower.isNullOrEmpty()) {
                    if (!data.oltInfo2.opm1577.isNullOrEmpty()) {
                        val loss =
                            (data.oltInfo2.txPower.toFloat() - pdfModel.oltInfo2.opm1577.toFloat())
                        mBinding.tvOdnLoss2.text = java.lang.String.format("%.1f", loss) + "dB"
                    } else {
                        mBinding.tvOdnLoss2.text = ""
                    }
                } else {
                    mBinding.tvOdnLoss2.text = ""
                }
            } else {
                mBinding.tvOdnLoss2.text = ""
            }
            if (data.oltInfo2?.ponId != null) {
                mBinding.tvXgPonid.text = data.oltInfo2.ponId
                mBinding.tvOdnClass2.text = data.oltInfo2.odnClass
                mBinding.tvTxPower2.text = "${data.oltInfo2.txPower}dBm"
            } else {
                mBinding.tvXgPonid.text = ""
                mBinding.tvOdnClass2.text = ""
                mBinding.tvTxPower2.text = ""
            }
            // total is reset so the XG verdict uses only entries 2 and 3.
            total = 0
            if (list[2] == 1) {
                mBinding.tv1577Value.setTextColor(resources.getColor(R.color.quality_good))
            } else if (list[2] == -1) {
                mBinding.tv1577Value.setTextColor(resources.getColor(R.color.colorBlack))
            } else {
                mBinding.tv1577Value.setTextColor(resources.getColor(R.color.red))
            }
            total += list[2]
            if (list[3] == 1) {
                mBinding.tvOdnLoss2.setTextColor(resources.getColor(R.color.quality_good))
            } else if (list[3] == -1) {
                mBinding.tvOdnLoss2.setTextColor(resources.getColor(R.color.colorBlack))
            } else {
                mBinding.tvOdnLoss2.setTextColor(resources.getColor(R.color.red))
            }
            total += list[3]
            if (total == -2) {
                mBinding.tvXgResult.text = ""
                mBinding.tbXgResult.setBackgroundColor(resources.getColor(R.color.white))
            } else if (list[2] != 0 && list[3] != 0) {
                mBinding.tvXgResult.text = "PASS"
                mBinding.tbXgResult.setBackgroundColor(resources.getColor(R.color.lime_green))
            } else {
                mBinding.tvXgResult.text = "FAIL"
                mBinding.tbXgResult.setBackgroundColor(resources.getColor(R.color.red))
            }
        }
    }


    /**
     * Stamps times and device details onto pdfModel, copies the on-screen verdicts into it, and
     * returns the same instance.
     */
    fun saveInfo(): PdfModel {
        // After this block oltInfo is non-null, which the testResult assignments below rely on.
        // Its testTime is overwritten on every call.
        if (pdfModel.oltInfo == null) {
            val oltInfoModel = OltInfoModel()
            oltInfoModel.testTime = TimeUtils.date2String(Date(), "yyyy-MM-dd HH:mm")
            pdfModel.oltInfo = oltInfoModel
        } else {
            pdfModel.oltInfo.testTime = TimeUtils.date2String(Date(), "yyyy-MM-dd HH:mm")
        }
        // Existing device info is edited in place, and only empty fields are filled, so values
        // already present survive repeated saves.
        var deviceInfoModel = DeviceInfoModel()
        if (pdfModel.deviceInfo != null) {
            deviceInfoModel = pdfModel.deviceInfo
        }
        // An exception stops the remaining fills but keeps what was already set, and the model is
        // still attached below.
        try {
            if (deviceInfoModel.softWareVersion.isNullOrEmpty()) {
                deviceInfoModel.softWareVersion =
                    ApplicationEngine.getInstance().cardInfo.version.trim()
            }
            if (deviceInfoModel.deviceType.isNullOrEmpty()) {
                deviceInfoModel.deviceType = ApplicationEngine.getInstance().deviceType
            }
            if (deviceInfoModel.deviceSN.isNullOrEmpty()) {
                deviceInfoModel.deviceSN =
                    ApplicationEngine.getInstance().cardInfo.deivceSN.trim()
            }
            if (deviceInfoModel.testTime.isNullOrEmpty()) {
                deviceInfoModel.testTime = TimeUtils.date2String(Date(), "yyyy-MM-dd HH:mm")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        pdfModel.deviceInfo = deviceInfoModel
        // Verdicts come from the label text written by showData and are not recomputed. A blank or
        // any other text stores an empty result.
        if (mBinding.tvGResult.text.toString() == "PASS") {
            pdfModel.oltInfo.testResult = "PASS"
        } else if (mBinding.tvGResult.text.toString() == "FAIL") {
            pdfModel.oltInfo.testResult = "FAIL"
        } else {
            pdfModel.oltInfo.testResult = ""
        }

        // oltInfo2 is not created here, so its result is only set when it already exists.
        if (mBinding.tvXgResult.text.toString() == "PASS") {
            pdfModel.oltInfo2?.testResult = "PASS"
        } else if (mBinding.tvXgResult.text.toString() == "FAIL") {
            pdfModel.oltInfo2?.testResult = "FAIL"
        } else {
            pdfModel.oltInfo2?.testResult = ""
        }
        return pdfModel
    }

    /**
     * Writes to Downloads/Lumacorp/<app name>/<yyyy-MM-dd>/<fileName>, creating the folders as
     * needed, and returns the full path for the toast, or null when the file could not be written.
     */
    fun saveFile(data: String, fileName: String): String? {
        val rootDir = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .absolutePath + "/Lumacorp/" + AppUtils.getAppName()
        )
        if (!rootDir.exists()) {
            rootDir.mkdirs()
        }
        val dateDir = File(
            rootDir.absolutePath + "/" + TimeUtils.date2String(
                Date(), "yyyy-MM-dd"
            )
        )
        if (!dateDir.exists()) {
            dateDir.mkdirs()
        }
        val file = File(dateDir.absolutePath + "/" + fileName)
        // mkdirs results are not checked, so a folder that could not be created shows up here as a
        // failed write and a null return.
        if (!FileIOUtils.writeFileFromString(file, data)) {
            return null
        }
        // Asks the media scanner to index the new file so it can be seen outside the app.
        activity?.sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + file.absolutePath)
            )
        )
        return dateDir.absolutePath + "/" + fileName
    }

    override fun getSelectMode(): Int {
        return 1
    }

}
