/*
 * On each action, clears boxEx whenever boxF is selected, so the two do not stay selected
 * together.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FDeselectsEListener implements ActionListener {
  private final ExclusiveOptionsFrame frame;

  FDeselectsEListener(ExclusiveOptionsFrame frame) {
    this.frame = frame;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // An action that leaves boxF unselected changes nothing.
    if (frame.boxF.isSelected()) {
      frame.boxEx.setSelected(false);
    }
  }
}
