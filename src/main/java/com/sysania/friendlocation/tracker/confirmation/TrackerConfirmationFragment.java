/*
 * Shows one tracker request and lets the user accept or decline it, choosing push and/or SMS
 * delivery with a checked phone number. onCreate builds a TrackerConfirmationPresenter, which
 * registers itself through setPresenter, and reads the tracker id and direction flag from the
 * arguments. onCreateView then inflates the layout, wires the checkboxes and asks the presenter
 * for trackers whose trackerId equals that id. The first tracker returned becomes mTrackerObject,
 * gets the direction flag and drives updateUI. The Allow and Not Now buttons write the enabled
 * state into it and send it back through the presenter, and a successful save is handed to the
 * hosting activity's listener.
 */
package com.sysania.friendlocation.tracker.confirmation;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysania.friendlocation.R;
import com.sysania.friendlocation.base.ui.BaseFragment;
import com.sysania.friendlocation.exception.AppException;
import com.sysania.friendlocation.server.Url;
import com.sysania.friendlocation.task.ImageLoader;
import com.sysania.friendlocation.tracker.confirmation.model.TrackerConfirmationInteractorImp;
import com.sysania.friendlocation.tracker.model.TrackerServerInfo;

import java.util.Date;
import java.util.List;

public class TrackerConfirmationFragment extends BaseFragment implements TrackerConfirmationContract.View {
    /**
     * Argument keys written by getNewInstance and read back in receivedBundleData; a change must
     * be made in both places.
     */
    private static final String BUNDLE_TRACKER_ID = "bundle_tracker";
    private static final String BUNDLE_TRACK_BY_ME = "bundle_track_request";

    private String mTrackerId;
    private View mProgressBar;
    private TrackerConfirmationContract.Presenter mPresenter;
    private ImageLoader imageLoader;
    /**
     * The record shown and edited. It stays null until displayTrackerList gets a non-empty list,
     * and the checkboxes and buttons change it in place before it is sent to the presenter.
     */
    private TrackerServerInfo mTrackerObject;
    private CheckBox mSmsSwitch;
    private CheckBox mPushSwitch;
    /**
     * Hosting activity, set in onAttach; updateTracker saves nothing while this is null.
     */
    private TrackerConfirmationFragmentListener mListener;
    private EditText mContactNo;
    private View mRootView;

    //to identify what to display
    private boolean mTrackByMe;

