package si.quasara.android.commons.printer;

import si.quasara.android.commons.task.TaskHandler;

/**
 * A device or view that outputs a draft print.
 */
public interface Printer {

	void print(DraftPrint print, TaskHandler taskHandler) throws PrintingException;
}
