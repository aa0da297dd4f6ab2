package com.sysania.friendlocation.search;

import android.content.Context;
import android.location.Address;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sysania.friendlocation.R;

public class SearchListAdapter extends ArrayAdapter<Address> {
    private LayoutInflater mLayoutInflater;
    private SearchListAdapterListener mListener;

    public SearchListAdapter(Context context) {
        // -1 is passed as the layout id because getView inflates every row itself, so
        // ArrayAdapter's own layout is never used.
        super(context, -1);
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public void setListAdapterListener(SearchListAdapterListener listener){
        this.mListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHandler handler = null;
        // A new row inflates the layout and caches its text views in the tag; a recycled row reads
        // them back, which avoids findViewById on every bind.
        if (convertView == null) {
            handler = new ViewHandler();
            convertView = mLayoutInflater.inflate(R.layout.item_list_search, parent, false);
            handler.name = (TextView) convertView.findViewById(R.id.tv_name_place);
            handler.address = (TextView) convertView.findViewById(R.id.tv_place_add);
            convertView.setTag(handler);
        } else {
            handler = (ViewHandler) convertView.getTag();
        }
        // address is final so the click listener below captures this row's item.
        final Address address = getItem(position);
        if (address != null) {
            String title = address.getAddressLine(0);
            // When line 0 is empty the name is cleared, so a recycled row shows no earlier name.
            if (!TextUtils.isEmpty(title)) {
                handler.name.setText(title);
            } else {
                handler.name.setText("");
            }
            StringBuilder add = new StringBuilder();
            // A missing line 1 is left out.
            if (address.getAddressLine(1) != null) {
                add.append(address.getAddressLine(1));
            }
            String addtext2 = address.getAddressLine(2);
            if (addtext2 != null) {
                add.append(",").append(addtext2);
            }
            String addtext3 = address.getAddressLine(3);
            if (addtext3 != null) {
                add.append(",").append(addtext3);
            }
            handler.address.setText(add.toString());
        }

        // The listener is set again on every bind, replacing the one from the row's previous item,
        // so a tap reports the item now shown, passed as null if the item was null.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onItemClick(address);
                }
            }
        });
        return convertView;
    }

    public static class ViewHandler {
        TextView name;
        TextView address;
    }
    /**
     * Implemented by the owning screen to learn which Address was tapped.
     */
    public interface SearchListAdapterListener{
        void onItemClick(Address address);
    }
}
