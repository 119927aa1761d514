/*
 * Shows each tree node's definition text as an HTML tooltip, but only while the popup-definitions
 * preference is on. getToolTipText finds the row nearest the pointer, strips tabs from that node's
 * definition, then wraps it in HTML, with a leading parenthesised part in bold. createToolTip and
 * getToolTipLocation both size the tip through getToolTipSize, which measures the string as given.
 * The location moves the tip above the pointer when it would run past the bottom of the main
 * window.
 */
package com.misaza.ui.widgets;

import com.misaza.HeroDesigner;
import com.misaza.objects.GenericObject;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

public class TipTree extends JTree {
	
	private static final long serialVersionUID = 1176303450230758065L;

	// Constructors
	public TipTree() {
		super();
	}
	public TipTree(Hashtable<?, ?> value) {
		super(value);
	}
	public TipTree(Object[] value) {
		super(value);
	}
	public TipTree(TreeModel newModel) {
		super(newModel);
	}
	public TipTree(TreeNode root, boolean asksAllowsChildren) {
		super(root, asksAllowsChildren);
	}
	public TipTree(TreeNode root) {
		super(root);
	}
	public TipTree(Vector<?> value) {
		super(value);
	}
	// Override functions
	@Override
	public String getToolTipText(MouseEvent event) {
		// When the preference is off, the stored text is cleared and an empty string is returned.
		if (!HeroDesigner.getInstance().getPrefs().showPopupDefinitions()) {
			this.setToolTipText("");
			return "";
		}
		int x = (int) event.getX();
		int y = (int) event.getY();
		// The closest path is the nearest row even when the pointer is below the last row, so null
		// only occurs when the tree shows no rows.
		if (this.getClosestPathForLocation(x, y) == null) {
			this.setToolTipText("");
			return "";
		}
		// Every node must be a DefaultMutableTreeNode holding a GenericObject; any other node or
		// user object throws ClassCastException.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) this.getClosestPathForLocation(x, y).getLastPathComponent();
		
		GenericObject select = (GenericObject)node.getUserObject();
		if (select.getDefinition() == null || select.getDefinition().trim().length() <= 0) {
			this.setToolTipText("");
			return "";
		}
		
		String definition = removeTabs(select.getDefinition());
		
		definition = normalizeText(definition);
		this.setToolTipText(definition);
		return definition;
	}
	/**
	 * Deletes one tab per pass until none are left, for example "\ta\tb\t" becomes "a\tb\t", then
	 * "ab\t", then "ab".
	 */
	public static String removeTabs(String input) {
		while (input.indexOf("\t") >= 0) {
			if (input.indexOf("\t") == 0) {
				input = input.substring(1, input.length());
			} else if (input.indexOf("\t") < input.length()-1) {
				String a = input.substring(0, input.indexOf("\t"));	
				String b = input.substring(input.indexOf("\t")+1, input.length());
				input = a + b;
			} else {
				input = input.substring(0, input.length()-1);
			}
		}
		
		return input;
	}
	// Static functions
	public static String normalizeText(String input) {
		String output = "";
		
		input = input.trim();

		int start = 0;
		// For "(Power) Does x" the ")" is at index 6, so start is 7, giving
		// "<html><b>(Power)</b><br><br> Does x</html>".
		if (input.startsWith("(") && input.indexOf(")") > 0) {
			start = input.indexOf(")") + 1;
		}
		
		if (start <= 0) {
			output = "<html>" + input + "</html>";
		} else {
			String first = "<html><b>" + input.substring(0, start) + "</b><br><br>";
			String second = input.substring(start, input.length());
			output = first + second + "</html>";
		}
		return output;
	}
	// Create a custom tool tip
	@Override
	public JToolTip createToolTip() {
		JToolTip tip = super.createToolTip();
		// Sizing reads the text stored by the last getToolTipText call.
		tip.setPreferredSize(getToolTipSize(getToolTipText()));
		tip.setMinimumSize(getToolTipSize(getToolTipText()));
		return tip;
	}
	@Override
	public Point getToolTipLocation(MouseEvent event) {
		Dimension d = getToolTipSize(getToolTipText(event));
		Point p = event.getPoint();
				
		// The pointer point is relative to the tree, so the tree's screen position is added before
		// comparing with the window's bottom edge.
		if (this.getLocationOnScreen().getY()+p.getY()+d.height > HeroDesigner.getInstance().getLocation().getY() + HeroDesigner.getInstance().getSize().height) {
			return new Point((int)p.x, (int)p.y-d.height);
		}

		return super.getToolTipLocation(event);
	}

	private Dimension getToolTipSize(String text) {
		if (text == null) {
			return new Dimension(0,0);
		}
		
		FontMetrics metrics = this.getFontMetrics(this.getFont());
		int textWidth = metrics.stringWidth(text);
		int lineHeight = metrics.getHeight();
		int width = textWidth;
		int height = lineHeight;
		
		int divisor = 1;
		
		// Narrow the tip step by step while it stays wider than twice its height
		while (width > 100 && (height * 3) < width) {
			// Each pass tries the width textWidth/divisor and simulates wrapping to count rows.
			// Rows start at 2 and grow at each overflow or newline.
			divisor = divisor + 1;
			int rows = 2;
			int count = 0;
			int space = 0;
			int start = 0;
			
			int adjusted = textWidth / divisor;
			for (int i = 0; i < text.length(); i++) {
				String portion = text.substring(start, i);
				if (portion.length() > 0) {
					char test = portion.charAt(portion.length()-1);
					if (test == ' ' || test == '\n' || test == '\r' || test == '\t') {
						space = i;
					}
				}
				count = metrics.stringWidth(portion);
				if (count > adjusted) {
					rows = rows + 1;
					// With no whitespace since the line start, the line breaks mid-word; otherwise
					// i rewinds to the last space.
					if (space == start) {
						space = i;
						start = i;
					} else {
						start = space;
						i = space;
					}
				} else if(portion.length() > 0 && (portion.charAt(portion.length()-1) == '\n' || portion.charAt(portion.length()-1) == '\r')) {
					rows = rows + 1;
					space = i;
					start = i;
				}
			}

			int adjustedHeight = lineHeight * rows;
			// Integer division: a 300-pixel candidate with 3 rows of 15 pixels gives 300/45 = 6,
			// so it is kept; a ratio under 2 stops the loop and keeps the previous size.
			if (adjusted / adjustedHeight < 2) {
				break;
			}
			width = adjusted;
			height = adjustedHeight;
		}
		
		return new Dimension(width, height);
	}
	
}
