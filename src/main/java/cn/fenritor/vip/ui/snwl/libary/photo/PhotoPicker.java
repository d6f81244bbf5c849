/*
 * Builds the launch intent for PhotoPickerActivity. Each builder setter stores one extra under a
 * key declared here, and start sets the target class and launches the activity for a result. The
 * activity reads the same keys, so a renamed key has to match on both sides.
 */
package cn.fenritor.vip.ui.snwl.libary.photo;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * 图片选择：打开 PhotoPickerActivity，结果在 SELECTED_PHOTOS 中返回所选路径
 */
public class PhotoPicker {
    /**
     * Public because callers read the returned list from the result intent with this key; the same
     * key also carries preselected paths into the picker.
     */
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final String EXTRA_GRID_COLUMN = "COLUMN";
    static final String EXTRA_SHOW_GIF = "SHOW_GIF";
    static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        /**
         * A single intent collects every setter's extra; calling a setter again overwrites the
         * earlier value.
         */
        private final Intent intent = new Intent();

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            intent.putExtra(EXTRA_MAX_COUNT, photoCount);
            return this;
        }

        public PhotoPickerBuilder setGridColumnCount(int columnCount) {
            intent.putExtra(EXTRA_GRID_COLUMN, columnCount);
            return this;
        }

        public PhotoPickerBuilder setShowGif(boolean showGif) {
            intent.putExtra(EXTRA_SHOW_GIF, showGif);
            return this;
        }

        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
            return this;
        }

        public PhotoPickerBuilder setSelected(ArrayList<String> selected) {
            intent.putStringArrayListExtra(KEY_SELECTED_PHOTOS, selected);
            return this;
        }

        /**
         * Extras that were never set fall back to PhotoPickerActivity's defaults: 9 photos, 3
         * columns, camera tile shown and GIFs hidden.
         */
        public void start(Activity activity, int requestCode) {
            intent.setClass(activity, PhotoPickerActivity.class);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
