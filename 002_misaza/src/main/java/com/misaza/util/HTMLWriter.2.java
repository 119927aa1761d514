package com.misaza.util;

import com.misaza.Hero;
import com.misaza.objects.Adder;
import com.misaza.objects.CharAffectingObject;
import com.misaza.objects.GenericObject;
import com.misaza.objects.characteristics.Characteristic;
import com.misaza.objects.powers.CompoundPower;
import com.misaza.objects.skills.CombatLevels;
import com.misaza.objects.skills.Skill;
import com.misaza.objects.skills.SkillLevels;

/**
 * Generates an HTML string that represents the given hero.
 */
public class HTMLWriter {
	/** The hero for which output will be generated. */
	Hero hero;

	/**
	 * Replaces all the adder tags with appropriate data.
	 * 
	 * @param html
	 *            The text containing the adder tags to be replaced.
	 * @param object
	 *            The <CODE>GenericObject</CODE> to draw data from.
	 * @return A new <CODE>String</CODE> with the values sub'd into the
	 *         &lt;ADDERS&gt; tags.
	 * @see com.misaza.objects.Adder
	 */
	private String getAdderString(String html, GenericObject object) {
		// Returns null when there is no ADDERS block, and an empty string when there is a block
		// but no adders.
		String content = getLongValue("<!--ADDERS-->", "<!--/ADDERS-->", html);
		String ret = null;

		if (content != null) { // there are adders-specific output tags
			ret = "";

			// The block is rendered once per assigned adder, in list order, and the copies are
			// concatenated with no separator.
			for (int i = 0; i < object.getAssignedAdders().size(); i++) {
				Adder adder = (Adder) object.getAssignedAdders().get(i);
				String s = getGeneralString(content, adder);
				s = swapValue("<!--ADDER_XMLID-->", adder.getXMLID(), s);
				s = swapValue("<!--ADDER_DISPLAY-->", adder.getDisplay(), s);
				s = swapValue("<!--ADDER_ALIAS-->", adder.getAlias(), s);
				s = swapValue("<!--ADDER_TEXT-->", adder
						.getNamelessColumn2Output(), s);
				s = swapValue("<!--ADDER_COST-->",
						"" + adder.getTotalCost(), s);
				ret += s;
			}
		}

		return ret;
	}

