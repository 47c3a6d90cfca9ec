/*
 * Binds school entries to the item_school row layout, reusing rows through a ViewHolder. Each row
 * shows the icon, name, batch, region, the t985 and t211 markers and a score. Each raw School
 * field is translated for display: batch codes become labels, the marker fields toggle visibility,
 * and the score string is parsed and formatted.
 */
package com.norrilia.android.plam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrilia.android.gaokaoplam.R;
import com.norrilia.android.plam.entity.School;
import com.norrilia.android.plam.view.CHScrollView;

import java.util.ArrayList;
import java.util.List;

public class SchoolAdapter
        extends AppBaseAdapter<School>
{

    public SchoolAdapter(Context context, List<School> list) {
        super(context, list);
    }

    double lat = 0;

    double lon = 0;

    /** 表格式页面同步横向滑动的各行滑动列（本列表的行没有） */
    public List<CHScrollView> scrollViews = new ArrayList<CHScrollView>();

    class ViewHolder
    {
        ImageView img;

        TextView name, times, point, location;

        View pointP, t985, t211;
    }

    @Override
    public View getView(int position, View child, ViewGroup parent) {
        ViewHolder holder = null;
        if (child == null) {
            holder = new ViewHolder();
            child = inflate(R.layout.item_school, parent);
            holder.img = (ImageView) child.findViewById(R.id.icon);
            holder.name = (TextView) child.findViewById(R.id.name);
            holder.times = (TextView) child.findViewById(R.id.times);
            holder.location = (TextView) child.findViewById(R.id.location);
            holder.pointP = child.findViewById(R.id.ppoint);
            holder.point = (TextView) child.findViewById(R.id.point);
            holder.t985 = child.findViewById(R.id.t985);
            holder.t211 = child.findViewById(R.id.t211);
            child.setTag(holder);
        } else {
            holder = (ViewHolder) child.getTag();
        }
        School s = getItem(position);
        // Both branches set the image on every bind, so a recycled row never keeps the previous
        // school's icon.
        if (s.getIcon() == null) {
            holder.img.setImageResource(R.drawable.logo_gray_large);
        } else {
            ImageLoader.getInstance().displayImage(s.getIcon(), holder.img);
        }
        holder.name.setText(s.getName());
        // Codes 1 to 4 map to fixed labels, and any other non-null code is shown unchanged. A null
        // code shows the prefix with no value.
        String t = s.times;
        if (s.times == null) {
            holder.times.setText("批次：");
        } else {
            if ("1".equals(t)) {
                t = "本一";
            } else if ("2".equals(t)) {
                t = "本二";
            } else if ("3".equals(t)) {
                t = "本三";
            } else if ("4".equals(t)) {
                t = "专科";
            }
            holder.times.setText(String.format("批次:%1$s", t));
        }
        holder.location.setText(String.format("地区:%1$s", s.getLocation()));
        // A value of "0" shows the marker. Any other value, null included, hides it with
        // INVISIBLE, so the row layout keeps its spacing.
        holder.t211.setVisibility("0".equals(s.getT211()) ? View.VISIBLE : View.INVISIBLE);
        holder.t985.setVisibility("0".equals(s.getT985()) ? View.VISIBLE : View.INVISIBLE);
        if (s.getPoint() == null || "".equals(s.getPoint().trim())) {
            holder.pointP.setVisibility(View.INVISIBLE);
        } else {
            // Non-blank text must parse as a float, or Float.parseFloat throws
            // NumberFormatException. For example, "512.5" shows as 512.50分, while zero or a
            // negative value hides the score block.
            Float point = Float.parseFloat(s.getPoint());
            if (point > 0) {
                holder.pointP.setVisibility(View.VISIBLE);
                holder.point.setText(String.format("%1$.2f分", point));
            } else {
                holder.pointP.setVisibility(View.INVISIBLE);
            }
        }

        return child;
    }
}
