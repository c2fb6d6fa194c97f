/*
 * Describes an image folder by name, path, cover and images, and treats two folders as equal when
 * their paths match ignoring case.
 */
package com.example.cameralibrary.model;

import com.dordelia.dordelia.entity.ImageInfo;

import java.util.List;

public class FolderInfo {

    public List<ImageInfo> imageInfos;

    public String name;

    public String path;

    public ImageInfo cover;


    /**
     * A non-FolderInfo argument throws ClassCastException here and falls back to identity
     * comparison.
     */
    @Override
    public boolean equals(Object o) {
        try
        {
            if (o == null) return false;
            FolderInfo other = (FolderInfo) o;
            return this.path.equalsIgnoreCase(other.path);
        }
        catch (ClassCastException e)
        {
            e.printStackTrace();
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        if (path == null) return 0;
        int h = 0;
        for (int i = 0; i < path.length(); i++) {
            // Folding each char through upper then lower case matches equalsIgnoreCase, so paths
            // that differ only in case hash alike.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(path.charAt(i)));
        }
        return h;
    }
}
