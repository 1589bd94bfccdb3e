/*
 * Builds the photo list once in onCreate by recursing through three roots and keeping files with
 * image extensions. It sorts them newest first and backs a grid of square-height cells, each a
 * third of the screen width. A tap only moves selectedIndex and redraws, so the bound cells show
 * the new border. The result is set only by the action bar's accept or back. Thumbnails are
 * decoded on each bind with a power-of-two sample size.
 */
package com.brinedor.starcamera.main.photoselector;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.analog.palette.instant.R;
import com.brinedor.photoselector.activity.PhotoActionBarView;
import com.brinedor.starcamera.main.FullscreenActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Locale;

import unnamed.StorePathUtils;

/**
 * Picks one photo from the store path, DCIM and Pictures (newest first). Accept returns RESULT_OK
 * with the photo's Uri as data (no data when nothing is selected); back cancels.
 */
public class SinglePhotoSelectorActivity extends FullscreenActivity implements PhotoActionBarView.PhotoActionBarListener {

    /**
     * Painted behind the selected cell's padding, where it shows as a frame.
     */
    private static final int SELECTED_COLOR = 0xFF2196F3;

    /**
     * Grid positions and selectedIndex both index this list, which does not change after onCreate.
     */
    private final ArrayList<File> photos = new ArrayList<File>();
    /**
     * -1 until a tap; accepting with -1 returns RESULT_OK without data.
     */
    private int selectedIndex = -1;
    private int thumbSize;
    private PhotoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_photo_selector);
        PhotoActionBarView actionBar = (PhotoActionBarView) findViewById(R.id.photo_action_bar);
        actionBar.transformTitleImage(false);
        actionBar.setNextButtonMode(PhotoActionBarView.ENextBottonMode.BUTTON);
        actionBar.setOnAcceptListener(this);

        // On a 1080 px wide screen this is 360 px. It sets both the cell height and the decode
        // target.
        thumbSize = getResources().getDisplayMetrics().widthPixels / 3;

        // Shared across the three scans, so a folder reached twice, such as a store path inside
        // DCIM, is scanned only once and its photos are not listed twice.
        HashSet<String> seenFolders = new HashSet<String>();
        collectPhotos(new File(StorePathUtils.getStorePath()), seenFolders);
        collectPhotos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), seenFolders);
        collectPhotos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), seenFolders);
        Collections.sort(photos, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Arguments are reversed to sort descending by modification time, newest first.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });

        GridView grid = (GridView) findViewById(R.id.photo_grid);
        grid.setEmptyView(findViewById(R.id.photo_empty));
        adapter = new PhotoAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void collectPhotos(File folder, HashSet<String> seenFolders) {
        // add returns false for a path already scanned, which ends this branch.
        if (!seenFolders.add(folder.getAbsolutePath())) {
            return;
        }
        // Null for a missing or unreadable folder, for example when Pictures does not exist.
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Hidden entries, whose names start with a dot on Android, are skipped, and so are
            // hidden folders with everything inside them.
            if (child.isHidden()) {
                continue;
            }
            if (child.isDirectory()) {
                collectPhotos(child, seenFolders);
            } else if (isImage(child.getName())) {
                photos.add(child);
            }
        }
    }

    private static boolean isImage(String name) {
        // Locale.US keeps the lowercasing the same under every device locale. Only the name is
        // checked, never the content.
        String lower = name.toLowerCase(Locale.US);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".webp");
    }

    private Bitmap loadThumbnail(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        decode(file, options);
        int sample = 1;
        // Doubles the sample while half the shorter side still reaches thumbSize. For 4000x3000
        // with thumbSize 360, 3000/16 is 187, so the sample stops at 8 and the image decodes at
        // 500x375.
        while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= thumbSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return decode(file, options);
    }

    /**
     * Opens a fresh stream on each call because the bounds pass consumes the first one. An
     * IOException, such as a file deleted since the scan, gives null.
     */
    private static Bitmap decode(File file, BitmapFactory.Options options) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void onAcceptClicked() {
        if (selectedIndex < 0) {
            setResult(RESULT_OK);
        } else {
            Intent data = new Intent();
            // Returns a file Uri for the chosen entry.
            data.setData(Uri.fromFile(photos.get(selectedIndex)));
            setResult(RESULT_OK, data);
        }
        finish();
    }

    @Override
    public void onPreClicked() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onTitleClicked() {
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = (ImageView) convertView;
            if (view == null) {
                view = new ImageView(SinglePhotoSelectorActivity.this);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setCropToPadding(true);
                // The cell height is fixed at thumbSize, and the width follows the grid column.
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, thumbSize));
            }
            // Decodes anew on every bind; a null bitmap leaves the cell blank.
            view.setImageBitmap(loadThumbnail(photos.get(position)));
            boolean selected = position == selectedIndex;
            // A border of thumbSize/16, for example 22 px at 360. cropToPadding keeps the image
            // inside the padding, so the background shows as a frame.
            int border = selected ? thumbSize / 16 : 0;
            view.setPadding(border, border, border, border);
            // The transparent 0 is needed because recycled cells may still carry the selected
            // colour.
            view.setBackgroundColor(selected ? SELECTED_COLOR : 0);
            return view;
        }
    }
}
