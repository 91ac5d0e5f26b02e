/*
 * Binds a list of saved accounts to list rows, each showing one decoded account string. Rows
 * follow the view holder pattern, where the row's tag holds its TextView, so recycled rows skip
 * both inflating and the lookup.
 */
package com.norlavex.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlavex.platform.R;
import com.norlavex.platform.model.AccountInfo;
import com.norlavex.support.utils.AppUtil;

import java.util.ArrayList;

public class PlayerListAdapter extends BaseAdapter {

    private ArrayList<AccountInfo> accounts;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Holds the holder of whichever row was bound most recently, and every getView call overwrites
     * it.
     */
    private PlayerViewHolder holder;

    public PlayerListAdapter(Context context, ArrayList<AccountInfo> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new PlayerViewHolder();
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing a null parent means the root layout params from the XML are not applied.
            convertView = inflater.inflate(R.layout.egls_agp_signin_player_list_item, null);
            holder.accountText = (TextView) convertView.findViewById(R.id.tv_egls_account);
            convertView.setTag(holder);
        } else {
            holder = (PlayerViewHolder) convertView.getTag();
        }
        AccountInfo accountInfo = accounts.get(position);
        // The stored account is passed through AppUtil.deCode before display, and the decoded
        // string is also kept as the text view's tag.
        String account = AppUtil.deCode(accountInfo.getUserAccount());
        holder.accountText.setText(account);
        holder.accountText.setTag(account);
        return convertView;
    }

    private static class PlayerViewHolder {
        private TextView accountText;
    }
}
