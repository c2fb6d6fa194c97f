/*
 * Drives ExclusiveOptionsFrame's check boxes with doClick on the Swing event thread and checks
 * that the frame keeps three pairs exclusive: boxC/boxG, boxD/boxE and boxF/boxEx. Checking one
 * box of a pair clears its partner, unchecking a box clears nothing, and a box never affects boxes
 * outside its pair. Each test gets a fresh frame from openFrame, and closeFrame disposes of it, so
 * no selection carries over between tests.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Clicks the frame's boxes as a user does; its own listeners keep each pair exclusive. */
public class ExclusiveOptionsFrameTest {
  private ExclusiveOptionsFrame frame;

  @Before
  public void openFrame() throws Exception {
    // Builds the frame on the event dispatch thread, where Swing components belong; invokeAndWait
    // makes sure the field is set before the test body reads it.
    SwingUtilities.invokeAndWait(() -> frame = new ExclusiveOptionsFrame());
  }

  @After
  public void closeFrame() throws Exception {
    SwingUtilities.invokeAndWait(() -> frame.dispose());
  }

  private void click(JCheckBox box) throws Exception {
    // invokeAndWait returns only after doClick and the box's listeners have run, so the asserts
    // that follow see the settled state.
    SwingUtilities.invokeAndWait(box::doClick);
  }

  /**
   * Expects both boxes unchecked on entry; if first were already checked, the opening click would
   * uncheck it instead.
   */
  private void assertPairExclusive(JCheckBox first, JCheckBox second) throws Exception {
    click(first);
    click(second);
    assertTrue(second.isSelected());
    assertFalse(first.isSelected());
    click(first);
    assertTrue(first.isSelected());
    assertFalse(second.isSelected());
  }

  @Test
  public void checkingOneBoxOfAPairClearsItsPartner() throws Exception {
    assertPairExclusive(frame.boxC, frame.boxG);
    assertPairExclusive(frame.boxD, frame.boxE);
    assertPairExclusive(frame.boxF, frame.boxEx);
  }

  @Test
  public void uncheckingABoxClearsNothing() throws Exception {
    click(frame.boxC);
    click(frame.boxF);
    click(frame.boxC);
    assertFalse(frame.boxC.isSelected());
    assertFalse(frame.boxG.isSelected());
    assertTrue(frame.boxF.isSelected());
  }

  @Test
  public void boxesOutsideAPairStayApart() throws Exception {
    click(frame.boxE);
    click(frame.boxEx);
    assertTrue(frame.boxE.isSelected());
    assertTrue(frame.boxEx.isSelected());
    // Checking boxD clears its partner boxE but leaves boxEx, which belongs to another pair.
    click(frame.boxD);
    assertTrue(frame.boxEx.isSelected());
    assertFalse(frame.boxE.isSelected());
    click(frame.boxF);
    assertTrue(frame.boxD.isSelected());
    assertFalse(frame.boxEx.isSelected());
  }
}
