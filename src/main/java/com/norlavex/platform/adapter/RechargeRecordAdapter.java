/*
 * Binds purchase records, each a map of field names to values, to list rows showing order, cost
 * and date. It uses the same holder-in-tag recycling as the other list adapters. Each map must
 * hold an Integer under "channelType", or the cast throws. The three text values must be Strings
 * when present.
 */
package com.norlavex.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlavex.platform.R;

import java.util.List;
import java.util.Map;

public class RechargeRecordAdapter extends BaseAdapter {

    private List<Map<String, Object>> records;
    private Context context;
    /**
     * This first instance is replaced on every getView call, either by a fresh holder or by the
     * one taken from a recycled row.
     */
    private RechargeViewHolder holder = new RechargeViewHolder();

    public RechargeRecordAdapter(Context context, List<Map<String, Object>> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new RechargeViewHolder();
            // The row layout is inflated without a parent, so its root layout params are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.egls_agp_usercenter_trade_list_item, null);
            holder.orderText = (TextView) convertView.findViewById(R.id.tv_usercenter_rechargerecord_order);
            holder.costText = (TextView) convertView.findViewById(R.id.tv_usercenter_rechargerecord_cost);
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_usercenter_rechargerecord_date);
            convertView.setTag(holder);
        } else {
            holder = (RechargeViewHolder) convertView.getTag();
        }
        // Keys are read by fixed names, so maps built elsewhere must use exactly these spellings.
        Map<String, Object> rechargeMap = records.get(position);
        ((Integer) rechargeMap.get("channelType")).intValue();
        String purchaseOrder = (String) rechargeMap.get("purchaseOrder");
        // A missing value leaves the text view unchanged, so a recycled row keeps the text from
        // the record it last showed.
        if (purchaseOrder != null) {
            holder.orderText.setText(purchaseOrder);
        }
        // A non-String value under this key throws a ClassCastException.
        String purchaseCost = (String) rechargeMap.get("purchaseCost");
        if (purchaseCost != null) {
            holder.costText.setText(purchaseCost);
        }
        String purchaseDate = (String) rechargeMap.get("purchaseDate");
        if (purchaseDate != null) {
            holder.dateText.setText(purchaseDate);
        }
        return convertView;
    }

    private static class RechargeViewHolder {
        private TextView orderText;
        private TextView costText;
        private TextView dateText;
    }
}
