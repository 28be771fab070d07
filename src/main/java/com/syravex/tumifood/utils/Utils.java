/*
 * Builds the printer's raster-image command from a bitmap. Each pixel is reduced to a weighted
 * grey level, and each opaque dark pixel sets one bit in the row-major bit plane that follows the
 * 8-byte header.
 */
package com.syravex.tumifood.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Printer byte helpers.
 */
public class Utils {

    /**
     * The bitmap as an ESC/POS raster image (GS v 0): one bit per pixel, dark opaque pixels
     * printed.
     */
    public static byte[] decodeBitmap(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        // Rows are padded to whole bytes: a 10-pixel-wide image takes (10 + 7) / 8 = 2 bytes per
        // row, and its last 6 bits stay 0, which is blank paper.
        int bytesPerRow = (width + 7) / 8;
        byte[] data = new byte[8 + bytesPerRow * height];
        data[0] = 0x1D;
        data[1] = 0x76;
        data[2] = 0x30;
        data[3] = 0;
        data[4] = (byte) (bytesPerRow & 0xFF);
        data[5] = (byte) ((bytesPerRow >> 8) & 0xFF);
        data[6] = (byte) (height & 0xFF);
        data[7] = (byte) ((height >> 8) & 0xFF);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = bmp.getPixel(x, y);
                int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
                if (Color.alpha(pixel) > 127 && luminance < 128) {
                    // Bits run most significant first. For x = 9 the pixel lands in byte 9 / 8 = 1
                    // of its row, under mask 0x80 >> 1 = 0x40.
                    data[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return data;
    }
}
