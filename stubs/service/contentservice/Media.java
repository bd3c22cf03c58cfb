/*
 * Stand-in for the app's SOAP content service, which cannot be had here: the placeholder media it
 * serves, all made in code. Images are 64x64 solid colours (PNG, or JPEG for .jpg/.jpeg), the
 * colour derived from the file name. Audio is a short silent MP3: MPEG-1 Layer III frames,
 * 128 kbps, 44.1 kHz, joint stereo, no padding (417 bytes each), with zero side info and zero
 * main data, which decodes as silence. The MP4 is audio-only ISO-BMFF whose single 'mp4a' track
 * (esds objectTypeIndication 0x6B, MPEG-1 audio) carries those same frames as samples. The HLS
 * media playlist has one segment, an .mp3 URL served as the same MP3.
 */
package contentservice;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

final class Media {
    static final int FRAMES = 20;               // 20 x 1152 samples = about 522 ms
    static final int FRAME_SIZE = 417;          // 144 * 128000 / 44100, padding bit off
    static final int SAMPLES_PER_FRAME = 1152;
    static final int SAMPLE_RATE = 44100;

    private final byte[] mp3 = silentMp3();
    private final byte[] mp4 = audioOnlyMp4(mp3);
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    byte[] mp3() {
        return mp3;
    }

    byte[] mp4() {
        return mp4;
    }

    /** One-segment playlist; the segment is "<stem>-0.mp3" next to the playlist. */
    byte[] m3u8(String stem) {
        double seconds = FRAMES * (double) SAMPLES_PER_FRAME / SAMPLE_RATE;
        String text = "#EXTM3U\n"
                + "#EXT-X-VERSION:3\n"
                + "#EXT-X-TARGETDURATION:" + (int) Math.ceil(seconds) + "\n"
                + "#EXT-X-MEDIA-SEQUENCE:0\n"
                + "#EXTINF:" + String.format(Locale.ROOT, "%.3f", seconds) + ",\n"
                + stem + "-0.mp3\n"
                + "#EXT-X-ENDLIST\n";
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** format is "png" or "jpg". */
    byte[] image(String name, String format) {
        return images.computeIfAbsent(format + ":" + name, k -> {
            float hue = ((name.hashCode() * 0x9E3779B9) >>> 16) / 65536f;  // spread: names a digit apart differ
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.getHSBColor(hue, 0.55f, 0.85f).getRGB();
            for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                if (!ImageIO.write(img, format, out)) throw new IOException("no ImageIO writer for " + format);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
    }

    private static byte[] silentMp3() {
        byte[] out = new byte[FRAMES * FRAME_SIZE];
        for (int f = 0; f < FRAMES; f++) {
            int o = f * FRAME_SIZE;
            // sync + MPEG-1 + Layer III + no CRC | 128 kbps, 44.1 kHz, no padding | joint stereo, original
            out[o] = (byte) 0xFF;
            out[o + 1] = (byte) 0xFB;
            out[o + 2] = (byte) 0x90;
            out[o + 3] = (byte) 0x64;
            // the 32 bytes of side info and all main data stay zero: silence
        }
        return out;
    }

    private static byte[] audioOnlyMp4(byte[] frames) {
        byte[] ftyp = box("ftyp", str("isom"), ints(0x200), str("isom"), str("iso2"), str("mp41"));
        byte[] moov = moov(0);
        int dataOffset = ftyp.length + moov.length + 8; // first byte after the mdat header
        moov = moov(dataOffset);                        // same size, real chunk offset
        return cat(ftyp, moov, box("mdat", frames));
    }

    private static byte[] moov(int chunkOffset) {
        int mediaDuration = FRAMES * SAMPLES_PER_FRAME;                     // in 1/44100 s
        int movieDuration = (int) (mediaDuration * 1000L / SAMPLE_RATE);   // in ms
        byte[] matrix = ints(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000);
        byte[] mvhd = full("mvhd", 0, 0, ints(0, 0, 1000, movieDuration, 0x10000),
                shorts(0x0100, 0), ints(0, 0), matrix, ints(0, 0, 0, 0, 0, 0), ints(2));
        byte[] tkhd = full("tkhd", 0, 7, ints(0, 0, 1, 0, movieDuration, 0, 0),
                shorts(0, 0, 0x0100, 0), matrix, ints(0, 0));
        byte[] mdhd = full("mdhd", 0, 0, ints(0, 0, SAMPLE_RATE, mediaDuration),
                shorts(0x55C4 /* "und" */, 0));
        byte[] hdlr = full("hdlr", 0, 0, ints(0), str("soun"), ints(0, 0, 0),
                "SoundHandler\0".getBytes(StandardCharsets.US_ASCII));
        byte[] smhd = full("smhd", 0, 0, shorts(0, 0));
        byte[] dinf = box("dinf", full("dref", 0, 0, ints(1), full("url ", 0, 1)));
        byte[] esds = full("esds", 0, 0,
                bytes(0x03, 21), shorts(0), bytes(0),                  // ES_Descriptor, ES_ID 0, no flags
                bytes(0x04, 13, 0x6B, 0x15, 0, 0x10, 0),               // DecoderConfig: MPEG-1 audio, audio stream, buffer 4096
                ints(128000, 128000),                                  // max and average bitrate
                bytes(0x06, 1, 0x02));                                 // SLConfigDescriptor, predefined 2
        byte[] mp4a = box("mp4a", bytes(0, 0, 0, 0, 0, 0), shorts(1), // reserved, data_reference_index
                ints(0, 0), shorts(2, 16, 0, 0), ints(SAMPLE_RATE << 16), esds);
        byte[] stbl = box("stbl",
                full("stsd", 0, 0, ints(1), mp4a),
                full("stts", 0, 0, ints(1, FRAMES, SAMPLES_PER_FRAME)),
                full("stsc", 0, 0, ints(1, 1, FRAMES, 1)),
                full("stsz", 0, 0, ints(FRAME_SIZE, FRAMES)),
                full("stco", 0, 0, ints(1, chunkOffset)));
        byte[] mdia = box("mdia", mdhd, hdlr, box("minf", smhd, dinf, stbl));
        return box("moov", mvhd, box("trak", tkhd, mdia));
    }

    private static byte[] box(String type, byte[]... parts) {
        byte[] body = cat(parts);
        return cat(ints(8 + body.length), str(type), body);
    }

    private static byte[] full(String type, int version, int flags, byte[]... parts) {
        return box(type, cat(ints((version << 24) | flags), cat(parts)));
    }

    private static byte[] str(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] ints(int... v) {
        byte[] b = new byte[v.length * 4];
        for (int k = 0; k < v.length; k++) {
            b[4 * k] = (byte) (v[k] >>> 24);
            b[4 * k + 1] = (byte) (v[k] >>> 16);
            b[4 * k + 2] = (byte) (v[k] >>> 8);
            b[4 * k + 3] = (byte) v[k];
        }
        return b;
    }

    private static byte[] shorts(int... v) {
        byte[] b = new byte[v.length * 2];
        for (int k = 0; k < v.length; k++) {
            b[2 * k] = (byte) (v[k] >>> 8);
            b[2 * k + 1] = (byte) v[k];
        }
        return b;
    }

    private static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int k = 0; k < v.length; k++) b[k] = (byte) v[k];
        return b;
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }
}
