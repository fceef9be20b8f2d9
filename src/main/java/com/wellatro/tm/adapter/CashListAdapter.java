/*
 * Binds one CashListEntity per row of the withdrawal history. Each row shows the amount and
 * request time, plus a status chosen from solve_status. Only a rejected request shows its reason
 * line. Rows are reused through a holder kept in the view's tag.
 */
package com.wellatro.tm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.tm.R;
import com.wellatro.tm.entity.CashListEntity;

import java.util.List;

/**
 * 提现记录：金额、申请时间、处理状态（solve_status "1" 已打款，"2" 已拒绝，其余审核中）
 */
public class CashListAdapter extends MyBaseAdapter<CashListEntity, ListView> {

	public CashListAdapter(Context context, List<CashListEntity> mCashDatas) {
		super(context, mCashDatas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_cash_record_item, null);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_cash_record_money);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_cash_record_time);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_cash_record_status);
			holder.tv_reason = (TextView) convertView.findViewById(R.id.tv_cash_record_reason);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		CashListEntity cash = mLists.get(position);
		holder.tv_money.setText("￥" + cash.money);
		holder.tv_time.setText(cash.create_time);
		// equals is called on the literal, so a null solve_status falls through to the pending
		// branch without a null check.
		if ("1".equals(cash.solve_status)) {
			holder.tv_status.setText("已打款 " + cash.solve_time);
			// Every branch sets the reason line's visibility, so a recycled row that showed a
			// rejection does not carry its reason into this item.
			holder.tv_reason.setVisibility(View.GONE);
		} else if ("2".equals(cash.solve_status)) {
			holder.tv_status.setText("已拒绝 " + cash.solve_time);
			holder.tv_reason.setVisibility(View.VISIBLE);
			// Only status "2" makes the reason visible, for example showing "原因：" followed by
			// reason.
			holder.tv_reason.setText("原因：" + cash.reason);
		} else {
			// Any value other than "1" or "2", including null, is shown as pending, with no time.
			holder.tv_status.setText("审核中");
			holder.tv_reason.setVisibility(View.GONE);
		}
		return convertView;
	}

	class Holder {
		TextView tv_money, tv_time, tv_status, tv_reason;
	}
}
