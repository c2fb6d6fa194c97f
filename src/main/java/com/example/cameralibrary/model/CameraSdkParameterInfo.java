package com.example.cameralibrary.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What a screen asks of the photo picker and preview, passed in a Bundle under
 * "extra_camerasdk_parameter", and what comes back the same way: the chosen image paths.
 * Screens read max_image before they set it, so it starts at 9; image_list starts empty.
 */
public class CameraSdkParameterInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean single_mode;
    private boolean show_camera;
    private boolean filter_image;
    private boolean croper_image;
    private int max_image = 9;
    private int position;
    private ArrayList<String> image_list = new ArrayList<>();

    public boolean isSingle_mode() {
        return single_mode;
    }

    public void setSingle_mode(boolean single_mode) {
        this.single_mode = single_mode;
    }

    public boolean isShow_camera() {
        return show_camera;
    }

    public void setShow_camera(boolean show_camera) {
        this.show_camera = show_camera;
    }

    public void setFilter_image(boolean filter_image) {
        this.filter_image = filter_image;
    }

    public void setCroper_image(boolean croper_image) {
        this.croper_image = croper_image;
    }

    public int getMax_image() {
        return max_image;
    }

    public void setMax_image(int max_image) {
        this.max_image = max_image;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ArrayList<String> getImage_list() {
        return image_list;
    }

    public void setImage_list(ArrayList<String> image_list) {
        this.image_list = image_list;
    }
}
