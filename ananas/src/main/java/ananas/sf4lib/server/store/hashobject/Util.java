/*
 * Byte, text and JSON helpers shared by the hash-object classes: whole-file reads and overwrites
 * for ref files, and UTF-8 string and JSON conversion over streams the caller owns.
 */
package ananas.sf4lib.server.store.hashobject;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

public class Util
{

    /*
     * ref file
     */

    public static byte[] loadBytes(File file)
            throws IOException
    {
        // Reads to end of stream in 256-byte chunks, so a file of any length loads whole; an empty
        // file gives an empty array.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte ba[] = new byte[0x100];
        try (InputStream in = new FileInputStream(file)) {
            while (true) {
                int cb = in.read(ba);
                if (cb < 0) {
                    break;
                }
                baos.write(ba, 0, cb);
            }
        }
        return baos.toByteArray();
    }

    public static void saveBytes(File file, byte[] ba)
            throws IOException
    {
        if (file.exists() == false) {
            file.createNewFile();
        }
        // FileOutputStream truncates, so the old contents are fully replaced rather than partly
        // overwritten.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(ba);
        }
    }


    /*
     * json or text
     */

    public static JSONObject loadJSON(InputStream in)
            throws IOException
    {
        String s = Util.loadString(in);
        return JSON.parseObject(s);
    }

    public static void saveJSON(JSONObject json, OutputStream out)
            throws IOException
    {
        String s = JSON.toJSONString(json);
        saveString(s, out);
    }

    public static String loadString(InputStream in)
            throws IOException
    {
        // The reader is not closed, which leaves the stream for the caller to close.
        Reader rdr = new InputStreamReader(in, "UTF-8");
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[0x100];
        while (true) {
            int cb = rdr.read(buf);
            if (cb < 0) {
                break;
            }
            sb.append(buf, 0, cb);
        }
        return sb.toString();
    }

    public static void saveString(String s, OutputStream out)
            throws IOException
    {
        //  <
        //      s
        //  >
        final char ch0 = '<';
        final char ch1 = '>';
        StringBuilder sb = new StringBuilder();
        sb.append(ch0).append(s).append(ch1);
        // Bracketing s makes the first byte '<' and the last byte '>', so both trims below stop at
        // once and the written bytes are exactly the UTF-8 encoding of s. Example: s = "ab" gives
        // 4 bytes, i becomes 1 and end becomes 3, so 2 bytes are written; an empty s writes 0
        // bytes.
        byte[] buf = sb.toString().getBytes("UTF-8");
        int i = 0;
        int end = buf.length;
        for (; i < end; i++) {
            if (buf[i] == ch0) {
                i++;
                break;
            }
        }
        while (i < end) {
            end--;
            if (buf[end] == ch1) {
                break;
            }
        }
        out.write(buf, i, end - i);
    }


    public static byte[] stringToByteArray(String s)
    {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Util.saveString(s, baos);
            return baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only if encoding fails; callers then get an empty array.
        return new byte[0];
    }

}
