// Stand-in for the host's action manager: runs a named action; the first argument is the
// CloudActionAdapter to tell when it has finished, the second the document key.
package com.callavo.pascal.services.action;

public interface IActionManager {

	void runAction(String name, Object[] arguments);

}
