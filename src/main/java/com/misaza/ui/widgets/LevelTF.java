/*
 * Numeric entry widget: a text field between decrement and increment buttons, with the value kept
 * in holder. setCurrent is the single update point: it stores the value, schedules the text
 * update, enables each button from min and max, and fires a Level property change. Clicks step by
 * one within bounds, typed text is parsed and clamped, and held buttons set incMouseDown or
 * decMouseDown so Level events wait for release or focus loss.
 */
package com.misaza.ui.widgets;

import com.misaza.model.NumericDocument;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Swing component consisting of a JTextField and an increment and decrement
 * button. When the buttons are pressed it will increase or decrease a
 * numeric document abstraction in the text field.
 */
public class LevelTF extends JComponent
{
	/**
	 * start is the initial value; max and min bound it and are also handed to NumericDocument.
	 */
	int start;
	int max;
	int min;
	/**
	 * Last value reported in a Level event; the constructor sets it to start, so the first
	 * setCurrent fires nothing.
	 */
	int oldVal = -999999;
	/**
	 * Current value returned by getCurrent, written by the constructor and setCurrent.
	 */
	int holder = 0;

	JTextField tf;
	JButton inc;
	JButton dec;

	/**
	 * Kept in a field so setCurrent can detach and reattach it.
	 */
	DocumentListener tfListener;

	// Used to keep track of mouse pressed on inc and dec buttons
	boolean	incMouseDown;
	boolean	decMouseDown;

	public LevelTF(int start, int max, int min)
	{
		// Preliminaries
		setLayout(new BorderLayout());
		this.start=start;
		this.max=max;
		this.min=min;
		oldVal=this.start;
		holder=this.start;

		// Initialize components
		initWidgets();
		initListeners();
		layoutComponent();

		// Setup initial state
		setCurrent(this.start);
	} // Constructor LevelTF/3

	private void initWidgets()
	{
		// Width is 4 columns, or 7 once max exceeds 9999 (max 10000 gives 7).
		int columns = 4;
		if (this.max>9999) columns=7;
		tf=new JTextField(new NumericDocument(max,min),""+start,columns);
		tf.setHorizontalAlignment(JTextField.CENTER);
		inc=new JButton(" > ");
		inc.setMargin(new Insets(0,0,0,0));
		// The buttons take no focus, so clicking them leaves focus where it was.
		inc.setFocusable(false);
		dec=new JButton(" < ");
		dec.setMargin(new Insets(0,0,0,0));
		dec.setFocusable(false);
	} // initWidgets/0

