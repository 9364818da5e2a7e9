// Stand-in for the JSON/TLV codec library (com.example.jsontotlv) that the lamp discovery and
// read/write requests go through. Each JSON value is one TLV: a type byte, a two-byte big-endian
// length, then the value. Types: 0 null, 1 object (key string TLV then value TLV per member),
// 2 array (element TLVs), 3 UTF-8 string, 4 integer (8 bytes), 5 decimal (8-byte double),
// 6 boolean (1 byte). Decoding reads one value and ignores the bytes after it.
package com.example.jsontotlv;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Iterator;

public class MainActivity {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** Encodes a discovery message given as UTF-8 JSON bytes. */
    public byte[] discoverj2t(byte[] json) {
        return jsonTotlv(new String(json, UTF8));
    }

    /** Decodes a received discovery datagram buffer to JSON. */
    public String discovert2j(byte[] tlv) {
        return tlvToString(tlv);
    }

    /** Encodes JSON text as TLV; text that is not JSON gives no bytes. */
    public byte[] jsonTotlv(String json) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            write(out, new JSONTokener(json).nextValue());
        } catch (JSONException e) {
            return new byte[0];
        }
        return out.toByteArray();
    }

    /** Decodes TLV to JSON text; bytes that are not TLV give "". */
    public String tlvToString(byte[] tlv) {
        try {
            return String.valueOf(read(ByteBuffer.wrap(tlv)));
        } catch (RuntimeException e) {
            return "";
        } catch (JSONException e) {
            return "";
        }
    }

    private static void write(ByteArrayOutputStream out, Object value) throws JSONException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        int type;
        if (value instanceof JSONObject) {
            type = 1;
            JSONObject object = (JSONObject) value;
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                write(body, key);
                write(body, object.get(key));
            }
        } else if (value instanceof JSONArray) {
            type = 2;
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                write(body, array.get(i));
            }
        } else if (value instanceof String) {
            type = 3;
            byte[] bytes = ((String) value).getBytes(UTF8);
            body.write(bytes, 0, bytes.length);
        } else if (value instanceof Integer || value instanceof Long) {
            type = 4;
            body.write(ByteBuffer.allocate(8).putLong(((Number) value).longValue()).array(), 0, 8);
        } else if (value instanceof Number) {
            type = 5;
            body.write(ByteBuffer.allocate(8).putDouble(((Number) value).doubleValue()).array(), 0, 8);
        } else if (value instanceof Boolean) {
            type = 6;
            body.write((Boolean) value ? 1 : 0);
        } else {
            type = 0;
        }
        if (body.size() > 0xFFFF) {
            throw new JSONException("value too long for TLV");
        }
        out.write(type);
        out.write(body.size() >> 8);
        out.write(body.size());
        out.write(body.toByteArray(), 0, body.size());
    }

    private static Object read(ByteBuffer in) throws JSONException {
        int type = in.get() & 0xFF;
        int length = in.getShort() & 0xFFFF;
        if (length > in.remaining()) {
            throw new JSONException("TLV length past the end");
        }
        ByteBuffer body = in.slice();
        body.limit(length);
        in.position(in.position() + length);
        switch (type) {
            case 0:
                return JSONObject.NULL;
            case 1:
                JSONObject object = new JSONObject();
                while (body.hasRemaining()) {
                    Object key = read(body);
                    object.put((String) key, read(body));
                }
                return object;
            case 2:
                JSONArray array = new JSONArray();
                while (body.hasRemaining()) {
                    array.put(read(body));
                }
                return array;
            case 3:
                byte[] bytes = new byte[length];
                body.get(bytes);
                return new String(bytes, UTF8);
            case 4:
                return body.getLong();
            case 5:
                return body.getDouble();
            case 6:
                return body.get() != 0;
            default:
                throw new JSONException("unknown TLV type " + type);
        }
    }
}
