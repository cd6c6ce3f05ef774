/*
 * Package-private, non-final string codes named for single, multiple and range prompts.
 */
package com.torvevia.clientaction.shared.opendocParams;

public class OpenDocConstants {
    static String PARAM_SINGLE_PROMPT="lsS";
    static String PARAM_MULTIPLE_PROMPT="lsM";
    static String PARAM_RANGE_PROMPT ="lsR";
}
