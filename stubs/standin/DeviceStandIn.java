package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the air-quality monitor itself, a device that can't be had here. It plays one
 * monitor on 127.0.0.1:PORT for JKClient (stubs/com/jk): it answers a query with its id and carries
 * out each command from its state, printing a line for each. Start it as
 * DeviceStandIn PORT ID PM TEMPERATURE HUMIDITY FORMALDEHYDE (formaldehyde in mg/m³).
 */
public class DeviceStandIn {

	private static final String[] READINGS = { "PM2.5", "temperature", "humidity",
			"formaldehyde" };

	private final ServerSocket mServer;
	private final String mId;
	private final int mPm;
	private final int mTemperature;
	private final int mHumidity;
	private final double mFormaldehyde;
	private final PrintStream mOut;

	private LocalDateTime mClock = LocalDateTime.now();
	private String mAlert = "none";
	private final Map<Integer, Long> mInfraredCodes = new HashMap<Integer, Long>();

	public DeviceStandIn(int port, String id, int pm, int temperature, int humidity,
			double formaldehyde, PrintStream out) throws IOException {
		mServer = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		mId = id;
		mPm = pm;
		mTemperature = temperature;
		mHumidity = humidity;
		mFormaldehyde = formaldehyde;
		mOut = out;
		Thread acceptor = new Thread(this::accept, "device " + id);
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		new DeviceStandIn(Integer.parseInt(args[0]), args[1], Integer.parseInt(args[2]),
				Integer.parseInt(args[3]), Integer.parseInt(args[4]),
				Double.parseDouble(args[5]), System.out);
		System.out.println("device " + args[1] + " on 127.0.0.1:" + args[0]);
		Thread.currentThread().join();
	}

	public int getPort() {
		return mServer.getLocalPort();
	}

	public void stop() throws IOException {
		mServer.close();
	}

	private void accept() {
		try {
			while (true) {
				Socket socket = mServer.accept();
				Thread link = new Thread(() -> serve(socket));
				link.setDaemon(true);
				link.start();
			}
		} catch (IOException e) {
			// stopped
		}
	}

	private void serve(Socket socket) {
		try (Socket link = socket) {
			DataInputStream in = new DataInputStream(link.getInputStream());
			DataOutputStream out = new DataOutputStream(link.getOutputStream());
			while (!mServer.isClosed()) {
				in.readFully(new byte[in.readUnsignedByte()]);
				byte[] request = new byte[in.readUnsignedByte()];
				in.readFully(request);
				byte[] reply = answer(request);
				out.writeByte(reply.length);
				out.write(reply);
				out.flush();
			}
		} catch (IOException e) {
			// the link is closed
		}
	}

	private synchronized byte[] answer(byte[] r) {
		if (r.length == 0) {
			print("query");
			return mId.getBytes(StandardCharsets.US_ASCII);
		}
		try {
			switch (r[0]) {
			case 0x01:
				print("verify");
				byte[] id = mId.getBytes(StandardCharsets.US_ASCII);
				byte[] reply = new byte[id.length + 1];
				reply[0] = r[0];
				System.arraycopy(id, 0, reply, 1, id.length);
				return reply;
			case 0x02:
				print("sync: PM2.5 " + mPm + ", temperature " + mTemperature + ", humidity "
						+ mHumidity + ", formaldehyde " + mFormaldehyde);
				int formaldehyde = (int) Math.round(mFormaldehyde * 1000);
				return new byte[] { r[0], high(mPm), (byte) mPm, high(mTemperature),
						(byte) mTemperature, high(mHumidity), (byte) mHumidity,
						high(formaldehyde), (byte) formaldehyde };
			case 0x03:
				mClock = LocalDateTime.of(value(r, 1), r[3], r[4], r[5], r[6], r[7]);
				print("clock set to " + mClock);
				return new byte[] { r[0] };
			case 0x04:
				print("limit adjusted");
				return new byte[] { r[0] };
			case 0x05:
				mAlert = READINGS[r[1]] + ": high " + value(r, 2) + " slot " + r[4] + ", low "
						+ value(r, 5) + " slot " + r[7];
				print("alert set, " + mAlert);
				return new byte[] { r[0] };
			case 0x06:
				mInfraredCodes.put((int) r[1], System.nanoTime() & 0xffffff);
				print("infrared slot " + r[1] + " learned code "
						+ Long.toHexString(mInfraredCodes.get((int) r[1])));
				return new byte[] { r[0] };
			case 0x07:
				Long code = mInfraredCodes.get((int) r[1]);
				if (code == null) {
					print("infrared slot " + r[1] + " refused: never learned");
					break;
				}
				print("infrared slot " + r[1] + " sent code " + Long.toHexString(code));
				return new byte[] { r[0] };
			}
		} catch (RuntimeException e) {
			print("refused a malformed command: " + e);
		}
		return new byte[] { 0 };
	}

	private void print(String line) {
		mOut.println("device " + mId + ": " + line);
	}

	private static byte high(int value) {
		return (byte) (value >> 8);
	}

	private static int value(byte[] r, int index) {
		return (r[index] & 0xff) * 256 + (r[index + 1] & 0xff);
	}
}
