/*
 * Renders a string into a grayscale texture and shows it on a quad drawn in front of other
 * content. The constructor rasterizes the text first, recording how many lines the layout wrapped
 * it into. It then passes that image buffer, with the repository's text material, to createQuad.
 * An invalid node is only logged, so the instance is still built.
 */
package com.a9.fez.engine.helpernodes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.a9.fez.ARLog;
import com.a9.fez.engine.ARVirtualWorldJniAbstraction;
import com.a9.fez.engine.BitmapUtils;
import com.a9.fez.engine.product.RenderFilesRepository;
import com.a9.vs.mobile.library.impl.jni.ImageBuffer;
import com.a9.vs.mobile.library.impl.jni.ImageFormat;

public class FezTextNode extends BaseHelperNode{

    private static final String TAG = FezTextNode.class.getSimpleName();

    private int lineCount;

    public FezTextNode(final Context activityContext, final ARVirtualWorldJniAbstraction jniAbstraction, final String text, final RenderFilesRepository renderFilesRepository){
        rootNode = jniAbstraction.createQuad(renderFilesRepository.getTapToPlaceTextMaterial(), getTextAsImageBuffer(activityContext, text), "TapToPlaceText");
        if (!rootNode.isValid()){
            ARLog.e(TAG, "FezTextNode is invalid " + rootNode.getName());
        }

        // this node should be above everything else
        rootNode.setDrawInFront(true);
    }

    /**
     * Wraps the text, centered, to 256 pixels wide in a 256x128 alpha-only bitmap; lines laid out
     * below row 128 fall outside it. The bitmap is turned into a one-channel GRAY buffer before it
     * is recycled, so the buffer must be built first.
     */
    private ImageBuffer getTextAsImageBuffer(Context activityContext, String content){
        TextPaint textPaint = getTextPaint(activityContext);
        int textWidth = 256;
        StaticLayout layout = new StaticLayout(content, textPaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1, 0, false);
        Bitmap bitmap = Bitmap.createBitmap(textWidth, 128, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(bitmap);
        canvas.save();
        canvas.translate(0,0);
        layout.draw(canvas);
        canvas.restore();
        this.lineCount = layout.getLineCount();

        ImageBuffer buffer = BitmapUtils.getImageBufferFromBitmap(bitmap, 1, ImageFormat.GRAY);
        bitmap.recycle();
        return buffer;
    }

    /**
     * Uses a blue, 36-pixel, antialiased fill, with the typeface loaded from the app's assets on
     * every call. Because the bitmap is ALPHA_8, only the paint's alpha reaches the texture, not
     * its color.
     */
    private TextPaint getTextPaint(Context activityContext){
        TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.BLUE);
        mTextPaint.setTextSize(36);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTypeface(Typeface.createFromAsset(activityContext.getResources().getAssets(), "fonts/amazonember_bd.ttf"));
        return mTextPaint;
    }

    /**
     * Set once while the constructor renders the text, so it reflects the string the node was
     * built with.
     */
    public int getLineCount(){
        return lineCount;
    }
}
