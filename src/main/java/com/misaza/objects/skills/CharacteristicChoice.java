/*
 * Wraps one selectable characteristic read from the CHARACTERISTIC value of an XML element; its
 * text form and its equality both depend only on that integer code.
 */
package com.misaza.objects.skills;

import com.misaza.objects.GenericObject;
import com.misaza.util.Constants;
import com.misaza.util.XMLUtility;

import org.jdom.Element;

public class CharacteristicChoice extends GenericObject {
	protected int characteristic;

	public CharacteristicChoice(Element xmlElement) {
		super(xmlElement);
	}

	protected void init(Element xmlElement) {
		String text;

		characteristic = 0;

		super.init(xmlElement);

		text = XMLUtility.getValue(xmlElement, "CHARACTERISTIC");

		if (text == null || text.trim().length() == 0)
			this.characteristic = 0;
		characteristic = Constants.getCharacteristicInteger(text);
	}

	public int getCharacteristic() { return this.characteristic; }

	public String toString() {
		return Constants.getCharacteristicString(characteristic);
	}

	/**
	 * Two choices are equal when their characteristic codes match, and any other object type,
	 * including null, is unequal.
	 */
	public boolean equals (Object object) {
		if (object instanceof CharacteristicChoice) {
			CharacteristicChoice otherObject;

			otherObject = (CharacteristicChoice)object;
			if (otherObject.getCharacteristic() == this.getCharacteristic())
				return true;
		}
		return false;
	}
}
