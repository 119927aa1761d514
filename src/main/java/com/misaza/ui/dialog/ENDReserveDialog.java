/*
 * Edits an Endurance Reserve power by adding a Recovery row to the inherited top panel, with the
 * reserve's recovery levels next to an Edit button styled as a link. The button opens a dialog on
 * a clone of the recovery and writes it back only when OK was clicked. updateValues then refreshes
 * the shown level.
 */
package com.misaza.ui.dialog;

import com.misaza.objects.powers.EnduranceReserve;
import com.misaza.objects.powers.EnduranceReserveRecovery;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ENDReserveDialog extends PowerDialog {
	
	private JLabel recLbl;
	private JLabel recValueLbl;
	private JButton editRecBtn;

	public ENDReserveDialog(EnduranceReserve power, boolean isNew, boolean showButtons)
	{
		super(power, isNew, showButtons);
		this.power = power;
		
		// power is assigned before init(), so anything init builds from it sees the reserve.
		init();
	}
	
	protected void initWidgets()
	{
		super.initWidgets();
		
		recLbl = new JLabel("Recovery:");
		recValueLbl = new JLabel(""+((EnduranceReserve)power).getRecovery().getLevels());
		
		editRecBtn = new JButton("Edit");
		// These settings strip the border, fill and focus ring, so the button reads as blue link
		// text.
		editRecBtn.setOpaque(false);
		editRecBtn.setMargin(new Insets(0,0,0,0));
		editRecBtn.setBorderPainted(false);
		editRecBtn.setFocusPainted(false);
		editRecBtn.setContentAreaFilled(false);
		editRecBtn.setForeground(Color.blue);
	}
	
	protected void initListeners()
	{
		super.initListeners();
		
		editRecBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				try{
					// Because the dialog edits a clone, a cancelled dialog leaves the reserve's
					// current recovery untouched.
					EnduranceReserveRecovery rec = (EnduranceReserveRecovery)((EnduranceReserve)power).getRecovery().clone();
					GenericDialog d = ((EnduranceReserveRecovery)rec).getDialog(false, false);
					
					d.setLocationRelativeTo(ENDReserveDialog.this);
					d.show();
					
					// okButtonClicked is read as soon as show() returns, so the change is kept
					// only if the dialog was confirmed by then.
					if(d.okButtonClicked){
						((EnduranceReserve)power).setRecovery(rec);
						
						updateValues();
					}
				}catch(CloneNotSupportedException cnse){};
			}});
	}

	public void updateValues()
	{
		super.updateValues();
		
		recValueLbl.setText("" + ((EnduranceReserve)power).getRecovery().getLevels());
	}

	protected JPanel getTopPanel()
	{
		JPanel topPanel = super.getTopPanel();
		GridBagConstraints con = new GridBagConstraints();
		con.gridx = 0;
		con.gridy = 10;
		con.weightx = 0;
		con.weighty = 0;
		con.gridwidth = 1;
		con.gridheight = 1;
		con.fill = GridBagConstraints.NONE;
		con.anchor = GridBagConstraints.EAST;
		con.insets = new Insets(2,5,5,2);
		
		// The label sits right-aligned in column 0 of row 72, and the value-and-button panel sits
		// left-aligned in column 1.
		con.gridy = 72;
		topPanel.add(recLbl, con);
		
		con.gridx = 1;
		JPanel recPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		recPanel.add(recValueLbl);
		recPanel.add(editRecBtn);
		con.anchor = GridBagConstraints.WEST;
		topPanel.add(recPanel, con);
		
		return topPanel;
	}

}