	/**
	 * Fills or removes the IF blocks for one movement type, summing that type across powers,
	 * equipment and characteristics.
	 */
	private String swapMovementString(String html, String xmlId) {
		String ret = html;
		String content = getLongValue("<!--IF_" + xmlId + "-->", "<!--/IF_"
				+ xmlId + "-->", ret);

		if (content == null)
			return ret;

		int primary = 0;
		int lastPrimary = 0;

		int secondary = 0;
		int lastSecondary = 0;

		int primarynonnc = 0;
		int lastprimarynonnc = 0;

		int secondarynonnc = 0;
		int lastsecondarynonnc = 0;

		int levels = 0;
		// The default noncombat multiplier, so 12" of combat movement shows 24" noncombat.
		int multiplier = 2;
		Adder improvedAdder = null;

		// Determine total mods
		for (int i = 0; i < hero.getPowers().size(); i++) {
			GenericObject obj = (GenericObject) hero.getPowers().get(i);
			if (obj.getXMLID().equals(xmlId)) {
				CharAffectingObject power = (CharAffectingObject) obj;
				// Objects that do not affect the total contribute nothing to either total.
				if (!power.getAffectTotal()) // doesn't affect total - skip
					continue;

				// NONONCOMBAT movement counts only toward the noncombat totals and is added after
				// multiplying, so improved adders never scale it.
				if (CharAffectingObject.findObjectByID(
						power.getAssignedModifiers(), "NONONCOMBAT") != null) { // non-combat
																				// only
																				// (can't
																				// be
																				// improved)
					if (power.getAffectPrimary())
						lastprimarynonnc += power.getLevels();
					// Secondary is always increased, even when the object does not affect primary.
					lastsecondarynonnc += power.getLevels();
				} else {
					if (CharAffectingObject.findObjectByID(power
							.getAssignedAdders(), "IMPROVEDNONCOMBAT") != null) {
						improvedAdder = (Adder) CharAffectingObject
								.findObjectByID(power.getAssignedAdders(),
										"IMPROVEDNONCOMBAT");
						levels += improvedAdder.getLevels();
					}
					if (power.getAffectPrimary())
						lastPrimary += power.getLevels();
					lastSecondary += power.getLevels();
				}
			}
		}

		for (int i = 0; i < hero.getEquipment().size(); i++) {
			GenericObject obj = (GenericObject) hero.getEquipment().get(i);
			if (obj.getXMLID().equals(xmlId)) {
				CharAffectingObject power = (CharAffectingObject) obj;
				if (!power.getAffectTotal()) // doesn't affect total - skip
					continue;

				if (CharAffectingObject.findObjectByID(
						power.getAssignedModifiers(), "NONONCOMBAT") != null) { // non-combat
																				// only
																				// (can't
																				// be
																				// improved)
					if (power.getAffectPrimary())
						lastprimarynonnc += power.getLevels();
					lastsecondarynonnc += power.getLevels();
				} else {
					if (CharAffectingObject.findObjectByID(power
							.getAssignedAdders(), "IMPROVEDNONCOMBAT") != null) {
						improvedAdder = (Adder) CharAffectingObject
								.findObjectByID(power.getAssignedAdders(),
										"IMPROVEDNONCOMBAT");
						levels += improvedAdder.getLevels();
					}
					if (power.getAffectPrimary())
						lastPrimary += power.getLevels();
					lastSecondary += power.getLevels();
				}
			}
		}

		// Characteristics are not checked for affectTotal or affectPrimary; their value always
		// counts toward both primary and secondary.
		for (int i = 0; i < hero.getCharacteristics().size(); i++) {
			GenericObject obj = (GenericObject) hero.getCharacteristics().get(
					i);
			if (obj.getXMLID().equals(xmlId)) {
				Characteristic power = (Characteristic) obj;

				if (Characteristic.findObjectByID(power.getAssignedModifiers(),
						"NONONCOMBAT") != null) { // non-combat only
													// (can't be improved)
					lastprimarynonnc += power.getCharacteristicValue();
					lastsecondarynonnc += power.getCharacteristicValue();
				} else {
					if (Characteristic.findObjectByID(power.getAssignedAdders(),
							"IMPROVEDNONCOMBAT") != null) {
						improvedAdder = (Adder) Characteristic.findObjectByID(
								power.getAssignedAdders(), "IMPROVEDNONCOMBAT");
						levels += improvedAdder.getLevels();
					}
					lastPrimary += power.getCharacteristicValue();
					lastSecondary += power.getCharacteristicValue();
				}
			}
		}

		// Uses the last IMPROVEDNONCOMBAT adder found for the multiplier, applied to the levels
		// summed from every object. For example, 3 levels with levelMultiplier 2 give 6; with no
		// such adder the multiplier stays 2.
		if (levels > 0)
			multiplier = levels * improvedAdder.getLevelMultiplier();
		// A levelPower other than 1 overrides the linear multiplier: levelMultiplier times
		// levelPower to the power of levels, truncated to int. For example, multiplier 2, power 2
		// and 3 levels give 2 * 2^3 = 16.
		if (levels > 0 && improvedAdder.getLevelPower() != 1) // non-linear
																// improvement
			multiplier = (int) (improvedAdder.getLevelMultiplier() * Math.pow(
					improvedAdder.getLevelPower(), levels));

		primary = lastPrimary * multiplier;
		secondary = lastSecondary * multiplier;
		// Noncombat totals are the scaled combat value plus the unscaled noncombat-only value. For
		// example, 10" combat and 5" noncombat-only give 10 * 2 + 5 = 25".
		primarynonnc = lastprimarynonnc + primary;
		secondarynonnc = lastsecondarynonnc + secondary;

		// If nothing contributes, every IF block for this movement type is removed from the
		// output.
		if (lastPrimary == 0 && lastSecondary == 0 && primarynonnc == 0
				&& secondarynonnc == 0) { // no movement - cut tags
			ret = swapAllLongValues("<!--IF_" + xmlId + "-->", "<!--/IF_"
					+ xmlId + "-->", "", ret);
		} else {
			// Build total string
			String total = lastPrimary + "\"";
			if (lastPrimary != lastSecondary)
				total += "/" + lastSecondary + "\"";

			String totalnc = primarynonnc + "\"";
			if (primarynonnc != secondarynonnc)
				totalnc += "/" + secondarynonnc + "\"";

			// Replace all movement values
			while (content != null) {
				content = swapValue("<!--" + xmlId + "_PRIMARY-->", lastPrimary
						+ "\"", content);
				content = swapValue("<!--" + xmlId + "_SECONDARY-->", ""
						+ lastSecondary + "\"", content);
				content = swapValue("<!--" + xmlId + "_TOTAL-->", total,
						content);
				content = swapValue("<!--" + xmlId + "_PRIMARY_NONCOMBAT-->",
						primarynonnc + "\"", content);
				content = swapValue("<!--" + xmlId + "_SECONDARY_NONCOMBAT-->",
						"" + secondarynonnc + "\"", content);
				content = swapValue("<!--" + xmlId + "_TOTAL_NONCOMBAT-->",
						totalnc, content);

				ret = swapLongValue("<!--IF_" + xmlId + "-->", "<!--/IF_"
						+ xmlId + "-->", content, ret);

				content = getLongValue("<!--IF_" + xmlId + "-->",
						"<!--/IF_" + xmlId + "-->", ret);
			}
		}

		return ret;
	}

