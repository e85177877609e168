// Does the host's part, and no more: hands the plug-in the stand-in services over a store folder
// and shows the wayback of one document in the main frame.
package com.callavo.pascal.wayback.example;

import com.buzanonline.chaos.fileaccessservice.FileAccessService;
import com.callavo.gaia.ui.MainFrameUtilities;
import com.callavo.pascal.guielements.overlay.IOverlayManager;
import com.callavo.pascal.services.action.StoreActionManager;
import com.callavo.pascal.wayback.osgi.ServiceManager;
import com.callavo.pascal.wayback.ui.WaybackFactory;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.log4j.BasicConfigurator;

public final class WaybackExample {

	private WaybackExample() {
	}

	/** Arguments: the store folder and the document key. */
	public static void main(final String[] args) {
		BasicConfigurator.configure();
		ServiceManager.setActionManager(new StoreActionManager(new File(args[0])));
		ServiceManager.setOverlayManager(new IOverlayManager() { });
		ServiceManager.setFileAccessService(new FileAccessService(new File(System.getProperty("java.io.tmpdir"), "wayback-cache")));
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				final JFrame frame = MainFrameUtilities.getMainFrame();
				final WindowAdapter closeListener = new WindowAdapter() {
					@Override
					public void windowClosing(final WindowEvent e) {
						System.exit(0);
					}
				};
				frame.addWindowListener(closeListener);
				frame.add(new WaybackFactory().getWaybackPanel(args[1], closeListener));
				frame.pack();
				frame.setVisible(true);
			}
		});
	}

}
