package com.zalralia.hairfashion;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.zalralia.hairfashion.app.Plaza;
import com.zalralia.hairfashion.app.SplashScreen;
import com.zalralia.hairfashion.util.ServerConfig;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start (README): runs the app under Robolectric from its launcher screen against the forum
 * stand-in, waits for Plaza's feed and saves a picture of the screen as target/plaza.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends ForumTestCase {

    @Test
    public void start() throws Exception {
        SplashScreen splash = launch(SplashScreen.class, new Intent(Intent.ACTION_MAIN));
        waitUntil("the base config", () -> !ServerConfig.getInstance().getBbsHost().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        Plaza plaza = follow(splash, Plaza.class);
        waitForText(plaza, "新剪的短发");
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        View screen = plaza.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/plaza.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Plaza is open; its picture is target/plaza.png");
    }
}
