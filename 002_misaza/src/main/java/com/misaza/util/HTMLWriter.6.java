package com.misaza.util;

import com.misaza.Hero;
import com.misaza.objects.ElementalControl;
import com.misaza.objects.GenericObject;
import com.misaza.objects.Multipower;
import com.misaza.objects.VariablePowerPool;
import com.misaza.objects.enhancers.Enhancer;
import com.misaza.objects.powers.CompoundPower;
import com.misaza.objects.powers.Power;
import com.misaza.objects.skills.Skill;
import com.misaza.objects.talents.Talent;

/**
 * Fills an HTML template that marks repeated sections and placeholders with comment tags, using
 * the lists of a Hero.
 */
public class HTMLWriter {
				/**
				 * Powers, skills and talents are all read from this object, so it must be set
				 * before any section is rendered.
				 */
				Hero hero;
			
				/**
				 * Expands the POWERS block of the template once for each of the hero's powers in
				 * the START..STOP range. Returns null if the template has no POWERS block, and the
				 * rendered text otherwise.
				 */
				private String getPowerString(String powerString) {
					/*
					 * COMPOUND_POWER_SEPARATOR
					 * START
					 * STOP
					 * SEPARATOR
					 * POWER_COST
					 * POWER_ALIAS
					 * POWER_TEXT
					 * POWER_NOTES
					 * POWER_END
					 * 
					 * Specific for power
					 * POWER_RANGE
					 * POWER_DMG
					 */
		
					String ret = getLongValue("<!--POWERS-->", "<!--/POWERS-->", powerString);
					
					String newRet = null;
		
					String separatorString = "";
					if (ret == null) {
						return newRet;
					}
					
					newRet = "";
					separatorString = getLongValue("<!--SEPARATOR-->", "<!--/SEPARATOR-->", ret); 
						
					String compoundPowerSeparatorString = getLongValue("<!--COMPOUND_POWER_SEPARATOR-->", "<!--/COMPOUND_POWER_SEPARATOR-->", ret);
					
					if (separatorString == null) {
						separatorString = "";
					}
					if (compoundPowerSeparatorString == null) {
						compoundPowerSeparatorString = " plus ";
					}
					
					int start = 1;
					int stop = 999999;
					
					String startString = getLongValue("<!--START-->", "<!--/START-->", ret);
					// If the value is blank or not an integer, the default is kept.
					try {
						if (startString != null && startString.trim().length() > 0) {
							start = Integer.parseInt(startString);
						}
					} catch (NumberFormatException e) {
						// ignore
					}
					String stopString = getLongValue("<!--STOP-->", "<!--/STOP-->", ret);
					try {
						if (stopString != null && stopString.trim().length() > 0) {
							stop =  Integer.parseInt(stopString);
						}
					} catch (NumberFormatException e) {
						// ignore
					}
		
			
					// The control blocks are read above and must be cut before the loop, or each
					// power's copy of the template would repeat them. swapLongValue cuts only the
					// first block of each kind.
					ret = swapLongValue("<!--SEPARATOR-->", "<!--/SEPARATOR-->", "", ret); 
					ret = swapLongValue("<!--COMPOUND_POWER_SEPARATOR-->", "<!--/COMPOUND_POWER_SEPARATOR-->", "", ret);
					ret = swapLongValue("<!--START-->", "<!--/START-->", "", ret);
					ret = swapLongValue("<!--STOP-->", "<!--/STOP-->", "", ret);
					
					// START is 1-based and STOP is an inclusive item number. For example, START 2
					// and STOP 4 give offsets 1 to 3, which are the second to fourth powers. The
					// default stop of 999999 means the whole list is rendered.
					for (int powerOffset = start - 1; powerOffset < hero.getPowers().size() && powerOffset < stop; powerOffset++) {
						GenericObject power = (GenericObject)hero.getPowers().get(powerOffset);
		
						// Add separator
						if (newRet.trim().length() > 0) {
							newRet += separatorString;
						}
						String workString = ret;
						
						if (power instanceof CompoundPower) {
							// Compound?
							CompoundPower cp = (CompoundPower)power;
							String includeString = getLongValue("<!--IF_COMPOUND_POWER-->", "<!--/IF_COMPOUND_POWER-->", workString);
							
							// The compound block is expanded before getGeneralString runs on
							// workString, so placeholders left in the component rows are then
							// filled for the outer compound power. A block with a blank body is
							// neither expanded nor removed.
							while (includeString != null && includeString.trim().length() > 0) {
								// A null result (no COMPONENT_POWERS block) becomes an empty
								// string in swapLongValue, so the whole block is removed.
								String compoundPowerInnerString = getCompoundPowerString(includeString, cp);
								workString = swapLongValue("<!--IF_COMPOUND_POWER-->", "<!--/IF_COMPOUND_POWER-->", compoundPowerInnerString, workString);
								includeString = getLongValue("<!--IF_COMPOUND_POWER-->", "<!--/IF_COMPOUND_POWER-->", workString);
							}
						} else {
							// Non-compound power.  Remove any "IF Compound Power" tags. 
							String includeString = getLongValue("<!--IF_COMPOUND_POWER-->", "<!--/IF_COMPOUND_POWER-->", workString);
							
							// Only blocks with a non-blank body are removed. An IF_COMPOUND_POWER
							// block holding only whitespace stays in the output of non-compound
							// powers.
							while (includeString != null && includeString.trim().length() > 0) {
								workString = swapLongValue("<!--IF_COMPOUND_POWER-->", "<!--/IF_COMPOUND_POWER-->", "", workString);
								includeString = getLongValue("<!--IF_COMPOUND_POWER-->", "<!--/IF_COMPOUND_POWER-->", workString);
							}
						}
						
						String powerString2 = getGeneralString(workString, power);
						
						// multipower?
						String mpString = getLongValue("<!--IS_MP-->", "<!--/IS_MP-->", powerString2);
						// For a Multipower, the block is replaced by its own body, so only the
						// markers go. For any other power, the whole block is dropped. This
						// repeats until no IS_MP block is left. IS_EC and IS_VPP below, and
						// IS_ENHANCER in getSkillString, follow the same pattern.
						while (mpString != null) {
							if (power instanceof Multipower) {
								powerString2 = swapLongValue("<!--IS_MP-->", "<!--/IS_MP-->", mpString, powerString2);
							} else {
								powerString2 = swapLongValue("<!--IS_MP-->", "<!--/IS_MP-->", "", powerString2);
							}
							mpString = getLongValue("<!--IS_MP-->", "<!--/IS_MP-->", powerString2);
						}
		
						// ElementalControl?
						String ecString = getLongValue("<!--IS_EC-->", "<!--/IS_EC-->", powerString2);
						while (ecString != null) {
							if (power instanceof ElementalControl) {
								powerString2 = swapLongValue("<!--IS_EC-->", "<!--/IS_EC-->", ecString, powerString2);
							} else {
								powerString2 = swapLongValue("<!--IS_EC-->", "<!--/IS_EC-->", "", powerString2);
							}
							ecString = getLongValue("<!--IS_EC-->", "<!--/IS_EC-->", powerString2);
						}
		
						// VPP?
						String vppString = getLongValue("<!--IS_VPP-->", "<!--/IS_VPP-->", powerString2);
						while (vppString != null) {
							if (power instanceof VariablePowerPool) {
								powerString2 = swapLongValue("<!--IS_VPP-->", "<!--/IS_VPP-->", vppString, powerString2);
							} else {
								powerString2 = swapLongValue("<!--IS_VPP-->", "<!--/IS_VPP-->", "", powerString2);
							}
							vppString = getLongValue("<!--IS_VPP-->", "<!--/IS_VPP-->", powerString2);
						}
		
						
						String column2Output = power.getNamelessColumn2Output();
						if (power instanceof CompoundPower) {
							CompoundPower cp = (CompoundPower)power;
							// The list separator is changed only for this call and then put back,
							// so the template's COMPOUND_POWER_SEPARATOR (default " plus ") does
							// not stay on the power object.
							String oldListSeparator = cp.getListSeparator();
							cp.setListSeparator(compoundPowerSeparatorString);
							column2Output = cp.getNamelessColumn2Output();
							cp.setListSeparator(oldListSeparator);
						}
						
						// The parent list's suffix is appended to the text for every rendered
						// item. The same is done for skills and talents.
						if (power.getParentList() != null) {
							column2Output += power.getParentList().getColumn2Suffix(power);
						}
					
						powerString2 = swapValue("<!--POWER_COST-->", power.getColumn1Output(), powerString2);
						powerString2 = swapValue("<!--POWER_DISPLAY-->", power.getDisplay(), powerString2);
						powerString2 = swapValue("<!--POWER_ALIAS-->", power.getAlias(), powerString2);
		
						// Range and damage exist only on Power. They are blanked for other objects
						// so that no placeholder is left behind.
						if (power instanceof Power) {
							Power pp = (Power)power;
							powerString2 = swapValue("<!--POWER_RANGE-->", ""+pp.getRangeValue(), powerString2);
							powerString2 = swapValue("<!--POWER_DMG-->", ""+ ((Power)power).getDamageDisplay(), powerString2);
						} else {
							powerString2 = swapValue("<!--POWER_RANGE-->", "", powerString2);
							powerString2 = swapValue("<!--POWER_DMG-->", "", powerString2);
						}
						
						powerString2 = swapValue("<!--POWER_TEXT-->", column2Output, powerString2);
						powerString2 = swapValue("<!--POWER_END-->", power.getColumn3Output(), powerString2);
						// Notes are printed only when the object allows it. Otherwise the
						// placeholder is cleared so that it never shows in the output.
						if (power.isIncludeNotesInPrintout()) {
							powerString2 = swapValue("<!--POWER_NOTES-->", power.getNotes(), powerString2);
						} else {
							powerString2 = swapValue("<!--POWER_NOTES-->", "", powerString2);
						}
						newRet += powerString2;
						
					}
		
					
					
					return newRet;
				}
		
