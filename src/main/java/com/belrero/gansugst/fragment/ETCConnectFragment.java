/*
 * Shows a static ETC connection layout; it only inflates the view through setBaseContentLayout and
 * has no logic or listeners of its own.
 */
package com.belrero.gansugst.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrero.gansugst.R;

public class ETCConnectFragment extends BaseFragment {
	private View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = setBaseContentLayout(R.layout.layout_etc_connect);
		return view;
	}
}
