/*
 * Hosts ShoppingCarFragment in the shopping_car container of shopping_car_layout. setFull is
 * called before super.onCreate, so it comes ahead of whatever the base class does there.
 */
package com.dordelia.dordelia.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.fragment.ShoppingCarFragment;
import com.dordelia.dordelia.init.MyBaseActivity;

public class ShoppingCarActivity extends MyBaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFull();
        super.onCreate(savedInstanceState);
        ShoppingCarFragment shoppingCarFragment=ShoppingCarFragment.newInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace, not add: if the activity is recreated, the new fragment replaces any fragment
        // already in the container instead of stacking on top of it.
        transaction.replace(R.id.shopping_car,shoppingCarFragment);
        transaction.commit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.shopping_car_layout;
    }
}
