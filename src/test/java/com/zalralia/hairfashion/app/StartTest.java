/*
 * Tests app start. The splash loads the base config, which fixes the host used to build request
 * URLs, then finishes and opens the Plaza, whose five bottom buttons each select their own pager
 * page. With no network, the splash shows the no-network toast and finishes.
 */
package com.zalralia.hairfashion.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.zalralia.hairfashion.ForumTestCase;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.util.ServerConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends ForumTestCase {

    @Test
    public void splashLoadsBaseConfigAndOpensPlazaWhoseMenuSwitchesTabs() {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class, new Intent()).setup();
        // The host comes from the base config, and buildUrl joins it with the plugin path.
        waitUntil("the base config", () -> ServerConfig.getInstance().getBbsHost().equals("www.salonforum.example"));
        assertEquals("http://www.salonforum.example/source/plugin/smx_mobile/mobile.php",
                ServerConfig.getInstance().buildUrl("invitation_uri"));
        // After 2 s of idling the splash must have finished.
        idle(2000);
        assertTrue(splash.get().isFinishing());

        Plaza plaza = follow(splash.get(), Plaza.class);
        ViewPager pager = (ViewPager) plaza.findViewById(R.id.viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        int[] menu = {R.id.btn_homepage, R.id.btn_expert, R.id.btn_publish, R.id.btn_enter_village, R.id.btn_personal};
        // The buttons are clicked from last to first, since the pager starts at item 0. For
        // example, btn_personal must move it to 4, and btn_homepage last brings it back to 0.
        for (int tab = menu.length - 1; tab >= 0; tab--) {
            plaza.findViewById(menu[tab]).performClick();
            assertEquals(tab, pager.getCurrentItem());
        }
    }

    @Test
    public void withoutNetworkSplashSaysSoAndCloses() {
        // With the network off before launch, the toast shows and the splash finishes at once.
        network(false);
        SplashScreen splash = launch(SplashScreen.class, new Intent());
        assertEquals("无法检测到可用网络", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }
}
