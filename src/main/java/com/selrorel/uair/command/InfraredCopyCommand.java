package com.selrorel.uair.command;

import com.selrorel.uair.provider.Device;

/**
 * Has the device learn the infrared code that it receives next into the slot id.
 */
public class InfraredCopyCommand extends Command {

	public InfraredCopyCommand(Device device, int id) {
		super(device, INFRARED_COPY, (byte) id);
	}
}
