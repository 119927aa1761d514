/*
 * Toggles one perk enhancer, matched by XML ID, on the active hero from a checkbox menu entry.
 * Checking it adds a clone of the template's matching skill enhancer to the perks panel's
 * selection list, unless the hero's perks already hold that ID. Unchecking it removes the hero's
 * entry, clears its members' parent links and marks the hero dirty.
 */
package com.misaza.ui;

import com.misaza.HeroDesigner;
import com.misaza.objects.GenericObject;
import com.misaza.objects.enhancers.Enhancer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;

class PerkEnhancerMenuItem extends JCheckBoxMenuItem {
  String xmlID;
  PerksPanel parent;
  
  public PerkEnhancerMenuItem(PerksPanel par, String display, String ID) {
    super(display);
    xmlID = ID;
    parent = par;
    
    addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Vector enhancers = HeroDesigner.getActiveHero().getPerks();
        
        if (isSelected()) {
          for (int i = 0; i < enhancers.size(); i++) {
            GenericObject obj = (GenericObject)enhancers.elementAt(i);
            // A match returns at once, which also skips the updateTotal call at the end.
            if (obj.getXMLID().equals(xmlID))
              return;
          }
          
          // The source is the template's skill enhancers list, and only its first entry with this
          // ID is used.
          for (int i = 0; i < HeroDesigner.getActiveTemplate().getSkillEnhancers().size(); i++) {
            GenericObject obj = (GenericObject) HeroDesigner.getActiveTemplate().getSkillEnhancers().elementAt(i);
            if (obj.getXMLID().equals(xmlID)) {
              try {
                // A clone is added instead of the template entry itself.
                GenericObject o2 = (GenericObject) obj.clone();
                parent.selectionList.addObject(o2);
              }
              catch (CloneNotSupportedException cnse) {}

              break;
            }
          }
        }
        else {
          for (int i = 0; i < enhancers.size(); i++) {
            GenericObject obj = (GenericObject)enhancers.elementAt(i);
            
            if (obj.getXMLID().equals(xmlID)) {
              // Detach the enhancer's members before removing it
              Enhancer en = (Enhancer) obj;
              for (int j = 0; j < en.getObjects().size(); j++) {
                GenericObject member = (GenericObject)en.getObjects().elementAt(j);
                member.setParent(null);
              }
              
              // The break that follows stops the loop once the element has been removed.
              enhancers.removeElementAt(i);
              HeroDesigner.getActiveHero().setDirty(true);
              break;
            }
          }
        }
        
        parent.selectionList.updateTotal();
      }
    });
  }
  
  public String getXMLID() {
    return xmlID;
  }
}
