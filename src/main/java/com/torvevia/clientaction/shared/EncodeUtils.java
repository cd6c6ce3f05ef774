package com.torvevia.clientaction.shared;

import java.util.Base64;

/**
 * Base64 text for the binary forms that travel in a page field (SaveForm).
 */
public class EncodeUtils
{
    public static String base64Encode(byte[] data)
    {
        return Base64.getEncoder().encodeToString(data);
    }

    /** The bytes of Base64 text; line breaks and other MIME padding are ignored. */
    public static byte[] base64Decode(String text)
    {
        return Base64.getMimeDecoder().decode(text);
    }
}
