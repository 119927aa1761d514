/*
 * Shows one adder as a row of checkbox, editable alias and cost editor, and writes every edit
 * straight into the Adder it holds. A Modifier parent gets a quarter-step FractionTF bounded by 10
 * and -10; any other parent gets a whole-number LevelTF. Ticking the box stores a clone of the
 * adder in the parent's assigned-adders vector, and unticking may take it out again. Cost and
 * checkbox changes go out through dispatch, whose listener from the constructor asks the dialog to
 * refresh, while updateValues copies the model back into the widgets.
 */
package com.misaza.ui.widgets;

import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;
import com.misaza.objects.modifiers.Modifier;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.util.Rounder;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CustomAdderPanel extends JPanel
{
    Adder adder;
    GenericObject parent;
    GenericDialog main;
    JCheckBox checkbox;
    LevelTF pointsTF;
    FractionTF fracTF;
    JTextField aliasTF;
    Vector listeners;
    ActionListener checkboxListener;
    boolean selectionLocked = false;
    
    public CustomAdderPanel(GenericObject parent, Adder adder, GenericDialog main)
    {
        setLayout(new GridBagLayout());
        setOpaque(true);
        listeners = new Vector();
        setBackground(Color.white);
        this.adder = adder;
        this.parent = parent;
        this.main = main;
        
        aliasTF = new JTextField(this.adder.getAlias());
        aliasTF.setOpaque(false);
        aliasTF.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        // the field may be replaced by a clone later, so always go through the panel
        aliasTF.getDocument().addDocumentListener(new DocumentListener()
        {
            public void changedUpdate(DocumentEvent de){CustomAdderPanel.this.adder.setAlias(aliasTF.getText());}
            public void insertUpdate(DocumentEvent e){CustomAdderPanel.this.adder.setAlias(aliasTF.getText());}
            public void removeUpdate(DocumentEvent e){CustomAdderPanel.this.adder.setAlias(aliasTF.getText());}
        });
        checkbox = new JCheckBox();
        checkbox.setOpaque(false);
        checkbox.setSelected(this.adder.isSelected());
        aliasTF.setFont(checkbox.getFont());
        // Runs only on user clicks, because JCheckBox.setSelected fires no ActionEvent, so
        // setSelected and updateValues do not reach it.
        checkboxListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Unticking keeps the adder in the parent's list if it has assigned adders of its
                // own.
                if(checkbox.isSelected()) addToParent();
                else removeFromParent();
                revalidate();
                dispatch();
            }
        };
        checkbox.addActionListener(checkboxListener);
        
        if( this.parent instanceof Modifier )
        {
            fracTF = new FractionTF(this.adder.getBaseCost(), 10, -10);
            // Every text change, including rewrites made by FractionTF.setCurrent, writes the
            // editor's current value as the base cost and dispatches.
            fracTF.getDocument().addDocumentListener(new DocumentListener()
            {
                public void changedUpdate(DocumentEvent de)
                {
                	CustomAdderPanel.this.adder.setBaseCost(fracTF.getCurrent());
                	dispatch();
                }
                public void insertUpdate(DocumentEvent e)
                {
                	CustomAdderPanel.this.adder.setBaseCost(fracTF.getCurrent());
                    dispatch();
                }
                public void removeUpdate(DocumentEvent e)
                {
                	CustomAdderPanel.this.adder.setBaseCost(fracTF.getCurrent());
                    dispatch();
                }
            });
        }
        else
        {
            // Starts from the base cost rounded by Rounder.roundHalfDown and cast to int, and
            // changes arrive through its "Level" property.
            pointsTF = new LevelTF((int)Rounder.roundHalfDown(this.adder.getBaseCost()), 999, -999);
            pointsTF.addPropertyChangeListener("Level", new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent pce)
                {
                	CustomAdderPanel.this.adder.setBaseCost(pointsTF.getCurrent());
                	dispatch();
                }
            });
        }
        
        // Column 0 holds the checkbox at natural size, column 1 the alias field taking all spare
        // width, and column 2 the cost editor anchored east.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.weighty = 1;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(0,5,0,3);
        add(checkbox, c);
        c.gridx++;
        c.insets = new Insets(0,0,0,3);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        add(aliasTF, c);
        c.gridx++;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.EAST;
        if(this.parent instanceof Modifier) add(fracTF, c);
        else add(pointsTF, c);
        
        addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                main.updateValues();
            }
        });
    }
    
    public void setEnabled(boolean enabled)
    {
        checkbox.setEnabled(enabled);
        if(parent instanceof Modifier) fracTF.setEnabled(enabled);
        else pointsTF.setEnabled(enabled);
        aliasTF.setEnabled(enabled);
    }
    
    public void setSelectionLocked(boolean lock){selectionLocked = lock;}
    
    /**
     * Selects or deselects like a click, including the clone-and-add step, but without revalidate
     * or dispatch.
     */
    public void setSelected(boolean selected)
    {
        checkbox.setSelected(selected);
        adder.setSelected(selected);
        if(selected) addToParent();
        else removeFromParent();
    }
    
    /**
     * The box shows ticked only when the parent's list contains the adder and the adder is flagged
     * selected; its listener is detached meanwhile so syncing cannot add, remove or dispatch.
     */
    public void updateValues()
    {
        checkbox.removeActionListener(checkboxListener);
        checkbox.setSelected(parent.getAssignedAdders().contains(adder) && adder.isSelected());
        checkbox.addActionListener(checkboxListener);
        // For a Modifier parent, setCurrent rewrites text the panel listens to, so the base cost
        // is written back and dispatch runs again.
        if(parent instanceof Modifier) fracTF.setCurrent(adder.getBaseCost());
        else pointsTF.setCurrent((int)Rounder.roundHalfDown(adder.getBaseCost()));
    }
    
    public void addActionListener(ActionListener al){listeners.addElement(al);}
    
    /**
     * invokeLater defers notification until the current event handler returns; listeners run in
     * the order added and receive a null event.
     */
    public void dispatch()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                for(int i = 0; i < listeners.size(); i++)
                {
                    ActionListener al = (ActionListener)listeners.elementAt(i);
                    al.actionPerformed(null);
                }
            }
        });
    }
    
    /**
     * From here on the panel edits the clone, which is appended only if contains finds no equal
     * element, so the Adder given to the constructor is not the one edited; a failed clone adds
     * nothing.
     */
    private void addToParent()
    {
        try
        {
            adder = (Adder)adder.clone();
            adder.setSelected(checkbox.isSelected());
            if(!parent.getAssignedAdders().contains(adder)) parent.getAssignedAdders().addElement(adder);
        }
        catch(CloneNotSupportedException ee){}
    }
    
    /**
     * The selected flag follows the checkbox, but the adder is removed only when deselected and
     * holding no assigned adders; otherwise it stays listed but unselected.
     */
    private void removeFromParent()
    {
        adder.setSelected(checkbox.isSelected());
        if( !adder.isSelected() && adder.getAssignedAdders().size() == 0) parent.getAssignedAdders().removeElement(adder);
    }
    
    public boolean isSelected(){return checkbox.isSelected();}
    public Adder getAdder(){return adder;}
}
