package com.dordelia.dordelia.util;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;

/**
 * Picks a province, city and county. execute(province, city, county) reads the areas from the
 * app's assets/city.json in the background, then opens the picker at those names; the pick, or
 * the failure to read the areas, goes to the callback.
 */
public class AddressPickTask extends AsyncTask<String, Void, List<Province>> {

    public interface Callback extends AddressPicker.OnAddressPickListener {
        void onAddressInitFailed();
    }

    private static final String AREAS_FILE = "city.json";

    private final Activity activity;
    private Callback callback;
    private String[] selected;

    public AddressPickTask(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected List<Province> doInBackground(String... names) {
        selected = names;
        try (Reader reader = new InputStreamReader(activity.getAssets().open(AREAS_FILE), "UTF-8")) {
            return new Gson().fromJson(reader, new TypeToken<List<Province>>() {
            }.getType());
        } catch (IOException | JsonParseException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<Province> provinces) {
        if (provinces == null || provinces.isEmpty()) {
            callback.onAddressInitFailed();
            return;
        }
        AddressPicker picker = new AddressPicker(activity, provinces);
        picker.setSelectedItem(selected[0], selected[1], selected[2]);
        picker.setOnAddressPickListener(callback);
        picker.show();
    }
}
