// Stand-in for the host's EDTUtilities: runs a task on the event thread.
package com.callavo.chaos.utilities.edtutilities;

import javax.swing.SwingUtilities;

public final class EDTUtilities {

	private EDTUtilities() {
	}

	/** Runs it at once when on the event thread, else queues it there. */
	public static void runOnEDT(final Runnable runnable) {
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			SwingUtilities.invokeLater(runnable);
		}
	}

}
