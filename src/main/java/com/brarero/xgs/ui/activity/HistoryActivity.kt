/*
 * Shows one stored optical test result. The JSON passed in under the "data" extra is parsed into a
 * PdfModel, and out-of-range OLT and upstream readings are cleared. The remaining values fill the
 * labels of the bound layout. The OLT type decides which pair of wavelengths fills the two shared
 * reading rows, and ThresholdUtil gives each reading a good, bad or unjudged colour. All of this
 * runs in onStart, after onCreate has set mBinding. The save and detail buttons pass the model, as
 * modified here, on as JSON to the PDF and detail screens.
 */
package com.brarero.xgs.ui.activity

import android.app.ActivityOptions
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.GsonUtils
import com.brarero.xgs.R
import com.brarero.xgs.databinding.ActivityHistoryBinding
import com.brarero.xgs.mode.PdfModel
import com.brarero.xgs.util.ThresholdUtil
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar

class HistoryActivity : AppCompatActivity() {

    /**
     * Set in onCreate, and onStart relies on it already being inflated.
     */
    lateinit var mBinding: ActivityHistoryBinding
    /**
     * Stays null when there is no intent. Every display step below checks it first, so the screen
     * then shows only its layout defaults.
     */
    var pdfModel: PdfModel? = null
    /**
     * Upstream cutoff in dBm. An opm1270 or opm1310 reading of -15 or lower, for example -16.2, is
     * blanked in onStart.
     */
    var opmUS = -15


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityHistoryBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the screen becomes visible, so the listeners, the parsing and the
        // labels are all redone. pdfModel is replaced by a fresh parse of the same extra, which
        // drops any earlier edits to it.
        mBinding.tbTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar?) {
                onBackPressed()
            }
        })

        if (intent != null) {
            var result = intent.getStringExtra("data")

            // Every space is removed before Gson parses the text, including spaces inside string
            // values.
            if (result!!.contains(" ")) {
                result = result.replace(" ", "")
            }
            println(">>>>>>$result")
            pdfModel = GsonUtils.fromJson(result, PdfModel::class.java)
        }
        if (pdfModel != null && pdfModel!!.oltInfo != null) {
            // A transmit power at or below -30 dBm, or one that is empty or not a number, means
            // the OLT details are discarded
            if (pdfModel!!.oltInfo.txPower != null) {
                // Clearing ponId here makes the PON, TX power and ODN class fields stay unset
                // further down.
                if ((pdfModel!!.oltInfo.txPower!!.toFloatOrNull() ?: -30f) <= -30) {
                    pdfModel!!.oltInfo.txPower = null
                    pdfModel!!.oltInfo.ponId = null
                    pdfModel!!.oltInfo.odnClass = null
                    pdfModel!!.threshold = null
                }
            }

            // Upstream readings at or below opmUS, or unparsable ones, are blanked
            if (pdfModel!!.oltInfo.opm1270 != null) {
                // An unparsable reading lands in the catch and is blanked the same way as a low
                // one, so the display below treats both as missing.
                try {
                    if (pdfModel!!.oltInfo.opm1270!!.toFloat() <= opmUS) {
                        pdfModel!!.oltInfo.opm1270 = ""
                    }
                } catch (ex: Exception) {
                    pdfModel!!.oltInfo.opm1270 = ""
                }
            }

            // Only the two upstream readings are filtered here. opm1490 and opm1577 are shown as
            // received.
            if (pdfModel!!.oltInfo.opm1310 != null) {
                try {
                    if (pdfModel!!.oltInfo.opm1310!!.toFloat() <= opmUS) {
                        pdfModel!!.oltInfo.opm1310 = ""
                    }
                } catch (ex: Exception) {
                    pdfModel!!.oltInfo.opm1310 = ""
                }
            }
        }

        // Everything from here through the colour step needs oltType. If it is null, the labels
        // keep their layout text and only the buttons are wired.
        if (pdfModel != null && pdfModel!!.oltInfo != null && pdfModel!!.oltInfo.oltType != null) {
            // The tv1490 and tv1310 rows are shared. An XG(S) type fills them with the 1577 nm
            // downstream and 1270 nm upstream values, and any other type fills them with 1490 nm
            // and 1310 nm.
            if (pdfModel!!.oltInfo.oltType!!.contains("XG(S)")) {
                mBinding.tvXgspon.setBackgroundResource(R.drawable.label_orange_bg)
                mBinding.tvXgspon.setTextColor(Color.WHITE)
                mBinding.tv1490.text = "1577nm"
                if (!pdfModel!!.oltInfo.opm1577.isNullOrEmpty()) {
                    mBinding.tv1490Value.text = "" + pdfModel!!.oltInfo.opm1577 + "dBm"
                } else {
                    mBinding.tv1490Value.text = ""
                }
                mBinding.tv1310.text = "1270nm"
                if (!pdfModel!!.oltInfo.opm1270.isNullOrEmpty()) {
                    mBinding.tv1310Value.text = "" + pdfModel!!.oltInfo.opm1270 + "dBm"
                } else {
                    mBinding.tv1310Value.text = ""
                }

                // By this point a non-null txPower has already passed the -30 check above, so it
                // parses as a number above -30.
                if (pdfModel!!.oltInfo.txPower != null && !pdfModel!!.oltInfo.opm1577.isNullOrEmpty()) {
                    // ODN loss is txPower minus the downstream reading, for example 5.0 - (-20.3)
                    // = 25.3. Without a downstream reading it stays empty.
                    mBinding.tvOdnLoss.text =
                        "" + String.format(
                            "%.1f",
                            pdfModel!!.oltInfo.txPower!!.toFloat() - pdfModel!!.oltInfo.opm1577!!.toFloat()
                        ) + "dB"
                }
            } else {
                mBinding.tvGpon.setBackgroundResource(R.drawable.label_orange_bg)
                mBinding.tvGpon.setTextColor(Color.WHITE)
                mBinding.tv1490.text = "1490nm"
                if (!pdfModel!!.oltInfo.opm1490.isNullOrEmpty()) {
                    mBinding.tv1490Value.text = "" + pdfModel!!.oltInfo.opm1490 + "dBm"
                } else {
                    mBinding.tv1490Value.text = ""
                }
                mBinding.tv1310.text = "1310nm"
                if (!pdfModel!!.oltInfo.opm1310.isNullOrEmpty()) {
                    mBinding.tv1310Value.text = "" + pdfModel!!.oltInfo.opm1310 + "dBm"
                } else {
                    mBinding.tv1310Value.text = ""
                }

                if (pdfModel!!.oltInfo.txPower != null && !pdfModel!!.oltInfo.opm1490.isNullOrEmpty()) {
                    // Same rule as the XG(S) branch, with opm1490 as the downstream reading.
                    mBinding.tvOdnLoss.text =
                        "" + String.format(
                            "%.1f",
                            pdfModel!!.oltInfo.txPower!!.toFloat() - pdfModel!!.oltInfo.opm1490!!.toFloat()
                        ) + "dB"
                }
            }


            // Any onuType other than exactly "G", null included, is labelled XG(S)-PON.
            if (pdfModel!!.onuInfo.onuType == "G") {
                mBinding.tvOnuType.text = "G-PON"
            } else {
                mBinding.tvOnuType.text = "XG(S)-PON"
            }
            // ponId is null when the TX power check cleared it, and then these three labels keep
            // their layout text.
            if (pdfModel!!.oltInfo.ponId != null) {
                mBinding.tvPonid.text = pdfModel!!.oltInfo.ponId
                mBinding.tvTxpower.text = "" + pdfModel!!.oltInfo.txPower + "dBm"
                mBinding.tvOdnclass.text = pdfModel!!.oltInfo.odnClass
            }
            mBinding.tvSn.text = pdfModel!!.onuInfo.onuSn
            mBinding.tvOnuId.text = pdfModel!!.onuInfo.onuId
            mBinding.tvOnuStatus.text = pdfModel!!.onuInfo.onuStatus

            // Upper-case and title-case forms map to the same label. Any other value empties the
            // text and leaves the status bar colour as it was.
            when {
                pdfModel!!.oltInfo.testResult == "PASS" -> {
                    mBinding.tvResult.text = "PASS"
                    mBinding.tbStatus.setBackgroundColor(resources.getColor(R.color.lime_green))
                }
                pdfModel!!.oltInfo.testResult == "Pass" -> {
                    mBinding.tvResult.text = "PASS"
                    mBinding.tbStatus.setBackgroundColor(resources.getColor(R.color.lime_green))
                }
                pdfModel!!.oltInfo.testResult == "FAIL" -> {
                    mBinding.tvResult.text = "FAIL"
                    mBinding.tbStatus.setBackgroundColor(resources.getColor(R.color.red))
                }
                pdfModel!!.oltInfo.testResult == "Fail" -> {
                    mBinding.tvResult.text = "FAIL"
                    mBinding.tbStatus.setBackgroundColor(resources.getColor(R.color.red))
                }
                else -> {
                    mBinding.tvResult.text = ""
                }
            }

            // 1 = good, -1 = no judgement, anything else = bad
            var data:IntArray = ThresholdUtil.getResultToPdfModel(pdfModel!!)

            // Index 0 colours the downstream row, index 1 the upstream row, index 2 the ODN loss
            // and index 3 the ONU status.
            if(data[0]==1){
                mBinding.tv1490Value.setTextColor(resources.getColor(R.color.quality_good))
            }else if(data[0]==-1){
                mBinding.tv1490Value.setTextColor(resources.getColor(R.color.colorBlack))
            }else{
                mBinding.tv1490Value.setTextColor(resources.getColor(R.color.red))
            }

            if(data[1]==1){
                mBinding.tv1310Value.setTextColor(resources.getColor(R.color.quality_good))
            }else if(data[1]==-1){
                mBinding.tv1310Value.setTextColor(resources.getColor(R.color.colorBlack))
            }else{
                mBinding.tv1310Value.setTextColor(resources.getColor(R.color.red))
            }

            if(data[2]==1){
                mBinding.tvOdnLoss.setTextColor(resources.getColor(R.color.quality_good))
            }else if(data[2]==-1){
                mBinding.tvOdnLoss.setTextColor(resources.getColor(R.color.colorBlack))
            }else{
                mBinding.tvOdnLoss.setTextColor(resources.getColor(R.color.red))
            }

            if(data[3]==1){
                mBinding.tvOnuStatus.setTextColor(resources.getColor(R.color.quality_good))
            }else if(data[3]==-1){
                mBinding.tvOnuStatus.setTextColor(resources.getColor(R.color.colorBlack))
            }else{
                mBinding.tvOnuStatus.setTextColor(resources.getColor(R.color.red))
            }
        }
        // The model sent on is the filtered one, so blanked readings and cleared OLT fields are
        // also missing on the PDF screen.
        mBinding.btnSave.setOnClickListener {
            var intent = Intent(this, PdfActivity::class.java)
            intent.putExtra("data", GsonUtils.toJson(pdfModel))
            startActivity(
                intent,
                ActivityOptions.makeSceneTransitionAnimation(this).toBundle()
            )
        }

        // Sends the same filtered JSON as the save button, plus a fixed "type" extra of 1.
        mBinding.btnDetail.setOnClickListener {
            val intent = Intent(this, XGSDetailActivity::class.java)
            intent.putExtra("data", GsonUtils.toJson(pdfModel))
            intent.putExtra("type", 1)
            startActivity(
                intent,
                ActivityOptions.makeSceneTransitionAnimation(this).toBundle()
            )
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        // After onBackPressed, the home item still goes on to the superclass, and the superclass
        // result is returned.
        return super.onOptionsItemSelected(item)
    }


}
