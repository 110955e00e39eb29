/*
 * Sends the sync code with no values and reads four 16-bit readings from the reply after the
 * echoed code.
 */
package com.selrorel.uair.command;

import com.selrorel.uair.provider.Device;
import com.selrorel.uair.util.Util;

/**
 * Reads the device's current readings. Formaldehyde comes in thousandths of mg/m³.
 */
public class SyncCommand extends Command {

	private static final int REPLY_LENGTH = 9;

	public int pm;
	public int temperature;
	public int humidity;
	public double formaldehyde;

	public SyncCommand(Device device) {
		super(device, SYNC);
	}

	@Override
	protected boolean readReply(byte[] reply, int length) {
		// The code plus four two-byte values makes nine bytes, and a shorter reply fails the sync.
		if (length < REPLY_LENGTH) {
			return false;
		}
		pm = Util.getInt(reply[1], reply[2]);
		temperature = Util.getInt(reply[3], reply[4]);
		humidity = Util.getInt(reply[5], reply[6]);
		formaldehyde = Util.getInt(reply[7], reply[8]) / 1000.0;
		return true;
	}
}
