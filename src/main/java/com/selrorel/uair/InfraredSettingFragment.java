/*
 * Shows four infrared slots, each with a copy and a send button, for the device that the hosting
 * activity holds. onClick maps the button id to a slot number from 1 to 4. It then starts either a
 * CopyInfraredTask or a SendInfraredTask with the activity and the controller's current device.
 */
package com.selrorel.uair;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrorel.uair.service.CopyInfraredTask;
import com.selrorel.uair.service.SendInfraredTask;

public class InfraredSettingFragment extends Fragment implements View.OnClickListener {
	
	public static final String TAG = InfraredSettingFragment.class.getSimpleName();

	/**
	 * Set in onCreate from the hosting activity, so that activity must implement
	 * DeviceSettingController or the cast throws ClassCastException; it is read again on each
	 * click to get the current device.
	 */
	private DeviceSettingController mController;
	
	public static InfraredSettingFragment newInstance() {
		return new InfraredSettingFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mController = (DeviceSettingController) getActivity();
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment manager adds the returned view to
		// the container itself.
		View root = inflater.inflate(R.layout.fragment_infrared_setting, container, false);
		root.findViewById(R.id.infrared_first_copy).setOnClickListener(this);
		root.findViewById(R.id.infrared_first_send).setOnClickListener(this);
		root.findViewById(R.id.infrared_second_copy).setOnClickListener(this);
		root.findViewById(R.id.infrared_second_send).setOnClickListener(this);
		root.findViewById(R.id.infrared_third_copy).setOnClickListener(this);
		root.findViewById(R.id.infrared_third_send).setOnClickListener(this);
		root.findViewById(R.id.infrared_fourth_send).setOnClickListener(this);
		root.findViewById(R.id.infrared_fourth_copy).setOnClickListener(this);
		return root;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity().setTitle(R.string.title_fragment_infrared_setting);
	}
	
	@Override
	public void onClick(View v) {
		// The copy and send buttons of one row share a slot number; for example, the second-row
		// send button leads to sendInfrared(2). Any other id matches no case and does nothing.
		switch (v.getId()) {
		case R.id.infrared_first_copy:
			copyInfrared(1);
			break;
		case R.id.infrared_first_send:
			sendInfrared(1);
			break;
		case R.id.infrared_second_copy:
			copyInfrared(2);
			break;
		case R.id.infrared_second_send:
			sendInfrared(2);
			break;
		case R.id.infrared_third_copy:
			copyInfrared(3);
			break;
		case R.id.infrared_third_send:
			sendInfrared(3);
			break;
		case R.id.infrared_fourth_copy:
			copyInfrared(4);
			break;
		case R.id.infrared_fourth_send:
			sendInfrared(4);
			break;
		}
	}
	
	/**
	 * A new task is built on every click because an AsyncTask instance can execute only once; the
	 * slot number is its single parameter.
	 */
	private void copyInfrared(int position) {
		new CopyInfraredTask(getActivity(), mController.getDevice()).execute(position);
	}

	private void sendInfrared(int position) {
		new SendInfraredTask(getActivity(), mController.getDevice()).execute(position);
	}
}
