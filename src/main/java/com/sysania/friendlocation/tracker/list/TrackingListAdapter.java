/*
 * Binds TrackerServerInfo items to list rows showing a profile picture, a name, the tracked
 * address and a coloured status strip, and reports row taps to a listener. getView reuses rows
 * through a ViewHandler tag and uses isTrackedByMe to decide whose details to show.
 */
package com.sysania.friendlocation.tracker.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysania.friendlocation.R;
import com.sysania.friendlocation.server.Url;
import com.sysania.friendlocation.task.ImageLoader;
import com.sysania.friendlocation.tracker.model.TrackerServerInfo;
import com.sysania.friendlocation.utils.Utils;

public class TrackingListAdapter extends ArrayAdapter<TrackerServerInfo> {

    private LayoutInflater mLayoutInflater;
    private TrackerListAdapterListener mListener;
    private ImageLoader imageLoader;

    public TrackingListAdapter(Context context) {
        // The -1 resource id is never used, because getView inflates its own row layout and does
        // not call the ArrayAdapter version.
        super(context, -1);
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(context.getApplicationContext());
    }

    public void setListAdapterListener(TrackerListAdapterListener listener) {
        mListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHandler vh = null;
        // A null convertView means no row is free for reuse; child views are looked up once and
        // kept as the tag, so recycled rows skip findViewById.
        if (convertView == null) {
            vh = new ViewHandler();
            convertView = mLayoutInflater.inflate(R.layout.item_list_tracker, parent, false);
            vh.pictureView = (ImageView) convertView.findViewById(R.id.iv_tracker_list);
            vh.name = (TextView) convertView.findViewById(R.id.tv_name_friend);
            vh.location = (TextView) convertView.findViewById(R.id.tv_tracker_location);
            vh.trackerStatus = (TextView) convertView.findViewById(R.id.iv_tracker_status);
            convertView.setTag(vh);
        } else {
            vh = (ViewHandler) convertView.getTag();
        }
        final TrackerServerInfo user = getItem(position);
        if (user != null) {
            String url;
            String name;
            // Items tracked by me show the trackUserId picture and trackUserName; all others show
            // the userId picture and userName.
            if (user.isTrackedByMe()) {
                url = Url.getFBProfilePicUrl(user.getTrackUserId(), "normal");
                name = user.getTrackUserName();
            } else {
                url = Url.getFBProfilePicUrl(user.getUserId(), "normal");
                name = user.getUserName();
            }
            imageLoader.DisplayImage(url, vh.pictureView);
            vh.name.setText(name);
            vh.location.setText(user.getTrackingAddress());
            // Green marks an enabled tracker, red a disabled one.
            if (user.isEnableTracker()) {
                vh.trackerStatus.setBackgroundColor(Utils.getColorWrapper(getContext(), android.R.color.holo_green_dark));
            } else {
                vh.trackerStatus.setBackgroundColor(Utils.getColorWrapper(getContext(), android.R.color.holo_red_dark));
            }
        }
        // The listener is set again on every bind, so a recycled row reports the item now at this
        // position, not the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(user);
                }
            }
        });
        return convertView;
    }

    public static class ViewHandler {
        ImageView pictureView;
        TextView name;
        TextView location;
        TextView trackerStatus;
    }

    public interface TrackerListAdapterListener {
        void onItemClick(TrackerServerInfo servetInfo);
    }
}
