/*
 * Shows one GenericObject as a row of a GenericObjectList and turns mouse and key input on that
 * row into selection or delete calls on the owning list. refreshTotal rebuilds the row's read-only
 * HTML table from the object's column outputs and notes, then resizes the panel to fit. Every
 * input handler passes the stored index, so it must match the row's position in the list.
 */
package com.misaza.ui;

import com.misaza.objects.GenericObject;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

/**
 * This is an internal class for JPanels used in GenericObjectList
 * This is basically the pane that shows the text field for GenericObject
 */

class InternalPane extends JPanel {

	JEditorPane editor;
	InternalPane selfRef = this;
	GenericObjectList parent;
	/**
	 * Position of this row in the parent list; the constructor replaces the -1 default, and all
	 * selection calls are made relative to it.
	 */
	int index = -1;
	GenericObject obj;

	public InternalPane(GenericObjectList list, int idx, GenericObject obj) {
		super(new FlowLayout(FlowLayout.LEFT));
		this.index = idx;
		this.obj = obj;
		parent = list;
		editor = new JEditorPane("text/html", "");
		editor.setEditable(false);
		editor.setMargin(new Insets(-4, 0, -1, 0));
		// The editor is transparent so the panel background set by setSelected shows through as
		// the row highlight.
		editor.setOpaque(false);
		this.setBackground(Color.white);
		editor.setBackground(Color.white);
		this.setOpaque(true);
		editor.addMouseListener(new MouseListener() {
			public void mousePressed(MouseEvent e) {
			}

			public void mouseReleased(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {

			}

			public void mouseExited(MouseEvent e) {
			}

			public void mouseClicked(MouseEvent e) {
				// A double-click selects with the flag true, the same call Enter makes; any other
				// click count selects with false.
				if (e.getClickCount() == 2){
					parent.setSelectedIndex(index, true);
				}
				else {
					parent.setSelectedIndex(index, false);
				}
			}
		});
		editor.addKeyListener(new KeyAdapter(){

			public void keyPressed(KeyEvent arg0) {
                		// Up and Down ask the list to select the neighbouring row; no bound check
                		// on index - 1 or index + 1 is made here.
                		if (arg0.getKeyCode() == KeyEvent.VK_UP){
                			parent.setSelectedIndex(index - 1, false);
                		}
                		else if (arg0.getKeyCode() == KeyEvent.VK_DOWN){
                			parent.setSelectedIndex(index + 1, false);
                		}
                		else if (arg0.getKeyChar() == '\n'){
                			parent.setSelectedIndex(index, true);
                		}
                	else if (arg0.getKeyCode() == KeyEvent.VK_DELETE){
               			parent.deleteBtn.doClick();
               		}
			}
		});
		this.add(editor);

		refreshTotal();
	}

	/**
	 * very important method for making the layout look readable: reads the data
	 * from the GenericObject being represented and puts it in a neat little
	 * <table></table>
	 *
	 */
	public void refreshTotal() {
		String text = "<html><head></head><body>";
		text += "<table width=100% border=0 cellpadding=0 cellspacing=0><tr>";
		String col1 = "";
		String col2 = "";
		String col3 = "";
		// The middle column starts at 380 pixels and loses 40 for each side column shown, so with
		// columns 1 and 3 both present it is 300.
		int col2width = 380;
		if (obj.getColumn1Output() != null) {
			col1 = col1 + "<td width=40 align=\"center\" valign=\"top\">"
					+ obj.getColumn1Output() + "</td>";
			col2width -= 40;
		}
		// Column 3 is drawn only when the object has output for it and the parent list has
		// col3Present set.
		if (obj.getColumn3Output() != null && parent.col3Present) {
			col2width -= 40;
			col3 = col3
					+ "<td width=40 align=\"center\" valign=\"top\">"
					+ obj.getColumn3Output() + "</td>";
		}
		if (obj.getColumn2Output() != null) {
			String colspan = "";
			if (obj.getNotes() != null && obj.getNotes().trim().length() > 0)
				colspan = " colspan=2 ";
			col2 = "<td width=" + col2width + " align=\"left\" valign=\"top\">";
			col2 += "<table border=0 cellpadding=0 cellspacing=0 width="
					+ col2width + "><tr>";
			if (obj.getParentList() != null) {
				// With a parent list the middle column splits into a 35-pixel prefix cell and a
				// text cell taking the rest, 265 pixels when the width is 300, ending with the
				// list's suffix.
				col2 += "<td width=\"35\" valign=\"top\" align=\"right\">&nbsp;"
						+ obj.getParentList().getColumn2Prefix(obj).trim()
						+ "&nbsp;&nbsp;</td>";
				col2 += "<td valign=\"top\" align=\"left\" colspan=2 width="
						+ (col2width - 35)
						+ ">"
						+ obj.getColumn2Output()
						+ obj.getParentList().getColumn2Suffix(obj)
						+ "</td></tr>";
			} else
				col2 += "<td valign=\"top\" align=\"left\" colspan=3 width="
						+ col2width + ">" + obj.getColumn2Output()
						+ "</td></tr>";
			if (obj.getNotes() != null && obj.getNotes().trim().length() > 0
					&& obj.isIncludeNotesInPrintout())
				col2 += "<tr><td></td><td width=\"10\"></td>"
						+ "<td valign=\"top\" align=\"left\" width="
						+ (col2width - (obj.getParentList() != null ? 45 : 10)) +
						"><b>Notes:&nbsp;</b>" + obj.getNotes() + "</td></tr>";
			col2 += "</table></td>";
		}
		text += col1 + col2 + col3 + "</tr>";
		text += "</table></body></html>";
		editor.setText(text);
		this.setSize(editor.getPreferredSize());
		this.validate();
	}

	public void setSelected(boolean val) {
		if (val)
			this.setBackground(new Color(204, 204, 255));
		else
			this.setBackground(Color.white);
	}

	public long getParentID() {
		return obj.getParentID();
	}
}
