/*
 * Holds a custom permission name as a string constant, nested under a permission class in the same
 * shape as the platform's own Manifest class.
 */
package com.talravel.videoconverter;

public final class Manifest
{
    public static final class permission
    {
        public static final String KW_SDK_BROADCAST = "com.vidcivi.combocityvideos.permission.KW_SDK_BROADCAST";
    }
}
