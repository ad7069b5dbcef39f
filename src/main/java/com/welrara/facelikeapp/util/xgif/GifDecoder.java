/*
 * read copies the whole stream into a byte array, closes it, then parse walks the blocks. It reads
 * the header and global colour table, then handles 0x2C image descriptors and 0x21 extensions.
 * Graphic control extension values (disposal, delay, transparent index) are held in fields until
 * the next readImage uses and resets them. Each image is LZW-decoded, drawn onto one canvas that
 * lasts across frames after the previous frame's disposal is applied, and copied to a full-size
 * Bitmap. The parsing buffers are dropped after read.
 */
package com.welrara.facelikeapp.util.xgif;

import android.graphics.Bitmap;

import com.welrara.facelikeapp.widget.gifview.GifFrame;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * GIF解码: reads a whole GIF stream (LZW image data, global/local colour tables, transparency,
 * interlacing, disposal methods) into full-size ARGB frames with their delays.
 */
public class GifDecoder {

    public static final int STATUS_OK = 0;
    public static final int STATUS_FORMAT_ERROR = 1;
    public static final int STATUS_OPEN_ERROR = 2;
    /**
     * 12-bit LZW codes allow at most 4096 table entries.
     */
    private static final int MAX_STACK_SIZE = 4096;

    /**
     * Cleared at the start of each read, so one decoder can be reused.
     */
    private final List<GifFrame> frames = new ArrayList<>();
    /**
     * pos is the read cursor into this buffer.
     */
    private byte[] data;
    private int pos;
    private int width, height;
    /**
     * Null when the file has no global table.
     */
    private int[] gct;
    private int[] image;// 当前画布
    // graphic control extension of the next image
    private int dispose, lastDispose, delay, transIndex = -1;
    private int lx, ly, lw, lh;// last image rect
    private int[] restore;// canvas saved for disposal method 3

    /**
     * Decodes the stream and closes it. Frames decoded before an error are kept.
     *
     * @return STATUS_OK, STATUS_FORMAT_ERROR or STATUS_OPEN_ERROR
     */
    public int read(InputStream is) {
        // A null stream still clears the frames of an earlier read.
        frames.clear();
        if (is == null) {
            return STATUS_OPEN_ERROR;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            data = out.toByteArray();
        } catch (IOException e) {
            return STATUS_OPEN_ERROR;
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
        try {
            // Reading past the end of data throws ArrayIndexOutOfBoundsException from read(),
            // which is caught here.
            return parse();
        } catch (RuntimeException e) {// truncated data
            return frames.isEmpty() ? STATUS_FORMAT_ERROR : STATUS_OK;
        } finally {
            // Only the frame Bitmaps outlive the call.
            data = null;
            image = null;
            restore = null;
        }
    }

    public int getFrameCount() {
        return frames.size();
    }

    /**
     * @return the frame, or null when index is out of range
     */
    public Bitmap getFrame(int index) {
        return index >= 0 && index < frames.size() ? frames.get(index).image : null;
    }

    /**
     * @return the frame's display time in ms
     */
    public int getDelay(int index) {
        // -1 when index is out of range.
        return index >= 0 && index < frames.size() ? frames.get(index).delay : -1;
    }

    private int parse() {
        // 13 bytes are the 6-byte signature plus the 7-byte logical screen descriptor; only GIF is
        // checked, not the version.
        if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
            return STATUS_FORMAT_ERROR;
        }
        // Skips the signature and version.
        pos = 6;
        width = readShort();
        height = readShort();
        int packed = read();
        pos += 2;// background colour index, pixel aspect ratio
        if ((packed & 0x80) != 0) {
            // Table size is 2 << n: n = 0 gives 2 colours, n = 7 gives 256.
            gct = readColorTable(2 << (packed & 7));
        }
        if (width <= 0 || height <= 0) {
            return STATUS_FORMAT_ERROR;
        }
        // New int arrays are zero, so the canvas starts fully transparent.
        image = new int[width * height];
        while (pos < data.length) {
            int code = read();
            if (code == 0x2C) {
                readImage();
            } else if (code == 0x21) {
                if (read() == 0xF9) {
                    read();// block size
                    int flags = read();
                    dispose = (flags >> 2) & 7;
                    // Stored in hundredths of a second: 5 becomes 50 ms.
                    delay = readShort() * 10;
                    int index = read();
                    // Bit 0 says whether the index byte names a transparent colour.
                    transIndex = (flags & 1) != 0 ? index : -1;
                    read();// block terminator
                } else {
                    // Other extensions are skipped as chains of sub-blocks.
                    skipBlocks();
                }
            } else {// 0x3B trailer or garbage
                break;
            }
        }
        return frames.isEmpty() ? STATUS_FORMAT_ERROR : STATUS_OK;
    }