    /**
     * Arguments go in a Bundle so Android restores them when it recreates the fragment. Create the
     * fragment through this method; with the plain constructor mTrackerId stays null and nothing
     * loads.
     */
    public static TrackerConfirmationFragment getNewInstance(String trackerId, boolean trackByMe) {
        TrackerConfirmationFragment trackerConfirmationFragment = new TrackerConfirmationFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_TRACKER_ID, trackerId);
        args.putBoolean(BUNDLE_TRACK_BY_ME, trackByMe);
        trackerConfirmationFragment.setArguments(args);
        return trackerConfirmationFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter's constructor calls setPresenter on this fragment, so mPresenter is set
        // even though the new object is not kept here. This must happen before onCreateView uses
        // mPresenter.
        new TrackerConfirmationPresenter(this, new TrackerConfirmationInteractorImp());
        receivedBundleData();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_tracker_confirmation, null);
        imageLoader = new ImageLoader(getActivity().getApplicationContext());
        // initView must come first because initListener sets listeners on the checkboxes it looks
        // up.
        initView();
        initListener();

        // load the tracker details
        if (!TextUtils.isEmpty(mTrackerId)) {
            // The query filters on the field "trackerId"; with an empty id nothing is requested
            // and the views stay unfilled.
            mPresenter.getTrackerList("trackerId", mTrackerId);
        }

        return mRootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException unless the host implements
        // TrackerConfirmationFragmentListener.
        mListener = (TrackerConfirmationFragmentListener) context;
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
    public void setPresenter(TrackerConfirmationContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean isActive() {
        // Backed by isAdded, so the presenter ignores results that arrive after the fragment has
        // left its activity.
        return isAdded();
    }

    @Override
    public void displayTrackerList(List<TrackerServerInfo> trackerList) {
        if (trackerList != null && trackerList.size() > 0) {
            // Only the first tracker is shown; a null or empty list leaves the screen as it was.
            mTrackerObject = trackerList.get(0);
            if (mTrackerObject != null) {
                // The direction comes from the arguments and is stamped on the record because
                // updateUI branches on isTrackedByMe.
                mTrackerObject.setTrackedByMe(mTrackByMe);
                updateUI(mRootView);
            }
        }
    }

    @Override
    public void onFailureLoadTrackerList(AppException appException) {
        handleAppException(appException);
    }

    @Override
    public void onSuccessUpdateTracker() {
        showSnackBar("Updated successfully", true);
        // Hands the host the edited record with its new enabled state, contact and switch values.
        mListener.onUpdateTracker(mTrackerObject);
    }

    @Override
    public void onFailureUpdateTracker(AppException appException) {
        handleAppException(appException);
    }

    private void receivedBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTrackerId = bundle.getString(BUNDLE_TRACKER_ID);
            mTrackByMe = bundle.getBoolean(BUNDLE_TRACK_BY_ME);
        }
    }

    private void initView() {
        mProgressBar = mRootView.findViewById(R.id.bar_progress);
        mContactNo = (EditText) mRootView.findViewById(R.id.et_tracker_confirm);
        mSmsSwitch = (CheckBox) mRootView.findViewById(R.id.cb_tracker_sms);
        mPushSwitch = (CheckBox) mRootView.findViewById(R.id.cb_tracker_push);
    }

    /**
     * Fills the views from mTrackerObject. When isTrackedByMe is true it shows the tracked user's
     * name and picture, makes the switches and contact read-only, hides Allow and Not Now and
     * shows the in and out times. Otherwise it shows the requesting user and hides the time block.
     */
    private void updateUI(View rootView) {
        ImageView profilePic = (ImageView) rootView.findViewById(R.id.ppv_tracker);
        TextView userName = (TextView) rootView.findViewById(R.id.tv_tracer_user);
        TextView location = (TextView) rootView.findViewById(R.id.tv_tracker_location);
        TextView status = (TextView) rootView.findViewById(R.id.tv_tracker_status);
        View allow = rootView.findViewById(R.id.tv_tracker_allow);
        View notNow = rootView.findViewById(R.id.tv_tracker_not_now);
        TextView inTime = (TextView) rootView.findViewById(R.id.tv_tracker_in);
        TextView outTime = (TextView) rootView.findViewById(R.id.tv_tracker_out);

        if (mTrackerObject != null) {
            //default switch
            mPushSwitch.setChecked(mTrackerObject.isSendPush());
            //show location address
            location.setText(mTrackerObject.getTrackingAddress());
            //default SMS Switch
            mSmsSwitch.setChecked(mTrackerObject.isSendSms());

            String profilePicUrl;
            if (mTrackerObject.isTrackedByMe()) {
                profilePicUrl = Url.getFBProfilePicUrl(mTrackerObject.getTrackUserId(), "normal");
                userName.setText(mTrackerObject.getTrackUserName());

                mSmsSwitch.setText("SMS");
                rootView.findViewById(R.id.tv_sms_text).setVisibility(View.GONE);
                mSmsSwitch.setEnabled(false);
                mPushSwitch.setEnabled(false);
                mPushSwitch.setText("Push Notification");
                mContactNo.setEnabled(false);

                rootView.findViewById(R.id.tv_tracker_view).setVisibility(View.GONE);
                allow.setVisibility(View.GONE);
                notNow.setVisibility(View.GONE);
                Date inTimeDate = mTrackerObject.getInTime();
                if (inTimeDate != null) {
                    // The newline puts the label above the date, which is formatted in the device
                    // locale.
                    String inTimeStr = String.format("IN TIME \n %s", inTimeDate.toLocaleString());
                    inTime.setText(inTimeStr);
                }
                Date outTimeDate = mTrackerObject.getOutTime();

                if (outTimeDate != null) {
                    String outTimeStr = String.format("OUT TIME \n %s", outTimeDate.toLocaleString());
                    outTime.setText(outTimeStr);
                }

            } else {
                profilePicUrl = Url.getFBProfilePicUrl(mTrackerObject.getUserId(), "normal");
                userName.setText(mTrackerObject.getUserName());
                rootView.findViewById(R.id.in_out_time_view).setVisibility(View.GONE);
            }

            imageLoader.DisplayImage(profilePicUrl, profilePic);

            //Set Enable and disable status view
            if (mTrackerObject.isEnableTracker()) {
                status.setBackgroundColor(getResources().getColor(R.color.green_transparent));
                status.setText("Accepted");
            } else {
                status.setBackgroundColor(getResources().getColor(R.color.red_transparent));
                status.setText("Pending");
            }

            //Check if SMS is true then display Contact no
            if (mTrackerObject.isSendSms()) {
                // The field is only ever shown here; unticking the SMS checkbox is what hides it.
                mContactNo.setVisibility(View.VISIBLE);

                String contact=mTrackerObject.getContact();
                if (!TextUtils.isEmpty(contact)) {
                    mContactNo.setText(contact);
                }
            }
        }

        // Set again on each updateUI call, replacing the previous listener.
        allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTrackerObject.isSendSms()) {
                    String mobile=mContactNo.getText().toString();
                    // With SMS on, accepting needs a number that passes isValidMobile; otherwise
                    // the field shows an error and nothing is sent.
                    if (!isValidMobile(mobile)){
                        mContactNo.setError("Invalid Mobile");
                    }else {
                        //save mobile in object
                        mTrackerObject.setContact(mobile);
                        updateTracker(true);
                    }
                }else {
                    updateTracker(true);
                }

            }
        });

        notNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining sends the same record back with the tracker disabled.
                updateTracker(false);
            }
        });
    }

    /**
     * These listeners run before any tracker is loaded too; until then a checkbox changes only the
     * contact field.
     */
    private void initListener() {
        mSmsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mTrackerObject != null) mTrackerObject.setSendSms(isChecked);
                if (isChecked) {
                    mContactNo.setVisibility(View.VISIBLE);
                } else {
                    mContactNo.setVisibility(View.GONE);
                }
            }
        });

        mPushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mTrackerObject != null) mTrackerObject.setSendPush(isChecked);
            }
        });
    }

    /**
     * Writes the accept or decline choice into the record and asks the presenter to save it. With
     * no host listener attached, the record is left unchanged and nothing is sent.
     */
    private void updateTracker(boolean status) {
        if (mListener != null) {
            mTrackerObject.setEnableTracker(status);
            mPresenter.updateTracker(mTrackerObject);
        }
    }

    /**
     * Empty input fails before the pattern runs. Patterns.PHONE needs at least three characters of
     * digits and separators that start and end with a digit, so "123" passes while "12" and "abc"
     * fail.
     */
    private boolean isValidMobile(String mobile) {
        return !TextUtils.isEmpty(mobile) && Patterns.PHONE.matcher(mobile).matches();
    }

    /**
     * Implemented by the hosting activity, which receives the saved tracker after a successful
     * update.
     */
    public interface TrackerConfirmationFragmentListener {
        void onUpdateTracker(TrackerServerInfo trackerServerInfo);
    }
}
