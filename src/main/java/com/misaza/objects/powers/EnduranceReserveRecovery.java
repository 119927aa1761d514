package com.misaza.objects.powers;

import org.jdom.Element;

/**
 * This is the recovery half of an END Reserve. EnduranceReserve sets its parent and chooses which
 * of its costs to add.
 */
public class EnduranceReserveRecovery extends Power
{

    /// The recovery part of an EnduranceReserve; the EnduranceReserve
    /// decides which of our costs to take.
    private static String xmlID = "ENDURANCERESERVEREC";

    public EnduranceReserveRecovery(Element e)
    {
        super(e , xmlID);
    } /// Constructor from XML

    public String getDamageDisplay()
    {
        return "";
    }
}
