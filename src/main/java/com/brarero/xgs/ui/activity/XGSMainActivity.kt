/*
 * Prepares an app-specific folder each time the activity starts: it ensures that <external files
 * dir>/pdf exists and copies the pdf.html and guangwei.png assets into it through FileUtil.
 */
package com.brarero.xgs.ui.activity

import android.os.Bundle
import android.transition.Slide
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import com.brarero.xgs.databinding.ActivityXgsMainBinding
import com.brarero.xgs.util.FileUtil
import java.io.File

class XGSMainActivity : AppCompatActivity() {

    lateinit var mBinding: ActivityXgsMainBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        window.enterTransition = Slide()
        window.exitTransition = Slide()
        mBinding = ActivityXgsMainBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
    }


    override fun onStart() {
        super.onStart()
        // The !! requires external storage to be available, since getExternalFilesDir returns null
        // when it is not.
        val externalFilesDir = applicationContext.getExternalFilesDir("")
        val file = File(externalFilesDir!!.absolutePath + "/pdf");
        println(">>>>>>" + file.absolutePath)
        // mkdirs also creates any missing parent folders, so both copies below have a target
        // folder.
        if (!file.exists()) {
            file.mkdirs()
        }
        FileUtil.copyAsset2File(applicationContext,"pdf.html",externalFilesDir.absolutePath + "/pdf/pdf.html")
        FileUtil.copyAsset2File(applicationContext,"guangwei.png",externalFilesDir.absolutePath + "/pdf/guangwei.png")
        mBinding.btnSave.setOnClickListener {
        }
    }
}
