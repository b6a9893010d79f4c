/*
 * Draws a bitmap inside its bounds as a rectangle that can have round corners. It fills that shape
 * with a clamped bitmap shader and rebuilds the shader from a picture sized to the bounds each
 * time they change.
 */
package com.obrilio.travelapp.view.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;

/**
 * Representes drawable which paints bitmap with round corners
 */

public class RoundCornersBitmapDrawable extends Drawable {
    private final Paint paint;
    private final float cornerRadiusX, cornerRadiusY;
    /**
     * Empty until the bounds are first set, so drawing before then draws nothing.
     */
    private final RectF rect = new RectF();
    private final Bitmap bitmap;
    private BitmapShader bitmapShader;

    public RoundCornersBitmapDrawable(Bitmap bitmap, float cornerRadiusX, float cornerRadiusY) {
        this.cornerRadiusX = cornerRadiusX;
        this.cornerRadiusY = cornerRadiusY;
        this.bitmap = bitmap;
        paint = new Paint();
        paint.setAntiAlias(true);
        createShader(bitmap);
    }

    public RoundCornersBitmapDrawable(Bitmap bitmap, float cornerRadius) {
        this(bitmap, cornerRadius, cornerRadius);
    }

    private void createShader(Bitmap bitmap){
        this.bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(bitmapShader);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Kept at the origin because the canvas is in the drawable's own coordinates and the
        // shader is also at the origin.
        this.rect.set(0,0, bounds.width(), bounds.height());
        // The source is scaled and center-cropped to exactly the bounds size, so the shader maps
        // one bitmap pixel to one drawn pixel; the options value 0 keeps the source bitmap for
        // later bound changes.
        Bitmap originBitmap = ThumbnailUtils.extractThumbnail(bitmap, bounds.width(), bounds.height(), 0);
        createShader(originBitmap);
    }

    @Override
    public void draw(Canvas canvas) {
        // When both radii are zero a plain rectangle is drawn.
        if(cornerRadiusX == 0 && cornerRadiusY == 0){
            canvas.drawRect(rect, paint);
        }else{
            canvas.drawRoundRect(rect, cornerRadiusX, cornerRadiusY, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reports translucent because the round corners leave transparent pixels, and the alpha
        // can be lowered through setAlpha.
        return PixelFormat.TRANSLUCENT;
    }
}
