// Stand-in for the maker SDK's bitmap helpers.
package com.shidian.SDK.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

public class BitmapUtils {
	/**
	 * A round picture of the given radius: src centre-cropped into a circle, inside a ring of
	 * the given colour (ring width radius/20, at least 1 px).
	 */
	public static Bitmap getRoundedBitmap(Bitmap src, int radius, int color) {
		int size = radius * 2;
		int ring = Math.max(1, radius / 20);
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		canvas.drawCircle(radius, radius, radius, paint);

		int inner = size - 2 * ring;
		float scale = (float) inner / Math.min(src.getWidth(), src.getHeight());
		Matrix m = new Matrix();
		m.setScale(scale, scale);
		m.postTranslate(ring + (inner - src.getWidth() * scale) / 2f, ring + (inner - src.getHeight() * scale) / 2f);
		BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(m);
		Paint pic = new Paint(Paint.ANTI_ALIAS_FLAG);
		pic.setShader(shader);
		canvas.drawCircle(radius, radius, radius - ring, pic);
		return out;
	}
}
