package com.selrorel.uair.command;

import com.selrorel.uair.provider.Device;

/**
 * Has the device adjust its limit.
 */
public class AdjustLimitCommand extends Command {

	public AdjustLimitCommand(Device device) {
		super(device, ADJUST_LIMIT);
	}
}
