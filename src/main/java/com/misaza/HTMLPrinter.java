/*
 * Prints a PowersList Swing component as one page through the Java printing API: getNumberOfPages
 * reports a single page, getPageFormat supplies the margins and getPrintable returns this object,
 * whose print method builds, lays out and draws the component.
 */
package com.misaza;

import com.misaza.ui.PowersList;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class HTMLPrinter extends JComponent implements Printable, Pageable {
	File page;

	public HTMLPrinter(File ht) throws Exception {
		page = ht;
	}

	public int print(Graphics g, PageFormat pf, int pageNumber)
			throws PrinterException {
		try {
			double WIDTH = pf.getImageableWidth();
			double HEIGHT = pf.getImageableHeight();

			PowersList pl = new PowersList();
			JPanel panel = new JPanel() {
				public void print(Graphics g) {
					printComponent(g);
					printChildren(g);
				}
			};
			panel.add(pl);
			panel.setSize((int) WIDTH, (int) HEIGHT);
			// addNotify makes the off-screen panel displayable and validate lays out its child, so
			// the list has a real size when it is painted.
			panel.addNotify();
			panel.validate();

			panel.print(g);

			return Printable.PAGE_EXISTS;
		} catch (Exception exp) {
			return Printable.NO_SUCH_PAGE;
		}
	}

	public int getNumberOfPages() {
		return 1;
	}

	public PageFormat getPageFormat(int pageIndex) {
		PageFormat pf = new PageFormat();
		Paper p = new Paper();
		// Points are 1/72 inch, so this gives half-inch left and top margins and a 7.5 by 10 inch
		// printable area.
		p.setImageableArea(0.5 * 72, 0.5 * 72, 7.5 * 72, 10.0 * 72);
		pf.setPaper(p);
		return pf;
	}

	public Printable getPrintable(int pageIndex) {
		return this;
	}
}
