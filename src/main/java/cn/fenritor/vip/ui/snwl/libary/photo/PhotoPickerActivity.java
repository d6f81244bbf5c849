/*
 * Lets the user pick device images from a grid that is built in code. loadPhotos fills photos from
 * MediaStore, newest first, and PhotoAdapter draws one tile per path plus an optional leading
 * camera tile. Taps toggle paths in selected, up to maxCount. The done button returns selected,
 * while a successful camera capture returns only the new photo's path. Both exits go through
 * finishWith. When showCamera is true, each grid position is one higher than its photos index.
 */
package cn.fenritor.vip.ui.snwl.libary.photo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.fenritor.vip.ui.snwl.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片选择界面：设备图片网格，首格可拍照，最多选 MAX_COUNT 张
 */
public class PhotoPickerActivity extends Activity {
    /**
     * Request code that onActivityResult uses to recognize the camera result.
     */
    private static final int REQUEST_CAMERA = 1;
    /**
     * File paths in MediaStore order, filled once in onCreate; both the adapter and the click
     * handler index into it.
     */
    private final ArrayList<String> photos = new ArrayList<>();
    /**
     * Paths currently chosen. It starts from the caller's list, or empty when none was passed, and
     * is both drawn and returned.
     */
    private ArrayList<String> selected;
    private int maxCount;
    private boolean showCamera;
    /**
     * Target file of the latest camera launch; onActivityResult returns its path.
     */
    private File cameraFile;
    private GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Defaults used when the builder left an extra unset: up to 9 photos, with the camera tile
        // shown.
        maxCount = intent.getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 9);
        showCamera = intent.getBooleanExtra(PhotoPicker.EXTRA_SHOW_CAMERA, true);
        selected = intent.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
        // The preselected list may be absent; an empty list keeps the later contains, add and
        // remove calls from working on null.
        if (selected == null) {
            selected = new ArrayList<>();
        }
        // Loaded before the grid is built, so the first layout already has every tile.
        loadPhotos(intent.getBooleanExtra(PhotoPicker.EXTRA_SHOW_GIF, false));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setText(R.string.done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(selected);
            }
        });
        gridView = new GridView(this);
        gridView.setNumColumns(intent.getIntExtra(PhotoPicker.EXTRA_GRID_COLUMN, 3));
        gridView.setAdapter(new PhotoAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When showCamera is true, position 0 is the camera tile: it opens the camera and
                // changes no selection.
                if (showCamera && position == 0) {
                    openCamera();
                    return;
                }
                // Removes the camera offset: with showCamera, grid position 3 maps to photos index
                // 2; without it, position 3 maps to index 3.
                String path = photos.get(showCamera ? position - 1 : position);
                // Tapping a chosen path deselects it, even at the limit. A new path is added only
                // while fewer than maxCount are chosen. For example, with maxCount 9 and 9 already
                // chosen, a tap on a new photo only shows the toast.
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() < maxCount) {
                    selected.add(path);
                } else {
                    Toast.makeText(PhotoPickerActivity.this, "最多只能选择" + maxCount + "张", Toast.LENGTH_SHORT).show();
                }
                ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
            }
        });
        root.addView(done);
        // MATCH_PARENT height lets the grid fill the space below the done button.
        root.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
    }

    /**
     * Queries path and MIME type for external images, sorted by DATE_ADDED descending. Following
     * the projection order, column 0 is the path and column 1 the MIME type.
     */
    private void loadPhotos(boolean showGif) {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves photos empty, so the grid shows only the camera tile, if that is
        // enabled.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            // Rows whose type is exactly "image/gif" are skipped unless showGif is set; rows with
            // any other type, or a null type, are kept.
            if (showGif || !"image/gif".equals(cursor.getString(1))) {
                photos.add(cursor.getString(0));
            }
        }
        cursor.close();
    }

    private void openCamera() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The name uses the current time in milliseconds, so repeated captures get separate files
        // in the app's external pictures directory.
        cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app gets a content URI from the FileProvider registered as package name plus
        // ".fileprovider", not a raw file path; the flag below grants it write access.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, android.support.v4.content.FileProvider.getUriForFile(this,
                getPackageName() + ".fileprovider", cameraFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // If no app can handle image capture, the tap does nothing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CAMERA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful camera result with a target file is handled. It finishes at once with
        // that single path and leaves out any grid selection. A cancelled capture keeps the picker
        // open.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraFile != null) {
            ArrayList<String> taken = new ArrayList<>();
            taken.add(cameraFile.getAbsolutePath());
            finishWith(taken);
        }
    }

    /**
     * Shared exit: puts the list under PhotoPicker.KEY_SELECTED_PHOTOS, sets RESULT_OK and closes
     * the activity.
     */
    private void finishWith(ArrayList<String> paths) {
        Intent result = new Intent();
        result.putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, paths);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Builds a new view for every position; convertView is not reused.
     */
    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Adds one slot for the camera tile, so 5 photos with showCamera give 6 tiles.
            return photos.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            // Items are just their positions; getView and the click handler look up paths in
            // photos themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Square tiles: the height is the parent width divided by the column count, so 1080 px
            // over 3 columns gives 360 px. Math.max keeps a non-positive column count from
            // dividing by zero or going negative.
            int size = parent.getWidth() / Math.max(1, gridView.getNumColumns());
            if (showCamera && position == 0) {
                TextView camera = new TextView(PhotoPickerActivity.this);
                camera.setText(R.string.take_photo);
                camera.setTextColor(Color.WHITE);
                camera.setBackgroundResource(R.color.tile_camera);
                camera.setGravity(android.view.Gravity.CENTER);
                camera.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                return camera;
            }
            String path = photos.get(showCamera ? position - 1 : position);
            ImageView image = new ImageView(PhotoPickerActivity.this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 4 decodes at a quarter of the width and height, one sixteenth of the
            // pixels, which keeps thumbnails small.
            options.inSampleSize = 4;
            image.setImageBitmap(BitmapFactory.decodeFile(path, options));
            image.setPadding(6, 6, 6, 6);
            // Selection shows as the tile_checked background visible around the 6 px padding;
            // unselected tiles have a transparent background.
            image.setBackgroundResource(selected.contains(path) ? R.color.tile_checked : android.R.color.transparent);
            return image;
        }
    }
}
