/*
 * Shows one PdfModel's optical readings on three gauge views: two power readings and the ODN loss.
 * onStart reads the model from the launching intent's "data" JSON and its "type" int, wires the
 * title bar's back button, then calls showXGSPon. showXGSPon picks G-PON or XG(S)-PON labels from
 * the OLT type, fills in the values and bounds, and sets the units. Because this runs in onStart,
 * the model is parsed and the views refilled each time the activity comes back to the foreground.
 */
package com.brarero.xgs.ui.activity

import android.os.Bundle
import android.transition.Slide
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.GsonUtils
import com.brarero.xgs.databinding.ActivityXgsDetailBinding
import com.brarero.xgs.mode.PdfModel
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar

class XGSDetailActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate; onStart and showXGSPon rely on it being set before they run.
     */
    lateinit var mBinding: ActivityXgsDetailBinding

    var pdfModel: PdfModel? = null

    var type: Int = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        window.enterTransition = Slide()
        window.exitTransition = Slide()
        mBinding = ActivityXgsDetailBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
    }

    override fun onStart() {
        super.onStart()

        if (intent != null) {
            // The "data" extra is required: the !! throws when it is absent. Every space is
            // stripped before parsing, including any inside JSON string values.
            var json: String = intent.getStringExtra("data")!!
            if (json.contains(" "))
                json = json.replace(" ", "")
            pdfModel = GsonUtils.fromJson(json, PdfModel()::class.java)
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

        // Only a model with a txPower gets values and bounds; otherwise only the units and the ODN
        // title below are set. oltType must then be non-null, and any reading that is not a number
        // makes toFloat throw NumberFormatException.
        if (pdfModel != null && pdfModel?.oltInfo != null && pdfModel?.oltInfo?.txPower != null) {
            val txPower = pdfModel!!.oltInfo!!.txPower!!.toFloat()
            val oltType = pdfModel!!.oltInfo!!.oltType!!
            // An OLT type containing "XG(S)" selects the 1577/1270 nm pair; any other type selects
            // 1490/1310 nm.
            if (!oltType.contains("XG(S)")) {
                mBinding.itpv1.setTitle("G-PON D/S", "1490nm")
                mBinding.itpv2.setTitle("G-PON U/S", "1310nm")
                // Each reading is optional and left unset when null or empty, and the ODN loss
                // with the downstream one.
                if (!pdfModel!!.oltInfo!!.opm1490.isNullOrEmpty())
                    mBinding.itpv1.setValue(pdfModel!!.oltInfo!!.opm1490!!.toFloat())
                if (!pdfModel!!.oltInfo!!.opm1310.isNullOrEmpty())
                    mBinding.itpv2.setValue(pdfModel!!.oltInfo!!.opm1310!!.toFloat())
                if (!pdfModel!!.oltInfo!!.opm1490.isNullOrEmpty())
                    // For example, txPower 5.0 and a 1490 reading of -20.0 give an ODN loss of
                    // 25.0.
                    mBinding.itpv3.setValue(txPower - pdfModel!!.oltInfo!!.opm1490!!.toFloat())
            } else {

                mBinding.itpv1.setTitle("XG(S)-PON D/S", "1577nm")
                mBinding.itpv2.setTitle("XG(S)-PON U/S", "1270nm")
                if (!pdfModel!!.oltInfo!!.opm1577.isNullOrEmpty())
                    mBinding.itpv1.setValue(pdfModel!!.oltInfo!!.opm1577!!.toFloat())
                if (!pdfModel!!.oltInfo!!.opm1270.isNullOrEmpty())
                    mBinding.itpv2.setValue(pdfModel!!.oltInfo!!.opm1270!!.toFloat())
                if (!pdfModel!!.oltInfo!!.opm1577.isNullOrEmpty())
                    mBinding.itpv3.setValue(txPower - pdfModel!!.oltInfo!!.opm1577!!.toFloat())
            }

            // Both branches apply the same bounds, so type does not change what is shown; ODN loss
            // is bounded from 0 to odnLoss.
            if (type == 0) {
                mBinding.itpv1.setLowerThreshold(pdfModel!!.threshold.dsLower.toFloat(),pdfModel!!.threshold.dsUpper.toFloat())
                mBinding.itpv2.setLowerThreshold(pdfModel!!.threshold.usLower.toFloat(),pdfModel!!.threshold.usUpper.toFloat())
                mBinding.itpv3.setLowerThreshold(0F,pdfModel!!.threshold.odnLoss.toFloat())
            } else {
                mBinding.itpv1.setLowerThreshold(pdfModel!!.threshold.dsLower.toFloat(),pdfModel!!.threshold.dsUpper.toFloat())
                mBinding.itpv2.setLowerThreshold(pdfModel!!.threshold.usLower.toFloat(),pdfModel!!.threshold.usUpper.toFloat())
                mBinding.itpv3.setLowerThreshold(0F,pdfModel!!.threshold.odnLoss.toFloat())
            }

        }
        // These run even without a model, so the gauges always get units and the ODN title.
        mBinding.itpv1.setUnitStr("dBm")
        mBinding.itpv2.setUnitStr("dBm")
        mBinding.itpv3.setTitle("ODN LOSS","")
        mBinding.itpv3.setUnitStr("dB")

    }
}
