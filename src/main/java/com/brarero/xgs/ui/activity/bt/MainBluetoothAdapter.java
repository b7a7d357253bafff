/*
 * Backs a RecyclerView with one flat list that mixes header rows (view type 0) and device rows
 * (view type 1). addBluetoothDevice skips any device whose MAC is already listed. It appends new
 * devices and then sorts only the rows after the last header by descending RSSI, so headers keep
 * their places. Each device row carries its DTO as the view tag, and onClick passes that DTO to
 * the OnItemClickListener. addBluetoothDevices and entries without a bluetoothDevice are appended
 * with no duplicate check or sort.
 */
package com.brarero.xgs.ui.activity.bt;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarero.sdk.bluetooth.BluetoothDeviceDTO;
import com.brarero.sdk.bluetooth.BluetoothEngine;
import com.brarero.xgs.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MainBluetoothAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * List order is display order; a position indexes this list directly in every RecyclerView
     * callback.
     */
    private List<BluetoothDeviceDTO> bluetoothDevices = new ArrayList<>();
    private OnItemClickListener onItemClickListener;


    public void addBluetoothDevice(BluetoothDeviceDTO bluetoothDeviceDTO) {
        boolean isAdded = false;
        // An entry with no bluetoothDevice is appended at the end with no duplicate check and no
        // sort.
        if (bluetoothDeviceDTO.bluetoothDevice == null) {
            bluetoothDevices.add(bluetoothDeviceDTO);
            notifyDataSetChanged();
            return;
        } else {
            for (BluetoothDeviceDTO dto : bluetoothDevices) {
                // Entries lacking a device or a MAC never count as duplicates.
                if (dto.bluetoothDevice == null || dto.bluetoothDevice.getMac() == null) {
                    continue;
                }
                if (dto.bluetoothDevice.getMac().equals(bluetoothDeviceDTO.bluetoothDevice.getMac())) {
                    isAdded = true;
                    break;
                }
            }
            if (!isAdded) {
                bluetoothDevices.add(bluetoothDeviceDTO);
                // strongest signal first, among the devices after the last header (where the new
                // one went); headers keep their places
                int first = 0;
                // Example: with headers at 0 and 3 in [H, A, B, H, C, new], first ends at 4, so
                // only C and the new device are reordered; with no headers the whole list is
                // sorted.
                for (int i = 0; i < bluetoothDevices.size(); i++) {
                    if (isHeader(i)) {
                        first = i + 1;
                    }
                }
                // subList is a view onto bluetoothDevices, so sorting it reorders the backing list
                // in place.
                Collections.sort(bluetoothDevices.subList(first, bluetoothDevices.size()), new Comparator<BluetoothDeviceDTO>() {
                    @Override
                    public int compare(BluetoothDeviceDTO o1, BluetoothDeviceDTO o2) {
                        // Descending RSSI: for -40 and -70 it returns -30, so the -40 device comes
                        // first.
                        return o2.bluetoothDevice.getRssi() - o1.bluetoothDevice.getRssi();
                    }
                });
                notifyDataSetChanged();
                notifyDataSetChanged();
            }
        }

    }

    public void addBluetoothDevices(List<BluetoothDeviceDTO> bluetoothDeviceDTOS) {
        bluetoothDevices.addAll(bluetoothDeviceDTOS);
        notifyDataSetChanged();
    }

    public void clear() {
        bluetoothDevices.clear();
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Type 0 matches the header value from getItemViewType; every other type gets a device
        // row.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bluetooth_recycle_item_bluetooth_header, parent, false);
            viewHolder = new HeaderHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bluetooth_recycle_item_bluetooth, parent, false);

            viewHolder = new MainBluetoothAdapter.ViewHolder(view);
        }

        return viewHolder;
    }

    /**
     * 是否是header
     */
    private boolean isHeader(int position) {
        // position must be a valid index; an entry is a header when its item type is
        // BluetoothEngine.ITEM_HEADER.
        return bluetoothDevices.get(position).getItemType() == BluetoothEngine.ITEM_HEADER;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeader(position)) {
            BluetoothDeviceDTO bluetoothDeviceDTO = bluetoothDevices.get(position);
            ((HeaderHolder) holder).itemTitleTV.setText(bluetoothDeviceDTO.itemTitle);
        } else {
            BluetoothDeviceDTO bluetoothDeviceDTO = bluetoothDevices.get(position);
            ((ViewHolder) holder).bluetoothMacTV.setText(TextUtils.isEmpty(bluetoothDeviceDTO.bluetoothDevice.getMac()) ? "" : bluetoothDeviceDTO.bluetoothDevice.getMac());
            ((ViewHolder) holder).bluetoothNameTV.setText(TextUtils.isEmpty(bluetoothDeviceDTO.bluetoothDevice.getName()) ? "" : bluetoothDeviceDTO.bluetoothDevice.getName());
            // onClick reads this tag back to report which device was tapped.
            holder.itemView.setTag(bluetoothDeviceDTO);
            holder.itemView.setOnClickListener(this);
            ((ViewHolder) holder).tvRssi.setText(bluetoothDeviceDTO.bluetoothDevice.getRssi() + " dBm");
        }

    }

    @Override
    public int getItemViewType(int position) {
        if (bluetoothDevices.get(position).getItemType() == BluetoothEngine.ITEM_HEADER) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        return bluetoothDevices.size();
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            // Passes the DTO stored as the row's tag, or null for a view without one.
            onItemClickListener.onClick(v.getTag());
        }

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView bluetoothIconIV;
        public TextView bluetoothNameTV;
        public TextView bluetoothMacTV;
        public TextView tvRssi;

        public ViewHolder(View itemView) {
            super(itemView);
            bluetoothIconIV = itemView.findViewById(R.id.main_recycle_bluetooth_icon);
            bluetoothNameTV = itemView.findViewById(R.id.main_recycle_bluetooth_name);
            bluetoothMacTV = itemView.findViewById(R.id.main_recycle_bluetooth_mac);
            tvRssi = itemView.findViewById(R.id.tv_rssi);
        }
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView itemTitleTV;

        public HeaderHolder(View itemView) {
            super(itemView);
            itemTitleTV = itemView.findViewById(R.id.main_recycle_bluetooth_header_title);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
