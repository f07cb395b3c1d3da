/*
 * Checks the screenshot, layout and gallery helpers of U against real bitmaps: screenshot size and
 * scaling, children left out by id, offsets summed up to an ancestor, and a saved JPEG with its
 * media scan and message.
 */
package com.ixritec.radarlocatorufosimulator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Counts onDraw calls, showing which children a screenshot drew.
     */
    private static class CountingView extends View {
        int draws;

        CountingView(Context context, int id) {
            super(context);
            setId(id);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            draws++;
        }
    }

    @Test
    public void screenshotsHaveViewSizeAndLeaveOutNamedChildren() {
        FrameLayout root = new FrameLayout(context);
        CountingView hidden = new CountingView(context, 11);
        CountingView shown = new CountingView(context, 12);
        root.addView(hidden);
        root.addView(shown);
        // Views get no layout without a window, so each is placed by hand at 100 by 50.
        root.layout(0, 0, 100, 50);
        hidden.layout(0, 0, 100, 50);
        shown.layout(0, 0, 100, 50);

        Bitmap whole = U.screenshot.takeViewScreenShot(root);
        assertEquals(100, whole.getWidth());
        assertEquals(50, whole.getHeight());
        assertNull(U.screenshot.takeViewScreenShot(null));
        // A view never laid out has zero size and gives null, just like a null view.
        assertNull(U.screenshot.takeViewScreenShot(new View(context)));

        hidden.draws = 0;
        shown.draws = 0;
        // Leaves out the child with id 11 and scales the result to 20 by 10.
        Bitmap without = U.screenshot.takeScreenShotWithoutElements(root, new Integer[]{11}, 20, 10);
        assertEquals(20, without.getWidth());
        assertEquals(10, without.getHeight());
        assertEquals(0, hidden.draws);
        assertEquals(1, shown.draws);
        // The left-out child is drawable again afterwards, so leaving it out changes no lasting
        // state.
        assertFalse(hidden.willNotDraw());
    }

    @Test
    public void relativePositionsAddUpOffsetsToAncestor() {
        FrameLayout root = new FrameLayout(context);
        root.setId(7);
        FrameLayout middle = new FrameLayout(context);
        View child = new View(context);
        root.addView(middle);
        middle.addView(child);
        middle.layout(10, 20, 90, 80);
        child.layout(3, 4, 13, 14);

        // A child at 3,4 inside middle at 10,20 gives 13 and 24; the root with id 7 is where the
        // sum stops.
        assertEquals(13, U.layout.getRelativeLeft(child, 7));
        assertEquals(24, U.layout.getRelativeTop(child, 7));
    }

    @Test
    public void galleryWritesJpegScansItAndShowsMessage() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);

        U.gallery.saveImageToGallery(activity, "ufo", "Saved", bitmap);

        // The image goes into a ufo folder under the public Pictures directory, as exactly one
        // file.
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ufo").listFiles();
        assertEquals(1, files.length);
        byte[] magic = new byte[2];
        try (FileInputStream in = new FileInputStream(files[0])) {
            in.read(magic);
        }
        // The bytes 0xFF 0xD8 open every JPEG file.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, magic);

        // The first broadcast asks the media scanner to scan the saved file's URI.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(files[0]), scan.getData());
        // The dialog shows the message passed in.
        assertEquals("Saved", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
