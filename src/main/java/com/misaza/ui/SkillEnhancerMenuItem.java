package com.misaza.ui;

import com.misaza.HeroDesigner;
import com.misaza.objects.GenericObject;
import com.misaza.objects.enhancers.Enhancer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;

/**
 * Checkbox menu item that adds or removes a specific skill enhancer on the
 * active hero when toggled.
 */
class SkillEnhancerMenuItem extends JCheckBoxMenuItem {
    // XML ID that identifies the enhancer in the active template
    String xmlID;

    // Pointer to the parent so the menu items can update the list box
    SkillsPanel parent;

    /**
     * Creates the menu item and installs the listener that adds or removes the
     * enhancer.
     *
     * @param par
     *            SkillsPanel
     * @param display
     *            String
     * @param ID
     *            String
     */
    public SkillEnhancerMenuItem(final SkillsPanel par, final String display, final String ID) {
        super(display);
        xmlID = ID;
        parent = par;

        this.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                // If this node is being installed to the list, then add it
                final Vector enhancers = HeroDesigner.getActiveHero().getSkills();

                // The checkbox has already toggled, so isSelected is its new state.
                if (isSelected()) {
                    // Check whether the enhancer has already been added
                    for (int i = 0; i < enhancers.size(); i++) {
                        final GenericObject obj = (GenericObject) enhancers.elementAt(i);
                        // Every object in the skills list must have a non-null XML ID.
                        if (obj.getXMLID().equals(xmlID)) {
                            // Already present, nothing to do
                            return;
                        }
                    }
                    // Not yet added, so add a copy from the template
                    for (int i = 0; i < HeroDesigner.getActiveTemplate().getSkillEnhancers().size(); i++) {
                        final GenericObject obj = (GenericObject) HeroDesigner.getActiveTemplate().getSkillEnhancers()
                                .elementAt(i);
                        // If the template has no enhancer with this ID, nothing is added.
                        if (obj.getXMLID().equals(xmlID)) {
                            try {
                                // A clone is added rather than the template's own object; a failed
                                // clone adds nothing.
                                final GenericObject o2 = (GenericObject) obj.clone();
                                parent.selectionList.addObject(o2);
                                break;
                            } catch (final CloneNotSupportedException e1) {
                                break;
                            }
                        }
                    }
                } else {
                    // If this node is being removed, then remove it
                    for (int i = 0; i < enhancers.size(); i++) {
                        final GenericObject obj = (GenericObject) enhancers.elementAt(i);
                        if (obj.getXMLID().equals(xmlID)) {
                            final Enhancer en = (Enhancer) obj;

                            // Detach all members from the enhancer
                            for (int j = 0; j < en.getObjects().size(); j++) {
                                final GenericObject member = (GenericObject) en.getObjects().elementAt(j);
                                // Members are detached before the enhancer leaves the list, so
                                // none keeps it as parent.
                                member.setParent(null);
                            }

                            // Finally remove the enhancer itself
                            enhancers.removeElementAt(i);
                            HeroDesigner.getActiveHero().setDirty(true);
                            break;
                        }
                    }
                }
                // The early return for an enhancer already present skips this refresh.
                parent.selectionList.updateTotal();

            }
        });
    }

    public String getXMLID() {
        return xmlID;
    }

}
