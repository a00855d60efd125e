/*
 * Follows reply attachments from the task info list. A picture opens the big-image screen, which
 * downloads and decodes it. Any other file opens a screen whose button fires an ACTION_VIEW intent
 * for the file's address. The second test covers screens opened with no address: the big image
 * falls back to the load-failed picture, and the file button shows a toast instead of starting
 * anything.
 */
package com.zalrara.rwxt.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.zalrara.rwxt.AppTest;
import com.zalrara.rwxt.R;
import com.zalrara.rwxt.model.FileDetail;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AttachmentsTest extends AppTest {

    /** Taps the attachment of a reply by its shown name. */
    private static void tap(View replies, String name) {
        ArrayList<View> found = new ArrayList<>();
        // The shown name is a text view inside the clickable attachment row, so the click goes to
        // its parent. Only the first match is tapped, and a name that is not shown throws on
        // get(0).
        replies.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
    }

    /** Taps 打开文件; xUtils drops an @Event click within 300 ms of the last one. */
    private static void openFile(OpenFileActivity open) throws InterruptedException {
        Thread.sleep(300);
        open.findViewById(R.id.open_file).performClick();
    }

    /**
     * Native graphics mode makes the downloaded picture decode into real pixels that the test can
     * read back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureOpensTheBigImageAndAnotherFileOpensItsAddress() throws Exception {
        login("10001", "123456");
        TaskInfoActivity info = Robolectric.buildActivity(TaskInfoActivity.class,
                new Intent().putExtra("task_id", 1)).setup().get();
        RecyclerView rv = (RecyclerView) info.findViewById(R.id.refresh_recycler_view);
        // The list holds a header row first, so more than one child means at least one reply is
        // laid out.
        await(() -> rv.getChildCount() > 1);
        tap(rv, "机房照片.jpg");
        Intent big = shadowOf(info).getNextStartedActivity();
        assertEquals(ViewBigImgActivity.class.getName(), big.getComponent().getClassName());
        // The picture's address travels to the big-image screen as the img_url extra.
        assertEquals("https://api-prd.example:82/files/server-room.jpg", big.getStringExtra("img_url"));
        // the big image shows the stand-in's 16 x 16 blue square, decoded for real
        ImageView img = (ImageView) Robolectric.buildActivity(ViewBigImgActivity.class, big).setup().get()
                .findViewById(R.id.image_view);
        // The image loads asynchronously, so the test waits for a bitmap drawable.
        assertTrue(await(() -> img.getDrawable() instanceof BitmapDrawable));
        Bitmap shown = ((BitmapDrawable) img.getDrawable()).getBitmap();
        assertEquals(16, shown.getWidth());
        int blue = shown.getPixel(8, 8); // #1e77eb, stored as RGB 565
        // RGB 565 keeps only 5 or 6 bits per channel, so each channel is checked against a range
        // rather than an exact value.
        assertTrue(Color.red(blue) < 0x20 && Color.green(blue) > 0x70 && Color.blue(blue) > 0xe0);

        tap(rv, "服务器清单.xlsx");
        OpenFileActivity open = Robolectric.buildActivity(OpenFileActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        // The file name appears twice, followed by the button label.
        assertEquals("服务器清单.xlsx\n服务器清单.xlsx\n打开文件\n", texts(open));
        openFile(open);
        Intent view = shadowOf(open).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://api-prd.example:82/files/server-list.xlsx", view.getDataString());
    }

    @Test
    public void noAddressShowsTheLoadFailedImageOrTheEmptyPathToast() throws Exception {
        ViewBigImgActivity big = Robolectric.setupActivity(ViewBigImgActivity.class);
        ImageView img = (ImageView) big.findViewById(R.id.image_view);
        // Opened with no extras, the screen shows the load-failed mipmap.
        assertEquals(R.mipmap.ic_load_failed, shadowOf(img.getDrawable()).getCreatedFromResId());

        // The JSON uses single quotes and unquoted keys, which Gson's fromJson accepts because it
        // parses leniently.
        FileDetail noPath = new Gson().fromJson("{fileId: '', fileName: '部署方案.docx', fileFormat: 'docx'}", FileDetail.class);
        OpenFileActivity open = Robolectric.buildActivity(OpenFileActivity.class,
                new Intent().putExtra("file_obj", noPath)).setup().get();
        openFile(open);
        assertEquals("文件路径为空。", ShadowToast.getTextOfLatestToast());
        // Only the toast is shown, and no activity is started.
        assertNull(shadowOf(open).getNextStartedActivity());
    }
}
