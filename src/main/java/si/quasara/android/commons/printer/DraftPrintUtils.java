package si.quasara.android.commons.printer;

import android.graphics.Bitmap;

import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import si.quasara.android.commons.utils.StringUtils;

/**
 * Builds ESC/POS raster image data (GS v 0) from bitmaps and QR matrices. Each pixel row is padded
 * with zero bits to whole bytes.
 */
public class DraftPrintUtils {

	// printer supports 8 dots per mm; setting dpi to 203 results in 1 mm = 8 dots
	public static final int DOTS_PER_MM = 8;

	private static final Map<String, String> binaryHexMap;

	static {
		binaryHexMap = new HashMap<String, String>();
		binaryHexMap.put("0000", "0");
		binaryHexMap.put("0001", "1");
		binaryHexMap.put("0010", "2");
		binaryHexMap.put("0011", "3");
		binaryHexMap.put("0100", "4");
		binaryHexMap.put("0101", "5");
		binaryHexMap.put("0110", "6");
		binaryHexMap.put("0111", "7");
		binaryHexMap.put("1000", "8");
		binaryHexMap.put("1001", "9");
		binaryHexMap.put("1010", "a");
		binaryHexMap.put("1011", "b");
		binaryHexMap.put("1100", "c");
		binaryHexMap.put("1101", "d");
		binaryHexMap.put("1110", "e");
		binaryHexMap.put("1111", "f");
	}

	/**
	 * The result is the raster command header followed by one byte array per pixel row, merged
	 * into a single array.
	 */
	public static byte[] decodeBitmap(final Bitmap bmp) {
		List<byte[]> commandList = new ArrayList<byte[]>();
		int bmpWidth = bmp.getWidth();
		int bmpHeight = bmp.getHeight();
		String cmd = getPrintRasterImageHexCommand(bmpWidth, bmpHeight);
		commandList.add(hexToBytes(cmd));

		commandList.addAll(bmpToHex(bmp));
		return mergeArray(commandList);
	}

	/**
	 * Same layout as decodeBitmap, built as one hex string. Cells that are set become black dots.
	 */
	public static byte[] decodeBitMatrix(BitMatrix bitMatrix) {
		int qrBmpWidth = bitMatrix.getWidth();
		int qrBmpHeight = bitMatrix.getHeight();
		String fullByteSuffix = getFullByteSuffix(qrBmpWidth);
		StringBuffer binaryStringBuiler = new StringBuffer();
		for (int y = 0; y < qrBmpHeight; y++) {

			for (int x = 0; x < qrBmpWidth; x++) {
				boolean isBlack = bitMatrix.get(x, y);
				binaryStringBuiler.append(isBlack ? "1" : "0");
			}
			// make sure byte length
			binaryStringBuiler.append(fullByteSuffix);
		}

		String cmdString = getPrintRasterImageHexCommand(qrBmpWidth, qrBmpHeight)
				+ binaryStrToHexString(binaryStringBuiler.toString());

		return hexToBytes(cmdString);
	}

	/**
	 * convert bitmap to byte stream based on image raster
	 * 
	 * @param bmp
	 *            the bitmap to be printed
	 * @return print job data
	 */
	private static List<byte[]> bmpToHex(final Bitmap bmp) {
		final List<byte[]> bmpRawbytesList = new ArrayList<byte[]>();
		int bmpWidth = bmp.getWidth();
		int bmpHeight = bmp.getHeight();
		int rgb;
		String alignString = getFullByteSuffix(bmp);

		for (int y = 0; y < bmpHeight; y++) {
			StringBuilder builder = new StringBuilder();

			for (int x = 0; x < bmpWidth; x++) {
				// getPixel returns ARGB and alpha is ignored here, so a fully transparent pixel
				// with zero colour prints black.
				rgb = bmp.getPixel(x, y);

				int red = (rgb >> 16) & 0xFF;
				int green = (rgb >> 8) & 0xFF;
				int blue = rgb & 0xFF;

				// a pixel is left blank only if all of its color components are light
				boolean isBlackMatrix = true;
				if (red > 160 && green > 160 && blue > 160) {
					isBlackMatrix = false;
				}

				if (isBlackMatrix) {
					builder.append("1");
				} else {
					builder.append("0");
				}
			}

			builder.append(alignString);
			String string = builder.toString();
			String hex = binaryStrToHexString(string);
			byte[] bmpBytes = hexToBytes(hex);
			bmpRawbytesList.add(bmpBytes);
		}

		return bmpRawbytesList;
	}

