package com.selrorel.uair.command;

import com.selrorel.uair.provider.Device;

/**
 * Has the device send the infrared code learned in the slot id; a slot never learned is refused.
 */
public class InfraredSendCommand extends Command {

	public InfraredSendCommand(Device device, int id) {
		super(device, INFRARED_SEND, (byte) id);
	}
}
