/*
 * Shows a dialog in which the user picks one of up to five goods slots and one city from a grid,
 * then confirms both through onBtnClickListener. onCreate inflates the layout and calls initView.
 * initView fills the slots from MianPaiEntity and builds the three-column city grid. The choices
 * live in two fields: selectShopping, which is 0 for none or a slot from 1 to 5, and selectCity,
 * which is -1 for none or a city list position. Slot taps and city taps update these fields and
 * repaint the frames, grid and submit button. tv_submit passes both values to the listener only
 * after checking that each has been chosen. tv_no_city opens a chat through SobotHelper, or the
 * login flow if the user is not logged in.
 */
package com.dordelia.dordelia.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.MianPaiEntity;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.SobotHelper;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;

public class MianPaiDialog extends Dialog implements View.OnClickListener {

    private RelativeLayout re_tip_dialog;
    private TextView tv_submit, tv_cencle, tv_no_city;
    private RecyclerView horizontal_wall;
    private SimpleDraweeView iv_touxiang_one, iv_touxiang_two, iv_touxiang_three, iv_touxiang_four, iv_touxiang_five;
    private ImageView iv_kuang_one, iv_kuang_two, iv_kuang_three, iv_kuang_four, iv_kuang_five;
    private TextView tv_name_one, tv_name_two, tv_name_three, tv_name_four, tv_name_five;

    private setGridViewAdapter mAdapter;
    private onBtnClickListener onBtnClickListener;
    private Context context;
    /**
     * 0 means no slot is chosen. 1 to 5 name iv_touxiang_one to iv_touxiang_five, one-based.
     */
    private int selectShopping = 0;//选择的是哪个套餐
    /**
     * -1 means no city is chosen. Otherwise it is a zero-based adapter position and an index into
     * getCityList().
     */
    private int selectCity = -1;//选择的是哪个城市

    /**
     * Read in initView, in the adapter and for the chat keys. getData(), its goods list, its city
     * list and getKefu() are dereferenced without null checks.
     */
    private MianPaiEntity myEntity;
    /**
     * Used only as the first argument to SobotHelper.startSobotChat.
     */
    private Activity acitivity;

    public MianPaiDialog(Activity activity, Context context, onBtnClickListener onBtnClickListener, MianPaiEntity entity) {
        super(context);
        this.onBtnClickListener = onBtnClickListener;
        this.context = context;
        this.myEntity = entity;
        this.acitivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView. initView follows it because findViewById works only
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mianpai_dialog);
        initView();

