package com.selrorel.uair.command;

import com.selrorel.uair.provider.Device;
import com.selrorel.uair.util.Util;

/**
 * Sets the alert of one reading (0 PM2.5, 1 temperature, 2 humidity, 3 formaldehyde): above the
 * high value the device sends the infrared slot highId, below the low value the slot lowId.
 */
public class SetAlertCommand extends Command {

	public SetAlertCommand(Device device, int type, int highValue, int highId, int lowValue,
			int lowId) {
		super(device, SET_ALERT, (byte) type, Util.getHigh(highValue), Util.getLow(highValue),
				(byte) highId, Util.getHigh(lowValue), Util.getLow(lowValue), (byte) lowId);
	}
}
