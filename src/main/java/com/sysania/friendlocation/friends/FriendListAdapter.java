/*
 * Binds UserLocServerInfo items to list rows. Each row shows a profile picture, which ImageLoader
 * fetches from a URL built from the user id, along with the name and the update time. Rows are
 * recycled through a ViewHandler kept as the row's tag. A click hides the previously selected dot
 * and remembers this row's dot. The dot is shown only when the adapter was built with
 * CREATE_TRACKER_PLUGIN_CODE, and the item is then forwarded to the listener.
 */
package com.sysania.friendlocation.friends;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysania.friendlocation.R;
import com.sysania.friendlocation.data.AppConstants;
import com.sysania.friendlocation.friends.model.UserLocServerInfo;
import com.sysania.friendlocation.server.Url;
import com.sysania.friendlocation.task.ImageLoader;

/**
 * This class is friend-list adapter
 * items use listitem_friend.xml
 */

@SuppressLint("ResourceAsColor")
public class FriendListAdapter extends ArrayAdapter<UserLocServerInfo> {

    private ImageLoader imageLoader;
    private LayoutInflater mLayoutInflater;
    /**
     * Dot of the last clicked row; it is hidden on the next click, so clicks leave at most one dot
     * visible.
     */
    private View mLastSelectedView;
    private FriendListAdapterListener mListener;
    /**
     * Decides whether a click shows the selection dot.
     */
    private int mPluginActivityCode;

    public FriendListAdapter(Context context, int pluginCode) {
        // The -1 resource id goes unused because getView inflates its own row layout.
        super(context, -1);
        mPluginActivityCode = pluginCode;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(context.getApplicationContext());
    }

    public void setListAdapterListener(FriendListAdapterListener listener) {
        mListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHandler viewHandler;
        // Child views are inflated and looked up only for a new row; recycled rows reuse the
        // holder stored in their tag.
        if (convertView == null) {
            viewHandler = new ViewHandler();
            convertView = mLayoutInflater.inflate(R.layout.listitem_friend, parent, false);
            viewHandler.pictureView = (ImageView) convertView.findViewById(R.id.userProfilePicture);
            viewHandler.name = (TextView) convertView.findViewById(R.id.tv_name_friend);
            viewHandler.time = (TextView) convertView.findViewById(R.id.tv_date_friend);
            viewHandler.dot = convertView.findViewById(R.id.cb_friend);
            viewHandler.locStatus = (ImageView) convertView.findViewById(R.id.loc_on_off);
            convertView.setTag(viewHandler);
        } else {
            viewHandler = (ViewHandler) convertView.getTag();
        }

        // add data
        final UserLocServerInfo user = getItem(position);
        if (user != null) {

            // The picture URL is built from the user id with the "normal" size argument.
            String url = Url.getFBProfilePicUrl(user.getUserId(), "normal");
            imageLoader.DisplayImage(url, viewHandler.pictureView);
            viewHandler.name.setText(user.getUserName());
            viewHandler.time.setText(user.getUpdateTime());
            // The dot is reset on every bind, so a recycled row does not show another item's
            // selection.
            viewHandler.dot.setVisibility(View.GONE);
        }

        final ViewHandler handler = viewHandler;
        // A fresh listener is set on each bind, so it captures the item and holder the row
        // currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show selection dot if plugin activity code matches
                if (mLastSelectedView != null)
                    mLastSelectedView.setVisibility(View.GONE);

                mLastSelectedView = handler.dot;
                // The dot shows only for CREATE_TRACKER_PLUGIN_CODE; the click is still forwarded
                // for other codes.
                if (mPluginActivityCode == AppConstants.CREATE_TRACKER_PLUGIN_CODE)
                    handler.dot.setVisibility(View.VISIBLE);
                // The item is forwarded even when null; FriendListActivity ignores a null item.
                if (mListener != null) mListener.onItemClick(user);
            }
        });
        return convertView;
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    public static class ViewHandler {
        ImageView pictureView;
        TextView name;
        TextView time;
        View dot;
        ImageView locStatus;
    }

    /**
     * Interface for communication with {@link FriendListFragment}
     */
    public interface FriendListAdapterListener {
        void onItemClick(UserLocServerInfo obj);

        void onClickLocEnableIcon(UserLocServerInfo obj);
    }
}
