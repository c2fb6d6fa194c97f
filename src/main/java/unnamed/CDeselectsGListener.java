/*
 * Keeps boxC and boxG from staying selected together: when an action fires while boxC is selected,
 * boxG is cleared.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CDeselectsGListener implements ActionListener {
  private final ExclusiveOptionsFrame frame;

  CDeselectsGListener(ExclusiveOptionsFrame frame) {
    this.frame = frame;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // An action that leaves boxC unselected changes nothing.
    if (frame.boxC.isSelected()) {
      frame.boxG.setSelected(false);
    }
  }
}
