/*
 * Lists the images MediaStore reports that still exist as files, grouped into an all-images entry
 * plus one entry per parent directory, and lets the user tick paths in a grid that can start with
 * a camera cell. The folder in shown and the paths in selected are the shared state. onItemClick
 * and onActivityResult change selected, show redraws the grid and the done count, and done writes
 * selected back into the parameter and finishes with RESULT_OK. A camera shot first inserts an
 * empty MediaStore row whose Uri survives recreation; the shot then either joins the selection and
 * returns at once, or its row is deleted.
 */
package com.example.cameralibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.ImageInfo;
import com.example.cameralibrary.model.CameraSdkParameterInfo;
import com.example.cameralibrary.model.FolderInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The photo picker the app starts by class name with a CameraSdkParameterInfo under
 * "extra_camerasdk_parameter": lists the device's images (MediaStore) by folder, ticks up to
 * max_image of them (one in single mode, which returns at once), offers the camera first when
 * show_camera is set, and returns the ticked paths in image_list under the same extra.
 */
public class PhotoPickActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * The same key carries the incoming request and the returned result, and PreviewActivity reads
     * its parameter under it too.
     */
    public static final String EXTRA_PARAMETER = "extra_camerasdk_parameter";
    /**
     * onActivityResult checks this request code before it treats a result as the camera's.
     */
    private static final int REQUEST_CAMERA = 100;

    /**
     * Holds the caller's options; onCreate puts a default instance here when none was sent, and
     * done sends this same object back with image_list replaced.
     */
    private CameraSdkParameterInfo mParameter;
    private final List<FolderInfo> folders = new ArrayList<>();
    /**
     * The folder whose images the grid shows; it stays null until the first show call, and
     * PhotoAdapter.getCount treats null as an empty grid.
     */
    private FolderInfo shown;
    /**
     * Ticked paths in the order they were ticked; this starts as a copy of the passed image_list,
     * so the caller's list is untouched until done.
     */
    private ArrayList<String> selected;
    /**
     * The MediaStore row for the pending camera shot; it is non-null only between launching the
     * camera and handling its result.
     */
    private Uri cameraUri;
    private TextView tv_done;
    private TextView tv_folder;
    private PhotoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_pick);
        mParameter = (CameraSdkParameterInfo) getIntent().getSerializableExtra(EXTRA_PARAMETER);
        if (mParameter == null) {
            mParameter = new CameraSdkParameterInfo();
        }
        selected = new ArrayList<>(mParameter.getImage_list());
        // Restored so that a camera result arriving after the activity was recreated still finds
        // the row it must read or delete.
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("camera_uri");
        }
        tv_done = (TextView) findViewById(R.id.pick_done);
        tv_folder = (TextView) findViewById(R.id.pick_folder);
        tv_done.setOnClickListener(this);
        tv_folder.setOnClickListener(this);
        findViewById(R.id.pick_back).setOnClickListener(this);
        // Single mode returns on the first tap, so the done button and its count are hidden.
        tv_done.setVisibility(mParameter.isSingle_mode() ? View.GONE : View.VISIBLE);
        // Runs before the adapter is attached, because the show call below needs the folder list
        // filled.
        loadFolders();
        adapter = new PhotoAdapter();
        GridView grid = (GridView) findViewById(R.id.pick_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        // Index 0 is always the all-images entry, which is added before the query, so this works
        // even on a device with no images.
        show(folders.get(0));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("camera_uri", cameraUri);
    }

    /**
     * The selection limit: 1 in single mode, otherwise max_image, e.g. 9 with the parameter's
     * default.
     */
    private int max() {
        return mParameter.isSingle_mode() ? 1 : mParameter.getMax_image();
    }

    /** All images first, then one folder per directory holding images, newest images first. */
    private void loadFolders() {
        FolderInfo all = new FolderInfo();
        all.name = "所有图片";
        all.path = "";
        all.imageInfos = new ArrayList<>();
        folders.add(all);
        // Only the file path column is read, newest first, so each folder's list runs from newest
        // to oldest and the first image met in a directory becomes its cover.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // Without a cursor the picker shows just the empty all-images entry, with no cover.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            // Rows with no path, or whose file no longer exists, are skipped and appear in no
            // folder.
            if (path == null || !new File(path).isFile()) {
                continue;
            }
            ImageInfo image = new ImageInfo();
            image.setSource_image(path);
            all.imageInfos.add(image);
            File dir = new File(path).getParentFile();
            // A probe carrying only the directory path; indexOf matches it against existing
            // entries through FolderInfo's equals, and a new entry is added only when none
            // matches.
            FolderInfo folder = new FolderInfo();
            folder.path = dir.getAbsolutePath();
            int index = folders.indexOf(folder);
            if (index < 0) {
                folder.name = dir.getName();
                folder.cover = image;
                folder.imageInfos = new ArrayList<>();
                folders.add(folder);
            } else {
                folder = folders.get(index);
            }
            // Example: /a/1.jpg, /b/2.jpg and /a/3.jpg in that order give all [1,2,3], /a [1,3]
            // with cover 1, and /b [2] with cover 2; the same ImageInfo object sits in both the
            // all list and its folder's list.
            folder.imageInfos.add(image);
        }
        cursor.close();
        // The all entry's cover is the newest image overall, and it stays unset when nothing was
        // found.
        if (!all.imageInfos.isEmpty()) {
            all.cover = all.imageInfos.get(0);
        }
    }

    /**
     * Every change of folder or selection comes through here, so the title, the grid ticks and the
     * count, e.g. 完成(2/9), stay in step.
     */
    private void show(FolderInfo folder) {
        shown = folder;
        tv_folder.setText(folder.name);
        adapter.notifyDataSetChanged();
        tv_done.setText("完成(" + selected.size() + "/" + max() + ")");
    }

    /**
     * When this is true, grid position 0 is the camera and every image position is shifted by one.
     */
    private boolean cameraCell() {
        return mParameter.isShow_camera();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (cameraCell() && position == 0) {
            // In multi mode a full selection blocks a new shot; in single mode the shot replaces
            // the pick, so it is always allowed.
            if (selected.size() >= max() && !mParameter.isSingle_mode()) {
                Toast.makeText(this, "最多只能选择" + max() + "张图片", Toast.LENGTH_SHORT).show();
                return;
            }
            // The camera writes into a MediaStore row created here, named IMG_ plus the current
            // milliseconds; its Uri is kept for onActivityResult, which reads the file path from
            // it or deletes it.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(intent, REQUEST_CAMERA);
            return;
        }
        // adapter.getItem already removes the camera cell's offset, so this position maps straight
        // to an image.
        String path = ((ImageInfo) adapter.getItem(position)).getSource_image();
        // Single mode replaces any earlier pick and returns at once. Multi mode toggles the path
        // and refuses a new one once max() paths are ticked, e.g. a tenth when the limit is 9.
        if (mParameter.isSingle_mode()) {
            selected.clear();
            selected.add(path);
            done();
        } else if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= max()) {
            Toast.makeText(this, "最多只能选择" + max() + "张图片", Toast.LENGTH_SHORT).show();
        } else {
            selected.add(path);
        }
        // Redraws the ticks and the count after any change, including after done in single mode.
        show(shown);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pick_done) {
            done();
        } else if (v.getId() == R.id.pick_back) {
            finish();
        } else if (v.getId() == R.id.pick_folder) {
            // Dialog entries follow the order of folders, so the tapped index maps straight back
            // to a folder; each entry reads name(count).
            String[] names = new String[folders.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = folders.get(i).name + "(" + folders.get(i).imageInfos.size() + ")";
            }
            new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    show(folders.get(which));
                }
            }).show();
        }
    }

    /**
     * Hands back the same parameter object with image_list set to the ticked paths, so its other
     * settings return unchanged.
     */
    private void done() {
        mParameter.setImage_list(selected);
        Intent data = new Intent();
        data.putExtra(EXTRA_PARAMETER, mParameter);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, and any result when no camera row is pending.
        if (requestCode != REQUEST_CAMERA || cameraUri == null) {
            return;
        }
        String path = null;
        // The file path is read from the row inserted before the shot.
        Cursor cursor = getContentResolver().query(cameraUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        // A shot counts only on RESULT_OK with a non-empty file. File.length is 0 for a missing
        // file, so a cancelled capture falls to the delete branch and leaves no empty row.
        if (resultCode == RESULT_OK && path != null && new File(path).length() > 0) {
            // An accepted shot ends the picker at once in both modes: single mode returns only the
            // shot, while multi mode appends it to the ticked paths.
            if (mParameter.isSingle_mode()) {
                selected.clear();
            }
            selected.add(path);
            done();
        } else {
            getContentResolver().delete(cameraUri, null, null);
        }
        // Cleared after either branch, so a later result with this request code is ignored.
        cameraUri = null;
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null shown means show has not run yet; otherwise the camera, when enabled, adds
            // one extra cell.
            return shown == null ? 0 : shown.imageInfos.size() + (cameraCell() ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            // The camera cell returns null, which getView uses to tell it apart; e.g. with the
            // camera on, position 3 returns image index 2.
            return cameraCell() ? (position == 0 ? null : shown.imageInfos.get(position - 1)) : shown.imageInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_photo_pick, parent, false);
            }
            SimpleDraweeView image = (SimpleDraweeView) convertView.findViewById(R.id.pick_image);
            CheckBox check = (CheckBox) convertView.findViewById(R.id.pick_check);
            View camera = convertView.findViewById(R.id.pick_camera);
            ImageInfo info = (ImageInfo) getItem(position);
            // Each visibility is set both ways on every bind, because convertView may be a
            // recycled camera cell or image cell.
            camera.setVisibility(info == null ? View.VISIBLE : View.GONE);
            image.setVisibility(info == null ? View.GONE : View.VISIBLE);
            // Tick boxes appear only on image cells, and only in multi mode.
            check.setVisibility(info == null || mParameter.isSingle_mode() ? View.GONE : View.VISIBLE);
            if (info != null) {
                image.setImageURI(Uri.fromFile(new File(info.getSource_image())));
                // The checked state comes from selected, so a recycled view never keeps another
                // image's tick.
                check.setChecked(selected.contains(info.getSource_image()));
            }
            return convertView;
        }
    }
}
