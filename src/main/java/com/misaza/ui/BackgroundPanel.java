/*
 * Lets the user edit the active hero's background text, writing each edit straight into the hero,
 * and places an AppearancePanel in its own scroll pane above that text.
 */
package com.misaza.ui;

import com.misaza.HeroDesigner;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class BackgroundPanel extends JPanel {
  private JTextArea backgroundArea;
  private JScrollPane backgroundScroll;

  public BackgroundPanel(){
    super(new BorderLayout());
    initWidgets();
    initListeners();
    layoutComponent();
  }

  private void initWidgets() {
    backgroundArea = new JTextArea(HeroDesigner.getActiveHero().getBackground());
    backgroundArea.setLineWrap(true);
    backgroundArea.setWrapStyleWord(true);
    backgroundArea.setTabSize(3);
    backgroundScroll = new JScrollPane(backgroundArea);
  }

  private void initListeners() {
    // Each of the three document callbacks writes the whole current text back, so inserts,
    // deletions and attribute changes all leave the hero's background equal to the area's
    // contents.
    backgroundArea.getDocument().addDocumentListener(new DocumentListener() {
      public void changedUpdate(DocumentEvent event) {
        HeroDesigner.getActiveHero().setBackground(backgroundArea.getText());
      }
      public void insertUpdate(DocumentEvent event) {
        HeroDesigner.getActiveHero().setBackground(backgroundArea.getText());
      }
      public void removeUpdate(DocumentEvent event) {
        HeroDesigner.getActiveHero().setBackground(backgroundArea.getText());
      }
    });
  }

  private void layoutComponent() {
    JPanel background = new JPanel(new BorderLayout());
    background.setBorder(BorderFactory.createTitledBorder("Background"));
    background.add(backgroundScroll, BorderLayout.CENTER);

    // The AppearancePanel is built here and reads the active hero at that moment; BorderLayout
    // gives it its preferred height at the top, while the background fills the rest.
    add(new JScrollPane(new AppearancePanel()), BorderLayout.NORTH);
    add(background, BorderLayout.CENTER);
  }
}
