/*
 * Printing modes a printer model can support: draft ESC/POS, raster, or both.
 */
package si.quasara.android.commons.printer.database;

public enum PrintingMode {
	DRAFT_ESCPOS,
	RASTER,
	BOTH;
}
