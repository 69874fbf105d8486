/*
 * Stand-in for the Wi-Fi light controller, a device that is not rebuilt here. It listens on
 * 127.0.0.1 at the port given on its command line and prints each 12-byte frame the app sends,
 * decoded, with whether its header, checksum and trailer hold. It switches no light.
 *
 *   java stubs/LightController.java 8899
 */
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class LightController {
	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		try (ServerSocket server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"))) {
			System.out.println("light controller stand-in on 127.0.0.1:" + port);
			while (true) {
				Socket link = server.accept();
				new Thread(() -> serve(link)).start();
			}
		}
	}

	static void serve(Socket link) {
		System.out.println("link from " + link.getRemoteSocketAddress());
		try (InputStream in = link.getInputStream()) {
			byte[] f;
			while ((f = in.readNBytes(12)).length == 12) {
				System.out.println(describe(f));
			}
		} catch (IOException e) {
			System.out.println("link error: " + e.getMessage());
		}
		System.out.println("link closed");
	}

	static String describe(byte[] f) {
		int sum = 0;
		for (int i = 4; i <= 8; i++) {
			sum += f[i];
		}
		return String.format("frame id=%c%c%c rooms=0x%02X type=0x%02X key=0x%02X value=0x%02X"
				+ " header %s, checksum %s, trailer %s",
				(char) f[1], (char) f[2], (char) f[3], f[5], f[6], f[7], f[8],
				f[0] == 0x55 && f[4] == 0x02 ? "ok" : "BAD",
				f[9] == (byte) sum ? "ok" : "BAD",
				f[10] == (byte) 0xAA && f[11] == (byte) 0xAA ? "ok" : "BAD");
	}
}
