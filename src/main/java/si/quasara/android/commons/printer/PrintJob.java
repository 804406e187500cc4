/*
 * Pairs a printer with a draft print so that the print can run later on a task handler.
 */
package si.quasara.android.commons.printer;

import si.quasara.android.commons.task.TaskHandler;

/**
 * One print sent to one printer.
 */
public class PrintJob {

	private Printer printer;

	private DraftPrint print;

	public PrintJob(Printer printer, DraftPrint print) {
		this.printer = printer;
		this.print = print;
	}

	/**
	 * A PrintingException from the printer passes straight to the caller.
	 */
	public void execute(TaskHandler taskHandler) throws PrintingException {
		printer.print(print, taskHandler);
	}
}
