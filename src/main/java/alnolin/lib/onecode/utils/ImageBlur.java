/*
 * Static helpers with no shared state. blur runs a separable box blur, done as one blurLine pass
 * along the rows and one down the columns, using two pixel buffers. fuzz shifts brightness. The
 * remaining helpers copy streams and measure, format and empty folders, for example a cache
 * directory.
 */
package alnolin.lib.onecode.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * 图片模糊处理，以及文件流和缓存目录的工具
 */
public class ImageBlur {

    /**
     * 模糊图片：在原图上做横向和纵向的均值模糊，返回的就是传入的图片，所以图片须是可修改的
     *
     * @param bitmap 要模糊的图片
     * @param radius 模糊半径（像素）
     */
    public static Bitmap blur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (radius < 1 || w == 0 || h == 0) {
            return bitmap;
        }
        // This needs two int arrays of w*h: a 1000x1000 image takes about 8 MB for the pair.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        // Each pass reads one buffer and writes the other: rows into temp, then columns back.
        blurLine(pixels, temp, w, h, 1, w, radius);
        // For the column pass, length is h and count is w: a step of w moves down one row, and a
        // lineStep of 1 moves to the next column.
        blurLine(temp, pixels, h, w, w, 1, radius);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * One box pass over count lines of length pixels; step moves along a line, lineStep to the
     * next line. The window is clamped at the edges, so edge pixels repeat.
     */
    private static void blurLine(int[] in, int[] out, int length, int count, int step, int lineStep, int radius) {
        // div is the window width, for example 5 when radius is 2. The channel sums are divided by
        // it with integer truncation.
        int div = radius * 2 + 1;
        for (int line = 0; line < count; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            // The first window is centred on pixel 0 and clamped. With radius 2 it counts pixel 0
            // three times (i = -2, -1, 0), then pixels 1 and 2.
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + clamp(i, length) * step];
                // >>> keeps the alpha byte unsigned. Each sum stays at most 255 * div, so it fits
                // in an int.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                // After each output, the pixel leaving the window (i - radius) is subtracted and
                // the next one (i + radius + 1) is added. Each output therefore costs the same
                // whatever the radius.
                int pOut = in[start + clamp(i - radius, length) * step];
                int pIn = in[start + clamp(i + radius + 1, length) * step];
                a += (pIn >>> 24) - (pOut >>> 24);
                r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    /**
     * 调整明暗：每个像素的红绿蓝都加上level（负数变暗），限制在0-255，透明度不变
     *
     * @param bitmap 要处理的图片（可修改的）
     * @param level  增减的亮度
     */
    public static void fuzz(Bitmap bitmap, int level) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // For example, red 240 with level 30 gives 255, and red 20 with level -50 gives 0.
            int r = Math.max(0, Math.min(255, ((p >> 16) & 0xff) + level));
            int g = Math.max(0, Math.min(255, ((p >> 8) & 0xff) + level));
            int b = Math.max(0, Math.min(255, (p & 0xff) + level));
            pixels[i] = (p & 0xff000000) | (r << 16) | (g << 8) | b;
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * 复制流，两个流都不关闭
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        // The loop reads 8 KB at a time until read returns -1, then flushes. Neither stream is
        // closed, so the caller owns them.
        byte[] buffer = new byte[8192];
        int len;
        while ((len = is.read(buffer)) != -1) {
            os.write(buffer, 0, len);
        }
        os.flush();
    }

    /**
     * 目录（含子目录）下所有文件的大小，单位字节；目录不存在时为0
     */
    public static long getFolderSize(File file) {
        long size = 0;
        // listFiles gives null for a plain file or an unreadable path, so passing a file returns
        // 0, not its length.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? getFolderSize(f) : f.length();
            }
        }
        return size;
    }

    /**
     * 格式化大小，例如 0B、512B、1.50KB、12.34MB
     */
    public static String formatSize(long size) {
        // The thresholds are binary. For example, 1023 gives "1023B" and 1536 gives "1.50KB".
        if (size < 1024) {
            return size + "B";
        }
        double kb = size / 1024.0;
        if (kb < 1024) {
            // Locale.US keeps '.' as the decimal separator whatever the device language.
            return String.format(Locale.US, "%.2fKB", kb);
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fMB", mb);
        }
        return String.format(Locale.US, "%.2fGB", mb / 1024.0);
    }

    /**
     * 删除目录下的所有文件和子目录，目录本身保留，以便缓存继续写入
     */
    public static void deleteFolder(String path) {
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    // A subdirectory is emptied first, so that the delete call that follows can
                    // remove the directory itself.
                    deleteFolder(f.getAbsolutePath());
                }
                f.delete();
            }
        }
    }
}
