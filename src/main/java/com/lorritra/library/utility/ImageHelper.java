/*
 * Returns a copy of a bitmap with a filled circle in its top-right corner and the given text
 * centred inside it, as a badge. When the bitmap is null or StringHelper reports the text null or
 * empty, the original bitmap is returned unchanged.
 */
package com.lorritra.library.utility;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;

public class ImageHelper {

    public static Bitmap drawTextCircle(Bitmap bitmap, String text, Paint tp,
                                        Paint bp) {
        if (bitmap != null && !StringHelper.isNullOrEmpty(text)) {
            Bitmap bm = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);

            // 创建一个画布
            canvas.drawBitmap(bitmap, 0, 0, new Paint()); // 画入底板图片

            FontMetrics fmtp = tp.getFontMetrics();

            float tw = tp.measureText(text);
            float th = fmtp.descent - fmtp.ascent;

            // The diameter is the larger of text width and line height plus 4 px of padding, e.g.
            // text 20 wide and 14 high gives 24.
            float diameter = Math.max(tw, th) + 4;

            // Anchors the circle's bounding square at the top-right corner; a diameter wider than
            // the bitmap makes x negative and the circle is clipped.
            float x = canvas.getWidth() - diameter;
            float y = 0;

            // Centres the text horizontally in the square, e.g. diameter 24 and width 20 give an
            // offset of 2.
            float tpX = x + (diameter - tw) / 2;
            // drawText takes the baseline, so shift down by the ascent
            float tpY = y + (diameter - th) / 2 - fmtp.ascent;

            float bpX = x + diameter / 2;
            float bpY = y + diameter / 2;
            float bpR = diameter / 2;

            canvas.drawCircle(bpX, bpY, bpR, bp);// 画圈

            canvas.drawText(text, tpX, tpY, tp);

            return bm;
        }
        return bitmap;
    }
}
