/*
 * Builds the Powers tab on top of AbilityPanel. It supplies a PowersList as the selection list,
 * the active template's powers and the prefab powers as sources, and the active hero's powers as
 * the chosen objects. It also adds a Power Frameworks menu whose three items each create a new
 * framework object, show its dialog, and add the object to selectionList only when OK was clicked.
 */
package com.misaza.ui;

import com.misaza.HeroDesigner;
import com.misaza.objects.ElementalControl;
import com.misaza.objects.Multipower;
import com.misaza.objects.VariablePowerPool;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.ui.dialog.MultipowerDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
* <p>Panel assembling and displaying the widgets used to display and control
* Powers objects.</p>
*
* <p>Extends AbilityPanel to handle power-specific rules.</p>
*/
public class PowersPanel extends AbilityPanel{

  private JMenu powerFrameworksMenu;
  private JMenuItem multipowerMI;
  private JMenuItem elementalControlMI;
  private JMenuItem vppMI;

  public PowersPanel(){
    super();
  }

  /**
   * This list is where the power-specific paste and rule checks live.
   */
  protected GenericObjectList createSelectionList(){
    return new PowersList();
  }

  protected String getAvailableLabel(){
    return "Powers";
  }

  protected Vector getAvailableObjects(){
    return HeroDesigner.getInstance().getActiveTemplate().getPowers();
  }

  protected Vector getAvailablePrefabs(){
    return HeroDesigner.getInstance().getPrefabPowers();
  }

  protected Vector getObjects(){
    return HeroDesigner.getActiveHero().getPowers();
  }

  /**
   * The menu items are created in initWidgets, so they must exist before this runs or
   * addActionListener throws NullPointerException.
   */
  protected void initListeners(){
    super.initListeners();
    multipowerMI.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent ev){
        Multipower mp = new Multipower("Multipower");
        MultipowerDialog mpd = new MultipowerDialog(mp, true);
        mpd.setLocationRelativeTo(PowersPanel.this);
        mpd.setVisible(true);
        // okButtonClicked is read right after setVisible returns; if the dialog was cancelled, mp
        // is simply discarded.
        if (mpd.okButtonClicked){
          selectionList.addObject(mp);
        }
      }
    });
    elementalControlMI.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent ev){
        ElementalControl elc = new ElementalControl("Elemental Control");
        // ElementalControl and VariablePowerPool supply their own dialogs via getDialog, whereas
        // Multipower's dialog is constructed directly.
        GenericDialog ecd = elc.getDialog(true, true);
        ecd.setLocationRelativeTo(PowersPanel.this);
        ecd.setVisible(true);
        if (ecd.okButtonClicked){
          selectionList.addObject(elc);
        }
      }
    });
    vppMI.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent ev){
        VariablePowerPool vpp = new VariablePowerPool("Variable Power Pool");
        GenericDialog vppd = vpp.getDialog(true, true);
        vppd.setLocationRelativeTo(PowersPanel.this);
        vppd.setVisible(true);
        if (vppd.okButtonClicked){
          selectionList.addObject(vpp);
        }
      }
    });
  }

  protected void initWidgets(){
    // The superclass runs first; menuBar is inherited and receives the new menu at the end of this
    // method.
    super.initWidgets();
    powerFrameworksMenu = new JMenu("Power Frameworks");
    multipowerMI = new JMenuItem("New Multipower...");
    elementalControlMI = new JMenuItem("New Elemental Control...");
    vppMI = new JMenuItem("New Variable Power Pool...");
    powerFrameworksMenu.add(multipowerMI);
    powerFrameworksMenu.add(elementalControlMI);
    powerFrameworksMenu.add(vppMI);
    menuBar.add(powerFrameworksMenu);
  }

  protected boolean isEquipment(){
    return false;
  }

  protected boolean isPower(){
    return true;
  }

  protected void checkIndices(){
    selectionList.checkIndices();
  }

  /**
   * Re-reads the powers of whichever hero and template are active now, so the panel follows a
   * change of either.
   */
  public void reset(){
    selectionList.setData(HeroDesigner.getActiveHero().getPowers());
    availableList.setAvailableList(HeroDesigner.getActiveTemplate().getPowers());
  }
}
