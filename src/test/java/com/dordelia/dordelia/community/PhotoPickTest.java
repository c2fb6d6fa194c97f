package com.dordelia.dordelia.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.PingJiaGridAdapter;
import com.dordelia.dordelia.entity.ImageInfo;
import com.dordelia.dordelia.host.AppHost;
import com.dordelia.dordelia.host.Host;
import com.example.cameralibrary.PhotoPickActivity;
import com.example.cameralibrary.PreviewActivity;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

/** The photo picker and preview, as the post screen uses them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class PhotoPickTest {

    private File first;
    private File second;

    @Before
    public void device() {
        Host.serve();
        first = Host.photo("wedding1.jpg");
        second = Host.photo("wedding2.jpg");
        Host.photo("wedding3.jpg");
    }

    private static void tap(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private static int cellOf(GridView grid, File photo) {
        for (int i = 1; i < grid.getAdapter().getCount(); i++) {
            if (((ImageInfo) grid.getAdapter().getItem(i)).getSource_image().equals(photo.getAbsolutePath())) {
                return i;
            }
        }
        throw new AssertionError(photo + " not offered");
    }

    /** The screen's answer goes back to the screen that asked for it. */
    private static void giveBack(Activity screen, Activity to) {
        ShadowActivity shadow = shadowOf(screen);
        assertTrue(screen.isFinishing());
        Host.answer(to, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void twoPickedPhotosShowInThePostAndThePreviewRemovesOne() {
        ReleaseCircleActivity post = Host.launch(ReleaseCircleActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ReleaseCircleActivity.class));
        GridView postGrid = (GridView) post.findViewById(R.id.noScrollgridview);
        tap(postGrid, 0);
        Activity picker = Host.follow(post);
        assertTrue(picker instanceof PhotoPickActivity);
        GridView grid = (GridView) picker.findViewById(R.id.pick_grid);
        assertEquals(4, grid.getAdapter().getCount());
        tap(grid, cellOf(grid, first));
        tap(grid, cellOf(grid, second));
        assertTrue(Host.texts(picker).contains("完成(2/9)"));
        picker.findViewById(R.id.pick_done).performClick();
        giveBack(picker, post);

        PingJiaGridAdapter adapter = (PingJiaGridAdapter) postGrid.getAdapter();
        assertEquals(3, adapter.getCount());
        assertEquals(2, adapter.getSourceList().size());
        assertTrue(adapter.getSourceList().containsAll(Arrays.asList(first.getAbsolutePath(), second.getAbsolutePath())));

        String kept = adapter.getSourceList().get(1);
        tap(postGrid, 0);
        Activity preview = Host.follow(post);
        assertTrue(preview instanceof PreviewActivity);
        assertTrue(Host.texts(preview).contains("1/2"));
        preview.findViewById(R.id.preview_delete).performClick();
        giveBack(preview, post);
        assertEquals(Arrays.asList(kept), adapter.getSourceList());
    }
}
