/*
 * Swing component that shows a Vector of GenericObjects as a rootless single-selection JTree, with
 * Select and Define buttons below it. Each List object becomes an expandable branch filled
 * recursively with its children, and every other object becomes a leaf. The constructor stores the
 * data, then builds the widgets, wires the listeners and lays them out, in that order, because
 * each step uses what the previous one created. Selecting a node enables Define when the object
 * has a non-blank definition, and enables Select only when the object is not a List. The nested
 * Renderer draws status icons and, for prefab lists, estimates heights for wrapped multi-line
 * labels.
 */
package com.misaza.ui;

import com.misaza.HeroDesigner;
import com.misaza.objects.GenericObject;
import com.misaza.objects.List;
import com.misaza.ui.widgets.PopupMessage;
import com.misaza.util.Rounder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * List of objects for the user to select.
 */
public class SelectionList extends JComponent{

  protected JTree listTree;
  protected TreeSelectionListener treeListener;
  protected ActionListener defineListener;

  private JScrollPane listScroll;

  protected JButton selectBtn;
  protected JButton defineBtn;

  /**
   * Read by Renderer each time a cell is sized, not during construction.
   */
  protected boolean prefab = false;

  /**
   * Never null after initWidgets, because both it and setAvailableList replace null with an empty
   * Vector.
   */
  private Vector listData;

  public SelectionList(Vector listData, boolean prefab){
    this(listData);
    // prefab is assigned only after the delegated constructor has built the tree; this still works
    // because Renderer checks it at render time.
    this.prefab = prefab;
  }

  public SelectionList(Vector listData){
    super();
    setLayout(new GridBagLayout());
    this.listData = listData;
    initWidgets();
    initListeners();
    layoutComponent();
  }

  public int rowAtPoint(Point p){
    return listTree.getRowForLocation((int)p.getX(), (int)p.getY());
  }

  public void setSelectedRow(int row){
    listTree.setSelectionRow(row);
  }

  private void initWidgets(){
    if (listData == null) listData = new Vector();
    DefaultMutableTreeNode node = new DefaultMutableTreeNode();
    listTree = new JTree(node);
    listTree.setRowHeight(-1);//figure this out dynamically
    //since labels may run multiple lines
    listTree.setCellRenderer(new Renderer(this));
    listTree.setRootVisible(false);
    listTree.setShowsRootHandles(true);
    listTree.getSelectionModel().setSelectionMode(
                 TreeSelectionModel.SINGLE_TREE_SELECTION);
    listTree.setBackground(Color.white);
    listTree.setOpaque(true);
    // The tree model is filled before listScroll exists; Renderer skips wrapping while listScroll
    // is null.
    setAvailableList(listData);
    listScroll = new JScrollPane(listTree);
    listScroll.setPreferredSize(new Dimension(200, 200));
    listTree.setLargeModel(true);
    selectBtn = new JButton("Select");
    selectBtn.setEnabled(false);
    defineBtn = new JButton("Define");
    defineBtn.setEnabled(false);
  }

  private void initListeners(){
    listScroll.addComponentListener(new ComponentAdapter(){
      // Reloading the model on resize makes the tree ask Renderer for new cell sizes, which depend
      // on the scroll pane's width.
      public void componentResized(ComponentEvent ce){
        ((DefaultTreeModel)listTree.getModel()).reload();
      }
    });
    listTree.addKeyListener(new KeyAdapter(){
      public void keyPressed(KeyEvent ke){
        // Enter triggers the Select button's listeners, but only while something is selected.
        if (getSelection() != null && ke.getKeyChar() == '\n'){
          selectBtn.doClick();
        }
      }
    });
    treeListener = new TreeSelectionListener(){
      public void valueChanged(TreeSelectionEvent tse){
        GenericObject obj;
        if (getSelection() != null){
          listTree.scrollPathToVisible(listTree.getSelectionPath());

          // List nodes can show a definition but cannot be selected as a unit, so Select stays
          // disabled for them.
          if (getSelection() instanceof List == false){
            obj = getSelection();
            if (obj.getDefinition() != null && obj.getDefinition().trim().length() > 0)
              defineBtn.setEnabled(true);
            else
              defineBtn.setEnabled(false);
            selectBtn.setEnabled(true);
          } else {
            obj = getSelection();
            if (obj.getDefinition() != null && obj.getDefinition().trim().length() > 0)
              defineBtn.setEnabled(true);
            else
              defineBtn.setEnabled(false);
            selectBtn.setEnabled(false);
          }
        } else {
          defineBtn.setEnabled(false);
          selectBtn.setEnabled(false);
        }
      }
    };
    listTree.addTreeSelectionListener(treeListener);
    defineListener = new ActionListener(){
      public void actionPerformed(ActionEvent ae){
        GenericObject obj = getSelection();
        if (obj == null) return;
        String def = obj.getNotes();
        // Notes take precedence; the definition is used only when the notes are null or blank, and
        // nothing is shown if both are blank.
        if (def == null || def.trim().length() == 0) def = obj.getDefinition();
        if (def == null) return;
        if (def.trim().length() == 0) return;
        PopupMessage.getInstance(HeroDesigner.getInstance(), defineBtn, def, false).setVisible(true);
      }
    };
    defineBtn.addActionListener(defineListener);
  }

