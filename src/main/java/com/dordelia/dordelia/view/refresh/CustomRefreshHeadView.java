/*
 * Header for SwipeToLoadLayout's pull-to-refresh. As the layout reports drag distance and refresh
 * state, the header switches its text between pull, release and loading prompts and shows a
 * frame-animated loading image while refreshing. Its views are found in onFinishInflate, so the
 * header must be inflated with tvRefresh and progressbar, and progressbar's drawable must be an
 * AnimationDrawable.
 */
package com.dordelia.dordelia.view.refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeRefreshHeaderLayout;
import com.dordelia.dordelia.R;

public class CustomRefreshHeadView extends SwipeRefreshHeaderLayout {
    /**
     * Pull distance in pixels beyond which releasing starts a refresh.
     */
    private int mHeaderHeight = this.getResources().getDimensionPixelOffset(R.dimen.refresh_header_height_twitter);
    private TextView tvRefresh;
    /**
     * Whether the drag is currently past the threshold. It is set and cleared in onMove and
     * cleared again in onComplete and onReset.
     */
    private boolean rotated = false;
    private ImageView progressBar;

    public CustomRefreshHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomRefreshHeadView(Context context) {
        this(context,null);
    }

    public CustomRefreshHeadView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public void onWindowFocusChanged(boolean hasWindowFocus) {
        AnimationDrawable animationDrawable = (AnimationDrawable) progressBar.getDrawable();
        animationDrawable.start();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvRefresh = (TextView)this.findViewById(R.id.tvRefresh);
        progressBar = (ImageView) this.findViewById(R.id.progressbar);
    }

    public void onRefresh() {
        progressBar.setVisibility(VISIBLE);
        AnimationDrawable animationDrawable = (AnimationDrawable) progressBar.getDrawable();
        animationDrawable.start();
        tvRefresh.setText("玩命加载中...");
    }

    public void onPrepare() {
    }
    public void onMove(int y, boolean isComplete, boolean automatic) {
        if (!isComplete) {
            progressBar.setVisibility(GONE);
            // y is the downward pull distance. A y exactly equal to mHeaderHeight matches neither
            // branch and keeps the current text.
            if(y > mHeaderHeight){
                tvRefresh.setText("释放立即刷新");
                if(!rotated){
                    rotated = true;
                }
            }else if(y < mHeaderHeight){
                if(rotated){
                    rotated = false;
                }
                tvRefresh.setText("下拉刷新");
            }
        }
    }

    public void onRelease() {
        progressBar.setVisibility(VISIBLE);
        AnimationDrawable animationDrawable = (AnimationDrawable) progressBar.getDrawable();
        animationDrawable.start();
        tvRefresh.setText("玩命加载中...");
    }
    /**
     * Hides the loading image and shows the refresh-finished message. Clearing rotated means the
     * next pull starts from the below-threshold state.
     */
    public void onComplete() {
        rotated = false;
        progressBar.setVisibility(GONE);
        tvRefresh.setText("刷新完成");
    }


    public void onReset() {
        rotated = false;
        progressBar.setVisibility(GONE);
    }
}
