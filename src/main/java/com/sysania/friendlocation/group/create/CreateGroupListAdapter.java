/*
 * Shows each app friend as a row with a Facebook profile picture, a name and a checkbox, and
 * reports check changes to an OnCheckedGroupListener. Rows are recycled through a ViewHandler
 * stored as the view's tag. Each bind loads the picture, sets the name and re-attaches listeners
 * tied to that row's user. The checked state lives on the UserLocServerInfo itself, so scrolling
 * away and back restores it.
 */
package com.sysania.friendlocation.group.create;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysania.friendlocation.R;
import com.sysania.friendlocation.friends.model.UserLocServerInfo;
import com.sysania.friendlocation.server.Url;
import com.sysania.friendlocation.task.ImageLoader;

public class CreateGroupListAdapter extends ArrayAdapter<UserLocServerInfo> {

    private LayoutInflater mLayoutInflater;
    private OnCheckedGroupListener mListener;

    private ImageLoader imageLoader;

    public CreateGroupListAdapter( Context context,
                                  OnCheckedGroupListener onCheckedGroupListener) {
        // The -1 resource id is never used, because getView inflates its own row layout.
        super(context, -1);

        mListener = onCheckedGroupListener;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The loader is given the application context, not the Activity passed in.
        imageLoader = new ImageLoader(context.getApplicationContext());

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final UserLocServerInfo user = getItem(position);
        ViewHandler viewHandler = null;
        if (convertView == null) {
            viewHandler = new ViewHandler();
            convertView = mLayoutInflater.inflate(R.layout.item_group_list,
                    parent, false);
            viewHandler.pictureView = (ImageView) convertView
                    .findViewById(R.id.iv_item_create_group);
            viewHandler.name = (TextView) convertView
                    .findViewById(R.id.tv_item_create_group);
            viewHandler.checkBox = (CheckBox) convertView
                    .findViewById(R.id.cb_item_create_group);
            viewHandler.checkBox.setTag(user);
            convertView.setTag(viewHandler);
        } else {
            viewHandler = (ViewHandler) convertView.getTag();
        }
        if (user != null) {
            // The picture URL is built from the user's Facebook id with the "normal" size.
            String url = Url.getFBProfilePicUrl(user.getUserId(), "normal");
            imageLoader.DisplayImage(url, viewHandler.pictureView);
            viewHandler.name.setText(user.getUserName());
            // Attached again on every bind, so a recycled checkbox reports for the user now shown,
            // not the one its row was first built for.
            viewHandler.checkBox
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            if(mListener != null && user != null) {
                                // Listener values are "name:id" strings, so user Ann with id 42
                                // gives "Ann:42".
                                String friendsInfo = String.format("%s:%s", user.getUserName(), user.getUserId());
                                   // The state is saved on the item first, so binding this row
                                   // again after scrolling shows the same state.
                                   user.setChecked(isChecked);
                                if (isChecked) {
                                    mListener.onChecked(friendsInfo);
                                } else {
                                    mListener.onUnchecked(friendsInfo);
                                }
                            }
                        }
                    });
            final ViewHandler handler = viewHandler;
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping anywhere on the row toggles the box, which fires the change listener
                    // above.
                    handler.checkBox.setChecked(!user.isChecked());
                }
            });
            // Runs after the new listener is set: if a recycled box held the other state, the
            // change is reported for this user with the state it already has, and the fragment's
            // contains checks absorb it.
            viewHandler.checkBox.setChecked(user.isChecked());
        }
        return convertView;
    }

    /**
     * Holds a row's child views, so findViewById runs only once per inflated row.
     */
    public static class ViewHandler {
        TextView name;
        CheckBox checkBox;
        ImageView pictureView;
    }

    /**
     * Both methods receive the "name:id" string built in getView.
     */
    public interface OnCheckedGroupListener {
        void onUnchecked(String nameAndId);
        void onChecked(String nameAndId);
    }
}
