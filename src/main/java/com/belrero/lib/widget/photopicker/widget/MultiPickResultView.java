/*
 * A FrameLayout holding a RecyclerView grid whose PhotoAdapter reads the outer photos list
 * directly: one Cell per photo, plus a trailing add cell while the view is editable and below its
 * limit. Adding goes through PhotoPickUtils: addPic opens the gallery with the current photos. The
 * host activity must forward its onActivityResult here so the merged list replaces the photos.
 * Deleting removes from the list in place, and tapping a photo opens PhotoPreview at that index.
 * init must run before adding or previewing, since both need the activity.
 */
package com.belrero.lib.widget.photopicker.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrero.lib.R;
import com.belrero.lib.imageloader.ImageLoaderHelper;
import com.belrero.lib.widget.photopicker.PhotoPickUtils;
import com.belrero.lib.widget.photopicker.PhotoPreview;

import java.util.ArrayList;

/**
 * Grid of photos. ACTION_SELECT: editable, with an "add" cell (opens the gallery) and a delete
 * mark on each photo. ACTION_ONLY_SHOW: view only; tapping a photo opens the preview.
 */
public class MultiPickResultView extends FrameLayout {
    public static final int ACTION_SELECT = 1;
    public static final int ACTION_ONLY_SHOW = 2;
    /**
     * Positions below photos.size() are photos; the one position after them, when present, is the
     * add cell.
     */
    private static final int TYPE_PHOTO = 0;
    private static final int TYPE_ADD = 1;

    private final RecyclerView recyclerView;
    private final PhotoAdapter adapter = new PhotoAdapter();
    /**
     * One list for the view's life, changed in place by showPics and deletes; getPhotos hands out
     * this same list, so outside changes show only after the next notify.
     */
    private final ArrayList<String> photos = new ArrayList<String>();
    /**
     * Null until init; addPic and preview do nothing while it is null.
     */
    private Activity activity;
    private int action = ACTION_SELECT;
    private int maxCount = 9;
    private int defultPic = android.R.drawable.ic_menu_add;

    public MultiPickResultView(Context context) {
        this(context, null);
    }

    public MultiPickResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setId(R.id.lib_rv_photos);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Image of the "add" cell. */
    public void setDefultPic(int resId) {
        defultPic = resId;
        adapter.notifyDataSetChanged();
    }

    /** action 1 = editable, 2 = view only; photos are copied; max is the most photos allowed. */
    public void init(Activity activity, int action, ArrayList<String> photos, int maxCount) {
        this.activity = activity;
        this.action = action;
        this.maxCount = maxCount;
        showPics(photos);
    }

    /** The current photos (file paths or urls). */
    public ArrayList<String> getPhotos() {
        return photos;
    }

    /** Replaces the shown photos. */
    public void showPics(ArrayList<String> list) {
        // Copy before clearing, so passing getPhotos() itself, which is this same list, does not
        // empty it.
        ArrayList<String> copy = list == null ? new ArrayList<String>() : new ArrayList<String>(list);
        photos.clear();
        photos.addAll(copy);
        // View-only grids use one column per photo, at most three; e.g. 2 photos give 2 columns
        // and 0 photos give 1. Editable grids always use 3.
        int span = action == ACTION_ONLY_SHOW ? Math.max(1, Math.min(3, photos.size())) : 3;
        ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(span);
        adapter.notifyDataSetChanged();
    }

    /** Opens the gallery to add photos up to the maximum. */
    public void addPic() {
        if (activity != null) {
            // PhotoPickUtils copies these photos as the starting selection and counts them against
            // maxCount.
            PhotoPickUtils.startPick(activity, photos, maxCount);
        }
    }

    /** Pass the activity's results here; gallery picks are added to the photos. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Fail and cancel leave the photos as they were.
        PhotoPickUtils.onActivityResult(requestCode, resultCode, data, new PhotoPickUtils.PickHandler() {
            @Override
            public void onPickSuccess(ArrayList<String> list) {
                showPics(list);
            }

            @Override
            public void onPreviewBack(ArrayList<String> list) {
                showPics(list);
            }

            @Override
            public void onPickFail(String error) {
            }

            @Override
            public void onPickCancle() {
            }
        });
    }

    private void preview(int position) {
        if (activity != null) {
            PhotoPreview.builder()
                    .setPhotos(new ArrayList<String>(photos))
                    .setAction(action)
                    .setCurrentItem(position)
                    .start(activity);
        }
    }

    private boolean showAddCell() {
        // E.g. maxCount 9 with 9 photos: no add cell, so getItemCount is 9.
        return action == ACTION_SELECT && photos.size() < maxCount;
    }

    private class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return photos.size() + (showAddCell() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            return position < photos.size() ? TYPE_PHOTO : TYPE_ADD;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The cell's scale type and id are fixed at creation by view type, so add and photo
            // cells are never recycled into each other.
            Cell cell = new Cell(parent.getContext(), viewType == TYPE_ADD);
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            Cell cell = (Cell) holder.itemView;
            // A single photo in view-only mode is drawn at 0.75 of its width in height; all other
            // cells are square.
            cell.ratio = action == ACTION_ONLY_SHOW && photos.size() == 1 ? 0.75f : 1f;
            if (getItemViewType(position) == TYPE_ADD) {
                cell.image.setImageResource(defultPic);
                cell.image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addPic();
                    }
                });
                return;
            }
            ImageLoaderHelper.getInstance().loadImage(getContext(), photos.get(position), cell.image);
            cell.delete.setVisibility(action == ACTION_SELECT ? View.VISIBLE : View.GONE);
            cell.delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position read at click time, since earlier deletes shift positions after
                    // binding; the range check drops stale or NO_POSITION clicks.
                    int index = holder.getAdapterPosition();
                    if (index >= 0 && index < photos.size()) {
                        photos.remove(index);
                        // A full refresh also brings back the add cell once the count falls below
                        // maxCount.
                        notifyDataSetChanged();
                    }
                }
            });
            cell.image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = holder.getAdapterPosition();
                    if (index >= 0) {
                        preview(index);
                    }
                }
            });
        }
    }

    /** Grid cell whose height follows its width. */
    private static class Cell extends FrameLayout {
        final ImageView image;
        final ImageView delete;
        float ratio = 1f;

        Cell(Context context, boolean addCell) {
            super(context);
            // 3 dp of padding around each cell forms the gaps of the grid.
            int padding = (int) (3 * getResources().getDisplayMetrics().density);
            setPadding(padding, padding, padding, padding);
            // RecyclerView.LayoutParams because the cell is a direct RecyclerView item.
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            image = new ImageView(context);
            image.setScaleType(addCell ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
            image.setId(addCell ? R.id.lib_iv_add : R.id.lib_iv_photo);
            if (addCell) {
                image.setContentDescription(context.getString(R.string.lib_add_photo));
            }
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            delete = new ImageView(context);
            delete.setId(R.id.lib_iv_delete);
            delete.setImageResource(android.R.drawable.ic_delete);
            delete.setContentDescription(context.getString(R.string.lib_delete_photo));
            delete.setVisibility(View.GONE);
            int size = (int) (22 * getResources().getDisplayMetrics().density);
            addView(delete, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Height from width: e.g. 360 px wide at ratio 0.75 gives 270 px; the parent's height
            // spec is ignored.
            int height = (int) (width * ratio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }
}
