/*
 * Keeps boxG and boxC from staying selected together: when an action fires while boxG is selected,
 * boxC is cleared.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GDeselectsCListener implements ActionListener {
  private final ExclusiveOptionsFrame frame;

  GDeselectsCListener(ExclusiveOptionsFrame frame) {
    this.frame = frame;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // An action that leaves boxG unselected changes nothing.
    if (frame.boxG.isSelected()) {
      frame.boxC.setSelected(false);
    }
  }
}
