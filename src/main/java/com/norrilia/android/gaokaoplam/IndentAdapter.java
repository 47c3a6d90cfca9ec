/*
 * Builds one order row per entry in ui.indents and sets up its two buttons by status. Status 0
 * opens the confirm and pay screens, status 3 opens course info and the comment screen, and any
 * other status shows the success label with a single details button. Every button opens its screen
 * through the open helper, passing the order's id as the "id" extra.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrilia.android.plam.bean.IndentItem;

/**
 * 订单行：名称、价格、时间、状态；待付款的订单可确认、付款，待评价的可评价，其余可看班课订单详情
 */
public class IndentAdapter extends BaseAdapter {

	final QyIndentUI ui;

	public IndentAdapter(QyIndentUI ui) {
		this.ui = ui;
	}

	@Override
	public int getCount() {
		return ui.indents.size();
	}

	@Override
	public Object getItem(int position) {
		return ui.indents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new listener is made on each bind and captures the current item, so a recycled row does
	 * not open the order it showed before.
	 */
	private View.OnClickListener open(final Class<?> page, final IndentItem item) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ui.startActivity(new Intent(ui, page).putExtra("id", item.id));
			}
		};
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(ui).inflate(R.layout.item_indent, parent, false);
		IndentItem item = ui.indents.get(position);
		((TextView) view.findViewById(R.id.name)).setText(item.name);
		((TextView) view.findViewById(R.id.price)).setText("￥" + item.price);
		((TextView) view.findViewById(R.id.time)).setText(item.time);
		TextView state = (TextView) view.findViewById(R.id.state);
		TextView left = (TextView) view.findViewById(R.id.btn_a);
		TextView right = (TextView) view.findViewById(R.id.btn_b);
		// Both buttons are made visible first because the default case hides the right one and a
		// reused row may come from another status.
		left.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);
		switch (item.status) {
		case 0:
			state.setText("待付款");
			left.setText("确认订单");
			left.setOnClickListener(open(QyIndentSureUI.class, item));
			right.setText("付款");
			right.setOnClickListener(open(QyIndentZhiFuUI.class, item));
			break;
		case 3:
			state.setText("待评价");
			left.setText("订单详情");
			left.setOnClickListener(open(QyCourseInfoUI.class, item));
			right.setText("评价");
			right.setOnClickListener(open(QyindentCommentUI.class, item));
			break;
		default:
			state.setText("交易成功");
			left.setText("订单详情");
			left.setOnClickListener(open(QyCourseInfoUI.class, item));
			right.setVisibility(View.GONE);
			break;
		}
		return view;
	}
}
