/*
 * Shows a title-less dialog on a transparent, half-dimmed window, with a fixed price text and two
 * image buttons. A click on either button first shrinks the content layout to nothing around its
 * centre over 100 ms. Only when that animation ends does the click take effect: the share button
 * calls the listener's onShare, and the dialog is dismissed in every case. The views are looked up
 * in onCreate, so clicks can only arrive after it has run.
 */
package com.dordelia.dordelia.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordelia.dordelia.R;

/**
 * 激活代理的分享dialog
 * */

public class ActivationAgentDialog extends Dialog implements View.OnClickListener {



	private TextView tv_price;

	private RelativeLayout re_tip_dialog;
	private ImageView iv_share;
	private ImageView iv_cencle;

	private onBtnClickListener onBtnClickListener;

	private Context context;
	private String distribution;

	/**
	 * The listener may be null; a share click then only dismisses the dialog.
	 */
	public ActivationAgentDialog(Context context, onBtnClickListener onBtnClickListener, String distribution) {
		super(context);

		this.onBtnClickListener = onBtnClickListener;
		this.context = context;
		this.distribution = distribution;

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
		setContentView(R.layout.activation_agent_dialog);

		re_tip_dialog = (RelativeLayout) findViewById(R.id.re_tip_dialog);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_cencle = (ImageView) findViewById(R.id.iv_cencle);



		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_price.setText("5");
		iv_share.setOnClickListener(this);
		iv_cencle.setOnClickListener(this);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		assert dialogWindow != null;
		// An empty BitmapDrawable makes the window background transparent so only the layout
		// shows, and a dimAmount of 0.5 half-darkens the screen behind it.
		dialogWindow.setBackgroundDrawable(new BitmapDrawable());// 背景透明
		lp.dimAmount = 0.5f;
		dialogWindow.setAttributes(lp);
	}


	@Override
	public void onClick(View v) {
		alertDialogExitAnim(v);
	}


	public interface onBtnClickListener {
		/**
		 * 分享
		 */
		void onShare();
	}

	/**
	 * dialog退出的动画，结束后处理点击
	 */
	private void alertDialogExitAnim(final View view) {
		// The pivot is in absolute pixels at half the layout's current size, for example 600 by
		// 400 gives a pivot of 300, 200, so the content shrinks toward its centre.
		ScaleAnimation animation = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.ABSOLUTE, re_tip_dialog.getWidth() / 2, Animation.ABSOLUTE, re_tip_dialog.getHeight() / 2);
		animation.setDuration(100);
		re_tip_dialog.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				switch (view.getId()) {
					case R.id.iv_share:
						if (ActivationAgentDialog.this.onBtnClickListener != null) {
							ActivationAgentDialog.this.onBtnClickListener.onShare();
						}
						break;
					case R.id.iv_cencle:
						dismiss();
						break;
					default:
						dismiss();
						break;
				}
				// This runs after the switch for every button, so the share path also closes the
				// dialog after calling onShare.
				dismiss();
			}
		});

	}
}
