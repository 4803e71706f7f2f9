package com.ti.eps.util;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/**
 * Reads a Windows shortcut (.lnk) file: whether it is one, whether its target is a folder, and
 * the target's local path. Only the header and the LinkInfo local base path are read.
 */
public class ShortcutParser {

    private boolean mIsLink = false;

    private boolean mIsDirectory = false;

    /**
     * "\\" until a local target path has been read.
     */
    private String mFullPath = "\\";

    public ShortcutParser(File file) {
        try {
            byte[] link = Files.readAllBytes(file.toPath());
            ByteBuffer buf = ByteBuffer.wrap(link).order(ByteOrder.LITTLE_ENDIAN);
            // Header: its size 0x4C, the class id, link flags at 20, target attributes at 24
            mIsLink = (buf.getInt(0) == 0x4C);
            int flags = buf.getInt(20);
            mIsDirectory = (buf.getInt(24) & 0x10) != 0; // FILE_ATTRIBUTE_DIRECTORY
            int pos = 0x4C;
            if ((flags & 0x1) != 0) {
                // HasLinkTargetIDList: skip the id list and its 2-byte size
                pos += 2 + (buf.getShort(pos) & 0xFFFF);
            }
            // HasLinkInfo, and its VolumeIDAndLocalBasePath flag
            if ((flags & 0x2) != 0 && (buf.getInt(pos + 8) & 0x1) != 0) {
                mFullPath = readString(link, pos + buf.getInt(pos + 16)) + readString(link, pos + buf.getInt(pos + 24));
            }
        } catch (IOException | RuntimeException e) {
            // unreadable or truncated: not a usable shortcut, the path stays "\\"
        }
    }

    /**
     * Reads the NUL-terminated string that starts at offset.
     */
    private static String readString(byte[] link, int offset) {
        int end = offset;
        while (link[end] != 0) {
            end++;
        }
        return new String(link, offset, end - offset);
    }

    public boolean isLink() {
        return mIsLink;
    }

    /**
     * @return true if the shortcut's target is a folder
     */
    public boolean isDirectory() {
        return mIsDirectory;
    }

    /**
     * @return the target's full path, or "\\" if it could not be read
     */
    public String getFullPath() {
        return mFullPath;
    }
}
