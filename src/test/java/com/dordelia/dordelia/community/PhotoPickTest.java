/*
 * Robolectric tests for the camera library's photo picker and preview, driven through the post
 * screen's grid of picked photos. Before each test the stub data is served and three photo files
 * are created. The pick helper carries the usual path: tap the screen's add cell, follow to the
 * picker, tick each wanted file by matching its path, confirm, and pass the picker's result back
 * with giveBack, which is how the post's grid gets its list. The second test launches the picker
 * directly with a parameter object to check its selection limit and single mode.
 */
package com.dordelia.dordelia.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.PingJiaGridAdapter;
import com.dordelia.dordelia.entity.ImageInfo;
import com.dordelia.dordelia.host.AppHost;
import com.dordelia.dordelia.host.Host;
import com.example.cameralibrary.PhotoPickActivity;
import com.example.cameralibrary.PreviewActivity;
import com.example.cameralibrary.model.CameraSdkParameterInfo;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The photo picker and preview, as the post screen uses them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class PhotoPickTest {

    /**
     * The two photos the post test picks; the third file created in setup only fills the picker.
     */
    private File first;
    private File second;

    @Before
    public void device() {
        Host.serve();
        first = Host.photo("wedding1.jpg");
        second = Host.photo("wedding2.jpg");
        // The third file is made but not kept, so the picker shows three photos after its leading
        // non-photo cell, giving the 1 + 3 count checked later.
        Host.photo("wedding3.jpg");
    }

    private static void tap(GridView grid, int position) {
        // The clicked view is the laid-out child at that index, so only cells currently on screen
        // can be tapped this way; the row id passed is the position itself.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /** The screen's answer goes back to the screen that asked for it. */
    private static void giveBack(Activity screen, Activity to) {
        ShadowActivity shadow = shadowOf(screen);
        // Asserting that the screen is finishing first means the result read next is the one it
        // returns, not a value it might still change.
        assertTrue(screen.isFinishing());
        Host.answer(to, shadow.getResultCode(), shadow.getResultIntent());
    }

    /**
     * On a screen with a grid of picked photos (noScrollgridview), the user taps its add cell at
     * the position, ticks the photos in the picker and confirms; returns the picker.
     */
    public static Activity pick(Activity screen, int addCell, File... photos) {
        tap((GridView) screen.findViewById(R.id.noScrollgridview), addCell);
        Activity picker = Host.follow(screen);
        assertTrue(picker instanceof PhotoPickActivity);
        GridView grid = (GridView) picker.findViewById(R.id.pick_grid);
        for (File photo : photos) {
            // Cell 0 of the picker grid is skipped because it is not a photo; a file missing from
            // the grid would make the search run past the adapter's end and throw rather than fail
            // an assertion.
            int cell = 1;
            while (!((ImageInfo) grid.getAdapter().getItem(cell)).getSource_image().equals(photo.getAbsolutePath())) {
                cell++;
            }
            tap(grid, cell);
        }
        // Confirming finishes the picker, which giveBack then requires before handing its result
        // to the asking screen.
        Host.tap(picker.findViewById(R.id.pick_done));
        giveBack(picker, screen);
        return picker;
    }

    @Test
    public void twoPickedPhotosShowInThePostAndThePreviewRemovesOne() {
        ReleaseCircleActivity post = Host.launch(ReleaseCircleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReleaseCircleActivity.class));
        // On a new post the grid holds only the add cell, so position 0 opens the picker.
        Activity picker = pick(post, 0, first, second);
        assertEquals(1 + 3, ((GridView) picker.findViewById(R.id.pick_grid)).getAdapter().getCount());
        // The counter reads picked over limit: two ticked out of a limit of nine.
        assertTrue(Host.texts(picker).contains("完成(2/9)"));

        GridView postGrid = (GridView) post.findViewById(R.id.noScrollgridview);
        PingJiaGridAdapter adapter = (PingJiaGridAdapter) postGrid.getAdapter();
        // Two picked paths plus the add cell give three grid items, and the source list keeps them
        // in the order they were ticked.
        assertEquals(3, adapter.getCount());
        assertEquals(Arrays.asList(first.getAbsolutePath(), second.getAbsolutePath()), adapter.getSourceList());

        // Now position 0 is the first picked photo, so the tap opens the preview on it, shown as
        // the first of two.
        tap(postGrid, 0);
        Activity preview = Host.follow(post);
        assertTrue(preview instanceof PreviewActivity);
        assertTrue(Host.texts(preview).contains("1/2"));
        Host.tap(preview.findViewById(R.id.preview_delete));
        giveBack(preview, post);
        // Deleting in the preview removes the photo being shown, the first, so only the second
        // path is left once the result is handed back.
        assertEquals(Arrays.asList(second.getAbsolutePath()), adapter.getSourceList());
    }

    private static Activity picker(CameraSdkParameterInfo parameter) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPickActivity.class)
                .putExtra("extra_camerasdk_parameter", parameter);
        return Host.launch(PhotoPickActivity.class, intent);
    }

    @Test
    public void thePickerTicksNoMoreThanItsLimitAndInSingleModeReturnsTheFirstTap() {
        CameraSdkParameterInfo two = new CameraSdkParameterInfo();
        two.setMax_image(2);
        Activity picker = picker(two);
        GridView grid = (GridView) picker.findViewById(R.id.pick_grid);
        tap(grid, 0);
        tap(grid, 1);
        // With a limit of two, the third tick is refused: a toast names the limit and the counter
        // stays at 2/2.
        tap(grid, 2);
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.texts(picker).contains("完成(2/2)"));
        // Tapping a ticked cell again unticks it, dropping the counter to 1/2.
        tap(grid, 0);
        assertTrue(Host.texts(picker).contains("完成(1/2)"));

        CameraSdkParameterInfo single = new CameraSdkParameterInfo();
        single.setSingle_mode(true);
        single.setShow_camera(true);
        picker = picker(single);
        // In single mode one tap on a photo cell is enough: the picker finishes at once and
        // returns a list of exactly one image, with no confirm step.
        tap((GridView) picker.findViewById(R.id.pick_grid), 2);
        assertTrue(picker.isFinishing());
        CameraSdkParameterInfo picked = (CameraSdkParameterInfo) shadowOf(picker).getResultIntent()
                .getSerializableExtra("extra_camerasdk_parameter");
        assertEquals(1, picked.getImage_list().size());
    }
}
