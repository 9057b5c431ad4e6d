/*
 * A grid for picking up to three photos. Picture cells are followed by one add cell until three
 * are held. Tapping the add cell opens a dialog for the gallery or the camera, and the host
 * activity launches that choice. The host must forward its onActivityResult here, so that the
 * chosen file is compressed and the output path added to picPaths, which the adapter reads. The
 * delete icon removes a photo, tapping a photo opens PhotoBrowseActivity, and getPictures gives a
 * copy of the current paths.
 */
package cc.solvabex.yqmuseum.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import cc.solvabex.yqmuseum.App;
import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.utils.DisplayUtils;
import cc.solvabex.yqmuseum.utils.FileUtils;
import cc.solvabex.yqmuseum.utils.ImageLoader;
import cc.solvabex.yqmuseum.utils.MediaStoreUtils;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectGridView extends GridView {

    private static final String TAG = "PictureSelectGridView";

    /**
     * The host sees these request codes in its own onActivityResult, so its own codes must differ
     * from them.
     */
    private static final int REQUEST_PICK_PICTURE = 18181;
    private static final int REQUEST_TAKE_PHOTO = 18182;

    private static final int MAX_COUNT = 3; //图片最大个数
    private AlertDialog addPhotoDialog;
    private ArrayList<String> picPaths;
    private Activity hostActivity;
    private GridAdapter gridAdapter;
    private Context context;
    private int gridSize;
    /**
     * Set just before the camera starts and read back in onActivityResult, so this same view
     * instance must receive the result.
     */
    private String takePhotoPath;

    public PictureSelectGridView(Context context) {
        this(context, null);
    }
    public PictureSelectGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public PictureSelectGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // In a layout preview the context may not be an Activity, so the cast is skipped there; at
        // runtime a non-Activity context throws ClassCastException.
        if(!isInEditMode()) {
            hostActivity = (Activity) context;
        }
        picPaths = new ArrayList<>(MAX_COUNT);
        // Cells are 68dp square. With AUTO_FIT and NO_STRETCH, columns keep this width and as many
        // as fit are laid out with 14dp gaps.
        gridSize = DisplayUtils.dp2px(context, 68);
        setNumColumns(GridView.AUTO_FIT);
        setColumnWidth(gridSize);
        setStretchMode(GridView.NO_STRETCH);
        setHorizontalSpacing(DisplayUtils.dp2px(context, 14));
        setVerticalSpacing(DisplayUtils.dp2px(context, 14));
        gridAdapter = new GridAdapter();
        setAdapter(gridAdapter);
    }

    /**
     * 在宿主Activity或者Fragment的onActivityResult函数中调用
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 结果携带的参数
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // A cancelled picker or camera returns nothing, and the grid is left unchanged.
        if(resultCode != Activity.RESULT_OK){
            return;
        }
        if(requestCode == REQUEST_PICK_PICTURE){
            // The gallery returns a content URI, which MediaStoreUtils turns into a file path for
            // the existence check.
            compressPicture(MediaStoreUtils.getMediaPath(context, data.getData()));
        } else if(requestCode == REQUEST_TAKE_PHOTO){
            // The camera returns no path, so the one saved when it was launched is used.
            compressPicture(takePhotoPath);
        }
    }

    public List<String> getPictures(){
        // A copy is returned, so callers cannot change the grid's list.
        return new ArrayList<>(picPaths);
    }

    private void compressPicture(String path){
        // A path that does not resolve to an existing file gives a toast, and nothing is added.
        if(!FileUtils.fileExists(path)){
            Toast.makeText(context, "照片不存在", Toast.LENGTH_LONG).show();
            return;
        }
        // Tiny is initialised on every compression, with the application context.
        Tiny.getInstance().init(App.getInstance());
        Tiny.getInstance().source(path).asFile().compress(new FileCallback() {
            @Override
            public void callback(boolean isSuccess, String outfile) {
                // Only the compressed output path is stored, never the source path.
                if(isSuccess){
                    picPaths.add(outfile);
                    gridAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(context, "照片压缩失败", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    private void showAddPhotoDialog(){
        // The dialog is built on the first tap and reused afterwards.
        if(addPhotoDialog != null){
            addPhotoDialog.show();
        } else {
            String[] items = {"从相册选择", "拍照"};
            addPhotoDialog = new AlertDialog.Builder(context).setTitle("添加照片")
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(which == 0){
                                MediaStoreUtils.pickImage(hostActivity, REQUEST_PICK_PICTURE);
                            } else if(which == 1){
                                // getExternalFilesDir returns null when external storage is not
                                // available, so the camera is not started.
                                File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                                if(dir == null){
                                    Toast.makeText(context, "外部存储目录不可用，不能进行拍照", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // The millisecond timestamp keeps each capture's file name
                                // distinct.
                                String filename = "temp"+System.currentTimeMillis()+".jpg";
                                takePhotoPath = dir.getPath()+ File.separator + filename;
                                Log.d(TAG, "拍照保存路径：" + takePhotoPath);
                                MediaStoreUtils.takePhoto(hostActivity, REQUEST_TAKE_PHOTO, takePhotoPath);
                            }
                        }
                    })
                    .setNegativeButton("取消", null)
                    .setCancelable(true)
                    .create();
            addPhotoDialog.show();
        }
    }


    private class GridAdapter extends BaseAdapter {

        private final static int TYPE_PICTURE = 0;
        private final static int TYPE_ADD = 1;

        @Override
        public int getItemViewType(int position) {
            // Positions below the picture count are pictures; the position equal to the count is
            // the add cell.
            return position < picPaths.size() ? TYPE_PICTURE : TYPE_ADD;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getCount() {
            int size = picPaths.size();
            // 0 photos give 1 cell (add only), 2 give 3 cells (two photos plus add), and 3 give 3
            // cells with no add cell, which caps the grid at MAX_COUNT.
            return size < MAX_COUNT ? size + 1 : MAX_COUNT;
        }

        @Override
        public Object getItem(int position) {
            // The add cell has no path, so it reports an empty string.
            return getItemViewType(position) == TYPE_PICTURE ? picPaths.get(position) : "";
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int itemViewType = getItemViewType(position);
            if(itemViewType == TYPE_PICTURE){
                ViewHolder holder;
                if(convertView == null){
                    holder = createPictureView();
                    convertView = holder.itemView;
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Recycled cells change position, so the listeners are recreated on every bind to
                // capture the current index.
                holder.delView.setOnClickListener(new DelOnClickListener(position));
                holder.pictureIv.setOnClickListener(new PicOnClickListener(position));
                ImageLoader.displayImageNoPH(context, picPaths.get(position), holder.pictureIv);
            } else if(itemViewType == TYPE_ADD){
                if(convertView == null){
                    // The add cell is built and given its listener once, then reused as is through
                    // the separate view type.
                    convertView = new ImageView(context);
                    ((ImageView)convertView).setImageResource(R.mipmap.image_select);
                    ((ImageView)convertView).setScaleType(ImageView.ScaleType.FIT_XY);
                    convertView.setLayoutParams(new AbsListView.LayoutParams(gridSize, gridSize));
                    convertView.setOnClickListener(new AddOnClickListener());
                }
            }
            return convertView;
        }

        private ViewHolder createPictureView(){
            //布局 帧布局
            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setLayoutParams(new AbsListView.LayoutParams(gridSize, gridSize));
            //显示图片的imageview
            ImageView pictureView = new ImageView(context);
            pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frameLayout.addView(pictureView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            //右上角删除图标
            ImageView delView = new ImageView(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // END gravity with the default top edge puts the delete icon in the top-right corner.
            params.gravity = Gravity.END;
            delView.setLayoutParams(params);
            delView.setImageResource(R.mipmap.icon_delete);
            frameLayout.addView(delView);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.itemView = frameLayout;
            viewHolder.pictureIv = pictureView;
            viewHolder.delView = delView;
            return viewHolder;
        }

    }

    private class ViewHolder{
        private View itemView;
        private ImageView pictureIv;
        private ImageView delView;
    }

    private class AddOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            showAddPhotoDialog();
        }
    }

    private class DelOnClickListener implements OnClickListener {
        private int position;
        private DelOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // remove(int) deletes by index; the refresh that follows rebinds every cell, so each
            // listener gets its new position.
            picPaths.remove(position);
            gridAdapter.notifyDataSetChanged();
        }
    }

    private class PicOnClickListener implements OnClickListener {
        private int position;
        private PicOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The live list is passed, and startSelf copies it into the intent, so the browser
            // starts at the tapped photo.
            PhotoBrowseActivity.startSelf(context, picPaths, position);
        }
    }



}
