/*
 * Fragment version of the Facebook login button that hands each outcome to its host activity
 * instead of talking to a presenter. A click checks connectivity, shows progress through
 * ProgressListener, then either reports an already stored id and name or starts a Facebook login.
 * The login result reaches this fragment's onActivityResult, which feeds the callback manager so
 * the registered callback can report success, cancel or error to LoginFragmentListener. Both
 * listeners come from the host activity in onAttach.
 */
package com.sysania.friendlocation.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.sysania.friendlocation.FriendLocationApplication;
import com.sysania.friendlocation.R;
import com.sysania.friendlocation.base.ui.BaseFragment;
import com.sysania.friendlocation.data.AppConstants;
import com.sysania.friendlocation.model.listener.ProgressListener;

import java.util.Arrays;
import java.util.List;

public class LoginFragment extends BaseFragment {


    private static final String TAG = "LOGIN_FRAGMENT";
    CallbackManager callbackManager;
    private LoginFragmentListener mListener;
    private ProgressListener mProgressListener;
    private View mRootView;


    public LoginFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after onAttach, so the listeners are already set when the SDK and callback
        // manager are prepared here.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_login, container, false);
        init();
        return mRootView;
    }

    private void init() {
        mRootView.findViewById(R.id.iv_fb_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInternetConnected()) {
                    // The progress listener is null-checked everywhere, while mListener is used
                    // without a check.
                    if (mProgressListener != null) {
                        mProgressListener.showProgressOnFragment();
                    }
                    handleLogin();
                } else {
                    Toast.makeText(getActivity(), R.string.no_internet_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * handle user login with facebook
     */
    private void handleLogin() {

        //check user already login or not
        String userId = FriendLocationApplication.getAppInstance().getUserFbId();
        String userName = FriendLocationApplication.getAppInstance().getUserName();
        //check user is already login or not
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userName)) {
            hideProgressBar();
            mListener.userAlreadyLogin(userId, userName);
        } else {
            //do facebook login
            doFBLogin();
        }
    }

    /**
     * do login with facebook
     */
    private void doFBLogin(){
        List<String> permissionNeeds = Arrays.asList(AppConstants.FB_PERMISSION_PUBLIC_PROFILE, AppConstants.FB_PERMISSION_USER_FRIENDS);
        // Passing the fragment makes the login result arrive in this fragment's onActivityResult
        // rather than only the activity's.
        LoginManager.getInstance().logInWithReadPermissions(this, permissionNeeds);

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                hideProgressBar();
                mListener.onLoginSuccessfull();
            }

            @Override
            public void onCancel() {
                hideProgressBar();
                // Cancel and error both go to onLoginCancelled; on error the message may be null.
                mListener.onLoginCancelled(AppConstants.FB_LOGIN_CANCELEED_MSG);

            }

            @Override
            public void onError(FacebookException exception) {
                hideProgressBar();
                mListener.onLoginCancelled(exception.getMessage());
            }
        });
    }

    /**
     * hide progress bar
     */
    private void hideProgressBar() {
        if(mProgressListener != null){
            mProgressListener.hideProgressOnFragment();
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement both LoginFragmentListener and ProgressListener, or
        // these casts throw ClassCastException on attach.
        mListener = (LoginFragmentListener) activity;
        mProgressListener = (ProgressListener) activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding here is what triggers the FacebookCallback registered in doFBLogin.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public interface LoginFragmentListener {
        void userAlreadyLogin(String id,String name);
        void onLoginCancelled(String error);
        void onLoginSuccessfull();
    }
}
