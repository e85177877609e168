// Stand-in for the host's IWaybackFactory: the type through which the host loads the plug-in.
package com.callavo.pascal.services.cloud;

import java.awt.event.WindowAdapter;

import javax.swing.JComponent;

public interface IWaybackFactory {

	JComponent getWaybackPanel(String key, WindowAdapter closeListener);

}
