/*
 * Browses a connected device's folders, downloads a chosen file into a local folder and can return
 * a downloaded XML report to the calling screen. onStart binds the list to the adapter and
 * registers listing and download callbacks on the shared DeviceFileOperation instance, and
 * onResume and doNextPath request a listing. The listing callback refills fileName. A tap either
 * opens a folder by pushing onto pathHistory and fileHistory or downloads a file through
 * getFileContext. upOrBack pops both stacks and restores the cached parent listing without asking
 * the device again, so the two stacks must always have the same length.
 */
package com.brarero.xgs.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.GsonUtils
import com.brarero.xgs.R
import com.brarero.xgs.databinding.ActivityDeviceFileBinding
import com.brarero.xgs.operation.DeviceFileOperation
import com.brarero.xgs.operation.XGSOperation
import com.brarero.xgs.ui.adapter.OTDRDeviceAdapter
import com.brarero.xgs.util.DialogUtil
import com.brarero.xgs.util.TipDialogUtil
import com.brarero.xgs.util.XmlUtil
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.toast.ToastUtils
import com.maning.mndialoglibrary.MProgressBarDialog
import java.io.File

/**
 * Screen that lists the device's files. It is meant to be started for a result, because opening an
 * XML report ends it with RESULT_OK and the report as JSON.
 */
class DeviceFileActivity : AppCompatActivity() {
    lateinit var mBinding: ActivityDeviceFileBinding
    var mProgressBarDialog: MProgressBarDialog? = null
    /**
     * The entries shown for the open folder. The adapter holds this same list, so it is changed in
     * place and followed by notifyDataSetChanged. onStart replaces it together with the adapter.
     */
    lateinit var fileName: MutableList<String>
    /**
     * Copies of the parent folders' listings, one per level opened, so going up needs no new
     * device request.
     */
    private val fileHistory = ArrayList<List<String>>()
    /**
     * Folder names from the root down to the open folder, with no slashes. Device paths and the
     * breadcrumb are rebuilt from this list.
     */
    private val pathHistory = ArrayList<String>()

