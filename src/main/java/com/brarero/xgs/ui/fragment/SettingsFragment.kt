/*
 * Builds the settings menu of four rows, each dimmed to half alpha while pressed. The device-file
 * and system-info rows first require ApplicationEngine to report a connection; otherwise they show
 * a toast and stop. The threshold row opens its screen unconditionally. The history row opens a
 * single-choice file selector rooted at the saved-results folder.
 */
package com.brarero.xgs.ui.fragment

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.android.king.fileselector.FileSelector
import com.blankj.utilcode.util.ClickUtils
import com.brarero.sdk.ApplicationEngine
import com.brarero.xgs.R
import com.brarero.xgs.databinding.FragmentSettingsBinding
import com.brarero.xgs.ui.activity.DeviceFileActivity
import com.brarero.xgs.ui.activity.SystemInfoActivity
import com.brarero.xgs.ui.activity.ThresholdSettingActivity
import com.hjq.toast.ToastUtils
import java.io.File

class SettingsFragment : Fragment() {
    lateinit var mBinding: FragmentSettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = FragmentSettingsBinding.inflate(layoutInflater)
        return mBinding.root
    }

    /**
     * Listeners are set on each onStart, replacing earlier ones.
     */
    override fun onStart() {
        super.onStart()
        ClickUtils.applyPressedViewAlpha(mBinding.llDevice, 0.5f)
        mBinding.llDevice.setOnClickListener {
            if (!ApplicationEngine.getInstance().isConnectState) {
                ToastUtils.show(resources.getString(R.string.bt_frist))
                return@setOnClickListener
            }
            val deviceIntent = Intent(activity, DeviceFileActivity::class.java)
            // Started through the hosting activity, so the result for request code 101 reaches the
            // activity's onActivityResult, not this fragment.
            activity?.startActivityForResult(deviceIntent, 101)
        }

        ClickUtils.applyPressedViewAlpha(mBinding.llSystem, 0.5f)
        mBinding.llSystem.setOnClickListener {
            if (!ApplicationEngine.getInstance().isConnectState) {
                ToastUtils.show(resources.getString(R.string.bt_frist))
                return@setOnClickListener
            }
            startActivity(
                Intent(activity, SystemInfoActivity::class.java),
                ActivityOptions.makeSceneTransitionAnimation(activity).toBundle()
            )
        }
        ClickUtils.applyPressedViewAlpha(mBinding.llThreshold, 0.5f)
        mBinding.llThreshold.setOnClickListener {
            startActivity(
                Intent(activity, ThresholdSettingActivity::class.java),
                ActivityOptions.makeSceneTransitionAnimation(activity).toBundle()
            )
        }
        ClickUtils.applyPressedViewAlpha(mBinding.llHistory, 0.5f)
        mBinding.llHistory.setOnClickListener {
            // This fixed folder matches the saveFile output of XGSFragment and OnlyDsFragment only
            // when AppUtils.getAppName() returns "PonTester".
            val path =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath + "/Lumacorp/PonTester"
            val file = File(path)
            // The folder is created before browsing so the selector has an existing root even when
            // nothing has been saved yet.
            if (!file.exists()) {
                file.mkdirs()
            }
            // setIsMultiple(false) together with setMaxCount(1) limits the pick to one file.
            val intent: Intent =
                FileSelector.Builder(activity).setFileRoot(path).setIsMultiple(false)
                    .setMaxCount(1).intent
            // Request code 100 is likewise delivered to the activity rather than to this fragment.
            requireActivity().startActivityForResult(intent, 100)
        }
    }
}
