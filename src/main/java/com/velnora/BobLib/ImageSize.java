/*
 * Reads the pixel width and height of a GIF, PNG or JPEG asset. The constructor matches the first
 * 32 bytes against fixed signature prefixes, then reads the dimensions into the public fields: the
 * little-endian reader serves GIF and the big-endian one serves PNG and JPEG.
 */
package com.velnora.BobLib;

import java.io.IOException;
import java.io.InputStream;

public class ImageSize
{
    public int width;
    public int height;

    private static byte[] png_signature = { (byte) 0x89, 0x50, 0x4e, 0x47, 0x0d, 0x0a, 0x1a, 0x0a };
    private static byte[] gif_signature = { 0x47, 0x49, 0x46 };
    private static byte[] jpg_signature = { (byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0 };

    private boolean match(byte[] buf, byte[] sig)
    {
        // Strict greater-than: buf must be longer than the signature, which the 32-byte header
        // buffer satisfies.
        g.Assert(buf.length > sig.length);
        for(int i=0; i < sig.length; i++) {
            if(buf[i]!= sig[i])
                return false;
        }
        return true;
    }

    // little-endian unsigned short
    private int us(byte[] buf, int ofs)
    {
        return (buf[ofs]&0xff) + ((buf[ofs+1]&0xff)<<8);
    }

    // big-endian unsigned short
    private int ur(byte[] buf, int ofs)
    {
        return ((buf[ofs]&0xff) << 8) + (buf[ofs+1]&0xff);
    }

    public ImageSize(String filename)
    {
        try {
            width = 0;
            height = 0;
            byte buf[] = new byte[32];
            InputStream is = g.openAssetFile(filename);
            int l = is.read(buf);
            is.close();

            // A file shorter than 32 bytes fails here, since one read must fill the whole header
            // buffer.
            g.Assert(buf.length == l);

            if(match(buf, gif_signature)) {
                width = us(buf, 6);
                height = us(buf, 8);
            }
            else if(match(buf, png_signature)) {
                // PNG width and height are 32-bit big-endian values at offsets 16 and 20, each
                // built from two 16-bit halves.
                width = (ur(buf, 16) << 16) + ur(buf, 18);
                height = (ur(buf, 20) << 16) + ur(buf, 22);
            }
            else if(match(buf, jpg_signature)) {
                // The SOF marker can sit anywhere after the header, so the whole file is loaded
                // for the segment walk.
                buf = g.readAssetFileIntoByteArray(filename);
                g.Assert(match(buf, jpg_signature));
                // Start just past the two-byte start-of-image marker.
                int i = 2;
                // walk the JPEG segments until a SOF0/SOF2 marker is found
                for(;;) {
                    int c = buf[i+1]&0xff;
                    if(buf[i]==(byte)0xff && ( c == 0xc0 || c == 0xc2 )) {
                        // After the marker (2 bytes), length (2) and precision (1) come height
                        // then width, each big-endian.
                        height = ur(buf, i+5);
                        width = ur(buf, i+7);
                        break;
                    }
                    i += 2;
                    // Skip the two marker bytes, then the segment length, which counts its own two
                    // bytes; e.g. i=2 with length 16 lands on the next marker at 20.
                    i += ((buf[i]&0xff)<<8) + (buf[i+1]&0xff);
                    g.Assert(i <= (buf.length-4));
                    if(i > (buf.length-4))
                        break;
                }
            }
            else
                g.Fatal("Bad image format");
        }
        catch(IOException e) {
            g.Fatal(e);
        }
    }

    public static void unitTest()
    {
        ImageSize t;
        t = new ImageSize("arrow.gif");
        g.Assert(t.width == 12);
        g.Assert(t.height == 12);
        t = new ImageSize("1.1.png");
        g.Assert(t.width == 240);
        g.Assert(t.height == 185);
        t = new ImageSize("1.2.jpg");
        g.Assert(t.width == 442);
        g.Assert(t.height == 121);
    }

}
