/*
 * Tests posting a new thread from two places. The first is the Plaza's publish tab, which needs
 * both text and a picture and lets a village be chosen. The second is a village page, where text
 * alone is enough. Each new thread is then looked for in the square channel or on the village
 * page, along with its village and its two pictures.
 */
package com.zalralia.hairfashion.app;

import static com.zalralia.hairfashion.app.FeedTest.channel;
import static com.zalralia.hairfashion.app.ReplyTest.pickPhotos;
import static com.zalralia.hairfashion.app.ReplyTest.send;
import static com.zalralia.hairfashion.app.ThreadTest.indexOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.zalralia.hairfashion.ForumTestCase;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.po.ChooseVillageInfo;
import com.zalralia.hairfashion.po.SubjectInfo;

import org.junit.Test;

public class PublishTest extends ForumTestCase {

    @Test
    public void aPlazaPostWithPhotosAndItsVillageAppearsInTheSquare() {
        takePhotos();
        Plaza plaza = recreate(startApp("13800000001"));
        PublishFragment publish = openTab(plaza, 2);
        // Posting with nothing entered is refused with a toast asking for text; with text but no
        // picture, a second toast asks for a picture.
        menu(plaza, R.id.action_post);
        waitForToast("发新帖需要带有文字内容哦~");
        String text = "晒一晒新发型" + System.nanoTime();
        ((EditText) publish.getView().findViewById(R.id.et_content)).setText(text);
        menu(plaza, R.id.action_post);
        waitForToast("发新帖需要带有图片哦~");

        publish.getView().findViewById(R.id.iv_add_picture).performClick();
        plaza.findViewById(R.id.btn_pic_from_album).performClick();
        pickPhotos(plaza);
        // Two photos are picked, yet the thumbnail adapter holds three entries.
        assertEquals(3, publish.thumbAdapter.getCount());

        publish.getView().findViewById(R.id.iv_choose_village).performClick();
        // The network is off only while the chooser opens. Tapping the loading cover after it is
        // back on is what brings the villages in.
        network(false);
        ChooseVillage chooser = follow(plaza, ChooseVillage.class);
        network(true);
        chooser.findViewById(R.id.loading_cover).performClick();
        GridView grid = (GridView) chooser.findViewById(R.id.gridview);
        waitUntil("the villages", () -> position(chooser, "剪刀村") >= 0);
        idle(400);
        int at = position(chooser, "剪刀村");
        // The village's adapter position is used as the grid child index as well.
        grid.performItemClick(grid.getChildAt(at), at, at);
        waitUntil("the chooser closing", chooser::isFinishing);
        returnResult(chooser, plaza);
        assertEquals("剪刀村", publish.villageName);

        menu(plaza, R.id.action_post);
        // Once posted, the thumbnail list falls back to one entry and the pager returns to the
        // first tab.
        waitUntil("the post", () -> publish.thumbAdapter.getCount() == 1);
        assertEquals(0, ((ViewPager) plaza.findViewById(R.id.viewpager)).getCurrentItem());

        ((ViewGroup) plaza.findViewById(R.id.pager_sliding_tab)).getChildAt(1).performClick();
        // The square is channel 1; a pull fetches the new thread, which must carry village 101,
        // named "剪刀村", and two pictures.
        GlobalVillageFragment square = channel(plaza, 1);
        pull(square.listView);
        waitUntil("the new thread in the square", () -> indexOf(square.adapter, text) >= 0);
        SubjectInfo posted = (SubjectInfo) square.adapter.getItem(indexOf(square.adapter, text));
        assertEquals("剪刀村", posted.getVillageName());
        assertEquals(101, posted.getVillageid());
        assertEquals(2, posted.getPictureInfos().size());
        assertTrue(findText(laidOut(square.listView.getRefreshableView()), text) != null);
    }

    /**
     * Linear search over the chooser's adapter for the first village with this exact name, giving
     * -1 when none matches.
     */
    static int position(ChooseVillage chooser, String name) {
        for (int i = 0; i < chooser.adapter.getCount(); i++) {
            if (name.equals(((ChooseVillageInfo) chooser.adapter.getItem(i)).getName())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aMemberPostsInTheVillageWithTextAloneAndWithPhotos() {
        takePhotos();
        startApp("13800000002");
        // Opens village 102 directly, with the "from" extra naming EnterVillageFragment.
        Community village = launch(Community.class, new Intent().putExtra("from", "EnterVillageFragment").putExtra("fid", 102));
        waitUntil("the village", () -> village.adapter.getCount() > 0);

        String text = "村里新帖" + System.nanoTime();
        menu(village, R.id.action_post);
        Topic first = follow(village, Topic.class);
        ((EditText) first.findViewById(R.id.et_content)).setText(text);
        send(first, village);
        waitUntil("the new thread on the village page", () -> indexOf(village.adapter, text) >= 0);
        // The text-only Topic is destroyed before a second one is opened.
        destroy(first);

        String withPhotos = "村里带图新帖" + System.nanoTime();
        menu(village, R.id.action_post);
        Topic topic = follow(village, Topic.class);
        ((EditText) topic.findViewById(R.id.et_content)).setText(withPhotos);
        topic.findViewById(R.id.iv_add_picture).performClick();
        topic.findViewById(R.id.btn_pic_from_album).performClick();
        pickPhotos(topic);
        // The destroyed first screen still has one photo entry, so photos picked in the second
        // screen do not reach it.
        assertEquals(1, first.photoAdapter.getCount());
        send(topic, village);
        waitUntil("the thread with photos on the village page", () -> indexOf(village.adapter, withPhotos) >= 0);
        assertEquals(2, ((SubjectInfo) village.adapter.getItem(indexOf(village.adapter, withPhotos))).getPictureInfos().size());
        assertTrue(findText(laidOut(village.listView.getRefreshableView()), withPhotos) != null);
    }
}
