package com.jk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the device maker's client library, which can't be had here. It links to a monitor
 * over TCP, here the device stand-in (stubs/standin/DeviceStandIn.java). A request is
 * [id length][id][payload length][payload] and its reply [payload length][payload]; an empty
 * payload is a query, which the device answers with its own id. Each thread has its own link, and
 * no call throws: a device that can't be reached fails the call.
 */
public class JKClient {

	private static final int TIMEOUT_MILLIS = 2000;

	private static final ThreadLocal<Socket> sSocket = new ThreadLocal<Socket>();

	public static void Init(String address, char port) {
		Exit();
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(address, port), TIMEOUT_MILLIS);
			socket.setSoTimeout(TIMEOUT_MILLIS);
			sSocket.set(socket);
		} catch (IOException e) {
			close(socket);
		}
	}

	/**
	 * Returns 1 when the device on the link answers with that id, 0 otherwise.
	 */
	public static int Query(String id, byte[] buffer) {
		int length = Send(id, buffer, 0);
		return length >= 0 && id.equals(new String(buffer, 0, length, StandardCharsets.US_ASCII))
				? 1 : 0;
	}

	/**
	 * Sends the first length bytes of buffer to the device id and reads its reply into buffer.
	 * Returns the reply's length, or -1 when there is none.
	 */
	public static int Send(String id, byte[] buffer, int length) {
		Socket socket = sSocket.get();
		if (socket == null) {
			return -1;
		}
		try {
			byte[] to = id.getBytes(StandardCharsets.US_ASCII);
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeByte(to.length);
			out.write(to);
			out.writeByte(length);
			out.write(buffer, 0, length);
			out.flush();
			DataInputStream in = new DataInputStream(socket.getInputStream());
			int replyLength = in.readUnsignedByte();
			in.readFully(buffer, 0, replyLength);
			return replyLength;
		} catch (IOException e) {
			Exit();
			return -1;
		}
	}

	public static void Exit() {
		Socket socket = sSocket.get();
		sSocket.remove();
		if (socket != null) {
			close(socket);
		}
	}

	private static void close(Socket socket) {
		try {
			socket.close();
		} catch (IOException e) {
			// nothing more to release
		}
	}
}
