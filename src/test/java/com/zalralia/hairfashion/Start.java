package com.zalralia.hairfashion;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zalralia.hairfashion.app.Plaza;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README): runs the app under Robolectric from its launcher screen against the forum
 * stand-in, waits for Plaza's feed and saves a picture of the screen as target/plaza.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends ForumTestCase {

    @Test
    public void start() throws Exception {
        Plaza plaza = startApp();
        waitForText(plaza, "新剪的短发");
        idle(1000);

        View screen = plaza.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/plaza.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Plaza is open; its picture is target/plaza.png");
    }
}
