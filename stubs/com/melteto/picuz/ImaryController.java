// Stand-in for the image picker library (com.melteto.picuz), which is not served: see README.
package com.melteto.picuz;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;

import com.melteto.picuz.config.Config;
import com.melteto.picuz.config.Shape;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the user pick an image (the system's chooser), scales it to the "picuz_config" size, cut
 * to a circle for Shape.CIRCLE, and returns the file it wrote as "picuz_result".
 */
public class ImaryController extends Activity {
    private Config config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (Config) getIntent().getSerializableExtra("picuz_config");
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        setResult(RESULT_CANCELED);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(in),
                        config.getWidth(), config.getHeight(), true);
                if (config.getShape() == Shape.CIRCLE) {
                    Bitmap round = Bitmap.createBitmap(config.getWidth(), config.getHeight(), Bitmap.Config.ARGB_8888);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                    new Canvas(round).drawOval(0, 0, config.getWidth(), config.getHeight(), paint);
                    bitmap = round;
                }
                File file = new File(getCacheDir(), "picuz_" + System.currentTimeMillis() + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                setResult(RESULT_OK, new Intent().putExtra("picuz_result", file.getAbsolutePath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
