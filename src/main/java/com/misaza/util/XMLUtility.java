/*
 * Reads a named value from a JDOM element, taking non-blank child text first, then an attribute of
 * the same name, else an empty string.
 */
package com.misaza.util;

import org.jdom.Element;

public class XMLUtility {

	public static String getValue(Element root, String id) {
		if (id == null || root == null) {
			return "";
		}

		try {
			if (root.getChildText(id) != null && root.getChildText(id).trim().length() != 0) {
				return root.getChildText(id);
			} else if (root.getAttribute(id) != null) {
				return root.getAttribute(id).getValue();
			} else {
				return "";
			}
		} catch (Exception exp) {
			exp.printStackTrace();
			return "";
		}

	}
}
