package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.adapter.FolderAdapter;
import com.calsalio.hetsettingsdk.adapter.ImageAdapter;
import com.calsalio.hetsettingsdk.bean.FeedbackImage;
import com.calsalio.hetsettingsdk.bean.FeedbackImageFolder;
import com.calsalio.hetsettingsdk.ui.activity.HetSettingBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从相册选反馈图片
 * 输入：select_count_mode（1 多选），max_select_count，default_result（已选路径）
 * 返回：select_result（选中的路径）
 */
public class PhotoPickerActivity extends HetSettingBaseActivity {

    private ImageAdapter imageAdapter;
    private FolderAdapter folderAdapter;
    private ListView folderList;
    private TextView folderSwitch;
    private final List<FeedbackImage> allImages = new ArrayList<>();
    private final List<FeedbackImageFolder> folders = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private int maxCount = 1;
    private boolean multiMode = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_picker;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.all_image));
        applyTopBarStyle();
        Intent intent = getIntent();
        maxCount = intent.getIntExtra("max_select_count", 1);
        multiMode = intent.getIntExtra("select_count_mode", 1) == 1;
        ArrayList<String> defaults = intent.getStringArrayListExtra("default_result");
        if (defaults != null) {
            for (String path : defaults) {
                // 列表里可能有“添加”占位，只保留真实文件
                if (path != null && new File(path).isFile()) {
                    selected.add(path);
                }
            }
        }

        GridView grid = (GridView) findViewById(R.id.gv_photo_picker);
        folderList = (ListView) findViewById(R.id.lv_photo_folder);
        folderSwitch = (TextView) findViewById(R.id.tv_photo_folder);

        imageAdapter = new ImageAdapter(this);
        imageAdapter.setCheckable(multiMode);
        grid.setAdapter(imageAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onImageClick(imageAdapter.getItem(position));
            }
        });

        folderAdapter = new FolderAdapter(this);
        folderList.setAdapter(folderAdapter);
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showFolder(position);
                folderList.setVisibility(View.GONE);
            }
        });
        folderSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                folderList.setVisibility(folderList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        setRightText(getString(R.string.common_setting_sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });

        loadImages();
        folderAdapter.setFolders(folders);
        showFolder(0);
    }

    private void onImageClick(FeedbackImage image) {
        if (image == null) {
            return;
        }
        if (!multiMode) {
            selected.clear();
            selected.add(image.path);
            finishWithResult();
            return;
        }
        if (selected.contains(image.path)) {
            selected.remove(image.path);
        } else {
            if (selected.size() >= maxCount) {
                Toast.makeText(this, getString(R.string.common_setting_picture_max, maxCount), Toast.LENGTH_SHORT).show();
                return;
            }
            selected.add(image.path);
        }
        imageAdapter.toggleSelection(image);
    }

    /**
     * 0 为全部图片，其余为各文件夹
     */
    private void showFolder(int position) {
        folderAdapter.setSelectedPosition(position);
        FeedbackImageFolder folder = folderAdapter.getItem(position);
        List<FeedbackImage> images = folder == null ? allImages : folder.images;
        imageAdapter.setImages(new ArrayList<>(images));
        imageAdapter.setSelectedPaths(selected);
        folderSwitch.setText(folder == null ? getString(R.string.all_image) : folder.name);
    }

    private void loadImages() {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                FeedbackImage image = new FeedbackImage(path, cursor.getString(1), cursor.getLong(2));
                allImages.add(image);
                File parent = new File(path).getParentFile();
                if (parent == null) {
                    continue;
                }
                FeedbackImageFolder folder = findFolder(parent.getAbsolutePath());
                if (folder == null) {
                    folder = new FeedbackImageFolder();
                    folder.name = parent.getName();
                    folder.path = parent.getAbsolutePath();
                    folder.cover = image;
                    folders.add(folder);
                }
                folder.images.add(image);
            }
        } catch (SecurityException e) {
            Toast.makeText(this, R.string.common_msg_no_external, Toast.LENGTH_SHORT).show();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private FeedbackImageFolder findFolder(String path) {
        for (FeedbackImageFolder folder : folders) {
            if (folder.path.equalsIgnoreCase(path)) {
                return folder;
            }
        }
        return null;
    }

    private void finishWithResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra("select_result", new ArrayList<>(selected));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (folderList != null && folderList.getVisibility() == View.VISIBLE) {
            folderList.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }
}
