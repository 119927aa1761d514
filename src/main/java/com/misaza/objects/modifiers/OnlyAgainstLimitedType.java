package com.misaza.objects.modifiers;

import org.jdom.Element;

/**
*This class represents the Only Against Limited Type modifier.
*/
public class OnlyAgainstLimitedType extends Modifier {
	/**
	*The id of the OnlyAgainstLimitedType Modifier.
	*/
	private static String xmlID = "ONLYAGAINSTLIMITEDTYPE";

	public OnlyAgainstLimitedType(Element element) {
		super(element,xmlID);
	}
}