	/**
	 * convert hex to byte
	 * 
	 * @param c
	 *            hex
	 * @return byte
	 */
	private static byte charToByte(char c) {
		// Expects an uppercase hex digit. hexToBytes uppercases first because binaryHexMap yields
		// lowercase letters.
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	/**
	 * Convert hexadecimal to byte
	 * 
	 * @param hexString
	 *            hex
	 * @return byte
	 */
	public static byte[] hexToBytes(String hexString) {
		if (hexString == null || hexString.equals("")) {
			return new byte[0];
		}

		hexString = hexString.toUpperCase();
		// A trailing odd hex digit is dropped. For example, "1d76" gives the two bytes 0x1D and
		// 0x76.
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] values = new byte[length];

		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			int leftShift4Bits = charToByte(hexChars[pos]) << 4;
			int orPart = charToByte(hexChars[pos + 1]);
			values[i] = (byte) (leftShift4Bits | orPart);
		}

		return values;
	}

	/**
	 * convert binary to hex
	 * 
	 * @param binaryStr
	 * @return
	 */
	public static String binaryStrToHexString(String binaryStr) {
		StringBuilder sb = new StringBuilder();
		String tmp = "";
		// binaryStr length must be a multiple of 4, or substring throws. The row padding makes
		// every row a multiple of 8.
		for (int i = 0; i < binaryStr.length(); i += 4) {
			tmp = binaryStr.substring(i, i + 4);
			tmp = binaryHexMap.get(tmp);
			sb.append(tmp);
		}

		return sb.toString();
	}

	/**
	 * @param bitmap
	 *            the bitmap to be printed
	 * @return the gap to make the whole string has 8n; PS: 8 bit = 1 byte
	 */
	private static String getFullByteSuffix(Bitmap bitmap) {
		int bmpWidth = bitmap.getWidth();
		return getFullByteSuffix(bmpWidth);

	}

	private static String getFullByteSuffix(int bmpWidth) {
		// Width 10 gives diff 2, so six zeros pad each row to 16 bits, which is two bytes.
		int diff = bmpWidth % 8;

		// make sure byte length
		if (diff > 0) {
			int supplement = 8 - diff;
			return StringUtils.repeatChar('0', supplement);
		}
		return "";
	}

	// command set
	/**
	 * get command to raster image print mode
	 */
	private static String getPrintRasterImageHexCommand(int bmpWidth, int bmpHeight) {
		// In GS v 0 the width is given in bytes and the height in dots.
		String cmdGSv = "1D7630"; // printer command to raster image print
		// mode
		String m = "00";
		String xL_xH = getWidthCommand(bmpWidth);
		String yL_yH = getHeightCommand(bmpHeight);

		final String rasterImagePrintCommand = cmdGSv + m + xL_xH + yL_yH;
		return rasterImagePrintCommand;
	}

	private static String getHeightCommand(int bmpHeight) {
		// The encoding of the height should be a length of 4
		// data byte should look as follow:
		// yL yH = 00 00 => 0
		// yL yH = 01 00 => 1
		// yL yH = 00 01 => 256
		String yH_yL = Integer.toHexString(bmpHeight);
		return validateAndDecorateSizeCommand(yH_yL);
	}

	// receives the size of the image in x-direction
	// the image size in the direction is defined in bytes
	// meaning that the x value has to be divided by 8
	// a rest of the division is adding another byte to the size
	private static String getWidthCommand(int bmpWidth) {
		// The encoding of the width should be a length of 4
		// data byte should look as follow:
		// xL xH = 00 00 => 0
		// xL xH = 01 00 => 1
		int rest = bmpWidth % 8;
		// Width in bytes, rounded up: 10 pixels give 1 + 1 = 2 bytes.
		int demon = bmpWidth / 8;

		if (rest != 0) {
			demon = demon + 1;
		}

		String xH_xL = Integer.toHexString(demon);
		return validateAndDecorateSizeCommand(xH_xL);
	}


	private static String validateAndDecorateSizeCommand(String size) {
		int value = Integer.parseInt(size, 16);

		// low byte first, then high byte, two hex digits each
		return String.format("%02x%02x", value & 0xFF, (value >> 8) & 0xFF);
	}

	public static byte[] mergeArray(List<byte[]> arrayPieces) {
		// The first pass sizes the result exactly. The second copies the pieces in list order.
		int length = 0;
		for (byte[] p : arrayPieces) {
			length += p.length;
		}

		byte[] result = new byte[length];
		int pos = 0;
		for (byte[] p : arrayPieces) {
			System.arraycopy(p, 0, result, pos, p.length);
			pos += p.length;
		}

		return result;
	}
}
