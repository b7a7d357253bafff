/*
 * Shows four indicator views for the G-PON (1490nm) and XG(S)-PON (1577nm) downstream: received
 * power and ODN loss, each drawn against its threshold range. onStart reads a PdfModel from the
 * JSON string extra "data" and the int extra "type", then calls showXGSPon. showXGSPon sets
 * titles, values, threshold ranges and units. It puts each value and threshold pair in its own try
 * block, so a bad or missing field blanks only that one view.
 */
package com.brarero.xgs.ui.activity

import android.os.Bundle
import android.transition.Slide
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.GsonUtils
import com.brarero.xgs.databinding.ActivityXgsDetail2Binding
import com.brarero.xgs.mode.PdfModel
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar

class XGSDetail2Activity : AppCompatActivity() {
    lateinit var mBinding: ActivityXgsDetail2Binding
    var pdfModel: PdfModel? = null
    var type = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        window.enterTransition = Slide()
        window.exitTransition = Slide()
        mBinding = ActivityXgsDetail2Binding.inflate(layoutInflater)
        setContentView(mBinding.root)
    }

    override fun onStart() {
        super.onStart()

        if (intent != null) {
            var stringExtra = intent.getStringExtra("data")
            // The !! throws if the "data" extra is absent. Every space is removed before parsing,
            // including any inside JSON string values.
            if (stringExtra!!.contains(" ")){
                stringExtra = stringExtra.replace(" ","")
            }
            pdfModel = GsonUtils.fromJson(stringExtra, PdfModel().javaClass)
            // type defaults to 0 when the extra is absent.
            type = intent.getIntExtra("type", 0)
        }

        mBinding.tbTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) {
                onBackPressed()
            }
        })

        showXGSPon()

    }

    fun showXGSPon() {
        mBinding.itpv1.setTitle("G-PON D/S", "1490nm")
        mBinding.itpv2.setTitle("XG(S)-PON D/S", "1577nm")
        mBinding.itpv3.setTitle("G-PON D/S", "ODN LOSS")
        mBinding.itpv4.setTitle("XG(S)-PON D/S", "ODN LOSS")

        try {
            // Any exception from a missing field or a failed number conversion is caught, leaving
            // this view without a value or range.
            mBinding.itpv1.setValue(pdfModel!!.oltInfo.opm1490.toFloat())
            mBinding.itpv1.setLowerThreshold(
                pdfModel!!.threshold.dsLower.toFloat(),
                pdfModel!!.threshold.dsUpper.toFloat()
            )
        } catch (e: Exception) {
        }

        try {
            // ODN loss is the OLT transmit power minus the power received at 1490nm. For example,
            // a txPower of 3 and an opm1490 of -20 give 23 dB, which is then checked against the
            // range 0 to odnLoss.
            mBinding.itpv3.setValue(
                pdfModel!!.oltInfo.txPower.toFloat() - pdfModel!!.oltInfo.opm1490.toFloat()
            )
            mBinding.itpv3.setLowerThreshold(0f, pdfModel!!.threshold.odnLoss.toFloat())
        } catch (e: Exception) {
        }

        try {
            // The XG(S)-PON views read from oltInfo2 and threshold2 rather than the G-PON oltInfo
            // and threshold.
            mBinding.itpv2.setValue(pdfModel!!.oltInfo2.opm1577.toFloat())
            mBinding.itpv2.setLowerThreshold(
                pdfModel!!.threshold2.dsLower.toFloat(),
                pdfModel!!.threshold2.dsUpper.toFloat()
            )
        } catch (e: Exception) {
        }

        try {
            mBinding.itpv4.setValue(
                pdfModel!!.oltInfo2.txPower.toFloat() - pdfModel!!.oltInfo2.opm1577.toFloat()
            )
            mBinding.itpv4.setLowerThreshold(0f, pdfModel!!.threshold2.odnLoss.toFloat())
        } catch (e: Exception) {
        }

        // Units are set outside the try blocks, so every view gets its unit even when its value
        // failed to load.
        mBinding.itpv1.setUnitStr("dBm")
        mBinding.itpv2.setUnitStr("dBm")
        mBinding.itpv3.setUnitStr("dB")
        mBinding.itpv4.setUnitStr("dB")
    }
}
