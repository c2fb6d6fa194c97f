/*
 * Plays a timed sequence of fourteen images. onCreate inflates the layout, starts the push agent,
 * registers the activity, looks up the images and starts a one-second Timer. Each tick runs on the
 * timer's background thread: it advances xiaIndex and posts message 8 to a Handler on the main
 * thread. The Handler fades the matching image in, and on some steps it fades the previous image
 * out and hides it through MyAnimationListener. After step 14 the timer stops and tapping
 * iv_image2 opens HomePageActivity. The two threads share xiaIndex and the image fields, so
 * initView must fill the fields before the first tick.
 */
package com.dordelia.dordelia.activity;

import com.dordelia.dordelia.init.MyApplication;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.umeng.message.PushAgent;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.init.MyBaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class YinDaoActivity extends MyBaseActivity {

	/**
	 * onCreate calls setContentView with R.layout.yindao directly, and this method returns 0.
	 */
	@Override
	protected int getLayoutId() {
		return 0;
	}

	/**
	 * initView fills these from the layout, and the handler reveals iv_imageN when xiaIndex
	 * reaches N.
	 */
	private ImageView iv_image4, iv_image3, iv_image2, iv_image1, iv_image5,
			iv_image6, iv_image7, iv_image8, iv_image9, iv_image10,
			iv_image11, iv_image12, iv_image13, iv_image14;
	/**
	 * The timer runs on a single background thread that drives every step. Once it is cancelled at
	 * step 14 it cannot be scheduled again.
	 */
	Timer timer = new Timer();
	/**
	 * Holds 0 until the first tick and never goes above 14. The timer thread writes it and the
	 * main-thread handler reads it.
	 */
	private int xiaIndex = 0;

	// Advances the guide step once per tick and asks the handler to show it
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			// Each branch raises the index by exactly one and posts the same message. For example,
			// a tick at 5 sets 6, and the handler then shows iv_image6. At 14 no branch matches,
			// so a late tick posts nothing.
			if (xiaIndex == 0) {
				xiaIndex = 1;
				// The message carries no step number. The handler reads xiaIndex when it runs, not
				// the value at the time of posting.
				Message msg = new Message();
				msg.what = 8;
				mHandler.sendMessage(msg);

			} else if (xiaIndex == 1) {
				xiaIndex = 2;
				Message msg = new Message();
				msg.what = 8;
				mHandler.sendMessage(msg);

			} else if (xiaIndex == 2) {
				xiaIndex = 3;
				Message msg = new Message();
				msg.what = 8;
				mHandler.sendMessage(msg);

			} else if (xiaIndex == 3) {
				xiaIndex = 4;
				Message msg = new Message();
				msg.what = 8;
				mHandler.sendMessage(msg);

			} else if (xiaIndex == 4) {
				xiaIndex = 5;
				Message msg = new Message();
				msg.what = 8;
				mHandler.sendMessage(msg);

			} else if (xiaIndex == 5) {
				xiaIndex = 6;
				Message msg = new Message();
				msg.what = 8;
				mHandler.sendMessage(msg);

			} else if (xiaIndex == 6) {
				xiaIndex = 7;
				Message msg = new Message();
				msg.what = 8;
				mHandler.sendMessage(msg);

			} else if (xiaIndex == 7) {
				xiaIndex = 8;
				Message msg = new Message();
				msg.what = 8;
				mHandler.sendMessage(msg);

			} else if (xiaIndex == 8) {
				xiaIndex = 9;
				Message msg = new Message();
				msg.what = 8;
				mHandler.sendMessage(msg);

			} else if (xiaIndex == 9) {
				xiaIndex = 10;
				Message msg = new Message();
				msg.what = 8;
				mHandler.sendMessage(msg);

			} else if (xiaIndex == 10) {
				xiaIndex = 11;
				Message msg = new Message();
				msg.what = 8;
				mHandler.sendMessage(msg);

			} else if (xiaIndex == 11) {
				xiaIndex = 12;
				Message msg = new Message();
				msg.what = 8;
				mHandler.sendMessage(msg);
			} else if (xiaIndex == 12) {
				xiaIndex = 13;
				Message msg = new Message();
				msg.what = 8;
				mHandler.sendMessage(msg);
			} else if (xiaIndex == 13) {
				xiaIndex = 14;
				Message msg = new Message();
				msg.what = 8;
				mHandler.sendMessage(msg);
			}
		}
	};

	/**
	 * This Handler is built without a Looper argument, so it binds to the thread running the field
	 * initializer, which is the activity's main thread. That is why handleMessage can touch views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Code 8 is the only message this handler acts on; any other code is ignored.
			switch (msg.what) {
			case 8:
				AlphaAnimation aa;
				// Every step makes its image visible and runs a linear one-second fade from
				// transparent to opaque.
				if (xiaIndex == 1) {
					iv_image1.setVisibility(View.VISIBLE);
					aa = new AlphaAnimation(0.0F, 1.0F);
					iv_image1.startAnimation(aa);
					aa.setInterpolator(new LinearInterpolator());
					aa.setDuration(1000L);
					aa.setStartOffset(0L);
				} else if (xiaIndex == 2) {
					iv_image2.setVisibility(View.VISIBLE);
					aa = new AlphaAnimation(0.0F, 1.0F);
					iv_image2.startAnimation(aa);
					aa.setInterpolator(new LinearInterpolator());
					aa.setDuration(1000L);
					aa.setStartOffset(0L);
				} else if (xiaIndex == 3) {
					iv_image3.setVisibility(View.VISIBLE);
					aa = new AlphaAnimation(0.0F, 1.0F);
					iv_image3.startAnimation(aa);
					aa.setInterpolator(new LinearInterpolator());
					aa.setDuration(1000L);
					aa.setStartOffset(0L);

				} else if (xiaIndex == 4) {
					iv_image4.setVisibility(View.VISIBLE);
					aa = new AlphaAnimation(0.0F, 1.0F);
					iv_image4.startAnimation(aa);
					aa.setInterpolator(new LinearInterpolator());
					aa.setDuration(1000L);
					aa.setStartOffset(0L);

				} else if (xiaIndex == 5) {
					iv_image5.setVisibility(View.VISIBLE);
					aa = new AlphaAnimation(0.0F, 1.0F);
					iv_image5.startAnimation(aa);
					aa.setInterpolator(new LinearInterpolator());
					aa.setDuration(1000L);
					aa.setStartOffset(0L);
				} else if (xiaIndex == 6) {
					iv_image6.setVisibility(View.VISIBLE);
					aa = new AlphaAnimation(0.0F, 1.0F);
					iv_image6.startAnimation(aa);
					aa.setInterpolator(new LinearInterpolator());
					aa.setDuration(1000L);
					aa.setStartOffset(0L);

					// Steps 6, 7, 9, 10, 12 and 13 also fade out the image from the step before.
					// An AlphaAnimation does not change visibility, and without fillAfter the view
					// would snap back to full opacity. The listener therefore sets it to GONE when
					// the fade ends. Steps 1 to 5, 8 and 11 leave earlier images on screen.
					AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
					animation.setAnimationListener(new MyAnimationListener(
							iv_image5));
					animation.setDuration(1000);
					animation.setStartOffset(0L);
					iv_image5.startAnimation(animation);
				} else if (xiaIndex == 7) {
					iv_image7.setVisibility(View.VISIBLE);
					aa = new AlphaAnimation(0.0F, 1.0F);
					iv_image7.startAnimation(aa);
					aa.setInterpolator(new LinearInterpolator());
					aa.setDuration(1000L);
					aa.setStartOffset(0L);
					AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
					animation.setAnimationListener(new MyAnimationListener(
							iv_image6));
					animation.setDuration(1000);
					animation.setStartOffset(0L);
					iv_image6.startAnimation(animation);
				} else if (xiaIndex == 8) {
					iv_image8.setVisibility(View.VISIBLE);
					aa = new AlphaAnimation(0.0F, 1.0F);
					iv_image8.startAnimation(aa);
					aa.setInterpolator(new LinearInterpolator());
					aa.setDuration(1000L);
					aa.setStartOffset(0L);
				} else if (xiaIndex == 9) {
					iv_image9.setVisibility(View.VISIBLE);
					aa = new AlphaAnimation(0.0F, 1.0F);
					iv_image9.startAnimation(aa);
					aa.setInterpolator(new LinearInterpolator());
					aa.setDuration(1000L);
					aa.setStartOffset(0L);
					AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
					animation.setAnimationListener(new MyAnimationListener(
							iv_image8));
					animation.setDuration(1000);
					animation.setStartOffset(0L);
					iv_image8.startAnimation(animation);
				} else if (xiaIndex == 10) {
					iv_image10.setVisibility(View.VISIBLE);
					aa = new AlphaAnimation(0.0F, 1.0F);
					iv_image10.startAnimation(aa);
					aa.setInterpolator(new LinearInterpolator());
					aa.setDuration(1000L);
					aa.setStartOffset(0L);
					AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
					animation.setAnimationListener(new MyAnimationListener(
							iv_image9));
					animation.setDuration(1000);
					animation.setStartOffset(0L);
					iv_image9.startAnimation(animation);
				} else if (xiaIndex == 11) {
					iv_image11.setVisibility(View.VISIBLE);
					aa = new AlphaAnimation(0.0F, 1.0F);
					iv_image11.startAnimation(aa);
					aa.setInterpolator(new LinearInterpolator());
					aa.setDuration(1000L);
					aa.setStartOffset(0L);

				} else if (xiaIndex == 12) {
					iv_image12.setVisibility(View.VISIBLE);
					aa = new AlphaAnimation(0.0F, 1.0F);
					iv_image12.startAnimation(aa);
					aa.setInterpolator(new LinearInterpolator());
					aa.setDuration(1000L);
					aa.setStartOffset(0L);
					AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
					animation.setAnimationListener(new MyAnimationListener(
							iv_image11));
					animation.setDuration(1000);
					animation.setStartOffset(0L);
					iv_image11.startAnimation(animation);
				} else if (xiaIndex == 13) {
					iv_image13.setVisibility(View.VISIBLE);
					aa = new AlphaAnimation(0.0F, 1.0F);
					iv_image13.startAnimation(aa);
					aa.setInterpolator(new LinearInterpolator());
					aa.setDuration(1000L);
					aa.setStartOffset(0L);
					AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
					animation.setAnimationListener(new MyAnimationListener(
							iv_image12));
					animation.setDuration(1000);
					animation.setStartOffset(0L);
					iv_image12.startAnimation(animation);
				} else if (xiaIndex == 14) {
					iv_image14.setVisibility(View.VISIBLE);
					aa = new AlphaAnimation(0.0F, 1.0F);
					iv_image14.startAnimation(aa);
					aa.setInterpolator(new LinearInterpolator());
					aa.setDuration(1000L);
					aa.setStartOffset(0L);
					// Step 14 stops the ticks, so xiaIndex stays at 14.
					timer.cancel();

					// The exit action is attached only after the sequence finishes, and only to
					// iv_image2.
					iv_image2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(YinDaoActivity.this, HomePageActivity.class);
							startActivity(intent);
							// Finishing removes this screen from the back stack, so pressing Back
							// on the home page does not return to it.
							finish();
						}
					});
				}

				break;
			}
		}

	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or Android throws an
		// exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yindao);

		PushAgent.getInstance(getApplicationContext()).onAppStart();
		// Registers this activity with the application object's activity list.
		MyApplication.getInstance().addActivity(this);
		// findViewById searches the layout set just above, so initView must follow setContentView
		// or the image fields would be null.
		initView();

	}

	private void initView() {
		iv_image1 = (ImageView) findViewById(R.id.iv_image1);
		iv_image2 = (ImageView) findViewById(R.id.iv_image2);
		iv_image3 = (ImageView) findViewById(R.id.iv_image3);
		iv_image4 = (ImageView) findViewById(R.id.iv_image4);
		iv_image5 = (ImageView) findViewById(R.id.iv_image5);
		iv_image6 = (ImageView) findViewById(R.id.iv_image6);
		iv_image7 = (ImageView) findViewById(R.id.iv_image7);
		iv_image8 = (ImageView) findViewById(R.id.iv_image8);
		iv_image9 = (ImageView) findViewById(R.id.iv_image9);
		iv_image10 = (ImageView) findViewById(R.id.iv_image10);
		iv_image11 = (ImageView) findViewById(R.id.iv_image11);
		iv_image12 = (ImageView) findViewById(R.id.iv_image12);
		iv_image13 = (ImageView) findViewById(R.id.iv_image13);
		iv_image14 = (ImageView) findViewById(R.id.iv_image14);

		// The timer starts only after all fourteen fields are assigned, so the first tick cannot
		// reach a null image.
		init();

	}

	private void init() {
		// Uses a 1000 ms initial delay and a 1000 ms period, with each run scheduled after the
		// previous one. Step N is therefore handled about N seconds after onCreate, and step 14 at
		// about fourteen seconds. Delays can push later steps back.
		timer.schedule(task, 1000, 1000);
	}

	// Hides the view once its fade-out has finished
	private class MyAnimationListener implements AnimationListener {

		/**
		 * The view that this listener hides when its fade-out animation ends.
		 */
		private View view;

		public MyAnimationListener(View view) {
			this.view = view;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// GONE takes the faded image out of layout and drawing, so it cannot reappear once the
			// animation's transform is removed.
			view.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

	}

}
