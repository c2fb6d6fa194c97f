/*
 * Pairs a photo path with a URI string; the constructor takes the path first.
 */
package com.example.cameralibrary.model;

public class Filter_LocalPhotoInfo {
    public String uri;
    public String imagePth;

    public Filter_LocalPhotoInfo(String path,String url){
        this.uri = url;
        this.imagePth = path;
    }
}
