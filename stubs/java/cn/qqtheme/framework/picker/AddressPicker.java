/*
 * Stand-in for AndroidPicker (cn.qqtheme.framework), which no registry serves: a province, city
 * and county picker over the provinces it is given (the shared setters are described in
 * WheelPicker). The county is null on submit when the picked city has none.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.qqtheme.framework.entity.Area;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.widget.WheelView;

public class AddressPicker extends WheelPicker {

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }

    private final List<Province> provinces;
    private String selectedProvince;
    private String selectedCity;
    private String selectedCounty;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView countyWheel;
    private OnAddressPickListener listener;

    public AddressPicker(Activity activity, List<Province> provinces) {
        super(activity);
        this.provinces = provinces;
    }

    /** Names of the province, city and county shown first. */
    public void setSelectedItem(String province, String city, String county) {
        selectedProvince = province;
        selectedCity = city;
        selectedCounty = county;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void addWheels() {
        provinceWheel = addWheel();
        cityWheel = addWheel();
        countyWheel = addWheel();
        provinceWheel.setItems(names(provinces), indexOf(provinces, selectedProvince));
        fillCities(selectedCity, selectedCounty);
        provinceWheel.setOnWheelListener(new WheelView.OnWheelListener() {
            @Override
            public void onSelected(int index) {
                fillCities(null, null);
            }
        });
        cityWheel.setOnWheelListener(new WheelView.OnWheelListener() {
            @Override
            public void onSelected(int index) {
                fillCounties(null);
            }
        });
    }

    @Override
    protected void onSubmit() {
        Province province = provinces.isEmpty() ? null : provinces.get(provinceWheel.getSelectedIndex());
        City city = cities().isEmpty() ? null : cities().get(cityWheel.getSelectedIndex());
        County county = counties().isEmpty() ? null : counties().get(countyWheel.getSelectedIndex());
        if (listener != null && province != null && city != null) {
            listener.onAddressPicked(province, city, county);
        }
    }

    private void fillCities(String city, String county) {
        cityWheel.setItems(names(cities()), indexOf(cities(), city));
        fillCounties(county);
    }

    private void fillCounties(String county) {
        countyWheel.setItems(names(counties()), indexOf(counties(), county));
    }

    private List<City> cities() {
        return provinces.isEmpty() ? Collections.<City>emptyList()
                : provinces.get(provinceWheel.getSelectedIndex()).getCities();
    }

    private List<County> counties() {
        List<City> cities = cities();
        return cities.isEmpty() ? Collections.<County>emptyList()
                : cities.get(cityWheel.getSelectedIndex()).getCounties();
    }

    private static List<String> names(List<? extends Area> areas) {
        List<String> names = new ArrayList<String>();
        for (Area area : areas) {
            names.add(area.getAreaName());
        }
        return names;
    }

    private static int indexOf(List<? extends Area> areas, String name) {
        for (int i = 0; i < areas.size(); i++) {
            if (areas.get(i).getAreaName().equals(name)) {
                return i;
            }
        }
        return 0;
    }
}
