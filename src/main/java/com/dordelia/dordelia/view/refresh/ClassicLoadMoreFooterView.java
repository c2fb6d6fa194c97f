/*
 * Footer for SwipeToLoadLayout's pull-up load-more. The layout calls these callbacks as the user
 * drags, releases, loads and finishes, and each one sets the prompt text, the success icon and a
 * frame-animated loading image. The child views are looked up once in onFinishInflate and shared
 * by every callback. The view must therefore be inflated from a layout holding tvLoadMore,
 * ivSuccess and progressbar, and progressbar's drawable must be an AnimationDrawable or the casts
 * throw.
 */
package com.dordelia.dordelia.view.refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeLoadMoreFooterLayout;
import com.dordelia.dordelia.R;

public class ClassicLoadMoreFooterView extends SwipeLoadMoreFooterLayout {
    /**
     * Drag distance in pixels past which releasing starts loading. Field initializers run after
     * the super constructor, so getResources() is usable here.
     */
    private int mFooterHeight = this.getResources().getDimensionPixelOffset(R.dimen.load_more_footer_height_classic);
    private TextView tvLoadMore;
    private ImageView ivSuccess;
    private ImageView progressBar;

    public ClassicLoadMoreFooterView(Context context) {
        this(context, null);
    }

    public ClassicLoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicLoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts the loading animation on any window focus change, whether focus is gained or lost.
     */
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        AnimationDrawable animationDrawable = (AnimationDrawable) progressBar.getDrawable();
        animationDrawable.start();
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        tvLoadMore = (TextView) this.findViewById(R.id.tvLoadMore);
        ivSuccess = (ImageView) this.findViewById(R.id.ivSuccess);
        progressBar = (ImageView) this.findViewById(R.id.progressbar);
    }

    public void onPrepare() {
        ivSuccess.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        AnimationDrawable animationDrawable = (AnimationDrawable) progressBar.getDrawable();
        animationDrawable.stop();
        tvLoadMore.setText("上拉加载更多");
    }

    /**
     * yScrolled is negative while pulling up, so it is negated. With a 60px footer, yScrolled =
     * -70 gives 70 >= 60 and shows the release prompt, while -40 shows the pull prompt. Once
     * isComplete is true, nothing is updated.
     */
    public void onMove(int yScrolled, boolean isComplete, boolean automatic) {
        if (!isComplete) {
            ivSuccess.setVisibility(GONE);
            progressBar.setVisibility(GONE);
            AnimationDrawable animationDrawable = (AnimationDrawable) progressBar.getDrawable();
            animationDrawable.stop();
            if (-yScrolled >= mFooterHeight) {
                tvLoadMore.setText("释放加载更多");
            } else {
                tvLoadMore.setText("上拉加载更多");
            }
        }
    }

    public void onLoadMore() {
        ivSuccess.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        AnimationDrawable animationDrawable = (AnimationDrawable) progressBar.getDrawable();
        animationDrawable.start();
        tvLoadMore.setText("玩命加载中...");
    }

    /**
     * Shows the same spinner and loading text as onLoadMore, so the loading state appears as soon
     * as the finger lifts.
     */
    @Override
    public void onRelease() {
        ivSuccess.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        AnimationDrawable animationDrawable = (AnimationDrawable) progressBar.getDrawable();
        animationDrawable.start();
        tvLoadMore.setText("玩命加载中...");
    }

    /**
     * Swaps the spinner for the success icon and shows the finished message.
     */
    public void onComplete() {
        progressBar.setVisibility(GONE);
        AnimationDrawable animationDrawable = (AnimationDrawable) progressBar.getDrawable();
        animationDrawable.stop();
        ivSuccess.setVisibility(VISIBLE);
        tvLoadMore.setText("加载完成");
    }

    /**
     * The text is left unchanged; the next onPrepare or onMove sets it again.
     */
    public void onReset() {
        progressBar.setVisibility(GONE);
        ivSuccess.setVisibility(GONE);
        AnimationDrawable animationDrawable = (AnimationDrawable) progressBar.getDrawable();
        animationDrawable.stop();
    }
}
