/*
 * Five plain enum constants, with no fields or methods.
 */
package com.zaldenia.wordbrainthemes;

public enum MoreHint
{
	THIS_APP,
    FB_DOWNLOAD,
    VOICE_CHANGE,
    VIDEO_DOWNLOAD,
    CLICK_ADS;
}
