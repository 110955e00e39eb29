package com.selrorel.uair;

import com.selrorel.uair.provider.Device;

/**
 * The host of the device settings screens hands them the device that they act on.
 */
public interface DeviceSettingController {

	Device getDevice();
}
