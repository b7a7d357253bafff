/*
 * Hosts a single connect button that opens ConnectBluetoothActivity for picking and connecting a
 * Bluetooth device.
 */
package com.brarero.xgs.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.brarero.xgs.databinding.FragmentBluetoothBinding
import com.brarero.xgs.ui.activity.bt.ConnectBluetoothActivity

class BluetoothFragment : Fragment() {

    lateinit var mBinding: FragmentBluetoothBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = FragmentBluetoothBinding.inflate(layoutInflater)
        return mBinding.root
    }

    override fun onStart() {
        super.onStart()
        // The listener is assigned in onStart, so it is set again on each start and replaces the
        // previous one; with no attached activity the click does nothing.
        mBinding.btnConnect.setOnClickListener {
            Intent(activity, ConnectBluetoothActivity::class.java).also {
                activity?.startActivity(it)
            }
        }
    }
}
