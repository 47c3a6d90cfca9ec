/*
 * Renders news items in a ListView. The first row gets its own layout when a first-row layout id
 * has been set and the first item has a picture; every other row uses a reusable ViewHolder.
 * getItemViewType chooses between these two row kinds, and getView builds each accordingly. Images
 * are fetched through the shared Universal Image Loader instance. normalResId and firstResId can
 * be changed through their setters before the list is shown.
 */
package com.norrilia.android.plam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrilia.android.gaokaoplam.R;
import com.norrilia.android.plam.entity.News;

import java.util.List;

public class NewsAdapter
        extends AppBaseAdapter<News>
{
    /**
     * Zero means no first-row layout, which keeps every row on the normal path.
     */
    private int firstResId = 0;

    private int normalResId = R.layout.item_news;
    private int viewTypeCount = 1;

    public NewsAdapter(Context context, List<News> list) {
        super(context, list);
        updateViewTypeCount();
    }

    public void setFirstResId(int firstResId) {
        this.firstResId = firstResId;
    }

    public void setNormalResId(int normalResId) {
        this.normalResId = normalResId;
    }

    /**
     * Sets viewTypeCount to 2 only when the list is non-empty and isEmpty finds a picture on its
     * first item; otherwise it sets 1.
     */
    public void updateViewTypeCount() {
        if (getCount() > 0) {

            if (isEmpty(getItem(0).pic)) {
                viewTypeCount = 1;
            } else {
                viewTypeCount = 2;
            }
        } else {
            viewTypeCount = 1;
        }
    }

    @Override
    public void notifyDataSetChanged(List<News> lists) {
        updateViewTypeCount();
        super.notifyDataSetChanged(lists);
    }

   
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 only for position 0 when a first-row layout has been set with setFirstResId and
        // the first item has a picture, so a recycled first-row view only comes back for that row.
        return firstResId > 0 && position == 0 && !isEmpty(getItem(0).getPic()) ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int vt = getItemViewType(position);
        News news = getItem(position);
        //首条大图
        if (vt == 1 && !isEmpty(news.getPic())) {
            // A fresh view is inflated on every call here, since this row kind carries no
            // ViewHolder to reuse.
            convertView = inflate(firstResId, parent);
            TextView title = (TextView) convertView.findViewById(R.id.title);
            TextView comms = (TextView) convertView.findViewById(R.id.comms);
            ImageView pic = (ImageView) convertView.findViewById(R.id.pic);
            title.setText(news.title);
            comms.setText(String.format("评论 %1$s", news.comms));
            // Only a null large picture falls back to the gray logo; an empty string is still
            // passed to the image loader.
            if (news.getPicBig() == null) {
                pic.setImageResource(R.drawable.logo_gray_large);
            } else {
                ImageLoader.getInstance().displayImage(news.getPicBig(), pic);
            }
        }
        //普通条目
        else {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflate(normalResId, parent);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.comms = (TextView) convertView.findViewById(R.id.comms);
                holder.time1 = (TextView) convertView.findViewById(R.id.time1);
                holder.tag = (TextView) convertView.findViewById(R.id.tag);
                holder.pic = (ImageView) convertView.findViewById(R.id.pic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(news.title);
            holder.comms.setText(String.format("评论 %1$s", news.getComms()));
            holder.tag.setText(news.tagName);
            // createTime needs at least ten characters. For a value laid out like yyyy-MM-dd
            // HH:mm, characters 5 to 9 give the MM-dd part.
            holder.time1.setText(news.createTime.subSequence(5, 10));
            // Visibility is set in both branches because a recycled row may have hidden or shown
            // the picture for an earlier item.
            if (isEmpty(news.getPic())) {
                holder.pic.setVisibility(View.GONE);
            } else {
                holder.pic.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(news.getPic(), holder.pic);
            }
        }
        return convertView;
    }

    class ViewHolder
    {
        public TextView title;

        public ImageView pic;

        /** 评论 */
        public TextView comms;

        public TextView time1;

        public TextView tag;
    }

}
