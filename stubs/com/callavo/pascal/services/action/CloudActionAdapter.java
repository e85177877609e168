// Stand-in for the host's CloudActionAdapter: told on the event thread when an action has finished.
package com.callavo.pascal.services.action;

public class CloudActionAdapter {

	public void finished(final Object result) {
	}

}
