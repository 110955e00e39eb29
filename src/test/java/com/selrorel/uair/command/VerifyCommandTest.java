/*
 * Runs a DeviceStandIn with id A1 on a free loopback port, with its printed lines discarded, and
 * links this thread's JKClient to it. It then checks that VerifyCommand holds for the exact id but
 * not for a prefix or a longer id.
 */
package com.selrorel.uair.command;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jk.JKClient;
import com.selrorel.uair.provider.Device;

import org.junit.Test;

import java.io.OutputStream;
import java.io.PrintStream;

import standin.DeviceStandIn;

public class VerifyCommandTest {

	@Test
	public void verifyHoldsOnlyForTheDevicesOwnId() throws Exception {
		DeviceStandIn monitor = new DeviceStandIn(0, "A1", 35, 22, 45, 0.08,
				new PrintStream(OutputStream.nullOutputStream()));
		// Init takes the port as a char; a 16-bit port fits without loss.
		JKClient.Init("127.0.0.1", (char) monitor.getPort());
		try {
			assertTrue(verify("A1"));
			assertFalse(verify("A"));
			assertFalse(verify("A12"));
		} finally {
			// Exit closes this thread's link before the device's server socket is closed.
			JKClient.Exit();
			monitor.stop();
		}
	}

	private static boolean verify(String id) {
		return new VerifyCommand(new Device(id, "127.0.0.1", 0, id)).execute();
	}
}