        Window window = getWindow();
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        assert window != null;
        // Empty background plus a 0.5 dim gives a frameless dialog over a half-darkened screen.
        window.setBackgroundDrawable(new BitmapDrawable());
        wl.dimAmount = 0.5f;
        window.setAttributes(wl);
    }

    private void initView() {
        re_tip_dialog = (RelativeLayout) findViewById(R.id.re_tip_dialog);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_cencle = (TextView) findViewById(R.id.tv_cencle);
        horizontal_wall = (RecyclerView) findViewById(R.id.horizontal_wall);
        tv_no_city = (TextView) findViewById(R.id.tv_no_city);
        iv_touxiang_one = (SimpleDraweeView) findViewById(R.id.iv_touxiang_one);
        iv_touxiang_two = (SimpleDraweeView) findViewById(R.id.iv_touxiang_two);
        iv_touxiang_three = (SimpleDraweeView) findViewById(R.id.iv_touxiang_three);
        iv_touxiang_four = (SimpleDraweeView) findViewById(R.id.iv_touxiang_four);
        iv_touxiang_five = (SimpleDraweeView) findViewById(R.id.iv_touxiang_five);
        iv_kuang_one = (ImageView) findViewById(R.id.iv_kuang_one);
        iv_kuang_two = (ImageView) findViewById(R.id.iv_kuang_two);
        iv_kuang_three = (ImageView) findViewById(R.id.iv_kuang_three);
        iv_kuang_four = (ImageView) findViewById(R.id.iv_kuang_four);
        iv_kuang_five = (ImageView) findViewById(R.id.iv_kuang_five);
        tv_name_one = (TextView) findViewById(R.id.tv_name_one);
        tv_name_two = (TextView) findViewById(R.id.tv_name_two);
        tv_name_three = (TextView) findViewById(R.id.tv_name_three);
        tv_name_four = (TextView) findViewById(R.id.tv_name_four);
        tv_name_five = (TextView) findViewById(R.id.tv_name_five);
        tv_submit.setOnClickListener(this);
        tv_cencle.setOnClickListener(this);
        iv_touxiang_one.setOnClickListener(this);
        iv_touxiang_two.setOnClickListener(this);
        iv_touxiang_three.setOnClickListener(this);
        iv_touxiang_four.setOnClickListener(this);
        iv_touxiang_five.setOnClickListener(this);
        tv_no_city.setOnClickListener(this);
        // Underlines tv_no_city so it reads as a text link.
        tv_no_city.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        //切换城市
        horizontal_wall.addItemDecoration(new MyLinearItemDecoration(0f));
        // The grid has three columns filled row by row, despite the RecyclerView's id. For
        // example, seven cities give rows of 3, 3 and 1.
        LinearLayoutManager manager = new GridLayoutManager(context, 3);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        horizontal_wall.setLayoutManager(manager);
        mAdapter = new setGridViewAdapter();
        horizontal_wall.setAdapter(mAdapter);
        horizontal_wall.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Fresco loading is paused while the grid moves and resumed when it settles, so
                // images are not decoded mid-scroll.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //滑动完成继续加载图片
                    Fresco.getImagePipeline().resume();
                } else {
                    //停止加载图片
                    Fresco.getImagePipeline().pause();
                }
            }
        });

        // With n goods, slots 1 to n get the image from getCarousel and the name, and the later
        // slots are hidden. Slot one's frame is never hidden. A count of 0 or more than 5 matches
        // no branch, so all five slots keep the layout's defaults. With more than five goods,
        // items past the fifth are never shown.
        if (myEntity.getData().getGoodsList().size() == 1) {
            iv_touxiang_one.setImageURI(ImageUtils2.buildImageUri(myEntity.getData().getGoodsList().get(0).getCarousel()));
            tv_name_one.setText(myEntity.getData().getGoodsList().get(0).getName());

            iv_touxiang_two.setVisibility(View.GONE);
            tv_name_two.setVisibility(View.GONE);

            iv_touxiang_three.setVisibility(View.GONE);
            tv_name_three.setVisibility(View.GONE);

            iv_touxiang_four.setVisibility(View.GONE);
            tv_name_four.setVisibility(View.GONE);

            iv_touxiang_five.setVisibility(View.GONE);
            tv_name_five.setVisibility(View.GONE);


            iv_kuang_two.setVisibility(View.GONE);
            iv_kuang_three.setVisibility(View.GONE);
            iv_kuang_four.setVisibility(View.GONE);
            iv_kuang_five.setVisibility(View.GONE);
        } else if (myEntity.getData().getGoodsList().size() == 2) {
            iv_touxiang_one.setImageURI(ImageUtils2.buildImageUri(myEntity.getData().getGoodsList().get(0).getCarousel()));
            iv_touxiang_two.setImageURI(ImageUtils2.buildImageUri(myEntity.getData().getGoodsList().get(1).getCarousel()));
            tv_name_one.setText(myEntity.getData().getGoodsList().get(0).getName());
            tv_name_two.setText(myEntity.getData().getGoodsList().get(1).getName());

            iv_touxiang_three.setVisibility(View.GONE);
            tv_name_three.setVisibility(View.GONE);

            iv_touxiang_four.setVisibility(View.GONE);
            tv_name_four.setVisibility(View.GONE);

            iv_touxiang_five.setVisibility(View.GONE);
            tv_name_five.setVisibility(View.GONE);


            iv_kuang_three.setVisibility(View.GONE);
            iv_kuang_four.setVisibility(View.GONE);
            iv_kuang_five.setVisibility(View.GONE);
        } else if (myEntity.getData().getGoodsList().size() == 3) {
            iv_touxiang_one.setImageURI(ImageUtils2.buildImageUri(myEntity.getData().getGoodsList().get(0).getCarousel()));
            iv_touxiang_two.setImageURI(ImageUtils2.buildImageUri(myEntity.getData().getGoodsList().get(1).getCarousel()));
            iv_touxiang_three.setImageURI(ImageUtils2.buildImageUri(myEntity.getData().getGoodsList().get(2).getCarousel()));
            tv_name_one.setText(myEntity.getData().getGoodsList().get(0).getName());
            tv_name_two.setText(myEntity.getData().getGoodsList().get(1).getName());
            tv_name_three.setText(myEntity.getData().getGoodsList().get(2).getName());

            iv_touxiang_four.setVisibility(View.GONE);
            tv_name_four.setVisibility(View.GONE);

            iv_touxiang_five.setVisibility(View.GONE);
            tv_name_five.setVisibility(View.GONE);

            iv_kuang_four.setVisibility(View.GONE);
            iv_kuang_five.setVisibility(View.GONE);
        } else if (myEntity.getData().getGoodsList().size() == 4) {
            iv_touxiang_one.setImageURI(ImageUtils2.buildImageUri(myEntity.getData().getGoodsList().get(0).getCarousel()));
            iv_touxiang_two.setImageURI(ImageUtils2.buildImageUri(myEntity.getData().getGoodsList().get(1).getCarousel()));
            iv_touxiang_three.setImageURI(ImageUtils2.buildImageUri(myEntity.getData().getGoodsList().get(2).getCarousel()));
            iv_touxiang_four.setImageURI(ImageUtils2.buildImageUri(myEntity.getData().getGoodsList().get(3).getCarousel()));
            tv_name_one.setText(myEntity.getData().getGoodsList().get(0).getName());
            tv_name_two.setText(myEntity.getData().getGoodsList().get(1).getName());
            tv_name_three.setText(myEntity.getData().getGoodsList().get(2).getName());
            tv_name_four.setText(myEntity.getData().getGoodsList().get(3).getName());

            iv_touxiang_five.setVisibility(View.GONE);
            tv_name_five.setVisibility(View.GONE);

            iv_kuang_five.setVisibility(View.GONE);
        } else if (myEntity.getData().getGoodsList().size() == 5) {
            iv_touxiang_one.setImageURI(ImageUtils2.buildImageUri(myEntity.getData().getGoodsList().get(0).getCarousel()));
            iv_touxiang_two.setImageURI(ImageUtils2.buildImageUri(myEntity.getData().getGoodsList().get(1).getCarousel()));
            iv_touxiang_three.setImageURI(ImageUtils2.buildImageUri(myEntity.getData().getGoodsList().get(2).getCarousel()));
            iv_touxiang_four.setImageURI(ImageUtils2.buildImageUri(myEntity.getData().getGoodsList().get(3).getCarousel()));
            iv_touxiang_five.setImageURI(ImageUtils2.buildImageUri(myEntity.getData().getGoodsList().get(4).getCarousel()));
            tv_name_one.setText(myEntity.getData().getGoodsList().get(0).getName());
            tv_name_two.setText(myEntity.getData().getGoodsList().get(1).getName());
            tv_name_three.setText(myEntity.getData().getGoodsList().get(2).getName());
            tv_name_four.setText(myEntity.getData().getGoodsList().get(3).getName());
            tv_name_five.setText(myEntity.getData().getGoodsList().get(4).getName());
        }

        // Runs with selectShopping still 0, so every frame starts in the default drawable.
        selectShopping();
    }

    /**
     * Puts the pressed frame on the slot numbered by selectShopping and the default frame on the
     * other four. It then lights the submit button once a city is also chosen. Neither field
     * returns to its unset value after a choice, so the button is never greyed again.
     */
    private void selectShopping() {
        if (selectShopping == 0) {
            iv_kuang_one.setImageResource(R.drawable.kuang_defalut);
            iv_kuang_two.setImageResource(R.drawable.kuang_defalut);
            iv_kuang_three.setImageResource(R.drawable.kuang_defalut);
            iv_kuang_four.setImageResource(R.drawable.kuang_defalut);
            iv_kuang_five.setImageResource(R.drawable.kuang_defalut);
        } else if (selectShopping == 1) {
            iv_kuang_one.setImageResource(R.drawable.kuang_pressed);
            iv_kuang_two.setImageResource(R.drawable.kuang_defalut);
            iv_kuang_three.setImageResource(R.drawable.kuang_defalut);
            iv_kuang_four.setImageResource(R.drawable.kuang_defalut);
            iv_kuang_five.setImageResource(R.drawable.kuang_defalut);
        } else if (selectShopping == 2) {
            iv_kuang_one.setImageResource(R.drawable.kuang_defalut);
            iv_kuang_two.setImageResource(R.drawable.kuang_pressed);
            iv_kuang_three.setImageResource(R.drawable.kuang_defalut);
            iv_kuang_four.setImageResource(R.drawable.kuang_defalut);
            iv_kuang_five.setImageResource(R.drawable.kuang_defalut);
        } else if (selectShopping == 3) {
            iv_kuang_one.setImageResource(R.drawable.kuang_defalut);
            iv_kuang_two.setImageResource(R.drawable.kuang_defalut);
            iv_kuang_three.setImageResource(R.drawable.kuang_pressed);
            iv_kuang_four.setImageResource(R.drawable.kuang_defalut);
            iv_kuang_five.setImageResource(R.drawable.kuang_defalut);
        } else if (selectShopping == 4) {
            iv_kuang_one.setImageResource(R.drawable.kuang_defalut);
            iv_kuang_two.setImageResource(R.drawable.kuang_defalut);
            iv_kuang_three.setImageResource(R.drawable.kuang_defalut);
            iv_kuang_four.setImageResource(R.drawable.kuang_pressed);
            iv_kuang_five.setImageResource(R.drawable.kuang_defalut);
        } else if (selectShopping == 5) {
            iv_kuang_one.setImageResource(R.drawable.kuang_defalut);
            iv_kuang_two.setImageResource(R.drawable.kuang_defalut);
            iv_kuang_three.setImageResource(R.drawable.kuang_defalut);
            iv_kuang_four.setImageResource(R.drawable.kuang_defalut);
            iv_kuang_five.setImageResource(R.drawable.kuang_pressed);
        }

        // The same check appears in the city click handler. Whichever choice comes second turns
        // the button pink. For example, choose slot 2, then city 0, and the city tap lights it.
        if (selectCity != -1 && selectShopping != 0) {
            tv_submit.setBackgroundColor(context.getResources().getColor(R.color.text_color_EB4888));//套餐和城市都已选择时的颜色
            tv_submit.setTextColor(context.getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // Validates the slot first, then the city. Each failure shows a toast and returns,
                // leaving the dialog open. On success the listener receives a one-based slot and a
                // zero-based city. Tapping iv_touxiang_three and then the second city gives
                // onSubmit(3, 1). This branch does not dismiss the dialog.
                if (selectShopping == 0) {
                    ToastUtil.show("\u8bf7\u9009\u62e9\u60a8\u8981\u5151\u6362\u7684\u5957\u9910\uff01");
                    return;
                }

                if (selectCity == -1) {
                    ToastUtil.show("\u8bf7\u9009\u62e9\u60a8\u62cd\u6444\u57ce\u5e02\uff01");
                    return;
                }

                if (onBtnClickListener != null) {
                    onBtnClickListener.onSubmit(selectShopping, selectCity);
                }

                break;
            // Each slot tap only records its number and repaints. Tapping again, or tapping
            // another slot, just moves the highlight.
            case R.id.iv_touxiang_one:
                selectShopping = 1;
                selectShopping();
                break;
            case R.id.iv_touxiang_two:
                selectShopping = 2;
                selectShopping();
                break;

            case R.id.iv_touxiang_three:
                selectShopping = 3;
                selectShopping();
                break;
            case R.id.iv_touxiang_four:
                selectShopping = 4;
                selectShopping();
                break;
            case R.id.iv_touxiang_five:
                selectShopping = 5;
                selectShopping();
                break;
            case R.id.tv_cencle:
                dismiss();
                break;
            case R.id.tv_no_city:
                // Logged-in users get a chat opened with the app key, group id and aid from
                // getKefu(). Other users are sent to login. The dialog stays open either way.
                if (DialogUtil.isLogin()) {
                    SobotHelper.startSobotChat(acitivity, myEntity.getData().getKefu().getAppKey(), myEntity.getData().getKefu().getGroupId(), myEntity.getData().getKefu().getAid(),
                            false, "1", "", "", "", "", "");
                } else {
                    DialogUtil.goToLogin(context);
                }
                break;
            default:
                dismiss();
                break;
        }
    }

    //切换城市
    private class setGridViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Each city cell is inflated from mian_pai_dialog_list_item, which must contain a TextView
         * with id tv_city.
         */
        @Override
        public MyGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mian_pai_dialog_list_item, parent, false);
            return new MyGridViewHolder(view);
        }

        /**
         * Before any city is chosen, cells keep the item layout's styling. After a choice, every
         * bound cell is grey with text colour 66, except the one at selectCity, which is pink with
         * white text.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holders, final int position) {
            final MyGridViewHolder holder = (MyGridViewHolder) holders;
            holder.tv_city.setText(myEntity.getData().getCityList().get(position));
            if (selectCity != -1) {
                if (position != selectCity) {//未选中时候的背景
                    holder.tv_city.setBackgroundResource(R.drawable.ll_biankuang_xiao_66);
                    holder.tv_city.setTextColor(context.getResources().getColor(R.color.text_color_66));
                } else {//选中时候的背景
                    holder.tv_city.setBackgroundResource(R.drawable.ll_biankuang_xiao_pink);
                    holder.tv_city.setTextColor(context.getResources().getColor(R.color.white));
                }
            }

            // The cast requires tv_city's parent in the item layout to be a LinearLayout. The 18
            // dp top margin is converted to pixels, so rows are spaced the same on every density.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.tv_city.getLayoutParams(); //取控件textView当前的布局参数
            linearParams.setMargins(0, ScreenUtil.dp2px(18.0f), 0, 0);
            holder.tv_city.setLayoutParams(linearParams);


            // position is captured at bind time. That holds because the city list is never changed
            // while the dialog is shown.
            holder.tv_city.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCity = position;

                    if (selectCity != -1 && selectShopping != 0) {
                        tv_submit.setBackgroundColor(context.getResources().getColor(R.color.text_color_EB4888));//套餐和城市都已选择时的颜色
                        tv_submit.setTextColor(context.getResources().getColor(R.color.white));
                    }
                    // Rebinds every visible cell, so the previously pink city goes back to grey
                    // and the new one turns pink.
                    mAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // An empty city list gives an empty grid. selectCity then stays -1 and submit always
            // stops at the city toast.
            return myEntity.getData().getCityList().size();
        }
    }

    /**
     * Caches the tv_city lookup so binding does not search the cell's view tree each time.
     */
    class MyGridViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_city;

        public MyGridViewHolder(View convertView) {
            super(convertView);
            tv_city = (TextView) convertView.findViewById(R.id.tv_city);
        }
    }

    /**
     * selectShopping is the one-based slot, 1 to 5, and selectCity is the zero-based index into
     * getCityList().
     */
    public interface onBtnClickListener {
        void onSubmit(int selectShopping, int selectCity);
    }
}
