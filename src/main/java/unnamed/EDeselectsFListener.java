/*
 * On each action, clears boxF whenever boxEx is selected, so the two do not stay selected
 * together.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EDeselectsFListener implements ActionListener {
  private final ExclusiveOptionsFrame frame;

  EDeselectsFListener(ExclusiveOptionsFrame frame) {
    this.frame = frame;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // The check reads boxEx, not boxE, so boxE's state plays no part here.
    if (frame.boxEx.isSelected()) {
      frame.boxF.setSelected(false);
    }
  }
}
