package si.quasara.android.commons.printer.ethernet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for a network ESC/POS receipt printer (raw TCP printing on port 9100, as EthernetPrinter
 * sends it): listens on 127.0.0.1:9100 and keeps the bytes of each connection, one print a connection.
 */
public class EscPosPrinterStandIn {

	private static EscPosPrinterStandIn running;

	private final ServerSocket server;
	private final List<byte[]> prints = new ArrayList<>();

	private EscPosPrinterStandIn(final int port) throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		final Thread thread = new Thread(this::serve, "EscPosPrinterStandIn");
		thread.setDaemon(true);
		thread.start();
	}

	/** Starts the printer on 127.0.0.1:9100 (or returns the one running). */
	public static synchronized EscPosPrinterStandIn start() throws IOException {
		if (running == null) {
			running = new EscPosPrinterStandIn(9100);
		}
		return running;
	}

	public static synchronized void stop() throws IOException {
		if (running != null) {
			running.server.close();
			running = null;
		}
	}

	private void serve() {
		while (!server.isClosed()) {
			try (Socket socket = server.accept(); InputStream in = socket.getInputStream()) {
				final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				in.transferTo(bytes);
				synchronized (prints) {
					prints.add(bytes.toByteArray());
					prints.notifyAll();
				}
			} catch (final IOException e) {
				// closed
			}
		}
	}

	/** The prints received so far, each the bytes of one connection. */
	public List<byte[]> prints() {
		synchronized (prints) {
			return new ArrayList<>(prints);
		}
	}

	/** Waits up to the given milliseconds until at least count prints have arrived; returns them. */
	public List<byte[]> awaitPrints(final int count, final long millis) throws InterruptedException {
		final long end = System.currentTimeMillis() + millis;
		synchronized (prints) {
			while (prints.size() < count && System.currentTimeMillis() < end) {
				prints.wait(Math.max(1, end - System.currentTimeMillis()));
			}
			return new ArrayList<>(prints);
		}
	}

	public void clear() {
		synchronized (prints) {
			prints.clear();
		}
	}

	/** Runs the printer alone and writes each print it receives to standard output as text. */
	public static void main(final String[] args) throws Exception {
		final EscPosPrinterStandIn printer = start();
		System.out.println("ESC/POS printer stand-in on 127.0.0.1:9100");
		for (int seen = 0; ; seen++) {
			final List<byte[]> prints = printer.awaitPrints(seen + 1, Long.MAX_VALUE / 2);
			System.out.println(new String(prints.get(seen), "windows-1250"));
		}
	}
}
