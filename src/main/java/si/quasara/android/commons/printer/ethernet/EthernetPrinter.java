/*
 * Sends an ESC/POS print job to a network printer over a raw TCP socket on port 9100. Each print
 * call opens its own connection and writes the init command, the print data, an optional cut and a
 * final print-and-line-feed. It then closes the stream and socket whatever happens, and any
 * IOException is rethrown as PrintingException.
 */
package si.quasara.android.commons.printer.ethernet;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import si.quasara.android.commons.printer.DraftPrint;
import si.quasara.android.commons.printer.EscPosPrinter;
import si.quasara.android.commons.printer.PrintBytes;
import si.quasara.android.commons.printer.PrintingException;
import si.quasara.android.commons.printer.database.PrinterModel;
import si.quasara.android.commons.task.TaskHandler;

public class EthernetPrinter extends EscPosPrinter {
	private String ip;
	private static final int PORT = 9100;
	private static final boolean NO_TCP_DELAY = true;
	private static final boolean KEEP_ALIVE = true;
	private static final int PACKET_SIZE = 1024; //[bytes]
	/**
	 * Used both as the connect timeout and as the read timeout (SO_TIMEOUT), in milliseconds.
	 */
	private static final int OI_TIMEOUT = 10000; //[ms]

	public EthernetPrinter(PrinterModel printerModel, String ip) {
		super(printerModel);
		this.ip = ip;
	}

	@Override
	public void print(DraftPrint print, TaskHandler progress) throws PrintingException {
		try {
			Socket socket = getSocket(new InetSocketAddress(ip, PORT));
			try {
				DataOutputStream outputStream = new DataOutputStream(socket.getOutputStream());
				try {
					outputStream.write(getInitCommand());
					for (PrintBytes printBytes : print.getData(this).getPrintBytes()) {
						byte[] bytes = printBytes.getData();
						// Splits each buffer into writes of at most PACKET_SIZE bytes: 2500 bytes
						// go out as 1024, 1024 and 452. An empty buffer writes nothing.
						for (int i = 0; i < bytes.length; i += PACKET_SIZE) {
							outputStream.write(bytes, i, bytes.length - i <= PACKET_SIZE ? bytes.length - i : PACKET_SIZE);
						}
					}
					if (hasCutter()) {
						outputStream.write(getCutCommand());
					}
					outputStream.write(getPrintAndLineFeedCommand());
					// Reached only after every write succeeded, so a job that fails with an
					// IOException never reports success.
					progress.sendOkMessage();
				} finally {
					outputStream.close();
				}
			} finally {
				socket.close();
			}
		} catch (IOException e) {
			throw new PrintingException(e);
		}
	}


	@Override
	public byte[] getPrintAreaCommand() {
		// No print-area command for this printer type.
		return new byte[0];
	}

	private Socket getSocket(InetSocketAddress inetSocketAddress) throws IOException {
		Socket socket = new Socket();
		// Options are set before connect so they apply from the start of the connection. connect
		// throws an IOException if the host does not answer within OI_TIMEOUT.
		socket.setSoTimeout(OI_TIMEOUT);
		socket.setKeepAlive(KEEP_ALIVE);
		socket.setTcpNoDelay(NO_TCP_DELAY);
		socket.connect(inetSocketAddress, OI_TIMEOUT);
		return socket;
	}
}
