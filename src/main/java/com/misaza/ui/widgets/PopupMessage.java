/*
 * Shows a message window anchored to a component, cached per message text. getInstance strips tabs
 * and keeps one popup per trimmed message in a static table; on reuse it rebinds owner and parent.
 * setVisible ignores missing owner, parent or text. It tracks the visible popup per parent, hiding
 * a different one before showing. Once the user ticks the disable box the popup stays hidden.
 * Clicks, key presses and focus loss close it. With showDisable it uses the error icon, adds the
 * checkbox and beeps on showing.
 */
package com.misaza.ui.widgets;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.UIManager;

public class PopupMessage extends MessageWindow {

	/**
	 * whether losing focus hides the popup
	 */
	boolean timesUp = false;

	/**
	 * the default delay length
	 */
	public static final int TIMEOUT = 2000;

	/**
	 * Maps each parent component to the popup most recently shown for it.
	 */
	private static Hashtable visiblePopups = new Hashtable();

	private JCheckBox disableCB;

	private String message;
	/**
	 * Entries are never removed, so each distinct message keeps its window, including its disabled
	 * flag, for the program's life.
	 */
	private static Hashtable messages = new Hashtable();
	boolean disabled = false;
	private boolean showDisable = false;

	private Icon icon = null;

	/**
	 * Constructs a new PopupMessage
	 *
	 * @param message
	 *            the message to show
	 */
	private PopupMessage(JFrame owner, JComponent parent, String message, boolean showDisable) {
		// The superclass gets the text as passed; the trimmed copy is used for equality and
		// emptiness checks.
		super(owner, parent, message);
		this.message = message.trim();
		this.showDisable = showDisable;
		if (this.showDisable) {
			this.icon = UIManager.getIcon("OptionPane.errorIcon");
		} else {
			this.icon = UIManager.getIcon("OptionPane.informationIcon");
		}
		init();
		initListeners();
	}

	/**
	 * modified init method
	 */
	protected void init() {
		super.init();
		// Ticking sets disabled and hides the window. Any later setVisible(true) on this cached
		// instance keeps it hidden.
		this.disableCB = new JCheckBox("Do not show this again");

		this.disableCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				PopupMessage.this.disabled = true;
				PopupMessage.this.setVisible(false);
			}
		});
		this.disableCB.setOpaque(false);

		// put the icon and the disable checkbox onto the content pane
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.insets = new Insets(0, 5, 5, 5);
		getContentPane().add(new JLabel(this.icon), gbc);
		gbc.gridy++;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.SOUTH;
		// The icon sits in column 0 of row 0. The checkbox goes on the next row spanning two
		// columns, only when showDisable is set.
		if (this.showDisable) {
			getContentPane().add(this.disableCB, gbc);
		}
		pack();

	}

	/**
	 * Sets the owner for this dialog
	 *
	 */
	private void setOwner(JFrame owner) {
		this.owner = owner;
	}

	/**
	 * Sets the parent for this dialog
	 *
	 */
	protected void setParent(JComponent parent) {
		this.parent = parent;
	}

	/**
	 * Removes one tab per pass, whether leading, inner or trailing: "\ta\tb\t" becomes "a\tb\t",
	 * then "ab\t", then "ab".
	 */
	private static String removeTabs(String string) {

		while (string.indexOf("\t") >= 0) {
			if (string.indexOf("\t") == 0) {
				string = string.substring(1, string.length());
			} else if (string.indexOf("\t") < string.length() - 1) {
				String prefix = string.substring(0, string.indexOf("\t"));
				String postfix = string.substring(string.indexOf("\t") + 1,
						string.length());
				string = prefix + postfix;
			} else {
				string = string.substring(0, string.length() - 1);
			}
		}

		return string;
	}

	public static PopupMessage getInstance(JFrame owner, JComponent c,
			String string, boolean showDisable) {

		if (PopupMessage.messages == null) {
			PopupMessage.messages = new Hashtable();
		}
		string = removeTabs(string);
		// A cached popup keeps its first showDisable value; later calls with a different flag
		// reuse it unchanged.
		if (PopupMessage.messages.get(string.trim()) == null) {
			PopupMessage mw = new PopupMessage(owner, c, string.trim(),
					showDisable);
			PopupMessage.messages.put(string.trim(), mw);
			return mw;

		}
		PopupMessage mw = (PopupMessage) PopupMessage.messages
				.get(string.trim());
		mw.setOwner(owner);
		mw.setParent(c);
		return mw;
	}

	/**
	 * Show or hide this message window
	 *
	 * @param visible
	 *            visible or not
	 */
	public void setVisible(boolean visible) {
		// don't do anything on null owners, null parents, or null or empty
		// messages
		if ((this.parent == null) || (this.owner == null)) {
			return;
		}
		if ((this.message == null) || (this.message.trim().length() == 0)) {
			return;
		}
		// The same message already shown for this parent is left alone. A different one is hidden
		// before this one is registered.
		if (visible && (visiblePopups.get(this.parent) != null)) {
			PopupMessage pm = (PopupMessage) visiblePopups.get(this.parent);
			if (pm.message.equals(this.message)) {
				return;
			}
			pm.setVisible(false);

		} else if (!visible && (visiblePopups.get(this.parent) != null)) {
			visiblePopups.remove(this.parent);
		}
		if (this.disabled) {
			super.setVisible(false);
			return;
		}
		if (visible) {
			visiblePopups.put(this.parent, this);
		}
		// Set on every call, so focus loss hides the popup from then on. Before any setVisible,
		// losing window focus brings it to front instead.
		this.timesUp = true;
		super.setVisible(visible);
		if (visible && this.showDisable) {
			Toolkit.getDefaultToolkit().beep();
		}
	}

	/**
	 * Sets up the dialog's listeners
	 */
	protected void initListeners() {
		// clicks and keys close the window
		this.editor.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				setVisible(false);

			}
		});
		this.editor.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				setVisible(false);
			}
		});
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				setVisible(false);
			}
		});
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				setVisible(false);
			}
		});
		// listen for the window losing focus
		this.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
			}

			public void focusLost(FocusEvent e) {
				if (PopupMessage.this.timesUp) {
					setVisible(false);
				}
			}
		});

		// listen for the window losing focus
		this.addWindowFocusListener(new WindowFocusListener() {
			public void windowGainedFocus(WindowEvent e) {
			}

			public void windowLostFocus(WindowEvent e) {
				if (PopupMessage.this.timesUp) {
					setVisible(false);
				} else {
					toFront();
				}
			}
		});

	}
}
