/*
 * Lists the trackers in which the signed-in user is the one tracked (key trackUserId). Items are
 * not marked as tracked by the user, so each row shows who asks and a tap opens the confirmation
 * screen with the allow / not now controls. Requests are made by others, so there is no add button.
 */
package com.sysania.friendlocation.tracker.request;

import android.view.View;
import android.widget.TextView;

import com.sysania.friendlocation.FriendLocationApplication;
import com.sysania.friendlocation.R;
import com.sysania.friendlocation.tracker.list.TrackerListFragment;
import com.sysania.friendlocation.tracker.model.TrackerServerInfo;

import java.util.List;

public class TrackerRequestFragment extends TrackerListFragment {

    @Override
    protected void initView() {
        super.initView();
        mView.findViewById(R.id.iv_add_tracker).setVisibility(View.GONE);
        ((TextView) mView.findViewById(R.id.tv_tracker_help)).setText(R.string.request_help);
    }

    @Override
    protected void fetchTrackerList() {
        String value = FriendLocationApplication.getAppInstance().getUserFbId();
        if (isInternetConnected()) {
            if (value != null) {
                mPresenter.getTrackerList("trackUserId", value);
            }
        } else {
            showNoInternetDialog();
        }
    }

    @Override
    protected void handleListData(List<TrackerServerInfo> list, boolean isMyTracked) {
        super.handleListData(list, false);
    }
}
