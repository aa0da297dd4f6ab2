/*
 * Shows the signed-in user's trackers in a list and forwards taps to the hosting activity.
 * onCreate builds a TrackerListPresenter, which stores itself here through setPresenter. Every
 * onResume fetches trackers again, keyed by userId, and the presenter answers with
 * updateTrackerList or onGetTrackerListFailed. Each fetched tracker is marked as tracked by the
 * user before it goes into the adapter.
 */
package com.sysania.friendlocation.tracker.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sysania.friendlocation.FriendLocationApplication;
import com.sysania.friendlocation.R;
import com.sysania.friendlocation.base.ui.BaseFragment;
import com.sysania.friendlocation.exception.AppException;
import com.sysania.friendlocation.tracker.create.CreateTrackerActivity;
import com.sysania.friendlocation.tracker.list.model.TrackerlistIntractorImp;
import com.sysania.friendlocation.tracker.model.TrackerServerInfo;

import java.util.List;

public class TrackerListFragment extends BaseFragment implements TrackingListAdapter.TrackerListAdapterListener, TrackerListContract.View {

    protected TrackerListContract.Presenter mPresenter;

    protected View mView;

    private View mProgressBar;

    private TrackingListAdapter myListAdapter;

    private TrackerListFragmentListener mListener;

    public interface TrackerListFragmentListener {

        void onItemClick(TrackerServerInfo servetInfo);
    }

    public TrackerListFragment() {
        super();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter registers itself with this view through setPresenter
        new TrackerListPresenter(this, new TrackerlistIntractorImp());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent the layout's root params are ignored; mView must be set before
        // initView, which looks up children in it.
        mView = inflater.inflate(R.layout.fragment_tracker_list, null);
        initView();
        return mView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the hosting context does not implement
        // TrackerListFragmentListener.
        mListener = (TrackerListFragmentListener) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on each resume picks up trackers created in CreateTrackerActivity once the user
        // comes back.
        fetchTrackerList();
    }

    protected void initView() {
        mProgressBar = mView.findViewById(R.id.bar_progress);
        initRecyclerView();
        mView.findViewById(R.id.iv_add_tracker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CreateTrackerActivity.class));
            }
        });
    }

    @Override
    public void onItemClick(TrackerServerInfo obj) {
        if (obj != null && mListener != null) {
            mListener.onItemClick(obj);
        }
    }

    @Override
    public void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void setPresenter(TrackerListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean isActive() {
        // Returning false once the fragment is detached makes the presenter drop late callbacks.
        return isAdded();
    }

    @Override
    public void updateTrackerList(List<TrackerServerInfo> trackerList) {
        // A null or empty list shows the help panel and leaves the adapter's earlier contents as
        // they were.
        if (trackerList != null && trackerList.size() > 0) {
            handleListData(trackerList, true);
            mView.findViewById(R.id.ll_tracker_help).setVisibility(View.GONE);
        } else {
            mView.findViewById(R.id.ll_tracker_help).setVisibility(View.VISIBLE);
        }
    }

    protected void manageTrackerListData(List<TrackerServerInfo> trackerList) {
    }

    @Override
    public void onGetTrackerListFailed(AppException appException) {
        handleAppException(appException);
    }

    private void initRecyclerView() {
        ListView trackerList = (ListView) mView.findViewById(R.id.lv_tracker);
        myListAdapter = new TrackingListAdapter(getActivity());
        myListAdapter.setListAdapterListener(this);
        trackerList.setAdapter(myListAdapter);
    }

    /**
     * With no network the dialog is shown; when online but the user id is null, no request is made
     * and the list and progress bar stay as they were.
     */
    protected void fetchTrackerList() {
        String key = "userId";
        String value = FriendLocationApplication.getAppInstance().getUserFbId();
        if (isInternetConnected()) {
            if (value != null) {
                mPresenter.getTrackerList(key, value);
            }
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Replaces the adapter contents and stamps every item with isMyTracked, which
     * TrackingListAdapter uses to choose whose name and picture to show; this fragment always
     * passes true.
     */
    protected void handleListData(List<TrackerServerInfo> list, boolean isMyTracked) {
        myListAdapter.clear();
        for (TrackerServerInfo obj : list) {
            obj.setTrackedByMe(isMyTracked);
            myListAdapter.add(obj);
        }
        myListAdapter.notifyDataSetChanged();
    }
}
