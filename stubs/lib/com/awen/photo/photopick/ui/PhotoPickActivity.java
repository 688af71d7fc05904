// Stand-in for PhotoPick's picker screen (com.awen.photo.photopick.ui): lists the image files of the device's
// pictures folder (Environment.DIRECTORY_PICTURES, sub-folders included, newest first) and returns the checked
// ones, at most maxPickSize, as Photo objects whose thumb is the file path. Built in code, no resources.
package com.awen.photo.photopick.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.awen.photo.photopick.bean.Photo;
import com.awen.photo.photopick.controller.PhotoPickConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class PhotoPickActivity extends Activity {

    private final List<File> images = new ArrayList<>();
    private ListView listView;
    private Button confirm;
    private int maxPickSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择图片");
        maxPickSize = getIntent().getIntExtra(PhotoPickConfig.EXTRA_MAX_PICK_SIZE, 9);
        boolean showGif = getIntent().getBooleanExtra(PhotoPickConfig.EXTRA_SHOW_GIF, true);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), showGif);
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });

        List<String> names = new ArrayList<>();
        for (File f : images) names.add(f.getName());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView empty = new TextView(this);
        empty.setText("图片文件夹里没有图片");
        empty.setPadding(32, 32, 32, 32);
        root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        listView.setEmptyView(empty);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listView.getCheckedItemCount() > maxPickSize) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(PhotoPickActivity.this, "最多选择" + maxPickSize + "张图片", Toast.LENGTH_SHORT).show();
                }
                updateConfirm();
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        confirm = new Button(this);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithPicked();
            }
        });
        root.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        updateConfirm();

        setContentView(root);
    }

    private void collect(File dir, boolean showGif) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, showGif);
                continue;
            }
            String name = f.getName().toLowerCase(Locale.US);
            if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".webp")
                    || name.endsWith(".bmp") || (showGif && name.endsWith(".gif"))) {
                images.add(f);
            }
        }
    }

    private void updateConfirm() {
        confirm.setText("确定(" + listView.getCheckedItemCount() + "/" + maxPickSize + ")");
        confirm.setEnabled(listView.getCheckedItemCount() > 0);
    }

    private void finishWithPicked() {
        ArrayList<Photo> picked = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < images.size(); i++) {
            if (checked.get(i)) {
                Photo p = new Photo();
                p.setId(i + 1);
                p.setThumb(images.get(i).getAbsolutePath());
                picked.add(p);
            }
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra(PhotoPickConfig.EXTRA_STRING_ARRAYLIST, picked);
        setResult(RESULT_OK, data);
        finish();
    }
}
