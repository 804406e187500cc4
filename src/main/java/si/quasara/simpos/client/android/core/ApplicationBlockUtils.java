/*
 * Keeps a licence block state in the default shared preferences and checks unblock codes against
 * it. getBlockSeconds reads the stored block date and silent-unblock date. parseUnblockCode
 * rebuilds the expected code with generateUnblockCode and wraps the outcome in an Unblocker, whose
 * unblock writes new dates back under the same keys. Codes are digit strings built from a request
 * extension, a day count, an optional silent flag and a two-digit checksum.
 */
package si.quasara.simpos.client.android.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import si.quasara.android.commons.datetime.DateUtils;
import si.quasara.android.commons.utils.StringUtils;

public class ApplicationBlockUtils {
	static final String BLOCK_DATE_PREFERENCE_KEY = "simpos_block_date";
	static final String SILENT_BLOCK_DATE_PREFERENCE_KEY = "silent_simpos_block_date";
	public static final String SILENT_UNBLOCK_SUPPORTED_EXTENSION = "99";
	
	public static Random random = new Random();
	
	public static int getBlockSeconds(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int gracePeriod = 4;
		int blockPeriod = 10;
		
		long blockDate = prefs.getLong(BLOCK_DATE_PREFERENCE_KEY, 0);
		if (blockDate == 0) {
			return 0;
		}
		
		long silentUnblockDate = prefs.getLong(SILENT_BLOCK_DATE_PREFERENCE_KEY, 0);
		// A silent-unblock date still in the future, compared in milliseconds against now,
		// suppresses the block without moving the block date.
		if (new Date().getTime() < silentUnblockDate) {
			return 0;
		}
		
		Date blockDateDate = new Date(blockDate);
		Date today = DateUtils.today();
		if (blockDateDate.after(today)) {
			return 0;
		}
		
		// Example: 12 days past the block date returns 12 - 4 = 8, while 9 days returns 0, so any
		// nonzero result is at least 6.
		int daysLate = DateUtils.getDaysDiff(blockDateDate, today);
		if (daysLate < blockPeriod) {
			return 0;
		} else {
			return daysLate - gracePeriod;
		}
	}
	
	
	public static Unblocker parseUnblockCode(String extension, String unblockCode) {
		try {
			// Layout: 6 extension digits, 2 day digits, 2 flag digits, 2 checksum digits. The code
			// is accepted only if regenerating it from these fields reproduces it exactly. A
			// non-numeric part, here or in the extension, lands in the catch and yields -1.
			if (unblockCode.length() != 12) {
				return new Unblocker(-1);
			}
			int daysToAdd = Integer.parseInt(unblockCode.substring(6, 8));
			boolean isSilent = unblockCode.substring(8, 10).equals("01");
			String generatedCode = generateUnblockCode(daysToAdd, extension, isSilent);
			if (!generatedCode.equals(unblockCode)) {				
				daysToAdd = -1;
			}
			return new Unblocker(daysToAdd, isSilent);
		} catch (NumberFormatException nfe) {
			return new Unblocker(-1);
		}
	}
	
	
	/**
	 * An extensionInDays of -1 marks a rejected code, 0 marks a permanent unblock, and any other
	 * value adds that many days to today.
	 */
	public static class Unblocker {
		private int extensionInDays;
		private boolean silentUnblock;
		
		private Unblocker(int extensionInDays) {
			this(extensionInDays, true);
		}
		
		private Unblocker(int extensionInDays, boolean silentUnblock) {
			this.extensionInDays = extensionInDays;
			this.silentUnblock = silentUnblock;
		}
		
		private boolean canUnblock() {
			return extensionInDays != -1;
		}
		
		private boolean isPermanentUnblock() {
			return extensionInDays == 0;
		}
		
		public void unblock(SharedPreferences prefs) {
			if (!canUnblock()) {
				return;
			}
			// A silent extension sets only the silent date and leaves the block date, so blocking
			// resumes once the silent date passes. A permanent code clears the block date even
			// when flagged silent.
			if (silentUnblock && !isPermanentUnblock()) { 
				prefs.edit().putLong(SILENT_BLOCK_DATE_PREFERENCE_KEY, calculateUnblockDate().getTime()).apply();
			} else {
				prefs.edit().putLong(BLOCK_DATE_PREFERENCE_KEY, isPermanentUnblock() ? 0 : calculateUnblockDate().getTime()).apply();
			}
		}
		
		private Date calculateUnblockDate() {
			Calendar cal = Calendar.getInstance();
			DateUtils.truncToDate(cal);
			cal.add(Calendar.DAY_OF_YEAR, extensionInDays);
			return cal.getTime();
		}
		
		
	}
	
	
	
	public static String generateUnblockCode(int daysToAdd, String extension, boolean silentUnblock) {
		int extNumber;
		if (isSilentModeSupported(extension)) {
			extNumber = Integer.parseInt(extension.substring(0, 6));
		} else {
			extNumber =  Integer.parseInt(extension);
		}
		 
		String daysToAddPart = padNumber(daysToAdd, 2);
		// Days are padded to two digits but not cut, so only 0 to 99 fits the fixed positions that
		// parseUnblockCode reads.
		String extNumberPart = padNumber(((extNumber ^ 0x457d3) % 1000000), 6);
		
		String silentUnblockPart = "";
		
		if (isSilentModeSupported(extension)) {
			silentUnblockPart = silentUnblock ? "01" : "00";
		}
		
		// The checksum covers days, extension and flag in that order, which differs from their
		// order in the returned code.
		return extNumberPart + daysToAddPart + silentUnblockPart + calculateChecksum(daysToAddPart + extNumberPart + silentUnblockPart);
	}
	
	
	private static boolean isSilentModeSupported(String extension) {
		return extension.length() == 8 && extension.substring(6, 8).equals(SILENT_UNBLOCK_SUPPORTED_EXTENSION);
	}
	
	
	public static String calculateChecksum(String code) {
		int res = 0;
		for (int i = 0; i < code.length(); i++) {
			// For each digit d, the running value is multiplied by 7 and then 10 - d is added. For
			// "12": 9, then 9*7+8 = 71, giving "71". A non-digit throws NumberFormatException.
			res = (res * 7) + (10 - Integer.parseInt(String.valueOf(code.charAt(i))));
		}
		return padNumber(res % 100, 2);
	}

	// 101101 99
	public static String generateRequestCode() {
		// Six random digits plus "99" form an extension that isSilentModeSupported accepts.
		return padNumber(random.nextInt(1000000), 6) + SILENT_UNBLOCK_SUPPORTED_EXTENSION;
	}
	
	public static String padNumber(int number, int padding) {
		return StringUtils.leftPad(String.valueOf(number), padding, '0');
	}
	
}
