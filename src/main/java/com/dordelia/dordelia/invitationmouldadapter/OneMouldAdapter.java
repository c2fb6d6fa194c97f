/*
 * Builds the five pages of an invitation template pager. Each page is a sized frame that holds a
 * background resource and a set of photo slots, and each slot's size and margins come from that
 * page's list of maps. Pages 0 to 3 take consecutive slices of one flat array of image paths, so a
 * slot's global index is the slot count of all earlier pages plus its place on its own page. Page
 * 4 shows only its background. A slot shows a local file, a network image, or an add icon when its
 * path is null, and slot clicks go to the registered listener.
 */
package com.dordelia.dordelia.invitationmouldadapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.log.util.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.invitation.InvitationEditActivity;
import com.dordelia.dordelia.util.ScreenUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 邀请函模板1~5
 * */
public class OneMouldAdapter extends PagerAdapter implements View.OnClickListener{

    /**
     * Built from the context given to the constructor and used both to inflate pages and as the
     * context for new slot views.
     */
    private LayoutInflater mInflater;
    /**
     * Flat array indexed by global slot number across pages 0 to 3. A null entry marks an empty
     * slot, which shows the add icon.
     */
    private String[] mImagePath;
    /**
     * One list per page. Each map holds the keys width, height, left, top and right for a slot,
     * and the first map of a page also carries the background resource id.
     */
    private List<List<Map<String, Integer>>> mListList ;
    private Activity mActivity;
    private onListener listener;
    /**
     * Running global slot counter shared across instantiateItem calls. Each of pages 0 to 3 resets
     * it to its own starting offset before use, so the order in which pages are built does not
     * matter.
     */
    private int imageIndex;
    private String mModule;
    /**
     * The activity must be an InvitationEditActivity, because getItemPosition casts it to read the
     * current page.
     */
    public OneMouldAdapter(Context context, List<List<Map<String, Integer>>> mListList, Activity activity, String module, String[] imagePath) {
        this.mListList = mListList;
        mActivity = activity;
        mModule = module;
        mImagePath = imagePath;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Returns POSITION_NONE only for the view whose tag matches the activity's current page index.
     * After notifyDataSetChanged, the pager rebuilds just that page and keeps the others.
     */
    @Override
    public int getItemPosition(Object object) {
        View view = (View)object;
        int vposition = ((InvitationEditActivity) mActivity).getCurrentPagerIdx();
        // The tag is the page position set in instantiateItem.
        int position = (Integer)view.getTag();
        if (vposition==position){
            return POSITION_NONE;
        }else{
            return POSITION_UNCHANGED;
        }
    }

    @Override
    public int getCount() {
        // Fixed at five pages. instantiateItem reads mListList.get(position) for each of them, so
        // the list needs five entries.
        return 5;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the child that is the same object as the page. If the page is null or not found
        // in the container, nothing happens.
        if (object != null) {
            int count = container.getChildCount();
            for(int i = 0; i < count; i++){
                View v = container.getChildAt(i);
                if(v == object){
                    container.removeView(v);
                    return;
                }
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View item = null;
        // A null list or an out-of-range position yields no page and adds nothing to the
        // container.
        if (mListList == null || position >= getCount()) {
            return null;
        }
        item = mInflater.inflate(R.layout.invitation_mould_viewpage_item, container, false);
        item.setTag(position);
        SimpleDraweeView sdv_image = (SimpleDraweeView) item.findViewById(R.id.sdv_image);
        FrameLayout rl_item_root = (FrameLayout) item.findViewById(R.id.rl_item_root);
        FrameLayout ll_view = (FrameLayout) item.findViewById(R.id.ll_view);
        // The same LayoutParams object is reused for both frames below, so the root and ll_view
        // end up the same size.
        FrameLayout.LayoutParams l = (FrameLayout.LayoutParams)rl_item_root.getLayoutParams();
        int width = ScreenUtil.getScreenWidth(mActivity);
        // Available height is the screen height minus the status bar and 48dp.
        int  height = ScreenUtil.getScreenHeight(mActivity) - ScreenUtil.getStatusBarHeight((Context) mActivity) - ScreenUtil.dp2px(48);
        // Example: width 1440 with 2000px available gives h about 1244.2, w about 2000, f about
        // 0.864 and f2 about 1.0. The four exact widths below replace these computed values.
        double h = height * 0.6221198156682027;
        double w = h * 1.6074074074074074;
        double f = h / width;
        double f2 = w / height;
        Logger.e(h+" : "+w+" : "+f+" : "+f2);
        // For these widths fixed sizes are used, and f2 keeps its computed value. For 720, the
        // frame is 640 by 1028 and slot values are scaled by 0.88.
        if (width == 720){
            h = 640;
            w = 1028;
            f = 0.88;
        }else if(width == 1080){
            h = 1080;
            w = 1736;
            f = 1;
        }else if (width == 640){
            h = 500;
            w = 804;
            f = 0.7;
        }else if(width == 480){
            h = 400;
            w = 643;
            f = 0.8;
        }
        // h becomes the frame width and w its height.
        l.width = (int)h;
        l.height = (int)w;
        rl_item_root.setLayoutParams(l);
        ll_view.setLayoutParams(l);
        if (position == 0){
            imageIndex = 0;
            for (int i = 0; i < mListList.get(position).size(); i++) {
                if (i == 0){
                    // Only the first map of a page supplies the page background.
                    setbac(mListList.get(position).get(i).get("background"),sdv_image);
                }
                ImageView imageView = new ImageView(mInflater.getContext());
                // Slot width, height, left, top and right come from the map and are scaled by f,
                // and the bottom margin is zero. Example: with f 0.88, a width of 300 becomes
                // 264px.
                FrameLayout.LayoutParams params=new FrameLayout.LayoutParams((int) (mListList.get(position).get(i).get("width") * f),
                        (int) (mListList.get(position).get(i).get("height") * f));
                params.setMargins((int) ((mListList.get(position).get(i).get("left")) * f),
                        (int) (mListList.get(position).get(i).get("top") * f),
                        (int) ((mListList.get(position).get(i).get("right")) * f),
                        0);
                imageView.setLayoutParams(params);
                // The view id is the slot's place within its page. The global index goes into the
                // tag.
                imageView.setId(i);
                imageView.setBackgroundColor(mActivity.getResources().getColor(R.color.text_color_f0));
                if (mImagePath[imageIndex] != null){
                    // A path that contains "dordelia" after its first character is read as a local
                    // file. Any other path is a key appended to the image host.
                    if(mImagePath[imageIndex].indexOf("dordelia")>0) {
                        File file = new File(mImagePath[imageIndex]);
                        Logger.e("path :   " + file.getPath());
                        imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
                    }else{
                        setBitmapUtils(imageView, "http://imgc.woyaoxunpai.com/"+mImagePath[imageIndex]);
                    }
                }else{
                    Logger.e("path :   aaa");
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                    imageView.setImageResource(R.drawable.dordelia_icon_add_img);
                }
                // The tag carries the global slot index, so a click handler can map the view back
                // to its entry in mImagePath.
                imageView.setTag(imageIndex);
                imageView.setOnClickListener(this);
                imageIndex++;
                // Inserting at index 0 reverses the child order. In a FrameLayout later children
                // draw on top, so here the earlier slots draw over the later ones.
                if("four".equals(mModule) || "five".equals(mModule))
                    ll_view.addView(imageView,0);
                else
                    rl_item_root.addView(imageView);
            }

        }else if (position == 1){
            // Page 1 starts after all of page 0's slots. Example: with 3 slots on page 0, page 1's
            // first slot reads mImagePath[3].
            imageIndex = mListList.get(position - 1).size();
            for (int i = 0; i < mListList.get(position).size(); i++) {
                if (i == 0){
                    setbac(mListList.get(position).get(i).get("background"),sdv_image);
                }
                ImageView imageView = new ImageView(mInflater.getContext());
                FrameLayout.LayoutParams params=new FrameLayout.LayoutParams((int) (mListList.get(position).get(i).get("width") * f),(int) (mListList.get(position).get(i).get("height") * f));
                params.setMargins((int) ((mListList.get(position).get(i).get("left")) * f),
                        (int) (mListList.get(position).get(i).get("top") * f),
                        (int) ((mListList.get(position).get(i).get("right")) * f),
                        0);
                imageView.setLayoutParams(params);
                imageView.setId(i);
                imageView.setBackgroundColor(mActivity.getResources().getColor(R.color.text_color_f0));
                if (mImagePath[imageIndex]!= null){
                    if (mImagePath[imageIndex].indexOf("dordelia")>0){
                        File file = new File(mImagePath[imageIndex]);
                        Logger.e("path :   "+file.getPath());
                        // Unlike page 0, this decode and the ones on later pages pass the options
                        // from getBitmapOption.
                        imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath(),getBitmapOption()));
                    }else{
                        setBitmapUtils(imageView, "http://imgc.woyaoxunpai.com/" + mImagePath[imageIndex]);
                    }
                }else{
                    imageView.setImageResource(R.drawable.dordelia_icon_add_img);
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                }
                imageView.setTag(imageIndex);

                imageView.setOnClickListener(this);
                imageIndex ++;
                if("four".equals(mModule) || "five".equals(mModule))
                    ll_view.addView(imageView);
                else
                    rl_item_root.addView(imageView);
            }
        }else if (position == 2){
            int a = mListList.get(position - 1).size();
            // Offset is the slot count of pages 0 and 1. Example: sizes 3 and 2 make page 2 start
            // at index 5.
            imageIndex = a+mListList.get(position - 2).size();
            for (int i = 0; i < mListList.get(position).size(); i++) {
                if (i == 0){
                    setbac(mListList.get(position).get(i).get("background"),sdv_image);
                }
                ImageView imageView = new ImageView(mInflater.getContext());
                // In the "five" module, every slot on this page fills the whole h by w frame with
                // no margins, and its map sizes are ignored.
                if("five".equals(mModule)){
                    FrameLayout.LayoutParams params=new FrameLayout.LayoutParams((int) h,(int) w);
                    imageView.setLayoutParams(params);
                }else{
                    FrameLayout.LayoutParams params=new FrameLayout.LayoutParams((int) (mListList.get(position).get(i).get("width") * f),(int) (mListList.get(position).get(i).get("height") * f));
                    params.setMargins((int) ((mListList.get(position).get(i).get("left")) * f),
                            (int) (mListList.get(position).get(i).get("top") * f),
                            (int) ((mListList.get(position).get(i).get("right")) * f),
                            0);
                    imageView.setLayoutParams(params);
                }
                if (mImagePath[imageIndex] != null){
                    if (mImagePath[imageIndex].indexOf("dordelia")>0) {
                        File file = new File(mImagePath[imageIndex]);
                        Logger.e("path :   " + file.getPath());
                        imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath(),getBitmapOption()));
                    }else{
                        setBitmapUtils(imageView, "http://imgc.woyaoxunpai.com/" + mImagePath[imageIndex]);
                    }
                }else{
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                    imageView.setImageResource(R.drawable.dordelia_icon_add_img);
                }
                imageView.setTag(imageIndex);
                imageIndex ++;
                imageView.setOnClickListener(this);
                imageView.setId(i);
                imageView.setBackgroundColor(mActivity.getResources().getColor(R.color.text_color_f0));
                if("four".equals(mModule) || "five".equals(mModule))
                    ll_view.addView(imageView);
                else
                    rl_item_root.addView(imageView);
            }

        }else if (position == 3){
            int a = mListList.get(position-1).size()+mListList.get(position - 2).size();
            // Offset is the slot count of pages 0, 1 and 2 combined.
            imageIndex = a+mListList.get(position - 3).size();
            for (int i = 0; i < mListList.get(position).size(); i++) {
                if (i==0){
                    setbac(mListList.get(position).get(i).get("background"),sdv_image);
                }
                int l5 = Integer.valueOf(mListList.get(position).get(i).get("width"));
                int l5height = Integer.valueOf(mListList.get(position).get(i).get("height"));
                ImageView imageView = new ImageView(mInflater.getContext());
                imageView.setId(i);
                // Unlike the other pages, height scales by f2, not f, and the right margin is left
                // at zero.
                FrameLayout.LayoutParams params=new FrameLayout.LayoutParams((int) (l5 * f),(int) (l5height * f2));
                params.setMargins((int) ((mListList.get(position).get(i).get("left")) * f),
                        (int) (mListList.get(position).get(i).get("top") * f), 0, 0);
                imageView.setLayoutParams(params);
                if (mImagePath[imageIndex] != null){
                    if (mImagePath[imageIndex].indexOf("dordelia")>0) {
                        File file = new File(mImagePath[imageIndex]);
                        Logger.e("path :   " + file.getPath());
                        imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath(),getBitmapOption()));
                    }else{
                        setBitmapUtils(imageView, "http://imgc.woyaoxunpai.com/" + mImagePath[imageIndex]);
                    }
                }else{
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                    imageView.setImageResource(R.drawable.dordelia_icon_add_img);
                }
                imageView.setTag(imageIndex);
                imageIndex ++;
                imageView.setOnClickListener(this);
                imageView.setBackgroundColor(mActivity.getResources().getColor(R.color.text_color_f0));
                if("four".equals(mModule) || "five".equals(mModule))
                    ll_view.addView(imageView);
                else
                    rl_item_root.addView(imageView);
            }

        }else if (position == 4){
            // Page 4 has no photo slots. The loop only applies the first map's background.
            for (int i = 0; i < mListList.get(position).size(); i++) {
                if (i == 0){
                    setbac(mListList.get(position).get(i).get("background"),sdv_image);
                }
            }
        }
        // The page is added to the container here, and destroyItem removes it again by identity.
        container.addView(item);
        return item;
    }

    /**
     * Loads the URL asynchronously through xUtils and sets the bitmap on the view when it arrives.
     * On error or cancel the view keeps its grey background with no image.
     */
    private void setBitmapUtils(final ImageView imageView, String path) {
        ImageOptions imageOptions = new ImageOptions.Builder().build();
        x.image().loadDrawable(path, imageOptions, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {
                showDrawable(result);
            }

            public void showDrawable(Drawable result) {
                // Assumes the loaded drawable is a BitmapDrawable.
                Bitmap bitmap = ((BitmapDrawable) result).getBitmap();
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    private void setbac(int backg, SimpleDraweeView simpleDraweeView){
        //加载本地资源
        Uri uri = Uri.parse("res:///" + backg);
        Logger.e(uri.toString());
        simpleDraweeView.setImageURI(uri);
    }

    /**
     * Requests a garbage collection before each decode. inPurgeable lets older Android versions
     * discard the decoded pixels under memory pressure.
     */
    private BitmapFactory.Options getBitmapOption() {
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        return options;
    }
    /**
     * Only one listener is kept, and a later call replaces it.
     */
    public void setOnListener(onListener listener) {
        this.listener = listener;
    }


    /**
     * Every slot view uses this adapter as its click handler. Clicks are ignored until a listener
     * is set.
     */
    @Override
    public void onClick(View v) {
        if (listener!=null)
            listener.onItemClick(v);
    }

    /**
     * Receives the clicked slot view, whose tag holds its global slot index.
     */
    public interface onListener{
        void onItemClick(View v);
    }
}