    private var adapter: OTDRDeviceAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityDeviceFileBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
    }

    override fun onStart() {
        super.onStart()
        mBinding.tbTitleBar.setOnTitleBarListener(object : OnTitleBarListener{
            override fun onLeftClick(titleBar: TitleBar?) {
                // The title bar's arrow is this screen's Up: one folder up, at the top back.
                upOrBack()
            }

        })
        fileName = ArrayList()
        adapter = OTDRDeviceAdapter(applicationContext, fileName)

        mBinding.listview.adapter = adapter
        XGSOperation.getInstance().stop()
        // The listing callback is registered before onResume sends its first request, so that
        // reply has a handler.
        DeviceFileOperation.getInstance()
            .setFileDirCallBack(object : DeviceFileOperation.FileDirCallBack {
                override fun onResult(fileDir: String?) {
                    TipDialogUtil.getInstance().dismiss()
                    this@DeviceFileActivity.runOnUiThread {
                        fileName.clear()
                        // A null or empty reply leaves the list cleared and shows the empty-folder
                        // text instead.
                        if (fileDir != null && fileDir.isNotEmpty()) {
                            val strings = fileDir.split(",").toMutableList()
                            // Empty names are removed going backwards so that removeAt does not
                            // shift entries not yet checked. For example, "a,,b," splits to
                            // ["a","","b",""] and leaves ["a","b"].
                            for (index in strings.size - 1 downTo 0) {
                                if ("" == strings[index]) {
                                    strings.removeAt(index)
                                }
                            }
                            fileName.addAll(strings)
                            mBinding.tvEmpty.visibility = View.GONE
                        }else{
                            mBinding.tvEmpty.visibility = View.VISIBLE
                        }
                        adapter!!.notifyDataSetChanged()
                    }
                }

                override fun timeout(code: Int) {
                    TipDialogUtil.getInstance().dismiss()
                    ToastUtils.show(resources.getString(R.string.device_timeout))
                }
            })
        mBinding.listview.setOnItemClickListener { _: AdapterView<*>?, _: View?, position: Int, _: Long ->
            // Entries with a dot are files to download, the rest are folders to open
            if (fileName[position].contains(".")) {
                // The device path is built from the open folders plus the file name. With
                // pathHistory ["logs","2"] and "t.sor" it is "/logs/2/t.sor". At the root it is
                // "./t.sor".
                var stringBuffer = StringBuffer()
                for (path in pathHistory) {
                    stringBuffer.append("/$path")
                }
                if (stringBuffer.isEmpty()) {
                    stringBuffer.append("./" + fileName[position])
                } else {
                    stringBuffer.append("/" + fileName[position])
                }
                TipDialogUtil.getInstance().tipShowLoading(this, getString(R.string.tip_download_now))
                // The progress dialog is only built here. It first appears through showProgress in
                // onFileProgress, so the other callbacks dismiss it only when it is showing.
                mProgressBarDialog = MProgressBarDialog.Builder(this)
                    .setStyle(1)
                    .build()
                DeviceFileOperation.getInstance()
                    .setFileContextCallBack(object : DeviceFileOperation.FileContextCallBack {
                        override fun onResult(data: ByteArray?) {
                            if (mProgressBarDialog!!.isShowing) {
                                mProgressBarDialog!!.dismiss()
                            }
                            TipDialogUtil.getInstance().dismiss()
                            // Every download goes to the device subfolder of this app-named folder
                            // on shared storage.
                            val folder = "/sdcard/Download/Brarero/" + AppUtils.getAppName()
                            try {
                                val path = "$folder/device"
                                var file = File(path)
                                if (!file.exists()) {
                                    file.mkdirs()
                                }
                                // This local name hides the list field. It is the entry at the
                                // tapped position when the download finishes.
                                var fileName = fileName.get(position)
                                file = File(path + "/" + fileName)
                                // A name whose canonical path leaves the device folder, such as
                                // "../x.xml", throws here. That is caught below and reported as a
                                // failed save, and nothing is written.
                                if (!file.canonicalPath.startsWith(File(path).canonicalPath + File.separator)) {
                                    throw IllegalArgumentException(fileName)
                                }
                                FileIOUtils.writeFileFromBytesByChannel(file, data, true)
                                ToastUtils.show(getString(R.string.file_save) + file.absolutePath)
                                // The media-scan broadcast is given the folder's path, not the
                                // file's.
                                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path")))

                                // Any name containing ".xml" offers to open the report right away.
                                // Cancel keeps the user in the browser.
                                if (fileName.contains(".xml")) {
                                    DialogUtil.showCommonOkCancelAlertDialog(
                                        this@DeviceFileActivity,
                                        getString(R.string.tip),
                                        getString(R.string.tip_view_now),
                                        { _: DialogInterface, _ ->
                                            var fileString = FileIOUtils.readFile2String(file)

                                            try {
                                                // A report that parses is returned as JSON in the
                                                // "data" extra, and the screen closes. A parse
                                                // failure shows a toast and leaves the screen open.
                                                val xgsReportDataModel =
                                                    XmlUtil.deserialize(fileString)
                                                Intent().run {
                                                    putExtra(
                                                        "data",
                                                        GsonUtils.toJson(xgsReportDataModel)
                                                    )
                                                    setResult(RESULT_OK, this)
                                                    finish()
                                                }
                                            } catch (e: java.lang.Exception) {
                                                ToastUtils.show(resources.getString(R.string.xml_prase_fail))
                                                e.printStackTrace()
                                            }
                                        }
                                    ) { _, _ -> }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                ToastUtils.show(getString(R.string.data_save_failed))
                            }
                        }

                        // The first progress report replaces the loading tip with the progress
                        // dialog showing the percentage.
                        override fun onFileProgress(progress: Int) {
                            TipDialogUtil.getInstance().dismiss()
                            mProgressBarDialog!!.showProgress(
                                progress,
                                resources.getString(R.string.tip_file_transfer) + progress + "%"
                            )
                        }

                        // A failed transfer closes both dialogs and shows the device's message as
                        // a failure tip.
                        override fun onFail(msg: String?) {
                            if (mProgressBarDialog!!.isShowing) {
                                mProgressBarDialog!!.dismiss()
                            }
                            TipDialogUtil.getInstance().dismiss()
                            TipDialogUtil.getInstance().tipShowFail(
                                this@DeviceFileActivity,
                                msg
                            )
                        }

                        // A timeout ends the transfer like a failure, but with the device-timeout
                        // text.
                        override fun timeout(code: Int) {
                            if (mProgressBarDialog!!.isShowing) {
                                mProgressBarDialog!!.dismiss()
                            }
                            TipDialogUtil.getInstance().dismiss()
                            TipDialogUtil.getInstance().tipShowFail(
                                this@DeviceFileActivity,
                                resources.getString(R.string.device_timeout)
                            )
                        }
                    })
                DeviceFileOperation.getInstance().getFileContext(stringBuffer.toString())
            } else {
                // A copy of the current listing is saved because fileName is cleared when the
                // child folder's reply arrives. Pushing a name and a listing together keeps the
                // two stacks in step.
                pathHistory.add(fileName[position])
                val listing: MutableList<String> = ArrayList()
                listing.addAll(fileName)
                fileHistory.add(listing)
                updatePath()
                doNextPath()
            }
        }
    }

    /**
     * Requests the listing of the open folder every time the activity resumes: the root ("") at
     * first, "/logs/2" when the user left from there.
     */
    override fun onResume() {
        super.onResume()
        // The loading tip stays up until a listing reply or a timeout dismisses it.
        this@DeviceFileActivity.runOnUiThread {
            TipDialogUtil.getInstance().tipShowLoading(this, getString(R.string.title_loading_file))
        }
        // This builds the same path as doNextPath, so returning to the screen reloads the folder
        // the user had open.
        DeviceFileOperation.getInstance().getFileDir(pathHistory.joinToString("") { "/$it" })
    }

    /**
     * Asks the device for the listing of the folder at the top of pathHistory. The result arrives
     * through the FileDirCallBack set in onStart.
     */
    private fun doNextPath() {
        TipDialogUtil.getInstance().tipShowLoading(this, getString(R.string.title_loading_file))
        val stringBuffer = StringBuffer()
        for (path in pathHistory) {
            stringBuffer.append("/$path")
        }
        DeviceFileOperation.getInstance().getFileDir(stringBuffer.toString())
    }

    /**
     * Shows the open folder as a breadcrumb such as "logs>2>". At the root it is empty.
     */
    private fun updatePath() {
        val stringBuffer = StringBuffer()
        for (path in pathHistory) {
            stringBuffer.append("$path>")
        }
        mBinding.tvFilepath.text = stringBuffer.toString()
    }

    /**
     * The action-bar Up button uses the same one-level-up logic as the title bar.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            upOrBack()
            return false
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Goes one folder up by restoring the cached parent listing and popping both stacks, then
     * refreshes the breadcrumb. The restored listing always holds at least the folder that was
     * tapped, so the empty-folder text is hidden. With no history, at the root, it falls back to
     * the normal back action and leaves the screen.
     */
    private fun upOrBack() {
        if (fileHistory.size > 0) {
            fileName.clear()
            adapter!!.notifyDataSetChanged()
            fileName.addAll(fileHistory[fileHistory.size - 1])
            fileHistory.removeAt(fileHistory.size - 1)
            pathHistory.removeAt(pathHistory.size - 1)
            adapter!!.notifyDataSetChanged()
            mBinding.tvEmpty.visibility = View.GONE
            updatePath()
        } else {
            onBackPressed()
        }
    }
}
