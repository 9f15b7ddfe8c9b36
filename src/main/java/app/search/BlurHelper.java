/*
 * Produces a Gaussian-blurred copy of a bitmap with the RenderScript blur intrinsic. blur first
 * copies the pixels into a new ARGB_8888 bitmap, then runs the intrinsic over that copy into a
 * second ARGB_8888 bitmap, which it returns, so the caller's bitmap is not written to.
 */
package app.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurHelper {
    /**
     * Without a context no RenderScript can be created, so the input comes back unblurred. The
     * radius goes to setRadius, which accepts values above 0 up to 25.
     */
    public static Bitmap blur(Context context, Bitmap sentBitmap, float radius) {
        if (context == null) {
            return sentBitmap;
        }

        try {
            // The U8_4 element expects four bytes per pixel, so an RGB_565 source is converted to
            // ARGB_8888 before the allocations are made.
            sentBitmap = copyBitmap(sentBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bitmap input = sentBitmap;
        Bitmap output = Bitmap.createBitmap(sentBitmap.getWidth(), sentBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, input);
        Allocation tmpOut = Allocation.createFromBitmap(rs, output);
        theIntrinsic.setRadius(radius);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(output);
        rs.destroy();
        return output;
    }

    private static Bitmap copyBitmap(Bitmap source) throws Exception {
        int[] pixels = new int[source.getWidth() * source.getHeight()];
        source.getPixels(pixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
        Bitmap scaleBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        scaleBitmap.setPixels(pixels, 0, scaleBitmap.getWidth(), 0, 0, scaleBitmap.getWidth(), scaleBitmap.getHeight());

        return scaleBitmap;
    }

}
