/*
 * Hosts ShoppingCommentFragment under the fixed title "拍后感". The fragment receives the "id" string
 * extra and the parcelable "list" extra taken straight from the launching intent.
 */
package com.dordelia.dordelia.p1;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.fragment.ShoppingCommentFragment;
import com.dordelia.dordelia.init.MyBaseActivity;

import java.util.ArrayList;

/**
 * @Description 拍后感
 */
public class ShoppingCommentActivity extends MyBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle("拍后感");
		ArrayList list = getIntent().getParcelableArrayListExtra("list");
		Fragment fragment = ShoppingCommentFragment.newInstance(getIntent().getStringExtra("id"), list);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// Replace rather than add, so any fragment already in the shopping_car container is
		// removed first.
		transaction.replace(R.id.shopping_car, fragment);
		transaction.commit();
	}

	@Override
	public int getLayoutId() {
		return R.layout.shopping_comment_activity;
	}

}