	private void initListeners()
	{
		inc.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Starts from the typed text if it parses, else from holder; with text 7 and max 7
				// the step gives 8 and nothing changes.
				int i = getCurrent();
				try{i = Integer.parseInt(tf.getText());}
				catch(NumberFormatException nfe){}
				i++;
				if (i<=max) setCurrent(i);
			}
		});

		// Add mouse listener for repeat incrementing
		inc.addMouseListener(new IncMouseListener(this));
		
		inc.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e){}
			public void focusLost(FocusEvent e)
			{
				incMouseDown=false;
				firePropertyChange("Level",holder-1,holder);
			}
		});

		dec.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int i = getCurrent();
				try{i = Integer.parseInt(tf.getText());}
				catch(NumberFormatException nfe){}
				i--;
				if (i>=min) setCurrent(i);
			}
		});

		// Add mouse listener for repeat decrementing
		dec.addMouseListener(new DecMouseListener(this));

		dec.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e){}
			public void focusLost(FocusEvent e)
			{
				decMouseDown=false;
				firePropertyChange("Level",holder-1,holder);
			}
		});

		tfListener = new DocumentListener()
		{
			public void changedUpdate(DocumentEvent e)
			{
				// A blank field or a lone minus is left as is so the user can clear it or start a
				// negative number while typing. Losing focus puts the current value back.
				if (tf.getText().trim().length()==0 || tf.getText().trim().equals("-")) return;
				try
				{
					int i=Integer.parseInt(tf.getText());
					// Above max clamps to max; below min clamps to min only while holder is at
					// least min, otherwise the value is taken as typed. With min 0, max 100 and
					// holder 3, typing 150 gives 100 and -5 gives 0.
					if (i>max || (i<min && getCurrent()>=min))
					{
						if (i>max)		setCurrent(max);
						else if (i<min) setCurrent(min);
					}
					else setCurrent(i);
				}
				catch(NumberFormatException ne){setCurrent(getCurrent());}
			}

			// Same parsing and clamping as changedUpdate, after an insert.
			public void insertUpdate(DocumentEvent e)
			{
				if (tf.getText().trim().length()==0 || tf.getText().trim().equals("-")) return;
				try
				{
					int i=Integer.parseInt(tf.getText());
					if (i>max || (i<min && getCurrent()>=min))
					{
						if (i>max)		setCurrent(max);
						else if (i<min) setCurrent(min);
					}
					else setCurrent(i);
				}
				catch(NumberFormatException ne){setCurrent(getCurrent());}
			}

			public void removeUpdate(DocumentEvent e)
			{
				if (tf.getText().trim().length()==0 || tf.getText().trim().equals("-")) return;
				try
				{
					int i=Integer.parseInt(tf.getText());
					if (i>max || (i<min && getCurrent()>=min))
					{
						if (i>max)		setCurrent(max);
						else if (i<min) setCurrent(min);
					}
					else setCurrent(i);
				}
				catch(NumberFormatException ne){setCurrent(getCurrent());}
			}
		};

		tf.getDocument().addDocumentListener(tfListener);

		tf.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e)
			{
				// Selecting all on focus lets typing replace the old number.
				tf.selectAll();
			}

			public void focusLost(FocusEvent e)
			{
				// Refill a blank field or a lone minus and end any held-button repeat.
				if (tf.getText().trim().length()==0 || tf.getText().trim().equals("-")) tf.setText(""+getCurrent());
				incMouseDown=false;
				decMouseDown=false;
			}
		});

		addFocusListener(new FocusResetListener(this));

	} // initListeners/0

	/**
	 * Updates the bound here and in the document, then raises holder to min if below it; otherwise
	 * only the decrement button's state changes.
	 */
	public void setMin(int min)
	{
		this.min=min;
		((NumericDocument)tf.getDocument()).setMin(this.min);
		if(getCurrent()<this.min) setCurrent(this.min);
		else if (getCurrent()>this.min) dec.setEnabled(true);
		else dec.setEnabled(false);
	}

	/**
	 * Mirror of setMin: lowers holder to max if above it, otherwise updates the increment button.
	 */
	public void setMax(int max)
	{
		this.max=max;
		((NumericDocument)tf.getDocument()).setMax(this.max);
		if (getCurrent()>this.max) setCurrent(this.max);
		else if (getCurrent()<this.max) inc.setEnabled(true);
		else inc.setEnabled(false);
	}

	private void layoutComponent()
	{
		add(dec,BorderLayout.WEST);
		add(tf,BorderLayout.CENTER);
		add(inc,BorderLayout.EAST);
	} // layoutComponent/0

	public int getCurrent(){return holder;}

	/**
	 * Takes i as given, without clamping.
	 */
	public synchronized void setCurrent(int i)
	{
		holder=i;
		tf.getDocument().removeDocumentListener(tfListener);
		try
		{
			// The text is set later on the event thread because Swing forbids changing a document
			// inside its own listener notification, where typed input calls this.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					// Equal text is left alone to avoid a needless replace and further document
					// events.
					if (tf.getText().equals(""+holder)) return;
					else tf.setText(""+holder);
				}
			});
		}
		catch(Exception e){}

		// Each button is disabled at its bound: with max 10, holder 10 disables inc.
		if(holder>=max) inc.setEnabled(false);
		else inc.setEnabled(true);
		if(holder<=min) dec.setEnabled(false);
		else dec.setEnabled(true);
		if (holder!=oldVal)
		{
			int tempOldVal = oldVal;
			oldVal = holder;
			// While a button is held the event is held back but oldVal still advances; release or
			// focus loss reports the value.
			if (!incMouseDown && !decMouseDown)
				firePropertyChange("Level",tempOldVal,holder);
		}
		tf.getDocument().addDocumentListener(tfListener);
	} // setCurrent/1

	public void setEnabled(boolean b)
	{
		tf.setEnabled(b);
		inc.setEnabled(b);
		dec.setEnabled(b);
	} // setEnabled/1

	/**
	 * Minimum equals preferred size, so layouts do not squeeze the field and buttons.
	 */
	public Dimension getMinimumSize(){return super.getPreferredSize();}

} // Class LevelTF