    private void readImage() {
        // The image's rectangle on the canvas, which may be smaller than the canvas.
        int ix = readShort(), iy = readShort(), iw = readShort(), ih = readShort();
        int packed = read();
        boolean interlace = (packed & 0x40) != 0;
        // A local table overrides the global one for this image only.
        int[] act = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : gct;
        int minCodeSize = read();
        ByteArrayOutputStream blocks = new ByteArrayOutputStream();
        int size;
        // Each sub-block is a length byte followed by data; length 0 ends the chain.
        while ((size = read()) > 0) {
            blocks.write(data, pos, size);
            pos += size;
        }
        byte[] pixels = decodeLzw(blocks.toByteArray(), minCodeSize, iw * ih);

        // 处理上一帧的处置方式
        if (lastDispose == 2) {
            // Disposal 2 clears the previous image's rectangle to transparent, clipped to the
            // canvas.
            for (int y = ly; y < Math.min(ly + lh, height); y++) {
                Arrays.fill(image, y * width + lx, y * width + Math.min(lx + lw, width), 0);
            }
        } else if (lastDispose == 3 && restore != null) {
            // Disposal 3 puts back the canvas as it was before the previous frame was drawn.
            System.arraycopy(restore, 0, image, 0, image.length);
        }
        if (dispose == 3) {
            // Saved before this frame draws, so the next frame can restore it.
            restore = image.clone();
        }
        // With no colour table at all, the frame is the canvas unchanged.
        if (act != null) {
            int pass = 0, step = 8, line = 0;
            for (int i = 0; i < ih; i++) {
                int row = i;
                if (interlace) {
                    // Interlaced rows are stored in four passes. For ih = 10 the order is 0, 8,
                    // then 4, then 2, 6, then 1, 3, 5, 7, 9.
                    while (line >= ih && pass < 3) {
                        pass++;
                        line = pass == 1 ? 4 : pass == 2 ? 2 : 1;
                        step = pass == 1 ? 8 : pass == 2 ? 4 : 2;
                    }
                    row = line;
                    line += step;
                }
                int dy = iy + row;
                // Rows below the canvas are skipped; the column loop clips at the right edge.
                if (dy >= height) {
                    continue;
                }
                for (int x = 0; x < iw && ix + x < width; x++) {
                    int index = pixels[i * iw + x] & 0xff;
                    // Transparent pixels leave whatever earlier frames drew; an index beyond the
                    // table is ignored.
                    if (index != transIndex && index < act.length) {
                        image[dy * width + ix + x] = act[index];
                    }
                }
            }
        }
        // Delays under 20 ms, including a missing 0, become 100 ms.
        frames.add(new GifFrame(Bitmap.createBitmap(image, width, height, Bitmap.Config.ARGB_8888),
                delay < 20 ? 100 : delay));
        lastDispose = dispose;
        lx = ix;
        ly = iy;
        lw = iw;
        lh = ih;
        // Reset so an image without its own control extension gets no disposal, no delay and no
        // transparency.
        dispose = 0;
        delay = 0;
        transIndex = -1;
    }

