/*
 * Tests the full-screen picture preview. A picture the server does not have cannot be saved, and a
 * file whose contents are not an image is not scaled. For a thread's picture, the preview opens at
 * the tapped page and can be paged and saved to the device gallery. When opened from the photo
 * picker, it shows the chosen files with no save button. DeviceGallery takes the place of
 * MediaStore.Images.Media.insertImage and records each saved path for the checks.
 */
package com.zalralia.hairfashion.app;

import static com.zalralia.hairfashion.app.ReplyTest.choosePhotos;
import static com.zalralia.hairfashion.app.ReplyTest.openFromFeed;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalralia.hairfashion.ForumTestCase;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.po.InvitationInfo;
import com.zalralia.hairfashion.po.PictureInfo;
import com.zalralia.hairfashion.util.CommonUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@Config(shadows = PictureTest.DeviceGallery.class)
public class PictureTest extends ForumTestCase {

    /** The device's image store taking in a saved picture (its own decoder needs native graphics). */
    @Implements(MediaStore.Images.Media.class)
    public static class DeviceGallery {
        /**
         * Saved paths in insertion order; nothing here clears the list, so the checks use contains
         * rather than positions.
         */
        static final List<String> pictures = new ArrayList<>();

        @Implementation
        protected static String insertImage(ContentResolver resolver, String path, String name, String description) {
            pictures.add(path);
            return "content://media/external/images/media/" + pictures.size();
        }
    }

    @Test
    public void aPictureNotYetDownloadedIsNotSavedAndAFileThatIsNoPictureIsNotScaled() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as the device's decoder: no picture, no bitmap
        // The only image URL is one the server cannot serve, so saving must fail with a toast and
        // leave the loading dialog hidden.
        HDImagePreview notYetLoaded = launch(HDImagePreview.class,
                new Intent().putExtra("images", new String[]{server.baseUrl() + "no-such-picture.png"}));
        notYetLoaded.findViewById(R.id.iv_save).performClick();
        waitForToast("图片保存失败");
        assertFalse(notYetLoaded.loadingDialog.isShown());

        // A file with a .jpg name but text content must make scaleImageFileToCache return null.
        File text = new File(cameraFolder(), "notes.jpg");
        Files.writeString(text.toPath(), "no picture");
        assertNull(CommonUtils.scaleImageFileToCache(RuntimeEnvironment.getApplication(), text.getPath()));
    }

    @Test
    public void aThreadsPicturePagesAndSavesAndThePickersPreviewShowsTheChoiceWithoutSave() {
        takePhotos();
        InvitationDetail detail = openFromFeed(startApp("13900005031"), "新剪的短发, 大家觉得怎么样?");
        InvitationInfo first = (InvitationInfo) detail.adapter.getItem(0);
        // Tapping the second picture of the thread's first post opens the preview on page index 1,
        // shown as "2/2".
        row(detail.listView.getRefreshableView(), 0).findViewById(R.id.iv_picture_2).performClick();
        HDImagePreview preview = follow(detail, HDImagePreview.class);
        ViewPager pager = (ViewPager) preview.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", text(preview, R.id.txt_page));
        pager.setCurrentItem(0);
        assertEquals("1/2", text(preview, R.id.txt_page));
        String url = ((PictureInfo) first.getPictureInfos().get(0)).getUrl();
        // The save button is tapped only once the first picture is in the image loader's disk
        // cache.
        waitUntil("the picture on the device", () -> ImageLoader.getInstance().getDiskCache().get(url) != null);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.iv_save).getVisibility());
        preview.findViewById(R.id.iv_save).performClick();
        waitUntil("the saved toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存到"));
        // The saved path is the toast text after its fixed prefix. That file must be non-empty and
        // must be the path passed to insertImage.
        String saved = ShadowToast.getTextOfLatestToast().substring("图片已保存到".length());
        assertTrue(new File(saved).length() > 0);
        assertTrue(DeviceGallery.pictures.contains(saved));

        menu(detail, R.id.action_comment);
        Comment comment = follow(detail, Comment.class);
        comment.findViewById(R.id.iv_add_picture).performClick();
        comment.findViewById(R.id.btn_pic_from_album).performClick();
        ImgsActivity photos = choosePhotos(comment);
        photos.findViewById(R.id.tv_preview).performClick();
        HDImagePreview chosen = follow(photos, HDImagePreview.class);
        assertEquals(View.GONE, chosen.findViewById(R.id.iv_save).getVisibility());
        assertEquals("1/2", text(chosen, R.id.txt_page));
        String folder = "file://" + cameraFolder().getAbsolutePath();
        assertArrayEquals(new String[]{folder + "/photo2.jpg", folder + "/photo1.jpg"}, chosen.getIntent().getStringArrayExtra("images"));
    }
}