	/**
	 * Replaces all the combat level tags with appropriate data.
	 * 
	 * @param html
	 *            The text containing the combat level tags to be replaced.
	 * @return A new <CODE>String</CODE> with the values sub'd into the
	 *         &lt;COMBAT_LEVELS&gt; tags.
	 * @see com.misaza.objects.skills.CombatLevels
	 */
	private String getCombatLevelString(String html) {
		// Returns null when the template has no COMBAT_LEVELS block, and an empty string when no
		// level falls in range.
		String content = getLongValue("<!--COMBAT_LEVELS-->",
				"<!--/COMBAT_LEVELS-->", html);
		String ret = null;

		if (content != null) { // there are combat levels-specific output tags
			ret = ""; // empty string, not null

			String separator = getLongValue("<!--SEPARATOR-->",
					"<!--/SEPARATOR-->", content);
			if (separator == null)
				separator = "";

			// Defaults to the first level and an effectively unlimited stop. A blank or badly
			// formed START or STOP keeps its default.
			int start = 1;
			int stop = 999999;
			String startCheck = getLongValue("<!--START-->", "<!--/START-->",
					content);

			if (startCheck != null && startCheck.trim().length() > 0) {
				try {
					start = Integer.parseInt(startCheck);
				} catch (NumberFormatException e) {
					;
				} // badly formed number, ignore it.
			}

			String stopCheck = getLongValue("<!--STOP-->", "<!--/STOP-->",
					content);

			if (stopCheck != null && stopCheck.trim().length() > 0) {
				try {
					stop = Integer.parseInt(stopCheck);
				} catch (NumberFormatException e) {
					;
				} // badly formed number, ignore it.
			}

			// Strips the control blocks so they do not appear in each rendered level.
			content = swapAllLongValues("<!--SEPARATOR-->",
					"<!--/SEPARATOR-->", "", content);
			content = swapAllLongValues("<!--START-->", "<!--/START-->", "",
					content);
			content = swapAllLongValues("<!--STOP-->", "<!--/STOP-->", "",
					content);

			// Counter numbers matching levels across skills, then powers, then equipment,
			// including the children of compound powers. START and STOP are 1-based and inclusive
			// against this count.
			int counter = 0;
			for (int j = 0; j < hero.getSkills().size(); j++) {
				GenericObject power = (GenericObject) hero.getSkills().get(j);

				// Only CombatLevels, or SkillLevels whose selected option is OVERALL, are counted.
				if (power instanceof CombatLevels
						|| (power instanceof SkillLevels
								&& power.getSelectedOption() != null && power
								.getSelectedOption().getXMLID().equals(
										"OVERALL"))) { // only combat
														// levels
														// (or
														// overall
														// levels)
					counter++;

					if (counter < start)
						continue;

					// Returns immediately once past STOP, so later skills, powers and equipment
					// are never read.
					if (counter > stop)
						return ret; // stop reading any more levels

					Skill cl = (Skill) power;

					// The separator goes in only after output with visible text, so a level that
					// renders to blank gets no separator before the next one.
					if (ret.trim().length() > 0) // not the first time through -
													// need a separator
						ret += separator;

					String s = getGeneralString(content, power);
					s = swapValue("<!--COMBAT_LEVEL_COST-->", cl
							.getColumn1Output(), s);
					s = swapValue("<!--COMBAT_LEVEL_TEXT-->", cl
							.getNamelessColumn2Output(), s);
					s = swapValue("<!--COMBAT_LEVEL_DISPLAY-->", power
							.getDisplay(), s);
					s = swapValue("<!--COMBAT_LEVEL_ALIAS-->", power.getAlias(),
							s);

					// Notes appear only when the level asks for them; otherwise the tag is blanked
					// rather than left in the output.
					if (power.isIncludeNotesInPrintout())
						s = swapValue("<!--COMBAT_LEVEL_NOTES-->", power
								.getNotes(), s);
					else
						s = swapValue("<!--COMBAT_LEVEL_NOTES-->", "", s);

					ret += s; // part of multiple combat levels
				}
			}

			// Skipped when the skills alone already reached STOP.
			if (counter < stop) {
				for (int i = 0; i < hero.getPowers().size(); i++) {
					GenericObject power = (GenericObject) hero.getPowers()
							.get(i);
					// Only the children of a compound power are tested as levels; the compound
					// power itself is not rendered.
					if (power instanceof CompoundPower) {
						CompoundPower cp = (CompoundPower) power;

						for (int j = 0; j < cp.getPowers().size(); j++) {
							GenericObject power2 = (GenericObject) cp
									.getPowers().get(j);
							if (power2 instanceof CombatLevels
									|| (power2 instanceof SkillLevels
											&& power2.getSelectedOption() != null && power2
											.getSelectedOption().getXMLID()
											.equals("OVERALL"))) { // only
																	// combat
																	// levels
																	// (or
																	// overall
																	// levels)
								counter++;

								if (counter < start)
									continue;

								if (counter > stop)
									return ret; // stop reading any more levels

								Skill cl = (Skill) power2;

								if (ret.trim().length() > 0) // not the first
																// time through
																// - need a
																// separator
									ret += separator;

								String s = getGeneralString(content, power2);
								s = swapValue("<!--COMBAT_LEVEL_COST-->", cl
										.getColumn1Output(), s);

								String output = power2
										.getNamelessColumn2Output();

								// Levels from powers and equipment get the parent list's column-2
								// suffix; levels from skills do not.
								if (power2.getParentList() != null) {
									output += power2.getParentList()
											.getColumn2Suffix(power2);
								}

								s = swapValue("<!--COMBAT_LEVEL_TEXT-->",
										output, s);
								s = swapValue("<!--COMBAT_LEVEL_DISPLAY-->",
										power2.getDisplay(), s);
								s = swapValue("<!--COMBAT_LEVEL_ALIAS-->",
										power2.getAlias(), s);

								if (power2.isIncludeNotesInPrintout())
									s = swapValue("<!--COMBAT_LEVEL_NOTES-->",
											power2.getNotes(), s);
								else
									s = swapValue("<!--COMBAT_LEVEL_NOTES-->",
											"", s);

								ret += s; // part of multiple combat levels
							}
						}
					} // end if compound power
					else if (power instanceof CombatLevels
							|| (power instanceof SkillLevels
									&& power.getSelectedOption() != null && power
									.getSelectedOption().getXMLID().equals(
											"OVERALL"))) { // only combat
															// levels (or
															// overall
															// levels)
						counter++;

						if (counter < start)
							continue;

						if (counter > stop)
							return ret; // stop reading any more levels

						Skill cl = (Skill) power;

						if (ret.trim().length() > 0) // not the first time
														// through - need a
														// separator
							ret += separator;

						String s = getGeneralString(content, power);
						s = swapValue("<!--COMBAT_LEVEL_COST-->", cl
								.getColumn1Output(), s);

						String output = power.getNamelessColumn2Output();

						if (power.getParentList() != null) {
							output += power.getParentList().getColumn2Suffix(
									power);
						}

						s = swapValue("<!--COMBAT_LEVEL_TEXT-->", output, s);
						s = swapValue("<!--COMBAT_LEVEL_DISPLAY-->", power
								.getDisplay(), s);
						s = swapValue("<!--COMBAT_LEVEL_ALIAS-->", power
								.getAlias(), s);

						if (power.isIncludeNotesInPrintout())
							s = swapValue("<!--COMBAT_LEVEL_NOTES-->", power
									.getNotes(), s);
						else
							s = swapValue("<!--COMBAT_LEVEL_NOTES-->", "", s);

						ret += s; // part of multiple combat levels
					} // end if combat level
				} // end for power count

				for (int i = 0; i < hero.getEquipment().size(); i++) {
					GenericObject power = (GenericObject) hero.getEquipment()
							.get(i);

					if (power instanceof CompoundPower) {
						CompoundPower cp = (CompoundPower) power;

						for (int j = 0; j < cp.getPowers().size(); j++) {
							GenericObject power2 = (GenericObject) cp
									.getPowers().get(j);
							if (power2 instanceof CombatLevels
									|| (power2 instanceof SkillLevels
											&& power2.getSelectedOption() != null && power2
											.getSelectedOption().getXMLID()
											.equals("OVERALL"))) { // only
																	// combat
																	// levels
																	// (or
																	// overall
																	// levels)
								counter++;

								if (counter < start)
									continue;

								if (counter > stop)
									return ret; // stop reading any more levels

								Skill cl = (Skill) power2;

								if (ret.trim().length() > 0) // not the first
																// time through
																// - need a
																// separator
									ret += separator;

								String s = getGeneralString(content, power2);
								s = swapValue("<!--COMBAT_LEVEL_COST-->", cl
										.getColumn1Output(), s);

								String output = power2
										.getNamelessColumn2Output();

								if (power2.getParentList() != null) {
									output += power2.getParentList()
											.getColumn2Suffix(power2);
								}

								s = swapValue("<!--COMBAT_LEVEL_TEXT-->",
										output, s);
								s = swapValue("<!--COMBAT_LEVEL_DISPLAY-->",
										power2.getDisplay(), s);
								s = swapValue("<!--COMBAT_LEVEL_ALIAS-->",
										power2.getAlias(), s);

								if (power2.isIncludeNotesInPrintout())
									s = swapValue("<!--COMBAT_LEVEL_NOTES-->",
											power2.getNotes(), s);
								else
									s = swapValue("<!--COMBAT_LEVEL_NOTES-->",
											"", s);

								ret += s; // part of multiple combat levels
							}
						}
					} // end if compound power
					else if (power instanceof CombatLevels
							|| (power instanceof SkillLevels
									&& power.getSelectedOption() != null && power
									.getSelectedOption().getXMLID().equals(
											"OVERALL"))) { // only combat
															// levels (or
															// overall
															// levels)
						counter++;

						if (counter < start)
							continue;

						if (counter > stop)
							return ret; // stop reading any more levels

						Skill cl = (Skill) power;

						if (ret.trim().length() > 0) // not the first time
														// through - need a
														// separator
							ret += separator;

						String s = getGeneralString(content, power);
						s = swapValue("<!--COMBAT_LEVEL_COST-->", cl
								.getColumn1Output(), s);

						String output = power.getNamelessColumn2Output();

						if (power.getParentList() != null) {
							output += power.getParentList().getColumn2Suffix(
									power);
						}

						s = swapValue("<!--COMBAT_LEVEL_TEXT-->", output, s);
						s = swapValue("<!--COMBAT_LEVEL_DISPLAY-->", power
								.getDisplay(), s);
						s = swapValue("<!--COMBAT_LEVEL_ALIAS-->", power
								.getAlias(), s);

						if (power.isIncludeNotesInPrintout())
							s = swapValue("<!--COMBAT_LEVEL_NOTES-->", power
									.getNotes(), s);
						else
							s = swapValue("<!--COMBAT_LEVEL_NOTES-->", "", s);

						ret += s; // part of multiple combat levels
					} // end if combat level
				}
			} // end if not stopped
		}

		return ret;
	}
}
