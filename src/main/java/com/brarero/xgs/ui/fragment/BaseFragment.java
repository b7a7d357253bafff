/*
 * Abstract fragment contract: subclasses display PdfModel data with a threshold flag and report
 * their selection mode.
 */
package com.brarero.xgs.ui.fragment;

import androidx.fragment.app.Fragment;

import com.brarero.xgs.mode.PdfModel;

public abstract class BaseFragment extends Fragment {

    public abstract void showData(PdfModel data, Boolean isLoadThreshold);

    public abstract int getSelectMode();

}
