/*
 * Lists bride photo packages from BridePhotoEntity items, showing name, price and cover image per
 * row. Type "2" rows hide their time views. A type "3" row becomes the flash-sale row, whose end
 * timestamp in seconds sets recLen, the remaining seconds. A Timer started on the first such bind
 * decrements recLen every second on its own thread and posts message 1 to handler. The handler
 * rewrites the saved countdown view as hours and minutes and, once recLen drops below zero,
 * cancels the timer and shows the sold count.
 */
package com.dordelia.dordelia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.BridePhotoEntity;
import com.dordelia.dordelia.util.BitmapUtils;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BridePhotoListAdapter extends BaseAdapter {

	private Context context;
	private List<BridePhotoEntity> list;
	private LayoutInflater inflater;
	
	/**
	 * Created lazily on the first type "3" bind and reused by later binds.
	 */
	Timer timer;
	private TextView tv_time_unix;
	// 倒计时任务只能调度一次
	private boolean taskScheduled;
	// 倒计时所在行的位置
	private int flashPosition;

	public BridePhotoListAdapter(Context context,List<BridePhotoEntity> list) {
		
		this.context = context;
		this.list = list;
		
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		
		View view = inflater.inflate(R.layout.bride_photo_list_item,null);
		TextView content_title = (TextView)view.findViewById(R.id.content_title);
		TextView tv_price = (TextView)view.findViewById(R.id.price);
		TextView start_time = (TextView)view.findViewById(R.id.start_time);
		ImageView iv_pic = (ImageView)view.findViewById(R.id.iv_pic);
		
		// 加粗
		content_title.getPaint().setFakeBoldText(true);
		
		// 获取类型
		String type = list.get(position).getType();
		
		// 获取时间戳
		String time_unix = list.get(position).getTimeUnix();
		
		Date date = new Date();
		
		if ("2".equals(type)) {
			view.findViewById(R.id.time_unix).setVisibility(View.GONE);
			start_time.setVisibility(View.GONE);
		}
		
		if ("3".equals(type)) {
			// Only the flash-sale row's countdown view is kept for the timer; the rows bound after
			// it would otherwise take its place.
			tv_time_unix = (TextView)view.findViewById(R.id.time_unix);
			flashPosition = position;
			tv_time_unix.setVisibility(View.VISIBLE);
			start_time.setVisibility(View.VISIBLE);
			start_time.setText("每日"+list.get(position).getStartTime());
			
			
			synchronized (this) {
				// time_unix must be a numeric string in seconds; e.g. a value 5400 s ahead of now
				// gives recLen 5400. Each rebind of the row recomputes it from the clock, under
				// the same lock the timer task takes.
				recLen = (int)(Integer.valueOf(time_unix) - System.currentTimeMillis()/1000);
			}
         
			// Timer.schedule throws IllegalStateException for a task that was already scheduled,
			// hence the flag.
			if (!taskScheduled) {
				if (timer == null) {
					timer = new Timer();
				}
				timer.schedule(task, 1000, 1000);
				taskScheduled = true;
			}
		}
		
		
		content_title.setText(list.get(position).getName());
		tv_price.setText(list.get(position).getPrice());
        
        // 加载图片
		Picasso.with(context).load("http://img.photo-cdn.example/"+list.get(position).getPrictureCover()).transform(BitmapUtils.getRadiuTransformation()).error(R.drawable.zhuan).into(iv_pic);
		
		return view;
	}
	
	/**
	 * Built with the no-argument constructor, so messages are handled on the thread that created
	 * the adapter, where the view can be touched.
	 */
	@SuppressLint("HandlerLeak")
	 final Handler handler = new Handler(){
	        @Override
	        public void handleMessage(Message msg){
	        	 switch (msg.what) {
	               case 1:
	                   
	            	   
	            	   int shi = (recLen/3600);
	            	   if (shi < 1) {
	            		   // Minutes are the seconds left after whole hours, divided by 60; e.g.
	            		   // recLen 5400 gives "1 : 30" and 1800 gives "00 : 30".
	            		   tv_time_unix.setText("抢购倒计时："+"00"+" : "+(recLen - (recLen/3600 * 3600) )/60);
						}else {
							tv_time_unix.setText("抢购倒计时："+recLen/3600+" : "+(recLen-(recLen/3600 * 3600))/60);
						}
               
             	   // Once time runs out the timer stops for good, and the label switches to the
             	   // sold count of the row recorded in flashPosition.
             	   if (recLen < 0) {
             		   
             		   timer.cancel();
                      
                       tv_time_unix.setText("已拍："+list.get(flashPosition).getXiaoliang()+"件");
                  }
                   break;
	                
	                
	            }
	        }
	    };
	    
	    /**
	     * Replaced by the computed remaining time as soon as a type "3" row binds.
	     */
	    private volatile int recLen = 11;
	    
	    TimerTask task = new TimerTask(){
	     
	        @Override
	        public void run(){
	            synchronized (BridePhotoListAdapter.this) {
	                recLen--;
	            }
	            // The task runs on the Timer's background thread, so it hands the update to
	            // handler rather than touching the view.
	            Message message = new Message();
	            message.what = 1;
	            handler.sendMessage(message);
	        }
	    };
	
}
