package com.torvevia.clientaction.shared;

import java.io.ObjectInputFilter;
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

    /**
     * The classes a bean read back from a page field may hold: Java's basic types and the
     * product's and the SDK's own.
     */
    public static final ObjectInputFilter PAGE_FIELD_CLASSES = ObjectInputFilter.Config.createFilter(
        "java.lang.*;java.util.*;com.torvevia.**;com.crystaldecisions.**;!*");

    /** The bytes of Base64 text; line breaks and other MIME padding are ignored. */
    public static byte[] base64Decode(String text)
    {
        return Base64.getMimeDecoder().decode(text);
    }
}