    /**
     * Variable-length-code LZW decoding into colour indexes; missing pixels stay 0.
     */
    private static byte[] decodeLzw(byte[] in, int minCodeSize, int npix) {
        // Zero-filled, so pixels past the end of the data keep index 0.
        byte[] out = new byte[npix];
        if (minCodeSize < 1 || minCodeSize > 11) {
            return out;
        }
        short[] prefix = new short[MAX_STACK_SIZE];
        byte[] suffix = new byte[MAX_STACK_SIZE];
        byte[] stack = new byte[MAX_STACK_SIZE + 1];
        // For minCodeSize 8: clear is 256, end is 257, the first free code is 258, and codes start
        // 9 bits wide.
        int clear = 1 << minCodeSize, eoi = clear + 1;
        for (int i = 0; i < clear; i++) {
            suffix[i] = (byte) i;
        }
        int codeSize = minCodeSize + 1, codeMask = (1 << codeSize) - 1, avail = clear + 2;
        int old = -1, first = 0, bits = 0, datum = 0, p = 0, op = 0;
        while (op < npix) {
            // Codes are packed least significant bit first across bytes; running out of input
            // returns what was decoded so far.
            while (bits < codeSize) {
                if (p >= in.length) {
                    return out;
                }
                datum |= (in[p++] & 0xff) << bits;
                bits += 8;
            }
            int code = datum & codeMask;
            datum >>= codeSize;
            bits -= codeSize;
            if (code == clear) {
                codeSize = minCodeSize + 1;
                codeMask = (1 << codeSize) - 1;
                avail = clear + 2;
                old = -1;
                continue;
            }
            // A code beyond the next free entry cannot be valid, so decoding stops.
            if (code == eoi || code > avail) {
                break;
            }
            // The first code after a clear is a literal and is written directly.
            if (old == -1) {
                out[op++] = suffix[code];
                old = first = code;
                continue;
            }
            int inCode = code, sp = 0;
            // A code equal to avail is not in the table yet; it stands for the previous string
            // plus that string's first character.
            if (code == avail) {
                stack[sp++] = (byte) first;
                code = old;
            }
            // Walks the prefix chain and pushes characters in reverse; popping below writes them
            // in order.
            while (code >= clear) {
                stack[sp++] = suffix[code];
                code = prefix[code];
            }
            first = suffix[code] & 0xff;
            stack[sp++] = (byte) first;
            // Once the table holds 4096 entries no more are added and the width stays at 12 bits.
            if (avail < MAX_STACK_SIZE) {
                prefix[avail] = (short) old;
                suffix[avail] = (byte) first;
                avail++;
                // The width grows when avail reaches the next power of two: at 512, the size goes
                // from 9 to 10 and the mask becomes 511 + 512 = 1023.
                if ((avail & codeMask) == 0 && avail < MAX_STACK_SIZE) {
                    codeSize++;
                    codeMask += avail;
                }
            }
            old = inCode;
            // The op < npix check drops output beyond the image's pixel count.
            while (sp > 0 && op < npix) {
                out[op++] = stack[--sp];
            }
        }
        return out;
    }

    private int[] readColorTable(int ncolors) {
        int[] table = new int[ncolors];
        for (int i = 0; i < ncolors; i++) {
            // Each entry is three bytes, red, green and blue, stored as opaque ARGB.
            table[i] = 0xff000000 | (read() << 16) | (read() << 8) | read();
        }
        return table;
    }

    private void skipBlocks() {
        int size;
        // Stops at the zero-length terminator.
        while ((size = read()) > 0) {
            pos += size;
        }
    }

    private int read() {
        // Reading past the end throws, which read(InputStream) treats as truncated data.
        return data[pos++] & 0xff;
    }

    private int readShort() {
        // Little-endian: bytes 0x40, 0x01 give 0x0140 = 320.
        return read() | (read() << 8);
    }
}
