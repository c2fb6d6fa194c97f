/*
 * Shows one order's photos in a grid with a large preview, lets the user enlarge the preview, and
 * posts the photos chosen for refinement back to the server. The intent's order_type picks one of
 * two endpoint sets and JSON layouts, P1 or lp; any other value loads nothing. A worker thread
 * fetches the list and hands the raw reply to mHandler as message 4. The handler fills list and
 * seeds the adapter's static pathList and nameList with the entries already flagged for
 * refinement. The save methods later join those two static lists by index and post them, so the
 * lists must stay aligned.
 */
package com.dordelia.dordelia;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.PushAgent;
import com.dordelia.dordelia.adapter.MeiZhaoPhotoAdapter;
import com.dordelia.dordelia.entity.NameValuePairParam;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.RequestByHttpPost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeiZhaoPhotoWallActivity extends MyBaseActivity {

	private GridView photo_wall;
	private FrameLayout fangda;
	/**
	 * Public and static so code outside this activity can reach the counter and the submit button;
	 * onDestroy clears them only while they still point at this instance's views.
	 */
	public static TextView tv_select_zongshu;
	public static Button btn_pingjia;

	private ImageView show_image, fangda_image,iv_back;

	private TextView tv_img_name;

	/**
	 * Read from the launching intent: gid and oid go into every request, and order_type chooses
	 * between the P1 and lp endpoints and JSON keys.
	 */
	private String gid,oid,order_type;
	/**
	 * Set from the required_photos field of the list reply, whichever order type loaded it.
	 */
	public static String required_photos;
	private MeiZhaoPhotoAdapter adapter;
	/**
	 * Rows behind the grid, one map per photo with the same keys for both order types, so the
	 * click handlers can index it by grid position.
	 */
	private List<Map<String, String>> list;

	private int mImageThumbSize;

	private int mImageThumbSpacing;
	
	/**
	 * Grid position of the photo in the preview; the preview click enlarges list.get(imgIndex), so
	 * it must stay inside list's bounds.
	 */
	private int imgIndex;
	/**
	 * Loading overlay: hidden once the list is parsed or loading fails, and while it shows, a
	 * click only shows a wait toast.
	 */
	private FrameLayout zhuan;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String result = bundle.getString("value");
			// Only message 4, the photo-list reply, is parsed; the save requests send message 5,
			// which falls to the default branch here.
			switch (msg.what) {
			case 4:
				try {
					// P1 replies carry img_url, img_name and order_id for each photo.
					if ("P1".equals(order_type)) {
						// New static lists replace whatever an earlier screen left, so only this
						// order's flagged photos are submitted.
						MeiZhaoPhotoAdapter.pathList = new ArrayList<String>();
						MeiZhaoPhotoAdapter.nameList = new ArrayList<String>();
						JSONObject jObject1 = new JSONObject(result);
						JSONArray jArray = new JSONArray(jObject1.getString("result"));
							required_photos = jObject1.getString("required_photos");
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject jsonObject = jArray.getJSONObject(i);
								Map<String, String> map = new HashMap<String, String>();
								map.put("img_url", jsonObject.getString("img_url"));
								map.put("img_name", jsonObject.getString("img_name"));
								map.put("order_id", jsonObject.getString("order_id"));
								map.put("image_medium", jsonObject.getString("image_medium"));
								map.put("image_small", jsonObject.getString("image_small"));
								map.put("is_refinement", jsonObject.getString("is_refinement"));
								// Entries flagged 1 start out selected; their url and name are
								// added together, which keeps the two lists index-aligned for the
								// comma join in the save methods.
								if ("1".equals(jsonObject.getString("is_refinement"))) {
									MeiZhaoPhotoAdapter.pathList.add(jsonObject.getString("img_url"));
									MeiZhaoPhotoAdapter.nameList.add(jsonObject.getString("img_name"));
								}
								list.add(map);
							}
							
								// The first photo fills the preview, matching imgIndex's starting
								// value of 0; an empty result leaves the preview blank.
								if (list.size() != 0) {
									// image_medium holds a path that is appended to the image host
									// prefix.
									ImageLoader.getInstance().displayImage(
											"http://img.studio.example/"+ list.get(0).get("image_medium"), show_image);
									tv_img_name.setText(list.get(0).get("img_name"));
								}
								
								// The adapter was built on this same list object, so notifying it
								// is enough to redraw the grid.
								adapter.notifyDataSetChanged();
								zhuan.setVisibility(View.GONE);
							} else if ("lp".equals(order_type)) {
								MeiZhaoPhotoAdapter.pathList = new ArrayList<String>();
								MeiZhaoPhotoAdapter.nameList = new ArrayList<String>();
								JSONObject jObject1 = new JSONObject(result);
								JSONArray jArray = new JSONArray(
										jObject1.getString("result"));
									required_photos = jObject1.getString("required_photos");
									for (int i = 0; i < jArray.length(); i++) {
										JSONObject jsonObject = jArray.getJSONObject(i);
										Map<String, String> map = new HashMap<String, String>();
										map.put("img_url", jsonObject.getString("image"));
										map.put("img_name", jsonObject.getString("image_name"));
										map.put("order_num", jsonObject.getString("order_num"));
										map.put("image_medium", jsonObject.getString("image_medium"));
										map.put("image_small", jsonObject.getString("image_small"));
										map.put("is_refinement", jsonObject.getString("is_refinement"));
										
										if ("1".equals(jsonObject.getString("is_refinement"))) {
											MeiZhaoPhotoAdapter.pathList.add(jsonObject.getString("image"));
											MeiZhaoPhotoAdapter.nameList.add(jsonObject.getString("image_name"));
										}
										list.add(map);
									}
										if (list.size() != 0) {
											ImageLoader.getInstance().displayImage(
													"http://img.studio.example/"
															+ list.get(0).get("image_medium"),
													show_image);
											tv_img_name.setText(list.get(0).get(
													"img_name"));
										}
										adapter.notifyDataSetChanged();
										zhuan.setVisibility(View.GONE);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									showLoadFailed();
								}
							break;

						default:
							break;

						}
				}
			};

			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				setContentView(R.layout.photo_wall);
				PushAgent.getInstance(getApplicationContext()).onAppStart();
				MyApplication.getInstance().addActivity(this);
				initView();
			}

			@Override
			protected void onDestroy() {
				super.onDestroy();
				// The identity checks leave the static fields alone when a newer instance of this
				// screen has already pointed them at its own views.
				if (tv_select_zongshu == findViewById(R.id.tv_select_zongshu)) tv_select_zongshu = null;
				if (btn_pingjia == findViewById(R.id.btn_pingjia)) btn_pingjia = null;
			}

			private void showLoadFailed() {
				zhuan.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
			}

			private void initView() {
				Intent intent = getIntent();
				gid = intent.getStringExtra("gid");
				oid = intent.getStringExtra("oid");
				order_type = intent.getStringExtra("order_type");
				list = new ArrayList<Map<String, String>>();
				photo_wall = (GridView) findViewById(R.id.photo_wall);
				tv_select_zongshu = (TextView) findViewById(R.id.tv_select_zongshu);
				btn_pingjia = (Button) findViewById(R.id.btn_pingjia);
				tv_img_name = (TextView) findViewById(R.id.tv_img_name);
				show_image = (ImageView) findViewById(R.id.show_image);
				fangda_image = (ImageView) findViewById(R.id.fangda_image);
				fangda = (FrameLayout) findViewById(R.id.fangda);
				iv_back = (ImageView)findViewById(R.id.iv_back);
				zhuan = (FrameLayout)findViewById(R.id.zhuan);
				// The submit button starts disabled, with the btn_corners_cencle background.
				btn_pingjia.setEnabled(false);
				btn_pingjia.setBackgroundResource(R.drawable.btn_corners_cencle);
				zhuan.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(getApplicationContext(), "正在加载数据，请稍后！", 1000).show();
					}
				});
				
				// The adapter shares list by reference with the handler, and it receives both the
				// application context and this activity.
				adapter = new MeiZhaoPhotoAdapter(getApplicationContext(), MeiZhaoPhotoWallActivity.this, list);
				photo_wall.setAdapter(adapter);
				init();
			}

			private void init() {
				// The fetch starts before the listeners are attached, but its reply can only
				// arrive through mHandler on the main thread after this method returns, so the
				// listeners are in place by then.
				if ("P1".equals(order_type)) {
					orderListHttp();
				} else if ("lp".equals(order_type)) {
					LPorderListHttp();
				}
				photo_wall.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Remembering the position lets the preview click enlarge the photo the
						// user last picked.
						imgIndex = 0;
						imgIndex = position;
						ImageLoader.getInstance().displayImage(
								"http://img.studio.example/"
										+ list.get(position).get(
												"image_medium"), show_image);
						tv_img_name.setText(list.get(position).get("img_name"));
					}
				});
				show_image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// With no photos there is nothing to enlarge, and list.get(imgIndex) would
						// throw.
						if (list.size() == 0) return;
						// Resetting to the placeholder first keeps the previously enlarged picture
						// from showing while the new one loads.
						fangda_image.setImageResource(R.drawable.empty_photo);
						ImageLoader.getInstance().displayImage(
								"http://img.studio.example/"
										+ list.get(imgIndex).get(
												"image_medium"), fangda_image);
						fangda.setVisibility(View.VISIBLE);
					}
				});
				fangda.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						fangda.setVisibility(View.GONE);
					}
				});
				// Submits only when at least one photo is selected; with an empty selection the
				// click does nothing and the screen stays open.
				btn_pingjia.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
							if ("P1".equals(order_type)) {
								if (MeiZhaoPhotoAdapter.pathList.size() == 0) {
								} else {
									// finish runs at once; the save carries on in its own thread
									// and nothing waits for its reply.
									save_jingxiuHttp();
									MeiZhaoPhotoWallActivity.this.finish();
								}
							} else if ("lp".equals(order_type)) {
									if (MeiZhaoPhotoAdapter.pathList.size() == 0) {
									} else {
										lp_save_jingxiuHttp();
										MeiZhaoPhotoWallActivity.this.finish();
									}
							}
					}
				});
				// Back saves the current selection before closing, even an empty one, which posts
				// empty arr and name_arr; for any other order type the button does nothing.
				iv_back.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if ("P1".equals(order_type)) {
							save_jingxiuHttp();
							MeiZhaoPhotoWallActivity.this.finish();
						} else if ("lp".equals(order_type)) {
							lp_save_jingxiuHttp();
							MeiZhaoPhotoWallActivity.this.finish();
						}
					}
				});
			}

			// 获取订单照片列表
			private void orderListHttp() {
				// The POST body stays empty; oid and gid travel in the query string.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				Thread thread = new Thread(new Runnable() {
					public void run() {
						try {
							String url = ""
									+ "http://api.studio.example/ios.php?g=Android&m=Accessoriesshop&a=choosephotolist&oid="+oid+"&gid="+gid;
							// Runs on the worker thread; the UI is touched only through mHandler.
							String result = RequestByHttpPost.doPost(params, url);
							System.out.println(result);
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putString("value", result);
							msg.what = 4;
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							// Failures are reported through mHandler.post because showLoadFailed
							// changes views and must run on the main thread.
							mHandler.post(new Runnable() {
								public void run() {
									showLoadFailed();
								}
							});
						}
					}
				});
				thread.start();
				}
	
	// 获取lp订单照片列表
			private void LPorderListHttp() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				System.out.println(oid);
				System.out.println(gid);
				Thread thread = new Thread(new Runnable() {
					public void run() {
						try {
							String url = ""
									+ "http://api.studio.example/ios.php?g=Android&m=Accessoriesshop&a=lpchoosephotolist&oid="+oid+"&gid="+gid;
							String result = RequestByHttpPost.doPost(params, url);
							System.out.println(result);
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putString("value", result);
							msg.what = 4;
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.post(new Runnable() {
								public void run() {
									showLoadFailed();
								}
							});
						}
					}
				});
				thread.start();

			}

			// 提交选中的精修照片，路径和名称以逗号拼接
			private void save_jingxiuHttp() {
				StringBuilder sb1 = new StringBuilder();
				StringBuilder sb2 = new StringBuilder();
				// Appends each entry plus a comma; for example, paths a.jpg and b.jpg give
				// "a.jpg,b.jpg,", which the next step trims to "a.jpg,b.jpg".
				for (int i = 0; i < MeiZhaoPhotoAdapter.pathList.size(); i++) {
					sb1.append(MeiZhaoPhotoAdapter.pathList.get(i) + ",");
					sb2.append(MeiZhaoPhotoAdapter.nameList.get(i) + ",");
				}
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The trailing comma is cut only when something was appended; an empty builder has
				// no last character, so the else branch sends empty strings.
				if (MeiZhaoPhotoAdapter.pathList.size() != 0) {
					params.add(new NameValuePairParam("arr", sb1.toString().substring(0,sb1.length() - 1)));
					params.add(new NameValuePairParam("name_arr", sb2.toString().substring(0,sb2.length() - 1)));
				} else {
					params.add(new NameValuePairParam("arr", sb1.toString().substring(0, sb1.length())));
					params.add(new NameValuePairParam("name_arr", sb2.toString().substring(0,sb2.length())));
				}
				// Here oid and gid go in the body, unlike in the list requests.
				params.add(new NameValuePairParam("oid", oid));
				params.add(new NameValuePairParam("gid", gid));

				Thread thread = new Thread(new Runnable() {
					public void run() {
						try {
							String url = ""
									+ "http://api.studio.example/ios.php?g=Android&m=Accessoriesshop&a=save_jingxiu";
							String result = RequestByHttpPost.doPost(params, url);
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putString("value", result);
							// Message 5 carries the save reply to mHandler.
							msg.what = 5;
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				thread.start();
			}
			
			/**
			 * Builds the same arr, name_arr, oid and gid body as save_jingxiuHttp, but posts it to
			 * the Tpgraphy module's save_jingxiu action instead of Accessoriesshop's.
			 */
			private void lp_save_jingxiuHttp() {
				StringBuilder sb1 = new StringBuilder();
				StringBuilder sb2 = new StringBuilder();
				for (int i = 0; i < MeiZhaoPhotoAdapter.pathList.size(); i++) {
					sb1.append(MeiZhaoPhotoAdapter.pathList.get(i) + ",");
					sb2.append(MeiZhaoPhotoAdapter.nameList.get(i) + ",");
				}
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				if (MeiZhaoPhotoAdapter.pathList.size() != 0) {
					params.add(new NameValuePairParam("arr", sb1.toString().substring(0,sb1.length() - 1)));
					params.add(new NameValuePairParam("name_arr", sb2.toString().substring(0,sb2.length() - 1)));
				} else {
					params.add(new NameValuePairParam("arr", sb1.toString().substring(0, sb1.length())));
					params.add(new NameValuePairParam("name_arr", sb2.toString().substring(0,sb2.length())));
				}
				params.add(new NameValuePairParam("oid", oid));
				params.add(new NameValuePairParam("gid", gid));
				Thread thread = new Thread(new Runnable() {
					public void run() {
						try {
							String url = ""
									+ "http://api.studio.example/ios.php?g=Android&m=Tpgraphy&a=save_jingxiu";
							String result = RequestByHttpPost.doPost(params, url);
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putString("value", result);
							msg.what = 5;
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				thread.start();
			}

		}
