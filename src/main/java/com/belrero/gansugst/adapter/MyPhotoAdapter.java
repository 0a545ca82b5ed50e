/*
 * Shows a grid of photo file paths in one of two modes chosen by action. With action 1 the grid is
 * editable: photos get a delete button, and while there are fewer than size photos, a trailing
 * cell opens the camera after a permission check. With action 2 the photos are only shown. In both
 * modes, tapping a photo opens PhotoPreview at that index. The context must be a BaseActivity,
 * since the camera launch, permission requests and toasts all cast to it.
 */
package com.belrero.gansugst.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.lib.widget.photopicker.PhotoPreview;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyPhotoAdapter extends RecyclerView.Adapter<MyPhotoAdapter.PhotoViewHolder> implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Backing list, held by reference. add and refresh change it in place and delete removes from
     * it, so the caller's list changes too.
     */
    private ArrayList<String> photoPaths;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * 1 selects the editable mode and 2 the view-only mode; with any other value no images or
     * clicks are bound.
     */
    private int action;
    /**
     * Maximum photo count in action 1. With the default of 0 the add cell never appears.
     */
    private int size;
    private int defultPic = R.drawable.ic_picker_pic_default;

    public void setAction(int action) {
        this.action = action;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setDefultPic(int defultPic) {
        this.defultPic = defultPic;
    }

    public MyPhotoAdapter(Context mContext, ArrayList<String> photoPaths) {
        this.photoPaths = photoPaths;
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
        // Computed here because it needs the context's display density; the 8dp padding is applied
        // only in action 1.
        padding = dip2Px(8);
    }

    /**
     * Appends and redraws. Null or empty input changes nothing and skips the redraw; refresh, by
     * contrast, always clears and redraws.
     */
    public void add(ArrayList<String> data) {
        if (data != null && data.size() > 0) {
            this.photoPaths.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void refresh(ArrayList<String> data) {
        this.photoPaths.clear();
        if (data != null && data.size() > 0) {
            this.photoPaths.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.picker_item_photo, parent, false);
        return new PhotoViewHolder(itemView);
    }

    int padding;

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. At density 1.33, 8dp is 10.64,
     * plus 0.5 gives 11.14, which is stored as 11.
     */
    public int dip2Px(int dpValue) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 使用当前系统时间作为图片的名称
     */
    private String getPhotoFileName() {
        // The name is the literal IMG, an underscore and the time to the second, plus .png. Two
        // captures within the same second get the same file name.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMddHHmmss");
        return dateFormat.format(date) + ".png";
    }

    /**
     * Request code for the camera activity; its result goes to the hosting activity's
     * onActivityResult under this code.
     */
    private static final int CAMERA_WITH_DATA = 3023;

    File mCurrentPhotoFile;// 照相机拍照得到的图片

    /**
     * 生成拍照Intent，照片输出到mCurrentPhotoFile
     */
    public Intent getTakePickIntent(File f) {
        // The output URI is built from mCurrentPhotoFile, so takePhoto assigns that field before
        // calling this.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
        intent.putExtra("return-data", false);
        return intent;
    }

    private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera");

    public void takePhoto() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡
            PHOTO_DIR.mkdirs();// 创建照片的存储目录
            mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());// 给新照的照片文件命名
            // Stored in GlobalData so the path outlives this call; the camera result itself goes
            // to the activity.
            GlobalData.imgPath = mCurrentPhotoFile.getPath();
            if (!mCurrentPhotoFile.exists()) {
                // A failed createNewFile is only logged, and the camera is still launched with the
                // same target file.
                try {
                    mCurrentPhotoFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            final Intent intent = getTakePickIntent(mCurrentPhotoFile);
            ((BaseActivity) mContext).startActivityForResult(intent, CAMERA_WITH_DATA);
        } else {
            ((BaseActivity) mContext).showShortToast("没有SD卡");
        }
    }

    /**
     * Permissions the add cell requests before it opens the camera.
     */
    protected String[] needPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * 启动相机权限存在检测
     */
    public void checkPermission(String... permissions) {
        List<String> needRequestPermissonList = findDeniedPermissions(permissions);
        // Requests only the permissions that are still needed; if none are needed, the camera
        // opens right away. Both paths end in takePhoto, the request path by way of
        // onRequestPermissionsResult.
        if (null != needRequestPermissonList
                && needRequestPermissonList.size() > 0) {
            ActivityCompat.requestPermissions(
                    (BaseActivity) mContext,
                    needRequestPermissonList.toArray(
                            new String[needRequestPermissonList.size()]),
                    PERMISSON_REQUESTCODE);
        } else {
            takePhoto();
        }
    }

    /**
     * 获取权限集中需要申请权限的列表
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissonList = new ArrayList<String>();
        for (String perm : permissions) {
            // A permission counts as needed if it is not granted, or if the system says a
            // rationale should be shown for it.
            if (ContextCompat.checkSelfPermission((BaseActivity) mContext,
                    perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(
                    (BaseActivity) mContext, perm)) {
                needRequestPermissonList.add(perm);
            }
        }
        return needRequestPermissonList;
    }

    /**
     * 检测是否所有的权限都已经授权
     */
    private boolean verifyPermissions(int[] grantResults) {
        // An empty result array counts as not granted.
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Must match the code checked in onRequestPermissionsResult; results with any other code are
     * ignored there.
     */
    private static final int PERMISSON_REQUESTCODE = 0;

    /**
     * The system delivers permission results to the activity, so this runs only when the activity
     * passes them on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSON_REQUESTCODE) {
            if (!verifyPermissions(grantResults)) {
                ((BaseActivity) mContext).showShortToast("你当前未打开权限，无法启用相机");
            } else {
                takePhoto();
            }
        }
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, final int position) {
        // Padding is set only in the editable mode.
        if (this.action == 1) {
            holder.ivPhoto.setPadding(padding, padding, padding, padding);
            // The last cell is the add cell only while the photo count is below size. With size 3
            // and two photos, position 2 is the add cell; with three photos, position 2 is a
            // normal photo.
            if (position == getItemCount() - 1 && photoPaths.size() < size) {

                // The add cell shows defultPic as both the placeholder and the error image.
                Glide.with(mContext)
                        .load("")
                        .centerCrop()
                        .thumbnail(0.1f)
                        .placeholder(defultPic)
                        .error(defultPic)
                        .into(holder.ivPhoto);
                holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkPermission(needPermissions);
                    }
                });
                // Hidden explicitly because a recycled holder may have shown it for a photo.
                holder.deleteBtn.setVisibility(View.GONE);
            } else {

                Log.e("file", photoPaths.get(position));
                Uri imageUri = null;
                // In this mode the paths are local files and are turned into file URIs. The
                // view-only mode passes the path string to Glide unchanged.
                imageUri = Uri.fromFile(new File(photoPaths.get(position)));
                Glide.with(mContext)
                        .load(imageUri)
                        .centerCrop()
                        .thumbnail(0.1f)
                        .placeholder(R.drawable.bg_rectangle_picker_default_weixin)
                        .error(R.drawable.ic_picker_broken_image_black)
                        .into(holder.ivPhoto);
                holder.deleteBtn.setVisibility(View.VISIBLE);
                holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removing a photo can bring back the add cell, because getItemCount
                        // compares the shorter list with size. The full redraw rebinds every
                        // position.
                        photoPaths.remove(position);
                        notifyDataSetChanged();
                    }
                });
                holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The preview gets the whole list, this index and the current action.
                        PhotoPreview.builder()
                                .setPhotos(photoPaths)
                                .setAction(action)
                                .setCurrentItem(position)
                                .start((Activity) MyPhotoAdapter.this.mContext);
                    }
                });


            }
        } else if (this.action == 2) {
            Glide.with(mContext)
                    .load(photoPaths.get(position))
                    .centerCrop()
                    .thumbnail(0.1f)
                    .placeholder(R.drawable.bg_rectangle_picker_default_weixin)
                    .error(R.drawable.ic_picker_broken_image_black)
                    .into(holder.ivPhoto);

            holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoPreview.builder()
                            .setPhotos(photoPaths)
                            .setAction(action)
                            .setCurrentItem(position)
                            .start((Activity) MyPhotoAdapter.this.mContext);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra cell with action 1 while the count is below size. With size 3: two photos give
        // 3 cells, three photos give 3.
        return this.action == 1 && this.photoPaths.size() < size ? this.photoPaths.size() + 1 : this.photoPaths.size();
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivPhoto;
        private View vSelected;
        public View cover, deleteBtn;

        /**
         * The selection marker and cover are always hidden. The delete button starts hidden and is
         * shown per bind in action 1.
         */
        public PhotoViewHolder(View itemView) {
            super(itemView);

            ivPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
            vSelected = itemView.findViewById(R.id.v_selected);
            vSelected.setVisibility(View.GONE);
            cover = itemView.findViewById(R.id.cover);
            cover.setVisibility(View.GONE);
            deleteBtn = itemView.findViewById(R.id.v_delete);
            deleteBtn.setVisibility(View.GONE);
        }
    }
}
