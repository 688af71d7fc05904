// Stand-in for PhotoPick's PhotoPickConfig (com.awen.photo.photopick.controller): opens PhotoPickActivity for a
// result. The picked photos come back on request code PICK_REQUEST_CODE as the ArrayList<Photo> extra
// EXTRA_STRING_ARRAYLIST.
package com.awen.photo.photopick.controller;

import android.app.Activity;
import android.content.Intent;

import com.awen.photo.photopick.ui.PhotoPickActivity;

public class PhotoPickConfig {

    public static final int MODE_MULTIP_PICK = 2;

    public static final int PICK_REQUEST_CODE = 10507;
    public static final String EXTRA_STRING_ARRAYLIST = "extra_string_array_list";

    public static final String EXTRA_MAX_PICK_SIZE = "photopick_max_pick_size";
    public static final String EXTRA_SHOW_GIF = "photopick_show_gif";

    private PhotoPickConfig() {
    }

    public static class Builder {
        private final Activity activity;
        private int maxPickSize = 9;
        private boolean showGif = true;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** Only multiple picking exists here. */
        public Builder pickMode(int mode) {
            return this;
        }

        public Builder maxPickSize(int maxPickSize) {
            this.maxPickSize = maxPickSize;
            return this;
        }

        /** There is no camera here: the picker lists the pictures folder either way. */
        public Builder showCamera(boolean showCamera) {
            return this;
        }

        /** There is no camera here: the picker lists the pictures folder either way. */
        public Builder onlyCamera(boolean onlyCamera) {
            return this;
        }

        public Builder showGif(boolean showGif) {
            this.showGif = showGif;
            return this;
        }

        /** Starts the picker. */
        public PhotoPickConfig build() {
            Intent intent = new Intent(activity, PhotoPickActivity.class);
            intent.putExtra(EXTRA_MAX_PICK_SIZE, maxPickSize);
            intent.putExtra(EXTRA_SHOW_GIF, showGif);
            activity.startActivityForResult(intent, PICK_REQUEST_CODE);
            return new PhotoPickConfig();
        }
    }
}