  private void layoutComponent(){
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.fill = GridBagConstraints.BOTH;
    // Row 0, the tree, takes all extra space; row 1, the buttons, gets weighty 0 so it keeps its
    // natural height.
    c.weightx = 1.0;
    c.weighty = 1.0;
    add(listScroll, c);
    c.gridy += 1;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.CENTER;
    JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    btnPanel.add(selectBtn);
    btnPanel.add(defineBtn);
    add(btnPanel, c);
  }

  public void setAvailableList(Vector list){
    // A null list shows as an empty tree.
    if (list == null){
      listData = new Vector();
    } else {
      listData = list;
    }

    // The existing root node is reused and emptied, then wrapped in a fresh DefaultTreeModel; the
    // resize listener depends on the model always being a DefaultTreeModel.
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)listTree.getModel().getRoot();
    root.removeAllChildren();
    populateNode(listData, root);
    DefaultTreeModel model = new DefaultTreeModel(root);
    listTree.setModel(model);
    listTree.treeDidChange();
  }

   private void populateNode(Vector list, DefaultMutableTreeNode node){
    for (int i = 0; i < list.size(); i++){
      GenericObject go = (GenericObject)list.elementAt(i);
      if (go instanceof List){
        // List nodes are created with allowsChildren true even when empty, so an empty List still
        // renders as a branch.
        DefaultMutableTreeNode n = new DefaultMutableTreeNode(go, true);
        ((List)go).updateChildPositions();
        populateNode(((List)go).getObjects(), n);
        node.add(n);
      } else {
        node.add(new DefaultMutableTreeNode(go, false));
      }
    }
  }

  public void addTreeSelectionListener(TreeSelectionListener tsl){
    listTree.addTreeSelectionListener(tsl);
  }

  /**
   * Mouse listeners go to the tree itself, so event points match rowAtPoint and setSelectedRow.
   */
  public void addMouseListener(MouseListener ml){
    listTree.addMouseListener(ml);
  }

  public void addActionListener(ActionListener a){
    selectBtn.addActionListener(a);
  }

  /**
   * Callers receive go.clone() rather than the node's own object; if clone throws, the original
   * object is returned instead.
   */
  public GenericObject getSelection(){
    if (listTree.getSelectionPath() != null){
      Object o = ((DefaultMutableTreeNode)listTree.getSelectionPath().getLastPathComponent()).getUserObject();
      if (o != null){
        GenericObject go = (GenericObject)o;
        try{
          o = go.clone();
        } catch (Exception e) {}
        return (GenericObject)o;
      } else {
        return null;
      }
    } else {
      return null;
    }
  }

  public JScrollPane getTree(){
    return listScroll;
  }

  /**
   * Only the tracked default listener is swapped out; listeners attached with
   * addTreeSelectionListener stay registered.
   */
  public void setTreeListener(TreeSelectionListener tsl){
    listTree.removeTreeSelectionListener(treeListener);
    listTree.addTreeSelectionListener(tsl);
    treeListener = tsl;
  }

  /**
   * Same swap as setTreeListener, for the Define button.
   */
  public void setDefineListener(ActionListener al){
    defineBtn.removeActionListener(defineListener);
    defineBtn.addActionListener(al);
    defineListener = al;
  }

  private static class Renderer extends DefaultTreeCellRenderer{

    private ImageIcon stop;
    private ImageIcon warn;
    private ImageIcon black;
    private ImageIcon green;
    private ImageIcon yellow;
    private ImageIcon open;
    private ImageIcon closed;
    private final SelectionList owner;

    /**
     * Icons are loaded once per renderer from the classpath root via the system class loader.
     */
    private Renderer(SelectionList owner){
      super();
      this.owner = owner;
      stop = new ImageIcon(Toolkit.getDefaultToolkit().createImage(ClassLoader.getSystemResource("stop.gif")));
      warn = new ImageIcon(Toolkit.getDefaultToolkit().createImage(ClassLoader.getSystemResource("warning.gif")));
      black = new ImageIcon(Toolkit.getDefaultToolkit().createImage(ClassLoader.getSystemResource("black.gif")));
      green = new ImageIcon(Toolkit.getDefaultToolkit().createImage(ClassLoader.getSystemResource("green.gif")));
      yellow = new ImageIcon(Toolkit.getDefaultToolkit().createImage(ClassLoader.getSystemResource("yellow.gif")));
      open = new ImageIcon(Toolkit.getDefaultToolkit().createImage(ClassLoader.getSystemResource("openfolder.gif")));
      closed = new ImageIcon(Toolkit.getDefaultToolkit().createImage(ClassLoader.getSystemResource("closefolder.gif")));
    }

    public Dimension getPreferredSize(){
      Dimension d = super.getPreferredSize();
      // Wrapping applies only to prefab lists, only once the scroll pane is wider than the
      // 80-pixel margin, and only when the label's natural width exceeds that space.
      if (owner.prefab && super.getText() != null){
        int width = 80;
        if (owner.listScroll != null && owner.listScroll.getSize().width-width > 0){
          if (d.width > owner.listScroll.getSize().width-width){
            FontMetrics fm = this.getFontMetrics(this.getFont());
            int sWidth = fm.stringWidth(super.getText());
            int height = fm.getHeight();
            //determine the number of lines this will take up
            int lines = (int)Rounder.roundUp(sWidth / (double)(owner.listScroll.getSize().width-width));
            if (lines < 1) lines = 1;
            //figure out how many display lines that'll take
            int displayLines = 2;//there's always at least two

            int checkPoint = 0;
            //hack the string into the appropriate line sizes
            String s;
            int lastSpace = 0;
            int lineStart = 0;
            int lastCut = 0;
            // With 700 pixels over 3 lines, checkPoint is 233, and a segment wraps once its width
            // reaches 203 (checkPoint minus 30).
            checkPoint = sWidth/lines;//how wide each line of text in
            //pixels should be
            for (int z = 0; z < super.getText().length(); z++){
              s = super.getText().substring(lineStart, z);
              if (s.length() > 0)
                if (Character.isWhitespace(s.charAt(s.length()-1)))
                  lastSpace = z;//record where the last trimmable point was

              //see if we've exceeded the allowed space
              if (fm.stringWidth(s) >= (checkPoint-30)){
                //start a new line after the last whitespace
                displayLines++;
                // The next segment starts at the most recent whitespace so words stay whole.
                lineStart = lastSpace;
                // If no new whitespace has appeared since the last cut, the break is made at the
                // current character instead.
                if (lastSpace != lastCut){
                  z = lastSpace;
                  lastCut = lastSpace;
                } else {
                  //no new whitespace since the last cut, count an extra line
                  displayLines++;
                  lineStart = z;
                }
              }
            }
            // The cell takes the available width and a height of one font line per counted line,
            // starting from 2.
            d = new Dimension(owner.listScroll.getSize().width-width, height*displayLines);
          }
        }
      }
      return d;
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
              boolean expanded, boolean leaf, int row, boolean hasFocus){
      super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
      if (value instanceof DefaultMutableTreeNode){
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
        if (node.getUserObject() instanceof GenericObject){
          GenericObject go = (GenericObject)node.getUserObject();
          // Stop takes priority over warning, and both override the normal and folder icons.
          if (go.isStopSign()){
            setIcon(stop);
          } else if (go.isWarnSign()){
            setIcon(warn);
          } else if (!(go instanceof List)){
            // Selected plain objects show yellow when showBuildDialog is true and green otherwise;
            // unselected ones show black.
            setIcon(sel ? (go.showBuildDialog() ? yellow : green) : black);
          } else {
            // A List with a blank name and no children is drawn as a separator rather than a
            // folder.
            if (go.getName().trim().length() == 0 && ((List)go).getObjects().size() == 0){
              //this is a separator entry
              setIcon(sel ? green : black);
              setText("(separator)");
            } else {
              if (expanded){
                setIcon(open);
              } else {
                setIcon(closed);
              }
            }
          }
        }
        // Unselected cells are painted opaque white to match the tree background set in
        // initWidgets.
        if (!sel){
          setBackground(Color.white);
          setOpaque(true);
        } else {
          setOpaque(false);
        }
      }
      // Top alignment keeps the icon and the first text line together when a wrapped cell is
      // taller than one line.
      this.setVerticalAlignment(JLabel.TOP);
      this.setVerticalTextPosition(JLabel.TOP);
      return this;
    }
  }
}
