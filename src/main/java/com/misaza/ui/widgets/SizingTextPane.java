/*
 * Read-only, word-wrapping text area that sizes itself to its text. Its preferred size spreads the
 * one-line text width over more lines, simulating word wrap at each target width, until the box
 * fits maxWidth or is at most three times as wide as tall; the minimum size equals it.
 */
package com.misaza.ui.widgets;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Toolkit;

import javax.swing.JTextArea;

/*package*/ class SizingTextPane extends JTextArea {
	private int maxWidth = 200;
	
	public SizingTextPane() {
		setWrapStyleWord(true);
		setLineWrap(true);
		setEditable(false);
	}
	
	public Dimension getMaximumSize() {
		return Toolkit.getDefaultToolkit().getScreenSize();
	}
	
	public Dimension getPreferredSize() {
		FontMetrics fm = getFontMetrics(getFont());
		int overallWidth = fm.stringWidth(getText());
		int totalCharWidth = fm.charWidth('m');
		int width = overallWidth;
		int lineHeight = fm.getHeight();
		int height = lineHeight;
		int numLines = 1;
		int checkWidth, checkHeight;
		
		// Example: 600 px of text with 15 px lines, each pass wrapping to numLines lines, gives
		// 300 by 60, then 200 by 75, where the loop stops.
		while(width > maxWidth && (height * 3) < width) {
			numLines++;
			int requiredLines = 1;
			checkWidth = overallWidth / numLines;
			int lastSpace = 0;
			int lastLine = 0;
			for(int i=0;i<getText().length();i++) {
				String test = getText().substring(lastLine, i);
				if(test.length() > 0 && Character.isWhitespace(test.charAt(test.length()-1)))
					lastSpace = i;
				if(fm.stringWidth(test) > checkWidth) {
					requiredLines++;
					//no space to wrap at: break the word here
					if(lastSpace <= lastLine) lastSpace = i;
					lastLine = lastSpace;
					i = lastSpace;
				}
			}
			
			checkHeight = lineHeight * requiredLines;
			
			// This is integer division, so the loop stops before a pass would leave the box less
			// than twice as wide as tall.
			if((checkWidth/checkHeight) < 2) break;
			
			width = checkWidth;
			height = checkHeight + (2 * lineHeight);
		}
		
		return new Dimension(width, height);
	}
	public Dimension getMinimumSize() {return getPreferredSize();}
}
