/*
 * Maps a USB vendor and device id pair to a known PrinterModel. The table is built once in a
 * static initializer and only read afterwards. Each lookup builds a fresh UsbDeviceId whose equals
 * and hashCode compare both ids, so two keys holding equal numbers find the same entry.
 */
package si.quasara.android.commons.printer.database;

import java.util.HashMap;
import java.util.Map;

public class UsbPrinterDatabase {

	private static Map<UsbDeviceId, PrinterModel> database;

	static {
		database = new HashMap<UsbDeviceId, PrinterModel>();
		// Every model mapped here lists USB among its connection types. Hex and decimal literals
		// compare as plain ints, so the literal form does not matter.
		database.put(new UsbDeviceId(VendorId.WINDBOND_CHINA.getId(), 0x5011), PrinterModel.OCOM_OCPP_583);
		database.put(new UsbDeviceId(VendorId.WINDBOND_CHINA.getId(), 0x1393), PrinterModel.OCOM_OCPP_585);
		database.put(new UsbDeviceId(VendorId.STAR.getId(), 1), PrinterModel.STAR_TSP700);
		database.put(new UsbDeviceId(VendorId.BIXOLON.getId(), 0x3b), PrinterModel.BIXOLON_SPP_100);
		database.put(new UsbDeviceId(VendorId.RONGTA.getId(), 0x811e), PrinterModel.RONGTA_RP80);
		database.put(new UsbDeviceId(VendorId.RONGTA.getId(), 0x7d2), PrinterModel.RONGTA_BUILT_IN);
        database.put(new UsbDeviceId(VendorId.ROCKCHIP_A10.getId(), 0x289), PrinterModel.ROCKCHIP_BUILT_IN);
        database.put(new UsbDeviceId(VendorId.ST_MICROELECTRONICS.getId(), 0x7540), PrinterModel.P2_BUILT_IN);
	}

	public static boolean containsModel(int vendorId, int deviceId) {
		return database.containsKey(new UsbDeviceId(vendorId, deviceId));
	}

	/**
	 * Returns null for a pair not in the table, so containsModel can be checked first.
	 */
	public static PrinterModel getModel(int vendorId, int deviceId) {
		return database.get(new UsbDeviceId(vendorId, deviceId));
	}

	private static class UsbDeviceId {
		private int vendorId;
		private int deviceId;

		public UsbDeviceId(int vendorId, int deviceId) {
			this.vendorId = vendorId;
			this.deviceId = deviceId;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (!(o instanceof UsbDeviceId)) return false;

			UsbDeviceId that = (UsbDeviceId) o;

			if (deviceId != that.deviceId) return false;
			if (vendorId != that.vendorId) return false;

			return true;
		}

		@Override
		public int hashCode() {
			// Combines both ids. For example, vendorId 2 and deviceId 5 give 31*2+5 = 67. Pairs
			// whose hashes collide are still told apart by equals.
			int result = vendorId;
			result = 31 * result + deviceId;
			return result;
		}
	}

	/**
	 * Vendor ids as ints. ROCKCHIP_A10 is written in hex but is matched by the same int value as
	 * any other id.
	 */
	private enum VendorId {
		WINDBOND_CHINA(1046),
		RONGTA(4070),
		WINDBOND_CHINA2(270),
		STAR(1305),
		PARTER(1900),
		CITIZEN(2237),
		SEIKO_EPSON(1208),
		JEPOWER(9594),
		EPSON_AMERICA(1392),
		BIXOLON(5380),
		BANANA(3034),
		ST_MICROELECTRONICS(1155),
		ROCKCHIP_A10(0x28e9);

		private int id;

		private VendorId(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}
	}
}
