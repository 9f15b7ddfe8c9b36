/*
 * Receives a decoded balance bitmap with its raw bytes and tag.
 */
package app.search;

import android.graphics.Bitmap;

interface BalanceImageListener
{
    void onImageReady(Bitmap image, byte[] raw, char[] tag);
}
