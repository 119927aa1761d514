package com.misaza;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JRootPane;

/**
 * An undecorated modal dialog owned by the main frame, used for the About box.
 */
public class ModalDialog extends JDialog {

	public ModalDialog(Frame owner) {
		super(owner, true);
		setUndecorated(true);
		getRootPane().setWindowDecorationStyle(JRootPane.NONE);
	}
}
