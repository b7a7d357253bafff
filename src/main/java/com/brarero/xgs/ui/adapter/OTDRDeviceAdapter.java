/*
 * Feeds a list view from a list of names. getView reuses each row's data binding, stored in the
 * row's tag, sets the name, and takes the icon text and the activated state from the part after
 * the last dot.
 */
package com.brarero.xgs.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brarero.xgs.databinding.ItemFilePathBinding;

import java.util.List;
import java.util.Locale;

/**
 * Lists the entries of one device folder, one item_file_path row each. The list is the caller's
 * own instance: the caller changes it in place and then calls notifyDataSetChanged.
 */
public class OTDRDeviceAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Not copied, so getCount and getView always read the caller's current contents.
     */
    private final List<String> fileNames;

    public OTDRDeviceAdapter(Context context, List<String> fileNames) {
        this.inflater = LayoutInflater.from(context);
        this.fileNames = fileNames;
    }

    @Override
    public int getCount() {
        return fileNames.size();
    }

    @Override
    public String getItem(int position) {
        return fileNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemFilePathBinding binding;
        if (convertView == null) {
            binding = ItemFilePathBinding.inflate(inflater, parent, false);
            // The tag holds the binding, so a recycled row skips inflating. Every convertView
            // passed back must come from this adapter, or the cast fails.
            binding.getRoot().setTag(binding);
        } else {
            binding = (ItemFilePathBinding) convertView.getTag();
        }
        String name = fileNames.get(position);
        binding.text1.setText(name);
        // Same rule as DeviceFileActivity: a name with a dot is a file, anything else a folder.
        // A file shows its extension on the icon, for example "XML"; a folder shows none. The icon
        // is activated for a folder, so a state-list image can draw the two differently.
        int dot = name.lastIndexOf('.');
        // Examples: "report.xml" shows "XML", "logs" shows nothing, ".hidden" shows "HIDDEN", and
        // "a." shows nothing but still counts as a file. Locale.ROOT keeps upper-casing the same
        // in every device language.
        binding.iconText.setText(dot >= 0 ? name.substring(dot + 1).toUpperCase(Locale.ROOT) : "");
        binding.iconImage.setActivated(dot < 0);
        return binding.getRoot();
    }
}
