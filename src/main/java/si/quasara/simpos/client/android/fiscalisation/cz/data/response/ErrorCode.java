/*
 * Maps numeric response codes to constants that carry a description. A static map built once at
 * class load gives direct lookup, and any code without an entry falls back to RESERVED.
 */
package si.quasara.simpos.client.android.fiscalisation.cz.data.response;

import java.util.HashMap;
import java.util.Map;

public enum ErrorCode {


	TEMP_TECH_ERROR(-1, "Temporary technical error in processing - please re-send the data message later"), 
	SUCCESSFULLY_PROCESSED(0, "The registered sale data message in verification mode wass succesfully processed"),
	XML_ENCODING_ERROR(2, "The XML encoding is not valid"),
	XML_SCHEMA_ERROR(3, "The XML message failed the XML schema check"),
	INVALID_SOAP_SIGNATURE(4, "Invalid SOAP message signature"),
	INVALID_BKP(5, "Invalid Taxpayer's security code (BKP)"),
	INVALID_VAT_NO_STRUCTURE(6, "Invalid structure of tax identification number"),
	MESSAGE_TOO_BIH(7, "The data message is too big"),
	TECHNICAL_OR_DATA_ERROR(8, "The data message was not processed because of a technical error or a data error"),
	RESERVED(9, "Reserved for future use."),
	NOT_REACHABLE(50, "EET services not reachable."),
	
	;
	
	/**
	 * Filled by the static block below, which runs after all constants exist; since each code is
	 * unique, no entry overwrites another.
	 */
	private static final Map<Integer, ErrorCode> lookup = new HashMap<>();

	static{
		ErrorCode[] values = values();
	       
		for (ErrorCode code : values) {
			lookup.put(code.getCode(), code);
	    }
	}
	
	private int code;
	private String desc;
	
	private ErrorCode(int code, String desc) {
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
	 * Integer.parseInt throws NumberFormatException for non-numeric text; for example, "8" yields
	 * TECHNICAL_OR_DATA_ERROR.
	 */
	public static ErrorCode fromCode(String code) {
		return fromCode(Integer.parseInt(code));
	}
	
	/**
	 * An unknown code is not an error: fromCode(1) finds no entry and returns RESERVED, the same
	 * constant that code 9 maps to.
	 */
	public static ErrorCode fromCode(int code) {
		if(lookup.containsKey(code)) {
			return lookup.get(code);
		}
		
		return RESERVED;
	}
	
}
