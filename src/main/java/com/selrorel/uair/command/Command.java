package com.selrorel.uair.command;

import com.jk.JKClient;
import com.selrorel.uair.provider.Device;
import com.selrorel.uair.util.Constant;

/**
 * One request to a device through JKClient, which must be initialised for the device's address.
 * A request is the command's code followed by its values, 16-bit values high byte first. The device
 * acknowledges by repeating the code as the first byte of its reply, followed by any values.
 */
public abstract class Command {

	static final byte VERIFY = 0x01;
	static final byte SYNC = 0x02;
	static final byte REVISE_TIME = 0x03;
	static final byte ADJUST_LIMIT = 0x04;
	static final byte SET_ALERT = 0x05;
	static final byte INFRARED_COPY = 0x06;
	static final byte INFRARED_SEND = 0x07;

	protected final Device mDevice;
	private final byte[] mRequest;

	protected Command(Device device, byte code, byte... values) {
		mDevice = device;
		mRequest = new byte[values.length + 1];
		mRequest[0] = code;
		System.arraycopy(values, 0, mRequest, 1, values.length);
	}

	/**
	 * Reads the values of an acknowledged reply; false if they are not what the command expects.
	 */
	protected boolean readReply(byte[] reply, int length) {
		return true;
	}

	public boolean execute() {
		byte[] buffer = new byte[Constant.BUFF_SIZE];
		System.arraycopy(mRequest, 0, buffer, 0, mRequest.length);
		int length = JKClient.Send(mDevice.id, buffer, mRequest.length);
		return length > 0 && buffer[0] == mRequest[0] && readReply(buffer, length);
	}
}
