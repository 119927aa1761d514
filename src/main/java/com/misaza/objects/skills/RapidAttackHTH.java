/*
 * A skill whose roll text is always empty, so no roll appears in its output.
 */
package com.misaza.objects.skills;

import org.jdom.Element;

public class RapidAttackHTH extends Skill
{
  private static String xmlID = "RAPID_ATTACK_HTH";

  public RapidAttackHTH(Element e)
  {
    super(e, xmlID);
  }


  @Override
  public String getRoll()
  {
    return "";
  }}
