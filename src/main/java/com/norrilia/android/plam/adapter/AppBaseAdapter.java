/*
 * Provides a generic ListView adapter base that keeps the backing list, a LayoutInflater and a
 * cached item count, leaving getView to subclasses. getCount reports the cached count rather than
 * the live list size. That count is refreshed only by the constructor, remove and the
 * notifyDataSetChanged overloads, so callers that change the list must call notifyDataSetChanged
 * before the ListView reads it again. dealLastLoad calls the overridable onScrollToLast hook when
 * the last rows become visible.
 */
package com.norrilia.android.plam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.norrilia.android.plam.listener.ScrollToLastCallBack;

import java.util.List;

public abstract class AppBaseAdapter<T>
        extends BaseAdapter
        implements ScrollToLastCallBack
{
    private LayoutInflater mInflater;

    private Context mContext;

    protected List<T> list;

    /**
     * Holds list.size() as of the last refresh; getCount returns it even if the list has changed
     * since.
     */
    int count = 0;

    public AppBaseAdapter(Context context, List<T> list) {
        this.mContext = context;
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
        this.count = list.size();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are a fixed offset plus the position, so they follow row positions rather than item
        // identity and change when items are inserted or removed.
        return 2130837581 + position;
    }

    public void remove(int pos) {
        list.remove(pos);
        this.count = list.size();
    }

    public void insert(T t, int pos) {
        synchronized (list) {
            // Unlike remove, this leaves count unchanged, so the new item appears only after
            // notifyDataSetChanged.
            list.add(pos, t);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        this.count = list.size();
        super.notifyDataSetChanged();
    }

    public List<T> getList() {
        return list;
    }

    public void addList(List<T> lists) {
        this.list.addAll(lists);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged(List<T> lists) {
        if (lists == null) {
            this.list.clear();
        } else {
            // A non-null argument replaces the list reference, so later addList, insert and remove
            // calls act on the caller's list.
            this.list = lists;
        }
        notifyDataSetChanged();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 判断是否为空
     * @param obj
     * @return
     */
    public boolean isEmpty(Object... obj) {
        // Returns true as soon as one argument is null; with no arguments it returns false.
        boolean isEmpty = false;
        for (Object object : obj) {
            if (null == object) {
                isEmpty = true;
                break;
            }
        }
        return isEmpty;
    }

    /**
     * 判断String是否为空
     * @param str
     * @return
     */
    public boolean isEmpty(String... str) {
        // A single String argument resolves to this overload, so an empty string counts as empty
        // here but would not through the Object version.
        boolean isEmpty = false;
        for (String temp : str) {
            if (null == temp || "".equals(temp)) {
                isEmpty = true;
                break;
            }
        }
        return isEmpty;
    }

    /**
     * @see android.view.LayoutInflater#inflate(int, ViewGroup, boolean)
     */
    public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
        return mInflater.inflate(resource, root, attachToRoot);
    }

    public View inflate(int resource, ViewGroup root) {
        return mInflater.inflate(resource, root, false);
    }

    @Override
    public void onScrollToLast() {

    }

    /**
     *
     * 处理LoadMore<br/>
     * 依赖 {@link AppBaseAdapter#onScrollToLast()} 方法 <br/>
     * @param lv
     */
    public void dealLastLoad(ListView lv) {
        int lastVisibleItem = lv.getLastVisiblePosition();
        // Fires when the last visible position is count-2 or count-1, e.g. with 20 items at
        // position 18 or 19, so a list that fits on one screen triggers too.
        if (lastVisibleItem > count - 3 && lastVisibleItem < count && lastVisibleItem <= count) {
            onScrollToLast();
        }
    }
}
