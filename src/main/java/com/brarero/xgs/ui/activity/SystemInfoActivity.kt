/*
 * Shows a system information screen: the app version always, plus the device serial, model, FPGA
 * version and software version when the ApplicationEngine singleton holds card info. onCreate sets
 * up slide transitions and inflates the view binding. onStart fills in the text and wires the
 * title bar, so the values are refreshed each time the screen becomes visible again.
 */
package com.brarero.xgs.ui.activity

import android.os.Bundle
import android.transition.Slide
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.AppUtils
import com.brarero.sdk.ApplicationEngine
import com.brarero.xgs.R
import com.brarero.xgs.databinding.ActivitySystemInfoBinding
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar

class SystemInfoActivity : AppCompatActivity() {
    lateinit var mBinding: ActivitySystemInfoBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features have to be requested before setContentView, which is why this comes
        // before the inflate below.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        window.enterTransition = Slide()
        window.exitTransition = Slide()
        mBinding = ActivitySystemInfoBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
    }

    override fun onStart() {
        super.onStart()

        mBinding.tvApp.text =
            resources.getString(R.string.app_version) + ":V" + AppUtils.getAppVersionName()

        // When there is no card info, the four device fields keep whatever text the layout gives
        // them.
        if (ApplicationEngine.getInstance().cardInfo != null) {
            mBinding.tvCfe.text =
                resources.getString(R.string.device_sn) + ApplicationEngine.getInstance().cardInfo.deivceSN.trim()
            mBinding.tvModel.text =
                resources.getString(R.string.device_mode) + ApplicationEngine.getInstance().deviceType
            // The FPGA version always gets a "V" prefix, while the software version below gets one
            // only if needed.
            mBinding.tvSerial.text =
                resources.getString(R.string.device_fpga) + "V" + ApplicationEngine.getInstance().cardInfo.fpgaVersion.trim()

            // Prefix "V" only when the version string lacks one
            var versionPrefix: String

            // Example: "V2.1" gives an empty prefix and shows "V2.1", while "2.1" gives "V" and
            // shows "V2.1".
            if (ApplicationEngine.getInstance().cardInfo.version.contains("V")) {
                versionPrefix = ""
            } else {
                versionPrefix = "V"
            }

            mBinding.tvSoftware.text =
                resources.getString(R.string.device_soft) + versionPrefix + ApplicationEngine.getInstance().cardInfo.version.trim()
        }



        // The left title bar button behaves like the system back button.
        mBinding.tbTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) {
                onBackPressed()
            }
        })
    }
}
