/*
 * Keeps boxE and boxD from staying selected together: when an action fires while boxE is selected,
 * boxD is cleared.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EDeselectsDListener implements ActionListener {
  private final ExclusiveOptionsFrame frame;

  EDeselectsDListener(ExclusiveOptionsFrame frame) {
    this.frame = frame;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // An action that leaves boxE unselected changes nothing.
    if (frame.boxE.isSelected()) {
      frame.boxD.setSelected(false);
    }
  }
}
