/*
 * Builds a window that stacks six check boxes in one column and ends the process on close; main
 * creates it on the Swing event thread.
 */
package unnamed;

import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/** Six labelled check boxes; checking one box of a pair clears its partner. */
public class ExclusiveOptionsFrame extends JFrame {
  final JCheckBox boxC = new JCheckBox("C");
  final JCheckBox boxD = new JCheckBox("D");
  final JCheckBox boxE = new JCheckBox("E");
  final JCheckBox boxEx = new JCheckBox("Ex");
  final JCheckBox boxF = new JCheckBox("F");
  final JCheckBox boxG = new JCheckBox("G");

  ExclusiveOptionsFrame() {
    super("Exclusive options");
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    setLayout(new GridLayout(0, 1));
    // Each box gets one listener constructed with this frame, which the listeners can use to reach
    // the package-visible box fields. boxEx is wired with EDeselectsFListener, and boxF with
    // FDeselectsEListener.
    boxC.addActionListener(new CDeselectsGListener(this));
    boxG.addActionListener(new GDeselectsCListener(this));
    boxD.addActionListener(new DDeselectsEListener(this));
    boxE.addActionListener(new EDeselectsDListener(this));
    boxEx.addActionListener(new EDeselectsFListener(this));
    boxF.addActionListener(new FDeselectsEListener(this));
    add(boxC);
    add(boxD);
    add(boxE);
    add(boxEx);
    add(boxF);
    add(boxG);
    pack();
  }

  public static void main(String[] args) {
    SwingUtilities.invokeLater(() -> new ExclusiveOptionsFrame().setVisible(true));
  }
}
