package com.selrorel.uair.command;

import com.selrorel.uair.provider.Device;
import com.selrorel.uair.util.Util;

/**
 * Sets the device's clock; the month counts from 1 and the hour from 0 to 23.
 */
public class ReviseTimeCommand extends Command {

	public ReviseTimeCommand(Device device, int year, int month, int date, int hour,
			int minute, int second) {
		super(device, REVISE_TIME, Util.getHigh(year), Util.getLow(year), (byte) month,
				(byte) date, (byte) hour, (byte) minute, (byte) second);
	}
}
