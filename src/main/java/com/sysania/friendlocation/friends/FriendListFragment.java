/*
 * Shows the friend list and drives its loading through the presenter. onCreate builds the
 * interactor and presenter, which registers itself via setPresenter, and reads the plugin code.
 * onCreateView inflates the layout and builds the adapter with that code. If the device is online,
 * it then starts a two-step load: Facebook friend ids first, then the app's friend data for those
 * ids. Loaded update times, given as milliseconds, are turned into locale date strings, and the
 * list is kept so filter can rebuild the adapter from it. Clicks, failures and successful loads go
 * to the host activity through FriendListFragmentListener.
 */
package com.sysania.friendlocation.friends;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.sysania.friendlocation.R;
import com.sysania.friendlocation.base.ui.BaseFragment;
import com.sysania.friendlocation.friends.model.FriendListIntractor;
import com.sysania.friendlocation.friends.model.FriendListIntractorImp;
import com.sysania.friendlocation.friends.model.UserLocServerInfo;

import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FriendListFragment#getInstance} factory method to
 * create an instance of this fragment.
 */
public class FriendListFragment extends BaseFragment implements FriendListContract.View {

    /**
     * Argument key under which getInstance stores the plugin code for onCreate.
     */
    private static final String ARG_PARAM = "plugin_code";

    /**
     * Stays 0 when no arguments were set.
     */
    private int mClassPluginCode;
    private FriendListAdapter listAdapter;
    /**
     * Full, unfiltered list from the last non-empty load; filter reads from it, while the adapter
     * holds only the visible subset.
     */
    private List<UserLocServerInfo> friendList;
    private FriendListFragmentListener mListener;

    /**
     * Assigned through setPresenter while onCreate runs, which must happen before onCreateView
     * starts the load.
     */
    private FriendListContract.Presenter mPresenter;

    private View mProgressBar;
    private View mRootView;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment FriendListFragment.
     */
    public static FriendListFragment getInstance(int plugClassCode) {
        FriendListFragment fragment = new FriendListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM, plugClassCode);
        fragment.setArguments(args);
        return fragment;
    }

    public FriendListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // create interactor here
        FriendListIntractor intractor = new FriendListIntractorImp();
        // create presenter here; it registers itself through setPresenter
        new FriendListPresenter(this, intractor);

        if (getArguments() != null) {
            mClassPluginCode = getArguments().getInt(ARG_PARAM);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FriendListFragmentListener, or this cast throws
        // ClassCastException.
        mListener = (FriendListFragmentListener) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mRootView = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_home, container, false);
        // initView must run first, because the presenter immediately calls showProgressBar, which
        // uses mProgressBar.
        initView();
        if (isInternetConnected()) {
            // Only the first step starts here; onSuccessGetFBFriendList chains the second.
            mPresenter.getFBFriendList();
        } else showNoInternetDialog();

        return mRootView;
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
    public void setPresenter(FriendListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean isActive() {
        // Being attached to an activity counts as active; the presenter drops results otherwise.
        return isAdded();
    }

    @Override
    public void onSuccessGetFBFriendList(List<String> fbFriendIds) {
        // Step two: the ids are passed straight on for the app friend lookup.
        mPresenter.getAppFriendList(fbFriendIds);
    }

    @Override
    public void onFailureGetFBFriendList(String errorMessage) {
        showSnackBar(errorMessage, false);
        // Both failure paths show the message and then have the activity open the invite screen.
        if (mListener != null) mListener.onShareApp();
    }

    @Override
    public void onSuccessGetAppFriendList(List<UserLocServerInfo> userLocServerInfoList) {
        // The ad is requested before the list is filled; the activity delays its display by one
        // second.
        if (mListener != null) mListener.showAdd();
        refreshList(userLocServerInfoList);
    }

    @Override
    public void onFailureGetAppFriendList(String errorMessage) {
        showSnackBar(errorMessage, false);
        if (mListener != null) mListener.onShareApp();
    }


    private void initView() {
        mProgressBar = mRootView.findViewById(R.id.bar_progress);
        ListView listView = (ListView) mRootView.findViewById(R.id.lv_home);
        // Create the FriendListFragment Adapter
        listAdapter = new FriendListAdapter(getActivity(), mClassPluginCode);
        // add listener
        listAdapter.setListAdapterListener(new FriendListAdapter.FriendListAdapterListener() {
            @Override
            public void onItemClick(UserLocServerInfo obj) {
                if (mListener != null) mListener.onItemClick(obj);
            }

            @Override
            public void onClickLocEnableIcon(UserLocServerInfo obj) {
                if (obj != null) {
                    Toast.makeText(getActivity(), obj.getUserName(), Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Set the adapter between the ListView and its fragment
        listView.setAdapter(listAdapter);
    }

    /**
     * Fill the list with the given friends
     */
    private void refreshList(List<UserLocServerInfo> friendList) {
        // An empty result leaves the adapter and friendList unchanged, so the previous rows stay
        // on screen.
        if (listAdapter != null && friendList.size() > 0) {
            this.friendList = friendList;
            listAdapter.clear();
            for (UserLocServerInfo obj : friendList) {
                // Null entries are not added to the adapter.
                if (obj != null) {
                    // convert update time; a friend who has sent no position yet has none
                    if (obj.getUpdateTime() != null) {
                        // The stored time is epoch milliseconds as text; for example, "1500" is
                        // read as 1500 ms after the epoch. A non-numeric value throws
                        // NumberFormatException. The item is overwritten in place, so later
                        // readers see the formatted text.
                        Date date = new Date(Long.valueOf(obj.getUpdateTime()));
                        String lastUpdated = date.toLocaleString();
                        obj.setUpdateTime(lastUpdated);
                    }
                    listAdapter.add(obj);
                }
            }
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @param charText is a text to find in list
     */
    public void filter(String charText) {
        // Does nothing until a non-empty list has loaded.
        if (friendList != null && friendList.size() > 0) {
            listAdapter.clear();
            // Query and names are both lowercased in the default locale, so matching ignores case:
            // "an" matches both "Dan" and "ANNA".
            charText = charText.toLowerCase(Locale.getDefault());

            if (charText.length() == 0) {
                // An empty query restores every stored friend.
                listAdapter.addAll(friendList);
            } else {
                for (UserLocServerInfo friendInfo : friendList) {
                    String friendName = friendInfo.getUserName();
                    // Substring match anywhere in the name; matches keep their original list
                    // order.
                    if (friendName.toLowerCase(Locale.getDefault()).contains(charText)) {
                        listAdapter.add(friendInfo);
                    }
                }
            }
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * This interface is for communication with {@link FriendListActivity}
     */
    public interface FriendListFragmentListener {
        void onItemClick(UserLocServerInfo info);

        void onShareApp();

        void showAdd();
    }
}
