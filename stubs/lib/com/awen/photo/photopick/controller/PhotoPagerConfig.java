// Stand-in for PhotoPick's PhotoPagerConfig (com.awen.photo.photopick.controller): opens a PhotoPagerActivity
// (or the given subclass) on a list of image URLs.
package com.awen.photo.photopick.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Builder collects the image URLs, start position and optional Bundle, and build() starts the
 * pager activity with them as extras; the save and animation settings are dropped.
 */
public class PhotoPagerConfig {

    public static final String EXTRA_URLS = "photopager_urls";
    public static final String EXTRA_POSITION = "photopager_position";
    public static final String EXTRA_BUNDLE = "photopager_bundle";

    private PhotoPagerConfig() {
    }

    public static class Builder {
        private final Activity activity;
        private final Class<?> pagerClass;
        private ArrayList<String> urls = new ArrayList<>();
        private int position;
        private Bundle bundle;

        public Builder(Activity activity, Class<?> pagerClass) {
            this.activity = activity;
            this.pagerClass = pagerClass;
        }

        public Builder setBigImageUrls(ArrayList<String> urls) {
            this.urls = urls;
            return this;
        }

        /** The stand-in pager offers no saving either way. */
        public Builder setSavaImage(boolean saveImage) {
            return this;
        }

        public Builder setBundle(Bundle bundle) {
            this.bundle = bundle;
            return this;
        }

        /** The pager opens without animation either way. */
        public Builder setOpenDownAnimate(boolean openDownAnimate) {
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        /** Starts the pager. */
        public PhotoPagerConfig build() {
            Intent intent = new Intent(activity, pagerClass);
            intent.putStringArrayListExtra(EXTRA_URLS, urls);
            intent.putExtra(EXTRA_POSITION, position);
            if (bundle != null) intent.putExtra(EXTRA_BUNDLE, bundle);
            activity.startActivity(intent);
            return new PhotoPagerConfig();
        }
    }
}
