package com.misaza.ui.widgets;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Helper dialog that appears near a given component.  The text is not
 * user editable.
 */
class MessageWindow extends JDialog
{
	private static Color background=new Color(230,230,230);

	protected static boolean debug=true;
	protected SizingTextPane editor;
	protected String message="";
	protected JFrame owner=null;
	protected JComponent parent=null;

	/**
	 * Constructor.  Sets up the JDialog and creates the message text pane.
	 */
	public MessageWindow(JFrame owner, JComponent parent, String message)
	{
		// The dialog is modal to its owner frame.
		super(owner, true);
		this.owner=owner;
		this.parent=parent;
		this.message=message;

		// Initialize components
		editor=new SizingTextPane(this);
		editor.setText(message);
	}

	protected void init()
	{
		JPanel b = new JPanel(new GridBagLayout());
		GridBagConstraints cons = new GridBagConstraints();
		cons.fill=GridBagConstraints.NONE;
		cons.gridx=1;
		cons.gridy=0;
		cons.gridwidth=1;
		cons.gridheight=1;
		cons.weightx=1;
		cons.weighty=1;
		cons.insets=new Insets(3,5,0,5);

		editor.setOpaque(false);
		b.add(editor,cons);
		b.setBackground(background);
		b.setBorder(BorderFactory.createLineBorder(Color.black,1));
		setContentPane(b);
		pack();
	}

	/**
	 * Establishes the location of the window, intended to place the given message
	 * dialog next to a specific component.
	 * Places the window below the component, if there is room before the bottom
	 * of the owning JFrame and the screen.  If not then will try to place the
	 * window above the component.  If that reaches above the owning JFrame, then
	 * it is placed in an open location.
	 */
	private void setLocation()
	{
		int x=0, y=0;
		final int screen_width=Toolkit.getDefaultToolkit().getScreenSize().width;
		final int screen_height=Toolkit.getDefaultToolkit().getScreenSize().height;
		final int owner_top=(int)owner.getLocationOnScreen().getY();
		final int owner_bottom=owner.getHeight()+owner_top;
		final int comp_top=(int)parent.getLocationOnScreen().getY();
		final int comp_bottom=comp_top+parent.getHeight();
		final int comp_left=(int)parent.getLocationOnScreen().getX();
		final int comp_right=comp_left+parent.getWidth();
		final int height=getHeight();
		final int width=getWidth();

		// Centre under the component. For a component spanning x 100 to 300 and a window 120 wide,
		// this gives 200-60-6 = 134.
		x=comp_left+(comp_right-comp_left)/2-width/2-6;

		if (x<0) x=0;
		if (x+width>screen_width)
		{
			x=screen_width-width;
			// A window wider than the screen leaves a negative x. Halving it lets the window
			// overhang both edges equally, e.g. screen 1000 and width 1200 give -200, then -100.
			if (x<0) x/=2;
		}

		y=comp_bottom;
		// Prefer below the component. If that passes the bottom of the frame or the screen, go
		// above with a 5 px gap.
		if (y+height>owner_bottom || y+height>screen_height)
		{
			y=comp_top-height-5;
			// If above passes the frame top, go below when it fits on screen, else above without
			// the gap, else centre vertically.
			if (y<owner_top)
			{
				if (comp_bottom+height<screen_height)
					y=comp_bottom;
				else if (comp_top-height>0)
					y=comp_top-height;
				else y=(screen_height-height)/2;
			}
		}
		setLocation(x,y);
	} // setLocation/0

	public void setMessage(String message)
	{
		this.message=message;
		editor.setText(message);
	}

	protected void setParent(JComponent parent){this.parent=parent;}

	public void setVisible(boolean b)
	{
		// The position is worked out from the current size each time the window is shown.
		if (b) setLocation();
		super.setVisible(b);
	}

	public void show()
	{
		super.show();
		setLocation();
	}


	static class SizingTextPane extends JTextArea
	{
		private int min;
		private final MessageWindow window;

		public SizingTextPane(MessageWindow window)
		{
			super();
			this.window=window;
			min=200;
			setWrapStyleWord(true);
			setLineWrap(true);
			setEditable(false);
		}

		public Dimension getMaximumSize()
		{
			return Toolkit.getDefaultToolkit().getScreenSize();
		}

		public Dimension getMinimumSize()
		{
			// The minimum size equals the wrapped preferred size, so layouts never shrink the
			// text.
			return getPreferredSize();
		}

		public Dimension getPreferredSize()
		{
			final FontMetrics fm = getFontMetrics(getFont());
			int w=(int)fm.stringWidth(getText());
			int h=0;
			h=fm.getHeight();
			int colCount=1;
			final int dW=w;

			int l=1;
			int split=0;
			int currentLine=0;
			int maxWidth=0;
			int i=0;

			// Start as one line holding the whole text. While it is wider than 200 and more than
			// three line heights wide, try splitting into more lines, each at most the full width
			// divided by colCount.
			while (w>min&&h*3<w)
			{
				colCount++;
				l=1;
				maxWidth=dW/colCount;
				split=currentLine=0;
				for (i=0; i<getText().length(); i++)
				{
					String s=getText().substring(currentLine,i);
					if (s.length()>0 && Character.isWhitespace(s.charAt(s.length()-1)))
						split=i;
					if (fm.stringWidth(s)>maxWidth)
					{
						l++;
						// no whitespace on this line: break inside the word
						if (split<=currentLine) split=i;
						// Restart the line after the last whitespace, so the overflowing word
						// moves to the next line.
						i=split;
						currentLine=split;
					}
				}
				int lineHeight=fm.getHeight()*l;
				// Stop before the box gets narrower than twice its height, keeping the previous
				// size. For full width 900 and line height 15, two lines give 450 wide and 60 high
				// (two lines plus two line heights of padding).
				if (maxWidth/lineHeight<2)
					break;
				w=maxWidth;
				h=lineHeight+fm.getHeight()*2;
			}

			return new Dimension(w,h);
		}
	} // inner Class MessageWindow.SizingTextPane
} // Class MessageWindow
