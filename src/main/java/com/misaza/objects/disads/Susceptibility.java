/*
 * Builds a disadvantage from a JDOM element and renders its second-column display text.
 * getColumn2Output writes the alias and a colon, then each assigned modifier's input, sub-modifier
 * aliases, option alias and adder aliases, then the disadvantage's own input. Next it writes
 * assigned adders in available-list order, followed by assigned adders missing from that list.
 * Each alias that starts with "(" and has no ")" opens a variation, which is counted and closed
 * with ")" at the end. Separators inside a variation come from getAdderSeparator.
 */
package com.misaza.objects.disads;

import com.misaza.objects.Adder;
import com.misaza.objects.modifiers.Modifier;

import org.jdom.Element;

public class Susceptibility extends Disadvantage
{
	// Public Methods //

	// CONSTRUCTOR
	public Susceptibility(Element element)
	{
		super(element);
	}
	
	public String getColumn2Output()
	{
		// NOTE:  This overrides the inherited output method...
		
		String tempString = "";
		String listNames = "";
		
		listNames = getAlias();
		listNames = listNames + ": ";
		
		// Append the assigned modifiers
		for (int currMod=0;currMod < getAssignedModifiers().size();currMod++)
		{
			Modifier currModifier = (Modifier) getAssignedModifiers().elementAt(currMod);
			tempString = "";
			String testMod = "";
			
			// The first modifier gets a lone space and later ones get ", "; the modifier's own
			// alias is never written.
			if (currMod > 0) testMod = testMod + ", ";
			else testMod = testMod + " ";
			
			double modValue = currModifier.getTotalValue();
			
			// Handle Adders...
			for (int currAdd=0;currAdd < currModifier.getAssignedAdders().size();currAdd++)
			{
				Adder currAdder = (Adder) currModifier.getAssignedAdders().elementAt(currAdd);
				
				if (tempString.length() > 0) tempString = tempString + ", ";
				tempString = tempString + currAdder.getAlias();
				modValue = modValue - currAdder.getBaseCost();
			}
			
			// Handle Input Property...
			if ((currModifier.getInput() != null) && (currModifier.getInput().trim().length() > 0))
			{
				// The first modifier's space prefix trims to empty, so its input follows with no
				// ":  " joiner.
				if (testMod.trim().length() > 0) testMod = testMod + ":  ";
				testMod = testMod + currModifier.getInput();
			}
			
			// Handle Modifers
			for (int currSubMod=0;currSubMod < currModifier.getAssignedModifiers().size();currSubMod++)
			{
				Modifier subModifier = (Modifier) currModifier.getAssignedModifiers().elementAt(currSubMod);
				testMod = testMod + ", " + subModifier.getAlias();
			}
			
			// Handle Option
			if (currModifier.getSelectedOption() != null)
				testMod = testMod + currModifier.getSelectedOption().getAlias();
			
			if (tempString.trim().length() > 0)
			{
				if (testMod.trim().length() > 0) testMod = testMod + ", ";
				testMod = testMod + tempString;
			}
			
			// Only the first modifier can be dropped: later prefixes trim to "," and are always
			// appended.
			if (testMod.trim().length() > 0)
			{
				listNames = listNames + testMod;
			}
		}
		
		// Insert Input Text
		if (getInput() != null)
			if (getInput().trim().length() > 0) listNames = listNames + " " + getInput();
		
		// Counts variations opened by an alias starting with "(" and holding no ")". A "(" inside
		// an open variation opens another, so "(A" then "(B" ends as " (A (B))".
		int varModsFound = 0;
		
		// Output Adders
		for (int currentAdder=0;currentAdder < getAvailableAdders().size();currentAdder++)
		{
			Adder tempAdder = (Adder) getAvailableAdders().elementAt(currentAdder);
			
			if (!getAssignedAdders().contains(tempAdder)) continue;
			
			// The assigned copy, found by equals through indexOf, supplies the option and input,
			// while the available list sets the order.
			Adder fittedAdder = (Adder) getAssignedAdders().get(getAssignedAdders().indexOf(tempAdder));
			
			// More Options Left...
			if ((fittedAdder.isRequired()) && (fittedAdder.getSelectedOption() != null)
					&& (fittedAdder.getSelectedOption().getAlias().trim().length() > 0))
			{
				// TODO:  I've cut 'n' pasted the next usage twice...make a method for it...
				if (fittedAdder.getSelectedOption().getAlias().trim().startsWith("("))
				{
					// New Variation Modifier
					listNames = listNames + " ";
					if (fittedAdder.getSelectedOption().getAlias().indexOf(")") < 0) varModsFound = varModsFound + 1;
				}
				else
				{
					// Multiple Normal Adders...
					if (currentAdder==0)
					{
						// Index 0 of the available list takes this case. A required option at a
						// later index outside a variation follows only a space, e.g. "X: , Common
						// Day" for options at indexes 0 and 1.
						listNames = listNames + ", ";
					}
					else
					{
						// Currently in variation...
						if (varModsFound > 0)
							listNames = listNames + getAdderSeparator() + " ";
						else
							listNames = listNames + " ";
					}
				}
				
				listNames = listNames + fittedAdder.getSelectedOption().getAlias();
			}
				else
				{
					// A required adder lacking a non-blank option alias writes nothing.
					if (!fittedAdder.isRequired())  // Adder is not required
					{
						// Joins the alias, option alias and non-blank input with ":  ", skipping
						// the joiner while the text is blank; a blank result is then skipped.
						String testAdd = fittedAdder.getAlias();
						
						if (fittedAdder.getSelectedOption() != null)
						{
							if (testAdd.trim().length() > 0) testAdd = testAdd + ":  ";
							testAdd = testAdd + fittedAdder.getSelectedOption().getAlias();
						}
						
						if (fittedAdder.getInput() != null)
						if (fittedAdder.getInput().trim().length() > 0)
						{
							if (testAdd.trim().length() > 0) testAdd = testAdd + ":  ";
							testAdd = testAdd + fittedAdder.getInput();
						}

						
						if (testAdd.trim().length() == 0) continue;
						
						if (testAdd.trim().startsWith("("))
						{
							// New Variation Modifier
							listNames = listNames + " ";
							if (testAdd.indexOf(")") < 0) varModsFound = varModsFound + 1;
						}
						else
						{
							// Multiple Normal Adders...
							if (currentAdder==0)
							{
								listNames = listNames + " ";
							}
							else
							{
								// Currently in variation...
								if (varModsFound > 0)
									listNames = listNames + getAdderSeparator() + " ";
								else
									listNames = listNames + ", ";
							}
						}
						
						listNames = listNames + testAdd;
					}
				}
		}

		// Loop to find the custom adders.
		for (int currAdder = 0; currAdder < getAssignedAdders().size(); currAdder++) {
			Adder adder = (Adder) getAssignedAdders().elementAt(currAdder);
			// Assigned adders absent from the available list follow the listed ones. Index 0 here
			// is the assigned list's first entry, which the loop above may already have written.
			if(!getAvailableAdders().contains(adder)) {
				String toAppendText = adder.getAlias();
				
				if (adder.getSelectedOption() != null) {
					if (toAppendText.trim().length() > 0) toAppendText = toAppendText + ":  ";
					toAppendText = toAppendText + adder.getSelectedOption().getAlias();
				}
				
				if (adder.getInput() != null) {
					if (adder.getInput().trim().length() > 0) {
						if (toAppendText.trim().length() > 0) toAppendText = toAppendText + ":  ";
						toAppendText = toAppendText + adder.getInput();
					}
				}
				
				if (toAppendText.trim().length() == 0) continue;
				
				if (toAppendText.trim().startsWith("(")) {
					// New Variation Modifier
					listNames = listNames + " ";
					if (toAppendText.indexOf(")") < 0) varModsFound = varModsFound + 1;	
				}
				else {
					// Multiple Normal Adders...
					if (currAdder == 0) {
						listNames = listNames + " ";
					}
					else {
						if (varModsFound > 0) {
							listNames = listNames + getAdderSeparator() + " ";
						}
						else {
							listNames = listNames + ", ";
						}
					}
				}			
				listNames = listNames + toAppendText;	
			}			
		}

		// Adds one ")" per open variation; e.g. alias "X" with one required option "(Ice" at index
		// 0 gives "X:  (Ice)".
		while (varModsFound > 0)
		{
			listNames = listNames + ")";
			varModsFound = varModsFound - 1;
		}
		
		// A colon with nothing after it is dropped: "X: " trims to "X:" and becomes "X".
		if (listNames.trim().endsWith(":"))
		{
			tempString = listNames.trim();
			listNames = tempString.substring(0, tempString.length() - 1);
		}
		
		return (listNames);
	}
	
}
