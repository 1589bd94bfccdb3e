/*
 * Navigation state lives in currentFolder alone. showFolder sets it, shows its path, and rebuilds
 * the sorted list of visible subfolders. Row taps feed a subfolder back into showFolder. Both the
 * bar's back and the system back go through onBackClicked, which climbs to the parent until it
 * reaches topFolder or a folder with no parent. Save writes currentFolder as the store path and
 * closes.
 */
package com.brinedor.starcamera.camera;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.analog.palette.instant.R;
import com.brinedor.starcamera.main.FullscreenActivity;
import com.wantu.setting.BackPathActionBarView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import unnamed.StorePathUtils;

/**
 * Folder browser that starts at the store path: a tap enters a folder, back goes up (and closes at
 * the top of the external storage), save makes the shown folder the store path.
 */
public class FileSystemActivity extends FullscreenActivity implements BackPathActionBarView.BackTopLayerListener {

    /**
     * Kept index-aligned with the adapter rows, so a clicked position maps straight to its File.
     * Both are rebuilt together in showFolder.
     */
    private final ArrayList<File> folders = new ArrayList<File>();
    private ArrayAdapter<String> adapter;
    private TextView pathText;
    private File topFolder;
    private File currentFolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_system_main);
        BackPathActionBarView actionBarView = (BackPathActionBarView) findViewById(R.id.actionBarView);
        actionBarView.saveButtomIsShow(true);
        actionBarView.setBackTopLayerListener(this);
        pathText = (TextView) findViewById(R.id.current_path);
        ListView folderList = (ListView) findViewById(R.id.folder_list);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        folderList.setAdapter(adapter);
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showFolder(folders.get(position));
            }
        });
        topFolder = Environment.getExternalStorageDirectory();
        // If the stored path is missing or unreadable, the list stays empty, but back still climbs
        // from it.
        showFolder(new File(StorePathUtils.getStorePath()));
    }

    private void showFolder(File folder) {
        currentFolder = folder;
        pathText.setText(folder.getAbsolutePath());
        folders.clear();
        // listFiles returns null when the path is not a readable directory. The list is then left
        // empty.
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory() && !child.isHidden()) {
                    folders.add(child);
                }
            }
        }
        // Case-insensitive order, so "camera" sorts before "Music".
        Collections.sort(folders, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        adapter.clear();
        for (File child : folders) {
            adapter.add(child.getName());
        }
    }

    @Override
    public void onSaveClicked() {
        // The folder shown is saved as is; nothing here checks that it can be written to.
        StorePathUtils.setStorePath(currentFolder.getAbsolutePath());
        finish();
    }

    @Override
    public void onBackClicked() {
        File parent = currentFolder.getParentFile();
        // Paths are compared as absolute strings. With top T, back from T/DCIM shows T, and back
        // at T closes. A start folder outside T climbs until getParentFile returns null at the
        // root.
        if (parent == null || currentFolder.getAbsolutePath().equals(topFolder.getAbsolutePath())) {
            finish();
        } else {
            showFolder(parent);
        }
    }

    @Override
    public void onBackPressed() {
        // System back follows the same climb-then-close rule instead of closing at once.
        onBackClicked();
    }
}
