/*
 * Maps numeric warning codes to constants with descriptions through a map built once at class
 * load. Unknown codes resolve to RESERVED, whose own code is 999.
 */
package si.quasara.simpos.client.android.fiscalisation.cz.data.response;

import java.util.HashMap;
import java.util.Map;

public enum WarningCode {

	VAT_DIFFER_IN_MESSAGE_AND_CERTIFICATE(1, "The taxpayer identification codes (DI\u010c) in the message and certificate differ."), 
	INVALID_VAT_NUMBER_STRUCTURE(2, "Invalid structure of tax identification number of the appointing taxpayer."),
	INVALID_PKP(3, "Invalid value of taxpayer's signature code (PKP)"),
	DATE_TIME_NEWER(4, "The date and time of sale is newer than the date and time of data message."),
	DATE_TIME_FAR_PAST(5, "The date and time of sale is far in the past."),
	RESERVED(999, "Reserved for future use."),
	
	;
	
	/**
	 * The static block fills this only after every constant exists, because enum constructors run
	 * first and cannot reach it.
	 */
	private static final Map<Integer, WarningCode> lookup = new HashMap<>();

	static{
		WarningCode[] values = values();
	       
		for (WarningCode code : values) {
			lookup.put(code.getCode(), code);
	    }
	}
	
	private int code;
	private String desc;	

	private WarningCode(int code, String desc) {
		this.code = code;
		this.desc = desc;
	}
	
	public int getCode() {
		return code;
	}
	
	public String getDesc() {
		return desc;
	}
	
	/**
	 * For example, fromCode(4) returns DATE_TIME_NEWER, while fromCode(6) has no entry and yields
	 * RESERVED.
	 */
	public static WarningCode fromCode(int code) {
		if(lookup.containsKey(code)) {
			return lookup.get(code);
		}
		
		return RESERVED;
	}
}