				/**
				 * Renders each component of a compound power from the COMPONENT_POWERS block,
				 * using the same SEPARATOR, START and STOP rules as getPowerString. Returns null
				 * if there is no such block.
				 */
				private String getCompoundPowerString(String powerString, CompoundPower power) {
					String ret = getLongValue("<!--COMPONENT_POWERS-->", "<!--/COMPONENT_POWERS-->", powerString);
					
					String newRet = null;
		
					String separatorString = "";
					if (ret == null) {
						return newRet;
					}
					
					newRet = "";
					separatorString = getLongValue("<!--SEPARATOR-->", "<!--/SEPARATOR-->", ret); 
					
					if (separatorString == null) {
						separatorString = "";
					}
					
					int start = 1;
					int stop = 999999;
					
					String startString = getLongValue("<!--START-->", "<!--/START-->", ret);
					try {
						if (startString != null && startString.trim().length() > 0) {
							start = Integer.parseInt(startString);
						}
					} catch (NumberFormatException e) {
						// ignore
					}
					String stopString = getLongValue("<!--STOP-->", "<!--/STOP-->", ret);
					try {
						if (stopString != null && stopString.trim().length() > 0) {
							stop =  Integer.parseInt(stopString);
						}
					} catch (NumberFormatException e) {
						// ignore
					}
		
		
			
					ret = swapAllLongValues("<!--SEPARATOR-->", "<!--/SEPARATOR-->", "", ret); 
					ret = swapAllLongValues("<!--START-->", "<!--/START-->", "", ret);
					ret = swapAllLongValues("<!--STOP-->", "<!--/STOP-->", "", ret);
					
					for (int powerOffset = start - 1; powerOffset < power.getPowers().size() && powerOffset < stop; powerOffset++) {
						GenericObject compPower = (GenericObject)power.getPowers().get(powerOffset);
		
						// Add separator
						if (newRet.trim().length() > 0) {
							newRet += separatorString;
						}
						
						// Only POWER_RANGE, POWER_DMG and POWER_END are filled for each component
						// here. Any other placeholder left in this row, such as POWER_COST or
						// POWER_TEXT, is filled later by getPowerString with the enclosing
						// compound power's values.
						String powerString2 = ret;
						
						powerString2 = getGeneralString(powerString2, compPower);
						
						String column2Output = compPower.getNamelessColumn2Output();
						
						if (compPower.getParentList() != null) {
							column2Output += compPower.getParentList().getColumn2Suffix(compPower);
						}
					
						if (compPower instanceof Power) {
							Power pp = (Power)compPower;
							powerString2 = swapValue("<!--POWER_RANGE-->", ""+pp.getRangeValue(), powerString2);
							powerString2 = swapValue("<!--POWER_DMG-->", ""+ ((Power)compPower).getDamageDisplay(), powerString2);
						} else {
							powerString2 = swapValue("<!--POWER_RANGE-->", "", powerString2);
							powerString2 = swapValue("<!--POWER_DMG-->", "", powerString2);
						}
						
						powerString2 = swapValue("<!--POWER_END-->", compPower.getColumn3Output(), powerString2);
						newRet += powerString2;
						
					}
		
					
					
					return newRet;
				}
		
				
				/**
				 * Expands the SKILLS block once for each skill in range. Returns null if the block
				 * is missing.
				 */
				private String getSkillString(String skillString) {
					/*
					 * START
					 * STOP
					 * SEPARATOR
					 * SKILL_COST
					 * SKILL_ALIAS
					 * SKILL_TEXT
					 * SKILL_NOTES
					 */
		
					String ret = getLongValue("<!--SKILLS-->", "<!--/SKILLS-->", skillString);
					
					String newRet = null;
		
					String separatorString = "";
					if (ret == null) {
						return newRet;
					}
					
					newRet = "";
					separatorString = getLongValue("<!--SEPARATOR-->", "<!--/SEPARATOR-->", ret); 
						
					if (separatorString == null) {
						separatorString = "";
					}
					
					int start = 1;
					int stop = 999999;
					
					String startString = getLongValue("<!--START-->", "<!--/START-->", ret);
					try {
						if (startString != null && startString.trim().length() > 0) {
							start = Integer.parseInt(startString);
						}
					} catch (NumberFormatException e) {
						// ignore
					}
					String stopString = getLongValue("<!--STOP-->", "<!--/STOP-->", ret);
					try {
						if (stopString != null && stopString.trim().length() > 0) {
							stop =  Integer.parseInt(stopString);
						}
					} catch (NumberFormatException e) {
						// ignore
					}
		
					ret = swapAllLongValues("<!--SEPARATOR-->", "<!--/SEPARATOR-->", "", ret); 
					ret = swapAllLongValues("<!--START-->", "<!--/START-->", "", ret);
					ret = swapAllLongValues("<!--STOP-->", "<!--/STOP-->", "", ret);
					
					for (int skillOffset = start - 1; skillOffset < hero.getSkills().size() && skillOffset < stop; skillOffset++) {
						GenericObject skill = (GenericObject)hero.getSkills().get(skillOffset);
		
						// Add separator
						if (newRet.trim().length() > 0) {
							newRet += separatorString;
						}
						
						String skillString2 = ret;
						skillString2 = getGeneralString(skillString2, skill);
						
						// Enhancer?
						String includeString = getLongValue("<!--IS_ENHANCER-->", "<!--/IS_ENHANCER-->", skillString2);
						while (includeString != null) {
							if (skill instanceof Enhancer) {
								skillString2 = swapLongValue("<!--IS_ENHANCER-->", "<!--/IS_ENHANCER-->", includeString, skillString2);
							} else {
								skillString2 = swapLongValue("<!--IS_ENHANCER-->", "<!--/IS_ENHANCER-->", "", skillString2);
							}
							includeString = getLongValue("<!--IS_ENHANCER-->", "<!--/IS_ENHANCER-->", skillString2);
						}
						
						String column2Output = skill.getNamelessColumn2Output();
						
						if (skill.getParentList() != null) {
							column2Output += skill.getParentList().getColumn2Suffix(skill);
						}
						
						skillString2 = swapValue("<!--SKILL_COST-->", skill.getColumn1Output(), skillString2);
						skillString2 = swapValue("<!--SKILL_DISPLAY-->", skill.getDisplay(), skillString2);
						skillString2 = swapValue("<!--SKILL_ALIAS-->", skill.getAlias(), skillString2);
						skillString2 = swapValue("<!--SKILL_TEXT-->", column2Output, skillString2);
						if (skill.isIncludeNotesInPrintout()) {
							skillString2 = swapValue("<!--SKILL_NOTES-->", skill.getNotes(), skillString2);
						} else {
							skillString2 = swapValue("<!--SKILL_NOTES-->", "", skillString2);
						}
						// SKILL_ROLL is filled only for Skill objects. For any other entry in the
						// skill list, the placeholder stays in the output unchanged.
						if (skill instanceof Skill) {
							skillString2 = swapValue("<!--SKILL_ROLL-->", ((Skill)skill).getRoll(), skillString2);
						}
						newRet += skillString2;
						
					}
		
					return newRet;
				}
		
