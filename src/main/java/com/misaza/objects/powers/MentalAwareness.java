/*
 * A sense power whose base cost drops to zero when the active hero already has a qualifying mental
 * power or piece of equipment. Otherwise it keeps the inherited cost, and its damage text is
 * always empty.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.GenericObject;

import org.jdom.Element;

public class MentalAwareness extends Sense
{
	private static String xmlID = "MENTALAWARENESS";
	
	/**
	 * Scans the powers list, then the equipment list, and returns 0 at the first item that counts
	 * as mental. An item counts when it has the MENTAL type, or is a compound with a MENTAL
	 * member, and has neither the BASEDONCON nor the DOESNOTPROVIDEMENTALAWARENESS modifier.
	 */
	public double getBaseCost()
	{
		// With no active hero there is nothing to scan, so the inherited cost is used.
		if (HeroDesigner.getActiveHero() == null)
			return super.getBaseCost();
		
		for (int i = 0; i < HeroDesigner.getActiveHero().getPowers().size(); i++)
		{
			GenericObject power = (GenericObject) HeroDesigner.getActiveHero().getPowers().get(i);
			if (power.getTypes().contains("MENTAL")
				&& this.findObjectByID(power.getAssignedModifiers(), "BASEDONCON") == null
				&& this.findObjectByID(power.getAssignedModifiers(), "DOESNOTPROVIDEMENTALAWARENESS") == null)
				return 0;
			
			if (power instanceof CompoundPower)
			{
				CompoundPower comp = (CompoundPower) power;
				for (int j = 0; j < comp.getPowers().size(); j++)
				{
					// For compound members the modifier checks are made on the compound itself,
					// not on the member.
					if (((GenericObject) comp.getPowers().get(j)).getTypes().contains("MENTAL")
							&& this.findObjectByID(power.getAssignedModifiers(), "BASEDONCON") == null
							&& this.findObjectByID(power.getAssignedModifiers(), "DOESNOTPROVIDEMENTALAWARENESS") == null)
						return 0;
				}
			}
		}
		for (int i = 0; i < HeroDesigner.getActiveHero().getEquipment().size(); i++)
		{
			GenericObject power = (GenericObject) HeroDesigner.getActiveHero().getEquipment().get(i);
			if (power.getTypes().contains("MENTAL")
					&& this.findObjectByID(power.getAssignedModifiers(), "BASEDONCON") == null
					&& this.findObjectByID(power.getAssignedModifiers(), "DOESNOTPROVIDEMENTALAWARENESS") == null)
				return 0;
			
			if (power instanceof CompoundPower)
			{
				CompoundPower comp = (CompoundPower) power;
				for (int j = 0; j < comp.getPowers().size(); j++)
				{
					if (((GenericObject) comp.getPowers().get(j)).getTypes().contains("MENTAL")
							&& this.findObjectByID(power.getAssignedModifiers(), "BASEDONCON") == null
							&& this.findObjectByID(power.getAssignedModifiers(), "DOESNOTPROVIDEMENTALAWARENESS") == null)
						return 0;
				}
			}
		}
		
		// Reached only when no power or equipment item matched, so the full inherited cost
		// applies.
		return super.getBaseCost();
	}

	public MentalAwareness(Element xml) {
		super(xml, xmlID);
	}

	public String getDamageDisplay() {
		return "";
	}
}
