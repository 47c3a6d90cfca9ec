/*
 * Base screen for lists filtered by a year tab and an area tab in an ExpandTabView. Setup must run
 * in the order initViews, initTabs, setListeners, because each step uses the lists or tabs the one
 * before created. A choice reported through updateTab renames the matching tab. Only when the
 * title actually changes does it call onFilterChanged, which by default shows the loading dialog
 * for a subclass to reload its data.
 */
package com.norrilia.android.gaokaoplam;

import android.view.View;

import com.norrilia.android.plam.view.ExpandTabView;
import com.norrilia.android.plam.view.ViewGList;

import java.util.ArrayList;

public class BaseTablesUI extends BaseUI {

    protected ExpandTabView expandTabView;

    protected ViewGList yearList;
    protected ViewGList areaList;

    protected ArrayList<View> tabViews = new ArrayList<>();

    ArrayList<String> tabTitles = new ArrayList<>();

    /**
     * Matches by identity rather than equals, so the index is the position the view was added at
     * in initTabs, which is also its tab index; -1 when the view is not a tab.
     */
    private int indexOfView(View view) {
        for (int i = 0; i < tabViews.size(); i++) {
            if (tabViews.get(i) == view)
                return i;
        }
        return -1;
    }

    protected void initViews() {

        expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);


        // Seven year entries, 2015 down to 2009 as the year picker (DChooseUI) lists them; their
        // data values are 0 to 6.
        int count = 7;
        String[] years = new String[count];
        String[] yearData = new String[count];
        for (int i = 0; i < count; i++) {
            years[i] = String.valueOf(2015 - i);
            yearData[i] = String.valueOf(i);
        }
        yearList = new ViewGList(this, years, yearData);


        // The string is split on commas only, so spaces inside an entry are kept. Each area's data
        // value is its position in this list, from 0 for the first through 31 for the last.
        String[] areas = "辽宁,吉林,黑龙江,河北,山西,陕西,山东,安徽,江苏,浙江,河南,湖北,湖南,江西,台湾,福建,云南,海南,四川,贵州,广东,甘肃,青海 ,西藏,新疆,广西,内蒙古,宁夏,北京,天津,上海,重庆 ".split(",");
        String[] areaData = new String[areas.length];
        for (int i = 0, n = areaData.length; i < n; i++) {
            areaData[i] = String.valueOf(i);
        }

        areaList = new ViewGList(this, areas, areaData);
    }

    protected void updateTab(View view, String result) {

        // Collapses the open drop-down first, so it closes even when the view is unknown or the
        // choice is unchanged.
        expandTabView.onPressBack();

        int index = indexOfView(view);
        if (index < 0)
            return;
        // Picking the title already shown, for example the same year again, returns here without a
        // reload.
        if (expandTabView.getTitle(index).equals(result))
            return;

        expandTabView.setTitle(result, index);
        onFilterChanged();


    }

    protected void initTabs() {
        tabViews.add(yearList);
        tabViews.add(areaList);


        tabTitles.add("年份");
        tabTitles.add("地区");

        // Title i labels view i, so titles and views must be added in the same order.
        expandTabView.setValue(tabTitles, tabViews);
        expandTabView.setTitle(tabTitles.get(0), 0);
        expandTabView.setTitle(tabTitles.get(1), 1);
    }

    protected void setListeners() {
        yearList.setListener(new YearSelectListener(this));
        areaList.setListener(new AreaSelectListener(this));
    }

    /**
     * Hook reached from updateTab after a tab title really changes; subclasses extend it to
     * reload.
     */
    protected void onFilterChanged() {
        showProgress();
    }

}