				/**
				 * Expands the TALENTS block once for each talent in range. The parameter holds the
				 * whole template, not a skill. Returns null if the block is missing.
				 */
				private String getTalentString(String skillString) {
					/*
					 * START
					 * STOP
					 * SEPARATOR
					 * TALENT_COST
					 * TALENT_ALIAS
					 * TALENT_TEXT
					 * TALENT_NOTES
					 */
		
					String ret = getLongValue("<!--TALENTS-->", "<!--/TALENTS-->", skillString);
					
					String newRet = null;
		
					String separatorString = "";
					if (ret == null) {
						return newRet;
					}
					
					newRet = "";
					separatorString = getLongValue("<!--SEPARATOR-->", "<!--/SEPARATOR-->", ret); 
						
					if (separatorString == null) {
						separatorString = "";
					}
					
					int start = 1;
					int stop = 999999;
					
					String startString = getLongValue("<!--START-->", "<!--/START-->", ret);
					try {
						if (startString != null && startString.trim().length() > 0) {
							start = Integer.parseInt(startString);
						}
					} catch (NumberFormatException e) {
						// ignore
					}
					String stopString = getLongValue("<!--STOP-->", "<!--/STOP-->", ret);
					try {
						if (stopString != null && stopString.trim().length() > 0) {
							stop =  Integer.parseInt(stopString);
						}
					} catch (NumberFormatException e) {
						// ignore
					}
		
					ret = swapAllLongValues("<!--SEPARATOR-->", "<!--/SEPARATOR-->", "", ret); 
					ret = swapAllLongValues("<!--START-->", "<!--/START-->", "", ret);
					ret = swapAllLongValues("<!--STOP-->", "<!--/STOP-->", "", ret);
					
					for (int skillOffset = start - 1; skillOffset < hero.getTalents().size() && skillOffset < stop; skillOffset++) {
						GenericObject skill = (GenericObject)hero.getTalents().get(skillOffset);
		
						// Add separator
						if (newRet.trim().length() > 0) {
							newRet += separatorString;
						}
						
						String skillString2 = ret;
						skillString2 = getGeneralString(skillString2, skill);
						
		
						String column2Output = skill.getNamelessColumn2Output();
						
						if (skill.getParentList() != null) {
							column2Output += skill.getParentList().getColumn2Suffix(skill);
						}
						
						skillString2 = swapValue("<!--TALENT_COST-->", skill.getColumn1Output(), skillString2);
						skillString2 = swapValue("<!--TALENT_DISPLAY-->", skill.getDisplay(), skillString2);
						skillString2 = swapValue("<!--TALENT_ALIAS-->", skill.getAlias(), skillString2);
						skillString2 = swapValue("<!--TALENT_TEXT-->", column2Output, skillString2);
						if (skill.isIncludeNotesInPrintout()) {
							skillString2 = swapValue("<!--TALENT_NOTES-->", skill.getNotes(), skillString2);
						} else {
							skillString2 = swapValue("<!--TALENT_NOTES-->", "", skillString2);
						}
						// TALENT_ROLL is filled only for Talent objects. For other entries, the
						// placeholder stays in the output.
						if (skill instanceof Talent) {
							skillString2 = swapValue("<!--TALENT_ROLL-->", ((Talent)skill).getRoll(), skillString2);
						}
						newRet += skillString2;
						
					}
		
					return newRet;
				}
		
		
				/**
				 * Replaces every block from startString through stopString, markers included, with
				 * replaceString. Null is treated as empty. The start marker is matched without
				 * regard to case. Each pass searches from the beginning of the string again.
				 */
				private String swapAllLongValues(String startString, String stopString, String replaceString, String inputString) {
					String ret = inputString;
					
					if (replaceString == null) {
						replaceString = "";
					}
					
					while (ret.toUpperCase().indexOf(startString.toUpperCase()) >= 0
							&& ret.toUpperCase().indexOf(stopString, ret.toUpperCase().indexOf(startString.toUpperCase()) + startString.length()) > 0) {
						int startVal = ret.toUpperCase().indexOf(startString.toUpperCase());
						int stopVal = ret.toUpperCase().indexOf(stopString.toUpperCase(), startVal + startString.length()) +  stopString.length();
						
						String s1 = "";
						if (startVal >= 0) {
							s1 = ret.substring(0, startVal);
						}
						
						String s2 = "";
						if (stopVal <= ret.length() && stopVal > 0) {
							s2 = ret.substring(stopVal, ret.length());
						}
			
						ret = s1 + replaceString + s2;
					}
			
					
					return ret;
				}
		
				
				/**
				 * Same as swapAllLongValues, but only the first block is replaced. If there is no
				 * start marker, or no end marker after it, the input is returned unchanged.
				 */
				private String swapLongValue(String startString, String stopString, String replaceString, String inputString) {
					String ret = inputString;
					
					if (replaceString == null) {
						replaceString = "";
					}
		
					if (ret.toUpperCase().indexOf(startString.toUpperCase()) >= 0
							&& ret.toUpperCase().indexOf(stopString, ret.toUpperCase().indexOf(startString.toUpperCase()) + startString.length()) > 0) {
						int startVal = ret.toUpperCase().indexOf(startString.toUpperCase());
						int stopVal = ret.toUpperCase().indexOf(stopString.toUpperCase(), startVal + startString.length()) +  stopString.length();
						
						String s1 = "";
						if (startVal >= 0) {
							s1 = ret.substring(0, startVal);
						}
						
						String s2 = "";
						if (stopVal <= ret.length() && stopVal > 0) {
							s2 = ret.substring(stopVal, ret.length());
						}
			
						ret = s1 + replaceString + s2;
					}
			
					
					return ret;
				}
		
				/**
				 * Replaces every occurrence of a single marker, matched without regard to case. A
				 * null replacement counts as empty, and a null marker or input is returned as is.
				 */
				private String swapValue(String valueString, String replaceString, String inputString) {
					String ret = inputString;
					
					if (replaceString == null) {
						replaceString = "";
					}
		
					if (valueString == null || inputString == null) {
						return ret;
					}
		
					while (ret.toUpperCase().indexOf(valueString.toUpperCase()) >= 0) {
						int startVal = ret.toUpperCase().indexOf(valueString.toUpperCase());
						
						String s1 = "";
						if (startVal >= 0) {
							s1 = ret.substring(0, startVal);
						}
						
						String s2 = "";
						if (startVal + valueString.length() <= ret.length()) {
							s2 = ret.substring(startVal + valueString.length(), ret.length());
						}
		
						ret = s1 + replaceString + s2;
					}
					
					return ret;
				}
		
			}
