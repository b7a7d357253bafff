/*
 * Shows a list of nearby Bluetooth devices and lets the user pick one to connect, acting as the
 * view half of ConnectBluetoothContract while the presenter does the Bluetooth work and calls back
 * into addBluetoothDevice(s) and the dialog show and dismiss methods. On creation it checks the
 * location permission, then whether Bluetooth is on, and only then asks the presenter to search.
 * Each step can pause for a system reply, and the chain resumes in onRequestPermissionsResult or
 * onActivityResult. The title bar's right button clears the list and repeats the same chain.
 */
package com.brarero.xgs.ui.activity.bt

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brarero.sdk.bluetooth.BluetoothDeviceDTO
import com.brarero.sdk.bluetooth.BluetoothEngine
import com.brarero.xgs.R
import com.brarero.xgs.databinding.BluetoothActivityBinding
import com.brarero.xgs.util.TipDialogUtil
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.toast.ToastUtils

class ConnectBluetoothActivity : AppCompatActivity(), View.OnClickListener, ConnectBluetoothContract.View {
    lateinit var mBinding: BluetoothActivityBinding

    private var bluetoothRecyclerView: RecyclerView? = null
    /**
     * Request code that onRequestPermissionsResult matches to recognise the reply to
     * checkPermission's request.
     */
    private val REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 12
    private var mainBluetoothAdapter: MainBluetoothAdapter? = null
    private var persenter: ConnectBluetoothContract.Persenter? = null
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = BluetoothActivityBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        // The constructed presenter is not kept here; the persenter field is filled only through
        // setPersenter. It must be set before the next two lines, since the listeners and
        // checkBluetooth dereference it with !!.
        ConnectBluetoothPersenter(this)
        initView()
        checkPermissionAndBluetooth()
    }


    private fun checkPermissionAndBluetooth() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //判断当前系统是否大于Android6.0
            // A false result means a permission request is pending, and the chain continues from
            // onRequestPermissionsResult instead.
            if (checkPermission()) { //如果已经有权限，就直接搜索蓝牙设备
                checkBluetooth()
            }
        } else { //如果Android系统版本低于6.0，就直接搜索蓝牙设备
            checkBluetooth()
        }
    }

    /**
     * When Bluetooth is off, the non-cancelable dialog forces a choice: OK hands off to the
     * presenter, and a reply under BluetoothEngine.OPEN_BLUETOOTH is handled in onActivityResult,
     * while Cancel only shows a toast and no search starts.
     */
    private fun checkBluetooth() {
        if (!BluetoothEngine.getBluetoothEngine().isOpen()) { //如果蓝牙未开启
            val builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.tip))
            builder.setMessage(getString(R.string.bluetooth_is_open))
            builder.setCancelable(false)
            builder.setPositiveButton(getString(R.string.ok)) { dialog, which ->
                persenter!!.openBluetooth()
            }
            builder.setNegativeButton(getString(R.string.server_cancelbtn)) { dialog, which -> ToastUtils.show(getString(R.string.bluetooth_not_search)) }
            builder.show()
        } else {
            persenter!!.searchBluetooth()
        }
    }

    private fun initView() {
        bluetoothRecyclerView = findViewById(R.id.main_bluetooth_recycler_view)
        mainBluetoothAdapter = MainBluetoothAdapter()
        // A tapped row passes its BluetoothDeviceDTO straight to the presenter to connect.
        mainBluetoothAdapter!!.setOnItemClickListener { bluetoothDeviceDTO -> persenter!!.connectBluetooth(bluetoothDeviceDTO) }
        bluetoothRecyclerView!!.layoutManager = LinearLayoutManager(this)
        bluetoothRecyclerView!!.adapter = mainBluetoothAdapter
        mBinding.tbTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar?) {
                this@ConnectBluetoothActivity.onBackPressed()
            }

            override fun onRightClick(titleBar: TitleBar?) {
                // Rescan order: empty the list first so old results are not mixed with new ones,
                // then show the progress dialog, then rerun the permission and Bluetooth checks.
                mainBluetoothAdapter!!.clear()
                showSearchDialog()
                checkPermissionAndBluetooth()
                titleBar!!.setTitle(getString(R.string.bluetooth_searching))
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not just the first, so the presenter's start is repeated after
        // returning from another screen.
        persenter!!.start()
    }

    override fun onDestroy() {
        persenter!!.detach()
        super.onDestroy()
    }

    /**
     * 检查权限
     */
    private fun checkPermission(): Boolean {
        // Only coarse location is checked; if it is missing, the request is launched and false is
        // returned, and an exception while checking falls through to returning true.
        try {
            val permissionList = mutableListOf<String>()
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION)
            }

            if (permissionList.isNotEmpty()) {
                ActivityCompat.requestPermissions(this, permissionList.toTypedArray(),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS)
                return false
            }
        } catch (ex: Exception) {
        }

        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == BluetoothEngine.OPEN_BLUETOOTH) {
            if (resultCode == Activity.RESULT_OK) {
                persenter!!.searchBluetooth()
            } else {
                ToastUtils.show(getString(R.string.bluetooth_refuse))
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
            // Only the first result is read, which is the single location permission requested; an
            // empty array, as after an interrupted request, counts as refused.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkBluetooth()
            } else {
                ToastUtils.show(getString(R.string.bluetooth_refused))
            }
        }
    }

    override fun setPersenter(persenter: ConnectBluetoothContract.Persenter) {
        this.persenter = persenter
    }

    override fun addBluetoothDevice(bluetoothDeviceDTO: BluetoothDeviceDTO) {
        mainBluetoothAdapter!!.addBluetoothDevice(bluetoothDeviceDTO)
    }

    override fun addBluetoothDevices(bluetoothDeviceDTOS: MutableList<out BluetoothDeviceDTO>) {
        mainBluetoothAdapter!!.addBluetoothDevices(bluetoothDeviceDTOS)
    }

    override fun showSearchDialog() {
        // A new dialog is built on each call and replaces the reference; the Cancel button has an
        // empty listener, so it only closes the dialog, and the back key cannot dismiss it.
        progressDialog = ProgressDialog(this)
        progressDialog!!.setTitle(getString(R.string.tip))
        progressDialog!!.setMessage(getString(R.string.bluetooth_scaning))
        progressDialog!!.setCancelable(false)
        progressDialog!!.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.server_cancelbtn)) { dialog, which -> }
        progressDialog!!.show()
    }

    override fun dissSearchDialog() {
        // Null when showSearchDialog has never run, in which case only the title is changed.
        if (progressDialog != null) {
            progressDialog!!.dismiss()
        }
        supportActionBar!!.title = getString(R.string.bluetooth_select_connect)
    }

    override fun showConnectBluetoothDialog() {
        TipDialogUtil.getInstance()
                .tipShowLoading(this, getString(R.string.bluetooth_scan))
    }

    override fun dissConnectBluetoothDialog() {
        TipDialogUtil.getInstance()
                .dismiss()
    }

    override fun onClick(v: View) {

    }
}
