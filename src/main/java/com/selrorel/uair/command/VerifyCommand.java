package com.selrorel.uair.command;

import com.selrorel.uair.provider.Device;

import java.nio.charset.StandardCharsets;

/**
 * Asks the device for its id; true only when it names the device's own id.
 */
public class VerifyCommand extends Command {

	public VerifyCommand(Device device) {
		super(device, VERIFY);
	}

	@Override
	protected boolean readReply(byte[] reply, int length) {
		return mDevice.id.equals(new String(reply, 1, length - 1, StandardCharsets.US_ASCII));
	}
}
