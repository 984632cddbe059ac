/*
 * Checks that Activity_Image loads a local PNG, given as a file Uri in its url extra, into the
 * first child of layout_html. It also checks that the close button finishes the activity.
 */
package com.lorletec.cchannel;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Activity_Image shows the image at its url through the image loader; close finishes it. */
public class ImageTest extends AppTest {

    @Test
    public void showsTheImageAndCloses() throws Exception {
        File png = new File(app.getCacheDir(), "schedule.png");
        // A blank 8x8 image is enough to produce a drawable.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);

        Activity_Image viewer = Robolectric.buildActivity(Activity_Image.class,
                new Intent(app, Activity_Image.class).putExtra("url", Uri.fromFile(png).toString())).setup().get();
        RelativeLayout holder = viewer.findViewById(R.id.layout_html);
        ImageView shown = (ImageView) holder.getChildAt(0);
        // The image loads asynchronously, so the test polls until a drawable is set.
        waitFor(() -> shown.getDrawable() != null);

        viewer.findViewById(R.id.img_btn_close).performClick();
        assertTrue(viewer.isFinishing());
    }
}
