/*
 * Keeps boxD and boxE from staying selected together: when an action fires while boxD is selected,
 * boxE is cleared.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DDeselectsEListener implements ActionListener {
  private final ExclusiveOptionsFrame frame;

  DDeselectsEListener(ExclusiveOptionsFrame frame) {
    this.frame = frame;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // An action that leaves boxD unselected changes nothing.
    if (frame.boxD.isSelected()) {
      frame.boxE.setSelected(false);
    }
  }
}
