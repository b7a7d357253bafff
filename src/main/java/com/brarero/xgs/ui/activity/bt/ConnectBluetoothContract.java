/*
 * Pairs the presenter and the view of the Bluetooth connect screen. The presenter turns user
 * actions into Bluetooth operations, and the view shows devices and the progress dialogs.
 */
package com.brarero.xgs.ui.activity.bt;

import com.brarero.sdk.bluetooth.BluetoothDeviceDTO;

import java.util.List;

public interface ConnectBluetoothContract {
    interface Persenter extends BasePersenter {

        /**
         * 打开蓝牙
         */
        void openBluetooth();

        /**
         * 搜索蓝牙
         */
        void searchBluetooth();

        /**
         * 连接蓝牙设备
         *
         * @param data
         */
        void connectBluetooth(Object data);

    }


    /**
     * Implemented by the screen itself. The presenter passes itself in through setPersenter from
     * its constructor.
     */
    interface View extends BaseView<Persenter> {


        /**
         * 显示连接蓝牙对话框
         */
        void showConnectBluetoothDialog();


        /**
         * 消失连接蓝牙对话框
         */
        void dissConnectBluetoothDialog();

        /**
         * 添加蓝牙设备
         *
         * @param data
         */
        void addBluetoothDevice(BluetoothDeviceDTO data);

        /**
         * 添加蓝牙设备
         *
         * @param data
         */
        void addBluetoothDevices(List<BluetoothDeviceDTO> data);

        /**
         * 显示搜索dialog
         */
        void showSearchDialog();

        /**
         * 消失搜索dialog
         */
        void dissSearchDialog();

    }


}
