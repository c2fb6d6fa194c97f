/*
 * Pages through the image paths one view per page, starting at the requested position, with a
 * title such as 3/5 kept current by a page listener. Delete removes the shown path and finishes
 * with RESULT_OK. Back finishes without setting a result.
 */
package com.example.cameralibrary;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordelia.dordelia.R;
import com.example.cameralibrary.model.CameraSdkParameterInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;

/**
 * The preview the app starts by class name: shows image_list of the CameraSdkParameterInfo under
 * "extra_camerasdk_parameter" from its position; removing the shown photo returns its "position"
 * and the list without it.
 */
public class PreviewActivity extends Activity implements View.OnClickListener {

    private CameraSdkParameterInfo mParameter;
    private ArrayList<String> images;
    private ViewPager pager;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        mParameter = (CameraSdkParameterInfo) getIntent().getSerializableExtra(PhotoPickActivity.EXTRA_PARAMETER);
        // No copy is made: getImage_list returns the parameter's own field, so the removal in
        // onClick also changes the list that is sent back.
        images = mParameter.getImage_list();
        tv_title = (TextView) findViewById(R.id.preview_title);
        findViewById(R.id.preview_back).setOnClickListener(this);
        findViewById(R.id.preview_delete).setOnClickListener(this);
        pager = (ViewPager) findViewById(R.id.preview_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its view itself, as instantiateItem returns it.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A fresh view is created for each page and removed again in destroyItem.
                SimpleDraweeView image = new SimpleDraweeView(PreviewActivity.this);
                image.setImageURI(Uri.fromFile(new File(images.get(position))));
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tv_title.setText((position + 1) + "/" + images.size());
            }
        });
        // Clamps a position that is too large to the last page, e.g. 5 with 3 images shows page 2,
        // titled 3/3; with an empty list it yields -1 and a title of 0/0.
        int position = Math.min(mParameter.getPosition(), images.size() - 1);
        pager.setCurrentItem(position, false);
        // The page listener fires only on changes, so the starting title is set here.
        tv_title.setText((position + 1) + "/" + images.size());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.preview_back) {
            finish();
        } else if (v.getId() == R.id.preview_delete && !images.isEmpty()) {
            int position = pager.getCurrentItem();
            images.remove(position);
            Intent data = new Intent();
            data.putExtra("position", position);
            data.putExtra(PhotoPickActivity.EXTRA_PARAMETER, mParameter);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
