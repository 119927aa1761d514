/*
 * Shows one kind of a hero's entries as a table inside an internal frame, where the user can
 * insert, reorder, edit, delete, cut, copy and look up definitions. The shared Vector objects
 * holds every entry in display order, and each List entry is followed directly by its members, so
 * the row index in objects is also the position that normalize and HeroModel.fireTableDataChanged
 * write back into each entry. The button and menu handlers change that flat Vector and the List
 * member vectors together, mark the active hero dirty and then call updateTotal. updateTotal
 * recomputes the frame title's point totals, refreshes the table, restores the selection and
 * notifies UpdateListeners. All handlers share selectedIndex, which syncSelectedIndex pulls back
 * to the table's selected row, and the locked flag, which mutes the table's selection and mouse
 * callbacks while code moves the selection itself.
 */
package com.misaza.ui;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;
import com.misaza.objects.List;
import com.misaza.objects.disads.Disadvantage;
import com.misaza.objects.enhancers.Enhancer;
import com.misaza.objects.martialarts.Maneuver;
import com.misaza.objects.perks.Perk;
import com.misaza.objects.powers.Power;
import com.misaza.objects.skills.Skill;
import com.misaza.objects.talents.Talent;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.ui.widgets.PopupMessage;
import com.misaza.util.Rounder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public abstract class GenericObjectList extends JInternalFrame {


    /**
     * Time stamp read by checkIndices: when it is positive and later than GenericObject.lastEdit,
     * the check returns at once. A value of zero or less never skips the check, and this class
     * only reads it.
     */
    protected long checkIndicesTime;
    JLabel col1Header;
    JLabel col2Header;
    JLabel col3Header;
    /**
     * True when column3 is non-blank. It sets the model's column count (3 or 2) and whether a
     * third column gets a header value and a fixed width.
     */
    boolean col3Present;

    /*
     * Text of column headers.
     */
    String column1, column2, column3;
    /**
     * Current copy action on copyMI. setCopyAction removes this listener before adding a new one,
     * so copyMI carries one copy action at a time.
     */
    protected ActionListener copyListener;
    protected JMenuItem copyMI;
    protected ActionListener cutListener;
    protected JMenuItem cutMI;
    protected ActionListener pasteListener;
    protected JMenuItem pasteMI;
    protected JMenuItem defineMI;

    /*
     * Total for this Hero component.
     */
    double thisTotal = -999999;
    JButton deleteBtn;
    protected JMenuItem deleteMI;
    JButton downBtn;
    protected JMenuItem downMI;
    JButton editBtn;
    protected JMenuItem editMI;
    /**
     * Chooses whether new entries go above the selected row (or at the top with no selection) or
     * below it (or at the end). insertBtn toggles it, and getInsertionIndex and addObject read it.
     */
    boolean insertBefore = false;
    JButton insertBtn;
    /**
     * Time of the last selection set through the table listener, or the start of the last total
     * calculation. mouseClicked ignores a deselecting click within 1000 ms of it.
     */
    long lastSet = -1;
    /**
     * UpdateListener instances that updateTotal calls, in the order they were added, after each
     * refresh.
     */
    Vector listeners;
    /**
     * Table model over objects. Its fireTableDataChanged also renumbers entry positions,
     * recomputes row heights and reselects the current row.
     */
    protected HeroModel model;

    /*
     * Component type being edited.
     */
    String type;
    JButton upBtn;
    protected JMenuItem upMI;
    /**
     * While true, the table selection listener and the mouse handlers return at once, and
     * setSelectedIndex neither requests focus nor scrolls. Handlers that edit objects set it for
     * the length of the edit and clear it before returning.
     */
    private boolean locked;

    /**
     * Index into objects of the selected row, or -1 for none. It can drift from the table's own
     * selection, so most readers call syncSelectedIndex first.
     */
    protected int selectedIndex = -1;

    /**
     * Same skip rule as checkIndicesTime, applied by setTotalCost to the total recalculation.
     */
    protected long totalCostCalcTime;
    JScrollPane scroll;

    /*
     * Data objects.
     */
    Vector objects;
    /*
     * Edit popup menu.
     */
    protected JPopupMenu popup;
    /*
     * List of abilities.
     */
    protected JTable table;


    /**
     * String's Class, loaded once by loadClass and shared by the renderer registration and
     * HeroModel.getColumnClass. This lets HeroRenderer draw every column.
     */
    static Class stringClass;


    /**
     * A null or blank column3 gives a two-column table. For example, ("Skills", "Cost", "Name", "
     * ", v) builds only columns 0 and 1.
     */
    public GenericObjectList(String type, String column1, String column2, String column3, Vector objects) {
        super(type, false, false, false, false);

        this.type = type;
        this.column1 = column1;
        this.column2 = column2;
        this.column3 = column3;
        if (column3 == null || column3.trim().length() == 0)
            col3Present = false;
        else
            col3Present = true;

        // Set before initWidgets, which replaces a null Vector with an empty one and builds the
        // model that reads it.
        this.objects = objects;
        listeners = new Vector();

        // Order matters: initListeners attaches to widgets that initWidgets creates, and
        // layoutComponent wraps the table in the scroll pane that the model's fireTableDataChanged
        // later reads.
        initWidgets();
        initListeners();
        layoutComponent();
        pack();
        setVisible(true);
        toFront();
        setFrameIcon(new ImageIcon(Toolkit.getDefaultToolkit().createImage(new byte[0], 0, 0)));
    }

    /**
     * Inserts object at getInsertionIndex. When the row above the insertion point is a List or a
     * List member, the object is also added to that List's members, or placed outside the group if
     * the List rejects it. For example, with objects [A, L, m1, m2, B] and L selected in after
     * mode, idx is 2 and the entry above is L. If L allows the object, it becomes L's first member
     * at flat row 2. If L rejects it, idx grows by L's two members to 4, so the object lands after
     * m2.
     */
    public void addObject(GenericObject object)
    {
        // idx is where the object will sit in the flat vector. insertPoint is the entry just above
        // that spot, whose group membership decides where the object belongs.
        int idx = getInsertionIndex();
        // Find the entry next to the insertion point.
        int insertPoint = idx - 1;
        if (insertPoint < 0) insertPoint = 0;
        // In before mode idx equals the selected row, so idx - 1 is the row above it. At the top
        // this gives -1, which undoes the clamp above, so the group checks below are skipped and
        // the object goes in ungrouped at row 0.
        if (insertBefore) insertPoint = idx - 1;
        if (insertPoint >= objects.size()) insertPoint = objects.size() - 1;

        if (insertPoint >= 0 && objects.size() > 0) {
            GenericObject item = (GenericObject)objects.elementAt(insertPoint);

            // If this item is a list, try to insert at its top.
            if (item instanceof List) {
                List list = (List)item;
                if (!list.objectAllowed(object)) {
                    object.setParent(null);
                    // Put it outside the list instead.
                    if (insertBefore) {
                        // In before mode the entry above is the List header, so the selection is
                        // its first member or the row after it. Stepping back one puts the
                        // rejected object above the header.
                        idx--;
                    } else {
                        // Adds one to idx per member, pushing the rejected object past the whole
                        // group. Three members move idx from 2 to 5.
                        for (int i = 0; i < list.getObjects().size(); i++) {
                            idx++;
                        }
                    }
                    if (list.getRejectionMessage().trim().length() > 0) {
                        PopupMessage.getInstance(HeroDesigner.getInstance(),
                                this, list.getRejectionMessage(), true).setVisible(true);
                    }
                } else {
                    list.getObjects().insertElementAt(object, 0);
                    object.setParent(list);
                }
            } else if (item.getParentList() != null) {
                // Other types of abilities can insert as long as they are contained in a list.
                List list = item.getParentList();
                if (!list.objectAllowed(object)) {
                    object.setParent(null);
                    if (insertBefore) {
                        // Moves a rejected object above the group's header using stored positions.
                        // Example: L at 1 with members at 2 and 3, selection at 4 in before mode
                        // gives idx 4 and item m2 at 3, so idx = 4 - (3 - 1) - 1 = 1, the header's
                        // row.
                        idx = idx - (item.getPosition() - list.getPosition()) - 1;
                    } else {
                        // Places a rejected object just below the group's last member. L at 1 with
                        // two members gives row 4.
                        idx = list.getPosition() + list.getObjects().size() + 1;
                    }
                    if (list.getRejectionMessage().trim().length() > 0) {
                        PopupMessage.getInstance(HeroDesigner.getInstance(),
                                this, list.getRejectionMessage(), true).setVisible(true);
                    }
                } else {
                    // Index in the parent list's member vector that matches the insertion index.
                    int realPos = idx - list.getPosition() - 1;
                    if (realPos >= list.getObjects().size()) {
                        list.getObjects().addElement(object);
                    } else if (realPos < 0) {
                        realPos = 0;
                    } else {
                        list.getObjects().insertElementAt(object, realPos);
                    }
                    object.setParent(list);
                }
            }
        }
        // Update all the objects below where we inserted the item.
        object.setPosition(idx);
        // count is the number of flat rows being added: one, plus the members of a List. Inserting
        // a List with three members at 2 moves the old position-2 entry to 6.
        int count = 1;
        if (object instanceof List) {
            List newList = (List)object;
            count += newList.getObjects().size();
        }
        for (int i = 0; i < objects.size(); i++) {
            GenericObject item = (GenericObject)objects.elementAt(i);
            if (item.getPosition() >= idx)
                item.setPosition(item.getPosition() + count);
        }
        // The item should be inserted "idx" entries from the beginning.
        if (idx < objects.size()) {
            if (object instanceof List) {
                List list = (List)object;
                for (int i = list.getObjects().size() - 1; i >= 0; i--) {
                    objects.insertElementAt((GenericObject)list.getObjects().get(i), idx);
                }
            }
            objects.insertElementAt(object, idx);
        } else {
            // Add the object at the bottom.
            objects.addElement(object);
            if (object instanceof List) {
                List list = (List)object;
                for (int i = 0; i < list.getObjects().size(); i++) {
                    GenericObject item = (GenericObject)list.getObjects().get(i);
                    item.getRealCostPreList();
                    objects.addElement(item);
                }
            }
        }
        // Selects the new row. updateTotal then renumbers positions through the model and
        // re-applies this selection to the table.
        selectedIndex = idx;
        HeroDesigner.getActiveHero().setDirty(true);
        updateTotal();
    }

    /**
     * Registers directly on the table's selection model, so the listener sees every selection
     * change, including ones made while locked is set.
     */
    public void addSelectionListener(SelectionListener sl) {
        table.getSelectionModel().addListSelectionListener(sl);
    }

    public void addUpdateListener(UpdateListener ul) {
        listeners.add(ul);
    }

    /**
     * Copy only needs a selected row. The copy action itself clones whatever entry is there.
     */
    protected boolean checkCopy() {
        return selectedIndex >= 0;
    }

    protected boolean checkCut() {
        return selectedIndex >= 0;
    }

    /**
     * Down is possible for a List only if some row follows its last member. With 6 rows and a List
     * at 2, two members give 2 + 2 < 5, which is true; three members give 5 < 5, which is false. A
     * List member may always move down, since at the bottom that just takes it out of its group.
     * Any other entry needs a row below it.
     */
    private boolean checkDown() {
        if (selectedIndex < 0 || selectedIndex >= objects.size()) {
            return false;
        }

        GenericObject object = (GenericObject)objects.get(selectedIndex);
        if (object instanceof List) {
            List list = (List)object;
            int size = list.getObjects().size();
            if (selectedIndex + size < objects.size() - 1) {
                return true;
            }
            return false;
        } else if (object.getParentList() != null)
            return true;
        else if (selectedIndex < objects.size() - 1)
            return true;
        else
            return false;
    }

    /**
     * Ejects List members that their List no longer allows, for example after a List was edited.
     * Members of Enhancer lists are skipped. The walk runs bottom-up so removing row i does not
     * shift rows still to be visited.
     */
    void checkIndices() {
        // Skipped when the last check is newer than the last edit recorded in
        // GenericObject.lastEdit.
        if (checkIndicesTime > 0 && checkIndicesTime > GenericObject.lastEdit)
            return;

        for (int i = objects.size() - 1; i >= 0; i--) {
            GenericObject co = (GenericObject)objects.elementAt(i);
            // See if it has a parent.
            if (co.getParentList() != null && !(co.getParentList() instanceof Enhancer)) {
                List list = co.getParentList();
                // A rejected member is removed from the flat vector and from its List, then
                // reinserted right after the List's remaining members. With L at 1 holding a, b, c
                // and b rejected, b is reinserted at 1 + 2 + 1 = 4, giving [L, a, c, b]. Each
                // ejection shows its own warning dialog.
                if (!list.objectAllowed(co, false)) {
                    objects.removeElementAt(i);
                    list.getObjects().removeElement(co);
                    co.setParent(null);
                    if (list.getPosition() + list.getObjects().size() + 1 >= objects.size())
                        objects.addElement(co);
                    else
                        objects.insertElementAt(co, list.getPosition() + list.getObjects().size() + 1);

                    JOptionPane.showMessageDialog(HeroDesigner.getInstance(),
                            list.getRejectionMessage(),
                            "Object not allowed in list",
                            JOptionPane.WARNING_MESSAGE);
                    co.setAppAdjusted(true);
                    HeroDesigner.getActiveHero().setDirty(true);
                }
            }
        }
        // Renumbers positions after the moves, because addObject and the move handlers do their
        // arithmetic with getPosition.
        normalize();
    }

    /**
     * Paste is offered whenever the application-wide copy buffer holds an object, whatever list it
     * came from.
     */
    protected boolean checkPaste() {
        if (HeroDesigner.getInstance().getCopyBuffer() != null)
            return true;

        return false;
    }

    /**
     * Called by the edit handler after OK in the dialog. Returning false discards the edited clone
     * and leaves the old entry in place.
     */
    protected abstract boolean checkReplace(GenericObject newObj,
            GenericObject oldObj);

    /**
     * Up is possible for any selected row except the first.
     */
    private boolean checkUp() {
        if (selectedIndex <= 0)
            return false;

        return true;
    }

    /**
     * Treats the table's selected row as correct. When selectedIndex differs, it is overwritten
     * and setSelectedIndex re-applies button states. setSelectedIndex ends by calling this method
     * again, but by then both values agree, so the recursion stops. When the table has no
     * selection, setSelectedIndex returns early and the buttons keep their previous state.
     */
    private void syncSelectedIndex() {
        int t = table.getSelectedRow();
        if (t != selectedIndex) {
            System.out.println("Selected index out of sync!  Resetting...");
            selectedIndex = t;
            setSelectedIndex(selectedIndex, false);
        }
    }

    /**
     * Removes the selected entry from the flat vector. Adder entries cannot be cut. A non-empty
     * List takes its member rows out of the flat vector with it, while the members stay inside the
     * List object. A List member is also removed from its parent's member vector.
     */
    public void cutSelection() {
        locked = true;

        syncSelectedIndex();

        if (selectedIndex >= 0) {
            GenericObject co = (GenericObject)objects.get(selectedIndex);
            if (co instanceof Adder) {
                locked = false;
                return;
            }

            if (co instanceof List && ((List)co).getObjects().size() > 0) {
                List list = (List)co;
                for (int i = 0; i < list.getObjects().size(); i++) {
                    objects.removeElement(list.getObjects().get(i));
                }
            } else {
                if (co.getParentList() != null) {
                    co.getParentList().getObjects().remove(co);
                }
            }
            int idx = objects.indexOf(co);
            objects.removeElement(co);
            if (idx >= objects.size())
                idx = objects.size() - 1;
        }

        // Runs even with nothing selected. updateTotal then clamps selectedIndex to the shorter
        // vector.
        HeroDesigner.getActiveHero().setDirty(true);
        updateTotal();

        locked = false;
    }

    /**
     * Fixed button order: down, edit, insert, delete, up, centered on a transparent panel.
     */
    protected JPanel getButtonPanel() {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER));

        p.add(downBtn);
        p.add(editBtn);
        p.add(insertBtn);
        p.add(deleteBtn);
        p.add(upBtn);

        p.setOpaque(false);

        return p;
    }

    protected ActionListener getCopyAction() {
        return copyListener;
    }

    protected ActionListener getCutAction() {
        return cutListener;
    }

    /**
     * Returns the position in the object list that new objects should
     * be inserted.
     **/
    protected int getInsertionIndex() {
        // With 5 rows and row 2 selected, after mode gives 3 and before mode gives 2. With no
        // selection, after mode gives 5 (the end) and before mode gives 0. The result is clamped
        // to 0 through size.
        syncSelectedIndex();

        int idx = 0;
        if (selectedIndex >= 0 && selectedIndex < objects.size()) {
            if (insertBefore)
                idx = selectedIndex;
            else
                idx = selectedIndex + 1;
        } else {
            if (insertBefore)
                idx = 0;
            else
                idx = objects.size();
        }

        if (idx < 0) idx = 0;
        if (idx > objects.size()) idx = objects.size();

        return idx;
    }

    public boolean getInsertBefore() {
        return insertBefore;
    }

    public void setInsertBefore(boolean insertBefore) {
        this.insertBefore = insertBefore;
    }

    /**
     * Returns the List that a new entry would join. A selected List in after mode is its own
     * target. Otherwise the result is the selected entry's parent, or null when it has none or
     * nothing is selected.
     */
    protected List getInsertionParent() {
        syncSelectedIndex();

        List list = null;
        if (selectedIndex >= 0) {
            GenericObject ability = (GenericObject)objects.get(selectedIndex);
            list = ability.getParentList();

            if (ability instanceof List && !insertBefore) {
                list = (List)ability;
            } else if (ability.getParentList() != null) {
                list = ability.getParentList();
            }
        }

        return list;
    }

    protected Vector getObjects() {
        return objects;
    }

    protected ActionListener getPasteAction() {
        return pasteListener;
    }

    protected JPopupMenu getPopupMenu() {
        return popup;
    }

    public JScrollPane getScroll() {
        return scroll;
    }

    /**
     * Synchronizes first, so callers see the table's current row rather than a stale index.
     */
    public int getSelectedIndex()
    {
        syncSelectedIndex();
        return selectedIndex;
    }

    /**
     * Returns null when nothing is selected or the synchronized index is past the end of objects.
     */
    public GenericObject getSelection()
    {
        syncSelectedIndex();
        if (selectedIndex >= 0 && selectedIndex < objects.size()) {
            return (GenericObject)objects.get(selectedIndex);
        }
        return null;
    }

    /**
     * Initialize all the action listeners we need for the list
     * components.
     **/
    protected void initListeners() {
        // The move, edit and delete menu items just click the matching buttons, so the popup and
        // the buttons run the same handlers.
        upMI.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                upBtn.doClick();
            }
        });
        downMI.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                downBtn.doClick();
            }
        });
        editMI.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editBtn.doClick();
            }
        });
        deleteMI.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteBtn.doClick();
            }
        });
        // Shows the entry's notes, or its definition when the notes are blank, in a popup next to
        // the table. Nothing is shown when both are empty.
        defineMI.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                GenericObject o = getSelection();
                if (o == null) return;
                String note = o.getNotes();
                if (note == null || note.trim().length() == 0) note = o.getDefinition();
                if (note == null) return;
                if (note.trim().length() == 0) return;

                PopupMessage.getInstance(HeroDesigner.getInstance(),
                        table, note, false).setVisible(true);
            }
        });
        // Resizing or showing the table refires the model so row heights are recomputed. Column
        // 1's text is produced for the current column width.
        table.addComponentListener(new ComponentListener()
        {
            public void componentHidden(ComponentEvent e) {
            }

            public void componentMoved(ComponentEvent e) {
            }

            public void componentResized(ComponentEvent e) {
                model.fireTableDataChanged();
            }

            public void componentShown(ComponentEvent e) {
                model.fireTableDataChanged();
            }
        });
        // Ignored while locked so that selection changes made in code do not feed back in.
        // Otherwise the table's row becomes selectedIndex, and lastSet records the time for the
        // deselect delay in mouseClicked.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (locked) return;

                synchronized(table) {
                    locked = true;
                    setSelectedIndex(table.getSelectedRow(), false);
                    lastSet = System.currentTimeMillis();
                    locked = false;
                }
            }
        });
        // The popup-trigger block appears in clicked, pressed and released because Swing platforms
        // report the trigger on different mouse events.
        table.addMouseListener(new MouseListener() {

            public void mouseClicked(MouseEvent e)
            {
                if (locked) return;

                // Selects the row under the pointer before showing the menu. selectedIndex is
                // reset to -1 first, so a trigger below the last row leaves it at -1. The menu
                // items are then enabled to match the buttons, and the menu opens only if the
                // table still has a selected row.
                if (e.isPopupTrigger() && popup != null) {
                    if (!locked) {
                        locked = true;
                        synchronized(table) {
                            selectedIndex = -1;
                            setSelectedIndex(table.rowAtPoint(e.getPoint()), false);
                        }

                        pasteMI.setEnabled(checkPaste());
                        editMI.setEnabled(editBtn.isEnabled());
                        deleteMI.setEnabled(deleteBtn.isEnabled());
                        upMI.setEnabled(upBtn.isEnabled());
                        downMI.setEnabled(downBtn.isEnabled());
                        defineMI.setEnabled(selectedIndex >= 0 && ((GenericObject)objects.get(selectedIndex))
                                .getDefinition().trim().length() > 0);
                        table.repaint();
                        if (table.getSelectedRow() >= 0)
                            popup.show(e.getComponent(), e.getX(), e.getY());
                        locked = false;
                    }
                    return;
                }

                // Double click to edit item.
                if (e.getClickCount() == 2) {
                    synchronized(table) {
                        selectedIndex = -1;
                        setSelectedIndex(table.getSelectedRow(), true);
                    }
                } else if (e.getButton() == MouseEvent.BUTTON1
                        && System.currentTimeMillis() - lastSet > 1000) {
                    synchronized(table) {
                        if (table.rowAtPoint(e.getPoint()) == selectedIndex) {
                            table.clearSelection();
                            upBtn.setEnabled(false);
                            downBtn.setEnabled(false);
                            editBtn.setEnabled(false);
                            deleteBtn.setEnabled(false);
                            // The insert label switches to its no-selection form to match the
                            // cleared selection.
                            if (insertBefore)
                                insertBtn.setText("Insert At Top");
                            else
                                insertBtn.setText("Insert At End");
                            selectedIndex = -1;
                        }
                    }
                }
            }

            public void mouseEntered(MouseEvent e)
            {
            }

            public void mouseExited(MouseEvent e)
            {
            }

            public void mousePressed(MouseEvent e)
            {
                if (locked) return;

                if (e.isPopupTrigger() && popup != null) {
                    if (!locked) {
                        locked = true;
                        synchronized(table) {
                            selectedIndex = -1;
                            setSelectedIndex(table.rowAtPoint(e.getPoint()), false);
                        }
                        pasteMI.setEnabled(checkPaste());
                        editMI.setEnabled(editBtn.isEnabled());
                        deleteMI.setEnabled(deleteBtn.isEnabled());
                        upMI.setEnabled(upBtn.isEnabled());
                        downMI.setEnabled(downBtn.isEnabled());
                        defineMI.setEnabled(selectedIndex >= 0 && ((GenericObject)objects.get(selectedIndex))
                                .getDefinition().trim().length() > 0);
                        table.repaint();
                        if (table.getSelectedRow() >= 0)
                            popup.show(e.getComponent(), e.getX(), e.getY());
                        locked = false;
                    }
                    return;
                }
            }

            public void mouseReleased(MouseEvent e)
            {
                if (locked) return;

                if (e.isPopupTrigger() && popup != null) {
                    if (!locked) {
                        locked = true;
                        synchronized(table) {
                            selectedIndex = -1;
                            setSelectedIndex(table.rowAtPoint(e.getPoint()), false);
                        }
                        pasteMI.setEnabled(checkPaste());
                        editMI.setEnabled(editBtn.isEnabled());
                        deleteMI.setEnabled(deleteBtn.isEnabled());
                        upMI.setEnabled(upBtn.isEnabled());
                        downMI.setEnabled(downBtn.isEnabled());
                        defineMI.setEnabled(selectedIndex >= 0 && ((GenericObject)objects.get(selectedIndex))
                                .getDefinition().trim().length() > 0);
                        table.repaint();
                        if (table.getSelectedRow() >= 0)
                            popup.show(e.getComponent(), e.getX(), e.getY());
                        locked = false;
                    }
                    return;
                }
            }
        });
        // Ctrl+C and Ctrl+X act only with a selection. Ctrl+V enables pasteMI before clicking it
        // so the click is not ignored. Enter opens the editor for the selected row, and Delete
        // clicks deleteBtn.
        table.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.isControlDown()) {
                    if (e.getKeyCode() == KeyEvent.VK_C) {
                        GenericObject ability = getSelection();
                        if (ability != null)
                            copyMI.doClick();
                    }
                    if (e.getKeyCode() == KeyEvent.VK_V) {
                        if (HeroDesigner.getInstance().getCopyBuffer() != null) {
                            pasteMI.setEnabled(checkPaste());
                            pasteMI.doClick();
                        }
                    }
                    if (e.getKeyCode() == KeyEvent.VK_X) {
                        GenericObject ability = getSelection();
                        if (ability != null)
                            cutMI.doClick();
                    }
                }

                if (e.getKeyChar() == '\n') {
                    synchronized(table) {
                        setSelectedIndex(table.getSelectedRow(), true);
                    }
                } else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                    deleteBtn.doClick();
                }
            }
        });
        // Flips insertBefore, and the label shows the mode that now applies. For example, after
        // mode with a row selected changes to before mode and shows "Insert Before".
        insertBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                syncSelectedIndex();
                if (!insertBefore) {
                    if (selectedIndex >= 0)
                        insertBtn.setText("Insert Before");
                    else
                        insertBtn.setText("Insert At Top");
                    insertBefore = true;
                } else {
                    if (selectedIndex >= 0)
                        insertBtn.setText("Insert After");
                    else
                        insertBtn.setText("Insert At End");
                    insertBefore = false;
                }
            }
        });
        // Moves the selection one step down, treating a List and its members as one block and
        // letting single entries join or leave groups.
        downBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                locked = true;

                if (selectedIndex < 0) {
                } else if (selectedIndex >= objects.size() - 1) {
                    GenericObject object = (GenericObject)objects.elementAt(selectedIndex);
                    if (object.getParentList() != null) {
                        // Remove the ability from the group.
                        object.getParentList().getObjects().removeElement(object);
                        object.setParent(null);
                        HeroDesigner.getActiveHero().setDirty(true);
                    }
                } else {
                    GenericObject object = (GenericObject)objects.elementAt(selectedIndex);
                    // Moves a whole List block below the entry that follows it. top counts the
                    // rows from the header through the end of the following entry, adding that
                    // entry's members when it is itself a List. bottom counts the header plus its
                    // members, and distance is how far the block shifts. Example: a List at 3 with
                    // two members followed by a plain entry gives top 4, bottom 3, distance 1. The
                    // 3 rows are removed and reinserted starting at 4, after that entry.
                    if (object instanceof List) {
                        List group = (List)object;
                        GenericObject below = (GenericObject)objects.elementAt(selectedIndex + group.getObjects().size() + 1);
                        int top = 1 + group.getObjects().size() + 1;
                        if (below instanceof List)
                            top += ((List)below).getObjects().size();
                        int bottom = 1 + group.getObjects().size();
                        int distance = top - bottom;
                        for (int i = 0; i < bottom; i++) {
                            objects.removeElementAt(selectedIndex);
                        }
                        for (int i = group.getObjects().size() - 1; i >= 0; i--) {
                            objects.insertElementAt(group.getObjects().elementAt(i),
                                    selectedIndex + distance);
                        }
                        objects.insertElementAt(group, selectedIndex + distance);
                        selectedIndex += distance;
                    } else {
                        // A member whose next row is ungrouped leaves its group but keeps its row.
                        // An entry just above a List joins it as the first member and moves one
                        // row down, right under the header. Any other entry swaps rows with the
                        // one below.
                        boolean changed = true;
                        if (selectedIndex < objects.size() - 1) {
                            GenericObject below = (GenericObject)objects.elementAt(selectedIndex + 1);
                            if (below.getParentList() == null &&
                                    object.getParentList() != null) {
                                object.getParentList().getObjects().removeElement(object);
                                object.setParent(null);
                                changed = false;
                            } else if (below instanceof List) {
                                List list = (List)below;
                                if (list.objectAllowed(object)) {
                                    ((List)below).getObjects().insertElementAt(object, 0);
                                    object.setParent((List)below);
                                } else {
                                    // A rejected entry jumps past the List's members. With the
                                    // entry at 3 and a List at 4 holding two members, removing it
                                    // puts the List at 3, and it is reinserted at 3 + 2 + 1 = 6.
                                    object.setParent(null);
                                    objects.removeElementAt(selectedIndex);
                                    int idx = selectedIndex + list.getObjects().size() + 1;
                                    if (idx >= objects.size()) {
                                        objects.addElement(object);
                                    } else {
                                        objects.insertElementAt(object, idx);
                                    }
                                    selectedIndex = idx;
                                    changed = false;

                                    if (list.getRejectionMessage().trim().length() > 0) {
                                        PopupMessage.getInstance(HeroDesigner.getInstance(),
                                                GenericObjectList.this.downBtn,
                                                list.getRejectionMessage(), true).setVisible(true);
                                    }
                                }
                            }
                        } else {
                            object.getParentList().getObjects().removeElement(object);
                            object.setParent(null);
                            changed = false;
                        }
                        if (changed) {
                            objects.removeElementAt(selectedIndex);
                            objects.insertElementAt(object, selectedIndex + 1);
                            selectedIndex++;
                        }
                    }
                    HeroDesigner.getActiveHero().setDirty(true);
                }

                // Availability of up and down depends on the new position, so both are rechecked
                // before the refresh.
                upBtn.setEnabled(checkUp());
                downBtn.setEnabled(checkDown());
                updateTotal();

                locked = false;
            }
        });
        // Moves the selection one step up, mirroring the down handler's rules for blocks, group
        // entry and group exit.
        upBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                locked = true;

                if (selectedIndex <= 0 || selectedIndex >= objects.size()) {
                } else {
                    GenericObject object = (GenericObject)objects.elementAt(selectedIndex);
                    boolean changed = true;
                    if (selectedIndex > 0) {
                        GenericObject above = (GenericObject)objects.elementAt(selectedIndex - 1);
                        if (object instanceof List) {
                            List group = (List)object;
                            // top is how far the List block moves up. It is 1 for a plain entry
                            // above, or 1 plus that group's member count when the row above is a
                            // member, which lifts the block above the group's header. Example: a
                            // group at 2 with members at 3 and 4 and the List at 5 gives top 3, so
                            // the block is reinserted at 2.
                            int top = 1;
                            if (above.getParentList() != null) {
                                top = top + above.getParentList().getObjects().size();
                            }
                            int bottom = 1 + group.getObjects().size();
                            // Cut the bottom number of elements, starting at selectedIndex.
                            for (int i = 0; i < bottom; i++) {
                                // Guards against the block running past the end of the vector
                                // while its rows are removed one by one.
                                if (selectedIndex < objects.size())
                                    objects.removeElementAt(selectedIndex);
                                else
                                    objects.removeElementAt(objects.size() - 1);
                            }
                            // Re-insert them above the preceding entry.
                            for (int i = group.getObjects().size() - 1; i >= 0; i--) {
                                objects.insertElementAt(group.getObjects().elementAt(i),
                                        selectedIndex - top);
                            }
                            objects.insertElementAt(group, selectedIndex - top);
                            selectedIndex = selectedIndex - top;
                        } else {
                            // A member just below an ungrouped row (normally its header) leaves
                            // the group and then swaps above that row. With L at 2 and its first
                            // member at 3, the member ends at 2 and L at 3.
                            if (above.getParentList() == null && object.getParentList() != null) {
                                object.getParentList().getObjects().removeElement(object);
                                object.setParent(null);
                            } else if (above.getParentList() != null && object.getParentList() == null) {
                                // An ungrouped entry just below a group's member joins that group
                                // at the end and keeps its row. If rejected, it jumps above the
                                // whole group: with the group at 2, members at 3 and 4 and the
                                // entry at 5, it moves to 5 - 1 - 2 = 2.
                                if (above.getParentList().objectAllowed(object)) {
                                    above.getParentList().getObjects().addElement(object);
                                    object.setParent(above.getParentList());
                                    changed = false;
                                } else {
                                    object.setParent(null);
                                    objects.removeElementAt(selectedIndex);
                                    objects.insertElementAt(object, selectedIndex - 1 - above.getParentList().getObjects().size());
                                    selectedIndex = selectedIndex - 1 - above.getParentList().getObjects().size();
                                    changed = false;

                                    PopupMessage.getInstance(HeroDesigner.getInstance(), GenericObjectList.this.upBtn,
                                            above.getParentList().getRejectionMessage(), true).setVisible(true);
                                }
                            } else if (above instanceof List && object.getParentList() == null) {
                                List list = (List)above;
                                if (list.objectAllowed(object)) {
                                    list.getObjects().addElement(object);
                                    object.setParent(list);
                                    changed = false;
                                } else {
                                    object.setParent(null);
                                    PopupMessage.getInstance(HeroDesigner.getInstance(), GenericObjectList.this.upBtn,
                                            list.getRejectionMessage(), true).setVisible(true);
                                }
                            }
                            if (changed) {
                                objects.removeElementAt(selectedIndex);
                                objects.insertElementAt(object, selectedIndex - 1);
                                selectedIndex--;
                            }
                        }
                    }
                    HeroDesigner.getActiveHero().setDirty(true);
                }

                upBtn.setEnabled(checkUp());
                downBtn.setEnabled(checkDown());
                updateTotal();

                locked = false;
            }
        });
        // Edits a clone that keeps the original's ID and parent, so Cancel leaves the original
        // untouched. Adder entries are never edited, and neither is a List whose column 2 output
        // is blank.
        editBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                locked = true;
                // Edit selected item.
                if (selectedIndex >= 0 && selectedIndex < objects.size()) {
                    try {
                        GenericObject ability = (GenericObject)objects.elementAt(selectedIndex);
                        if (ability instanceof Adder) {
                            locked = false;
                            return;
                        }
                        if (ability instanceof List && ability.getColumn2Output().trim().length() == 0) {
                            locked = false;
                            return;
                        }
                        long id = ability.getID();
                        GenericObject result = (GenericObject)ability.clone();
                        result.setID(id);
                        result.setParent(ability.getParentList());
                        boolean modifiersAllowed = false;
                        // The vectors are compared by identity, so modifiers are offered only when
                        // this frame shows the active hero's powers or equipment vector itself.
                        if (objects == HeroDesigner.getInstance().getActiveHero().getPowers()
                                || objects == HeroDesigner.getInstance().getActiveHero().getEquipment())
                            modifiersAllowed = true;
                        GenericDialog dialog = result.getDialog(false, modifiersAllowed);

                        dialog.setLocationRelativeTo(GenericObjectList.this);
                        dialog.setVisible(true);
                        if (dialog.okButtonClicked) {
                            // See if we can trash the old one.
                            if (!checkReplace(result, ability)) {
                                dialog.dispose();
                                locked = false;
                                return;
                            }

                            // Replace the old object with the edited copy.
                            objects.setElementAt(result, selectedIndex);
                            if (result instanceof List) {
                                List newList = (List)result;
                                Vector contained = newList.getObjects();
                                for (int i = 0; i < contained.size(); i++) {
                                    GenericObject newAbility = (GenericObject)contained.elementAt(i);
                                    newAbility.setParent(newList);
                                }
                            } else if (result.getParentList() != null) {
                                List list = result.getParentList();
                                if (list.getObjects().indexOf(ability) >= 0) {
                                    list.getObjects().setElementAt(result, list.getObjects().indexOf(ability));
                                }
                            }
                            checkIndices();
                            HeroDesigner.getActiveHero().setDirty(true);
                        } else if (dialog.deleteButtonClicked) {
                            deleteBtn.doClick();
                        } else if (dialog.cancelButtonClicked) {
                            dialog.dispose();
                            locked = false;
                            return;
                        }
                        dialog.dispose();
                        updateTotal();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                locked = false;
            }
        });
        // Deletes the selected entry after optional confirmation. Adder entries cannot be deleted.
        deleteBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                locked = true;
                if (selectedIndex >= 0 && selectedIndex < objects.size()) {
                    GenericObject ability = (GenericObject)objects.elementAt(selectedIndex);
                    if (ability instanceof Adder) {
                        locked = false;
                        return;
                    }

                    // Used only in the confirmation text. The List and equipment checks come
                    // first, so any non-List entry in the equipment frame reads "piece of
                    // equipment".
                    String thisType = "ability";
                    if (ability instanceof List)
                        thisType = "list";
                    else if (type.equals(HeroModel.EQUIPMENT))
                        thisType = "piece of equipment";
                    else if (ability instanceof Skill)
                        thisType = "skill";
                    else if (ability instanceof Perk)
                        thisType = "perk";
                    else if (ability instanceof Talent)
                        thisType = "talent";
                    else if (ability instanceof Maneuver)
                        thisType = "maneuver";
                    else if (ability instanceof Power)
                        thisType = "power";
                    else if (ability instanceof Disadvantage)
                        thisType = "disadvantage";

                    if (HeroDesigner.getInstance().getPrefs().confirmDelete()) {
                        // Option type 0 is YES_NO, and only a return of 0 (Yes) goes on. The
                        // confirmDelete preference can skip this dialog.
                        int rv = JOptionPane.showConfirmDialog(GenericObjectList.this,
                                "Are you sure you want to delete this " + thisType + "?",
                                "Confirm Delete", 0);
                        if (rv != 0) {
                            locked = false;
                            return;
                        }
                    }

                    if (ability instanceof List &&
                            ((List)ability).getObjects().size() > 0) {
                        // YES_NO_CANCEL: Yes (0) also removes the member rows, Cancel (2) aborts,
                        // and any other return, including closing the dialog (-1), keeps the
                        // members as ungrouped rows by clearing their parent.
                        int rv = JOptionPane.showConfirmDialog(GenericObjectList.this,
                                "Do you want to delete all items contained by " +
                                ability.getAlias() + "?");
                        if (rv == 2) {
                            locked = false;
                            return;
                        }

                        if (rv == 0) {
                            List list = (List)ability;
                            for (int i = list.getObjects().size() - 1; i >= 0; i--) {
                                objects.removeElement(list.getObjects().elementAt(i));
                            }
                        } else {
                            List list = (List)ability;
                            for (int i = 0; i < list.getObjects().size(); i++) {
                                ((GenericObject)list.getObjects().elementAt(i)).setParent(null);
                            }
                        }
                    } else {
                        if (ability.getParentList() != null) {
                            ability.getParentList().getObjects().remove(ability);
                        }
                    }
                    // Removing the last remaining entry clears the vector instead.
                    if (objects.size() > 1)
                        objects.removeElement(ability);
                    else
                        objects.clear();
                    // We removed an item so we go back one.
                    selectedIndex--;
                }

                HeroDesigner.getActiveHero().setDirty(true);
                updateTotal();

                locked = false;
            }
        });

        /* Cut and paste actions. */
        setCutAction(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if (selectedIndex >= 0) {
                    GenericObject ability = (GenericObject)objects.elementAt(selectedIndex);
                    // Set the copy buffer to the selected object.
                    try {
                        HeroDesigner.getInstance().setCopyBuffer((GenericObject)ability.clone());
                        cutSelection();
                    } catch (CloneNotSupportedException cnse) {
                    }
                    if (HeroDesigner.getInstance().getCopyBuffer() != null)
                        pasteMI.setEnabled(true);
                    else
                        pasteMI.setEnabled(false);
                }
            }
        });

        // Copies text to the system clipboard as the name, two spaces and the nameless column 2
        // output, or the output alone when the name is blank. For example, name "Fly" gives "Fly:
        // " followed by the output. A clone also goes into the application-wide copy buffer for
        // pasting.
        setCopyAction(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if (selectedIndex >= 0) {
                    GenericObject ability = (GenericObject)objects.elementAt(selectedIndex);
                    String out = ability.getNamelessColumn2Output();
                    if (ability.getName() != null &&
                            ability.getName().trim().length() > 0) {
                        out = ability.getName() + ":  " + out;
                    }
                    StringSelection ss = new StringSelection(out);
                    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, ss);

                    // Set the copy buffer to the selected object.
                    try {
                        HeroDesigner.getInstance().setCopyBuffer((GenericObject)ability.clone());
                    } catch (CloneNotSupportedException cnse) {
                    }
                    if (HeroDesigner.getInstance().getCopyBuffer() != null)
                        pasteMI.setEnabled(true);
                    else
                        pasteMI.setEnabled(false);
                }
            }
        });
    }

    /**
     * Initialize any widgets used by this component.
     **/
    protected void initWidgets() {
        // Popup order: cut, copy, paste; up, down; edit, define; delete, with separators between
        // the groups.
        popup = new JPopupMenu("Edit Options");
        copyMI = new JMenuItem("Copy");
        cutMI = new JMenuItem("Cut");
        pasteMI = new JMenuItem("Paste");
        editMI = new JMenuItem("Edit...");
        deleteMI = new JMenuItem("Delete");
        defineMI = new JMenuItem("Define");
        upMI = new JMenuItem("Move Up");
        downMI = new JMenuItem("Move Down");
        popup.add(cutMI);
        popup.add(copyMI);
        popup.add(pasteMI);
        popup.addSeparator();
        popup.add(upMI);
        popup.add(downMI);
        popup.addSeparator();
        popup.add(editMI);
        popup.add(defineMI);
        popup.addSeparator();
        popup.add(deleteMI);

        // A null data Vector becomes an empty one before the model is built, since the model reads
        // objects directly.
        if (objects == null)
            objects = new Vector();

        // Column headers.
        col1Header = new JLabel("<html><b>" + column1 + "</b></html>");
        // Header labels get fixed widths of 40, 300 and 40 pixels. A blank third column gets an
        // empty label.
        col1Header.setPreferredSize(new Dimension(40, col1Header.getPreferredSize().height));

        col2Header = new JLabel("<html><b>" + column2 + "</b></html>");
        col2Header.setPreferredSize(new Dimension(300, col2Header.getPreferredSize().height));

        if (column3 != null && column3.trim().length() > 0) {
            col3Header = new JLabel("<html><b>" + column3 + "</b></html>");
        } else {
            col3Header = new JLabel("");
        }
        col3Header.setPreferredSize(new Dimension(40, col3Header.getPreferredSize().height));

        // Model and table.
        model = new HeroModel(this);
        // The model exists before the table, so setModel below creates columns from
        // getColumnCount, and columns 0 through 2 can then be configured.
        table = new JTable();
        table.setBackground(Color.white);
        table.setIntercellSpacing(new Dimension(3, 3));
        table.setModel(model);
        table.setShowGrid(true);
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);
        table.setCellSelectionEnabled(true);
        table.setRowSelectionAllowed(true);
        table.setColumnSelectionAllowed(false);
        // Single row selection, so getSelectedRow is the one selected row that selectedIndex
        // mirrors.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
        table.getTableHeader().setBackground(Color.white);
        // The header renderer ignores the header values and draws the owner's column strings
        // itself.
        table.getTableHeader().setDefaultRenderer(new HeroHeaderRenderer(this));
        table.getColumnModel().getColumn(0).setHeaderValue(column1);
        table.getColumnModel().getColumn(1).setHeaderValue(column2);
        if (col3Present)
            table.getColumnModel().getColumn(2).setHeaderValue(column3);
        // Columns 0 and 2 are fixed at 40 pixels and no column is resizable, so column 1 takes the
        // remaining width.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        table.getColumnModel().getColumn(0).setResizable(false);
        table.getColumnModel().getColumn(1).setResizable(false);
        if (col3Present)
            table.getColumnModel().getColumn(2).setResizable(false);
        table.getColumnModel().getColumn(0).setMaxWidth(40);
        table.getColumnModel().getColumn(0).setMinWidth(40);
        if (col3Present) {
            table.getColumnModel().getColumn(2).setMaxWidth(40);
            table.getColumnModel().getColumn(2).setMinWidth(40);
        }

        // Registered for String because getColumnClass reports String for every column, so every
        // cell uses HeroRenderer.
        table.setDefaultRenderer((stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass)
                , new HeroRenderer(this));

        /* Buttons. */
        insertBtn = new JButton("Insert At End");
        // Matches the initial "Insert At End" label: after mode with no selection.
        insertBefore = false;
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        // The arrow icons load as system class loader resources.
        Image img = toolkit.createImage(ClassLoader.getSystemResource("up.gif"));
        upBtn = new JButton(new ImageIcon(img));
        // Up, down, edit and delete start disabled, and setSelectedIndex enables them once a row
        // is selected.
        upBtn.setEnabled(false);
        upBtn.setMargin(new Insets(0, 0, 0, 0));
        img = toolkit.createImage(ClassLoader.getSystemResource("down.gif"));
        downBtn = new JButton(new ImageIcon(img));
        downBtn.setEnabled(false);
        downBtn.setMargin(new Insets(0, 0, 0, 0));
        editBtn = new JButton("Edit");
        editBtn.setEnabled(false);
        deleteBtn = new JButton("Delete");
        deleteBtn.setEnabled(false);
    }

    /**
     * Place the various pieces of this component in their proper
     * positions.
     **/
    private void layoutComponent() {
        // The GridBagLayout constraints.
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.NORTH;

        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        headerPanel.add(col1Header);
        headerPanel.add(col2Header);
        headerPanel.add(col3Header);
        headerPanel.setOpaque(false);

        c.gridy = 1;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.NORTH;

        c.gridy = 2;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.SOUTH;

        // The table sits in a scroll pane in the center with the button panel at the bottom. The
        // model sizes the table's viewport from this scroll pane.
        scroll = new JScrollPane(table);
        scroll.getViewport().setBackground(Color.white);
        // Scrolls 10 pixels per unit step.
        scroll.getVerticalScrollBar().setUnitIncrement(10);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(scroll, BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
    }

    /**
     * Makes each entry's position equal to its index, which the index arithmetic in addObject and
     * checkIndices depends on.
     */
    private void normalize() {
        for (int i = 0; i < objects.size(); i++) {
            ((GenericObject)objects.elementAt(i)).setPosition(i);
        }
        syncSelectedIndex();
    }

    /**
     * Must receive the same listener object that addSelectionListener registered.
     */
    public void removeSelectionListener(SelectionListener sl) {
        table.getSelectionModel().removeListSelectionListener(sl);
    }

    /**
     * Sets the copy action for this component to the given
     * ActionListener, removing the previous copy action.
     **/
    protected void setCopyAction(ActionListener al) {
        if (copyListener != null)
            copyMI.removeActionListener(copyListener);
        copyMI.addActionListener(al);
        copyListener = al;
    }

    /**
     * Sets the cut action for this component to the given
     * ActionListener, removing the previous cut action.
     **/
    protected void setCutAction(ActionListener al) {
        if (cutListener != null)
            cutMI.removeActionListener(cutListener);
        cutMI.addActionListener(al);
        cutListener = al;
    }

    /**
     * Swaps in a new data Vector. The model reads owner.objects on every call, so the table
     * follows it after updateTotal refreshes. selectedIndex is not reset, only clamped to the new
     * size.
     */
    public void setData(Vector objects)
    {
        this.objects = objects;
        updateTotal();
        syncSelectedIndex();
    }

    /**
     * Sets the paste action for this component to the given
     * ActionListener, removing the previous paste action.
     **/
    protected void setPasteAction(ActionListener al) {
        if (pasteListener != null)
            pasteMI.removeActionListener(pasteListener);
        pasteMI.addActionListener(al);
        pasteListener = al;
    }

    public synchronized void setSelectedIndex(int index, boolean openEditor)
    {
        // Focus is taken only when not locked, so updates made in code do not pull focus to the
        // table.
        if (!locked)

            table.requestFocus();

        // An out-of-range index, including -1, returns here, so this method never clears a
        // selection or changes button states.
        if (index < 0 || index >= objects.size()) {
            return;
        }

        this.selectedIndex = index;

        if (selectedIndex < 0 && !locked)

            this.requestFocus(true);

        if (selectedIndex >= 0) {
            // The row is set only when it differs, so an extra selection event is not fired for
            // the current row.
            if (table.getSelectedRow() != selectedIndex)
                table.setRowSelectionInterval(selectedIndex, selectedIndex);
        } else {
            table.clearSelection();
        }

        upBtn.setEnabled(checkUp());
        downBtn.setEnabled(checkDown());
        // Adder rows cannot be edited or deleted. For a List with blank column 2 output, the edit
        // button keeps its previous state and openEditor has no effect.
        if (selectedIndex >= 0 && objects.get(selectedIndex) != null) {
            GenericObject ability = (GenericObject)objects.get(selectedIndex);
            deleteBtn.setEnabled(!(objects.get(selectedIndex) instanceof Adder));
            if (!(ability instanceof List) ||
                ability.getColumn2Output().trim().length() != 0) {
                editBtn.setEnabled(!(objects.get(selectedIndex) instanceof Adder));
                if (openEditor && !(objects.get(selectedIndex) instanceof Adder))
                    editBtn.doClick();
            }
        } else {
            editBtn.setEnabled(false);
            deleteBtn.setEnabled(false);
        }
        // Labels: a selection in before mode shows "Insert Before", before mode without one shows
        // "Insert At Top", after mode shows "Insert After" or "Insert At End".
        if (selectedIndex >= 0 && insertBefore)
            insertBtn.setText("Insert Before");
        else if (insertBefore)
            insertBtn.setText("Insert At Top");
        else if (selectedIndex >= 0)
            insertBtn.setText("Insert After");
        else
            insertBtn.setText("Insert At End");

        // The target rectangle is shifted 30 pixels down so some space below the row also scrolls
        // into view.
        if (selectedIndex >= 0 && !locked) {
            Rectangle rect = table.getCellRect(selectedIndex, 1, true);
            rect.setRect(rect.getX(), rect.getY() + 30, rect.getWidth(), rect.getHeight());
            table.scrollRectToVisible(rect);
        }

        syncSelectedIndex();
    }

    /**
     * Sums getRealCost over every flat row, so each List member counts through its own row. The
     * title shows this total, the hero's spent total and, except for prefab heroes, "/" plus base,
     * disadvantage and experience points.
     */
    public void setTotalCost() {
        // Skipped when the last calculation is newer than GenericObject.lastEdit. At zero or below
        // it always recalculates.
        if (totalCostCalcTime > 0 && totalCostCalcTime > GenericObject.lastEdit)
            return;

        double total = 0.0;
        long start = System.currentTimeMillis();

        for (int i = 0; i < objects.size(); i++) {
            GenericObject co = (GenericObject)objects.elementAt(i);

            total += co.getRealCost();
        }

        thisTotal = total;

        // Setting lastSet here also delays the click-to-deselect in mouseClicked for 1000 ms after
        // each recalculation.
        lastSet = start;

        double spentTotal = HeroDesigner.getActiveHero().getSpentTotal();
        double totalPoints = HeroDesigner.getActiveHero().getBasePoints() +
                HeroDesigner.getActiveHero().getDisadPoints() +
                HeroDesigner.getActiveHero().getExperience();
        this.setTitle(type + " -- Total " + type + " Points: " +
                Rounder.roundUp(total) + " (Total Spent: " +
                Rounder.roundUp(spentTotal) +
                (HeroDesigner.getActiveHero().isPrefab() ? "" : "/" + Rounder.roundUp(totalPoints)) + ")");
    }

    /**
     * Refreshes in a fixed order: the total and title, then the model, which renumbers positions
     * and reselects, then the selection under lock so focus and scroll stay put, then the
     * listeners, then a final sync.
     */
    public void updateTotal()
    {
        setTotalCost();

        int i = selectedIndex;
        model.fireTableDataChanged();
        if (i < 0) i = -1;
        // Clamps to the last row after removals. Cutting row 4 of 5 leaves 4 rows, so the
        // selection becomes 3.
        if (i >= objects.size())
            i = objects.size() - 1;
        locked = true;
        synchronized(table) {
            setSelectedIndex(i, false);
        }

        for (i = 0; i < listeners.size(); i++)
        {
            ((UpdateListener)listeners.get(i)).updatePerformed();
        }

        syncSelectedIndex();

        this.locked = false;
    }

    /**
     * Turns a ClassNotFoundException into NoClassDefFoundError so callers need no
     * checked-exception handling.
     */
    static Class loadClass(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Inner class, so each instance belongs to one list. On every selection-model event it passes
     * the entry at the table's selected row, or null when no row is selected.
     */
    public abstract class SelectionListener implements ListSelectionListener {
        public abstract void selectionChanged(GenericObject ability);

        public void valueChanged(ListSelectionEvent e) {
            if (table.getSelectedRow() >= 0)
                selectionChanged((GenericObject)objects.get(table.getSelectedRow()));
            else
                selectionChanged(null);
        }
    }

    /**
     * Inner class whose updatePerformed runs at the end of each updateTotal, after the table and
     * selection are refreshed.
     */
    public abstract class UpdateListener {
        public abstract void updatePerformed();
    }

    /**
     * Builds a new bold label with a raised bevel for each header cell: column 0 right-aligned,
     * column 2 centered and column 1 left-aligned, taking its text from the owner's column fields.
     */
    private static class HeroHeaderRenderer extends DefaultTableCellRenderer {
        private final GenericObjectList owner;

        private HeroHeaderRenderer(GenericObjectList owner) {
            this.owner = owner;
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                       int row, int column) {
            JLabel label = new JLabel();
            if (column == 0) {
                label.setText(owner.column1);
                label.setHorizontalAlignment(JLabel.RIGHT);
                label.setHorizontalTextPosition(JLabel.RIGHT);
            } else if (column == 2) {
                label.setText(owner.column3);
                label.setHorizontalAlignment(JLabel.CENTER);
                label.setHorizontalTextPosition(JLabel.RIGHT);
            } else {
                label.setText(owner.column2);
                label.setHorizontalAlignment(JLabel.LEFT);
                label.setHorizontalTextPosition(JLabel.RIGHT);
            }

            Font f = label.getFont();
            label.setFont(f.deriveFont(Font.BOLD));
            label.setBorder(BorderFactory.createRaisedBevelBorder());
            label.setOpaque(false);
            label.setVerticalAlignment(JLabel.CENTER);
            return label;
        }
    }

    /**
     * Read-only table model over owner.objects. Rows are entries, and the column count follows
     * col3Present.
     */
    private static class HeroModel extends AbstractTableModel {
        /**
         * Compared with the frame's type in the delete handler to choose the equipment wording.
         */
        private static final String EQUIPMENT = "Equipment";
        private final GenericObjectList owner;

        private HeroModel(GenericObjectList owner) {
            this.owner = owner;
        }

        /**
         * After the standard refresh, which also clears the JTable's selection, it sets each
         * entry's position to its row. Each row height becomes the rendered column 1 cell's
         * preferred height plus 3, with heights under 10 replaced by 20: 16 gives 19 and 8 gives
         * 23. The selection is then restored, clamped to the last row.
         */
        public void fireTableDataChanged() {
            owner.table.setPreferredScrollableViewportSize(owner.scroll.getViewport().getSize());
            super.fireTableDataChanged();
            int height;

            for (int i = 0; i < owner.objects.size(); i++) {
                ((GenericObject)owner.objects.get(i)).setPosition(i);
                height = owner.table.getCellRenderer(i, 1).getTableCellRendererComponent(owner.table, owner.table.getValueAt(i, 1),
                        false, false, i, 1).getPreferredSize().height;
                if (height < 10)
                    height = 20;

                owner.table.setRowHeight(i, height + 3);
            }

            if (owner.selectedIndex >= 0 && owner.objects.size() > 0) {
                if (owner.selectedIndex >= owner.objects.size())
                    owner.selectedIndex = owner.objects.size() - 1;
                owner.table.clearSelection();
                owner.table.setRowSelectionInterval(owner.selectedIndex, owner.selectedIndex);
            } else
                owner.table.clearSelection();
        }

        /**
         * String for every column, so the HeroRenderer registered for String draws every cell.
         */
        public Class getColumnClass(int x) {
            return stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass;
        }

        public int getColumnCount()
        {
            return owner.col3Present ? 3 : 2;
        }

        public int getRowCount()
        {
            return owner.objects.size();
        }

        /**
         * Column 1's text is generated for the column's current width, which is why resize events
         * refire this model.
         */
        public Object getValueAt(int row, int col)
        {
            GenericObject ability = (GenericObject)owner.objects.get(row);

            switch (col) {
                case 0:
                    return ability.getColumn1Output();
                case 1:
                    return ability.getTableColumn2Output(owner.table.getColumnModel().getColumn(1).getWidth());
                case 2:
                    return ability.getColumn3Output();
            }

            return "";
        }

        /**
         * Cells are never editable. Edits go through the dialog opened by editBtn, and setValueAt
         * ignores input.
         */
        public boolean isCellEditable(int row, int col)
        {
            return false;
        }

        public void setValueAt(Object value, int row, int col)
        {
        }
    }

    /**
     * Aligns like the header (right, left, centered for columns 0, 1 and 2) and top-aligns text so
     * taller rows start at their top edge.
     */
    private static class HeroRenderer extends DefaultTableCellRenderer {
        private final GenericObjectList owner;

        private HeroRenderer(GenericObjectList owner) {
            this.owner = owner;
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                       boolean hasFocus, int row, int col) {
            JLabel l = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

            if (col == 0) {
                l.setHorizontalAlignment(RIGHT);
            } else if (col == 2) {
                l.setHorizontalAlignment(JLabel.CENTER);
            } else
                l.setHorizontalAlignment(LEFT);

            l.setVerticalAlignment(JLabel.TOP);
            return l;
        }
    }
}
