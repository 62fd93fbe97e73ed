/*
 * Stand-in for the GifView of com.cunoraz:gifview-library, which no registry serves: a view that
 * decodes a GIF resource with android.graphics.Movie and, once play() is called, animates it by
 * drawing the frame for the elapsed time and invalidating itself while playing. The GIF is scaled
 * to fit the view. Where Movie can't decode the resource (no native decoder), the GIF's first
 * frame is shown still, as decoded by BitmapFactory.
 */
package com.cunoraz.gifview.library;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifView extends View {

    private static final int DEFAULT_FRAME_DURATION = 1000;

    private Movie movie;
    private Bitmap stillFrame;
    private long movieStart;
    private boolean playing;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This stub reads no attribute of its own from attrs, so a GIF named in a layout is not loaded
     * and only setGifResource sets one; the library's view also takes the GIF from its gif layout
     * attribute.
     */
    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Movie draws on a software canvas only.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setGifResource(int resId) {
        byte[] gif = readResource(resId);
        movie = Movie.decodeByteArray(gif, 0, gif.length);
        if (movie != null && (movie.width() <= 0 || movie.height() <= 0)) {
            movie = null;
        }
        stillFrame = movie == null ? BitmapFactory.decodeByteArray(gif, 0, gif.length) : null;
        movieStart = 0;
        requestLayout();
        invalidate();
    }

    private byte[] readResource(int resId) {
        InputStream in = getResources().openRawResource(resId);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new Resources.NotFoundException("GIF resource not readable: " + resId);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void play() {
        if (!playing) {
            playing = true;
            movieStart = 0;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if (movie != null) {
            width = movie.width();
            height = movie.height();
        } else if (stillFrame != null) {
            width = stillFrame.getWidth();
            height = stillFrame.getHeight();
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = movie != null ? movie.width() : stillFrame != null ? stillFrame.getWidth() : 0;
        int height = movie != null ? movie.height() : stillFrame != null ? stillFrame.getHeight() : 0;
        if (width <= 0 || height <= 0) {
            return;
        }
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float scale = Math.min((float) availableWidth / width, (float) availableHeight / height);
        if (scale <= 0) {
            return;
        }

        canvas.save();
        canvas.translate(getPaddingLeft() + (availableWidth - width * scale) / 2f,
                getPaddingTop() + (availableHeight - height * scale) / 2f);
        canvas.scale(scale, scale);
        if (movie != null) {
            long now = SystemClock.uptimeMillis();
            if (movieStart == 0) {
                movieStart = now;
            }
            int duration = movie.duration() > 0 ? movie.duration() : DEFAULT_FRAME_DURATION;
            movie.setTime(playing ? (int) ((now - movieStart) % duration) : 0);
            movie.draw(canvas, 0, 0);
        } else {
            canvas.drawBitmap(stillFrame, 0, 0, null);
        }
        canvas.restore();

        if (playing && movie != null) {
            postInvalidateOnAnimation();
        }
    }
}
