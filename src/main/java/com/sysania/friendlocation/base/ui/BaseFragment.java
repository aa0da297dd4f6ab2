/*
 * Base fragment that gives subclasses a progress dialog, a connectivity check, a Facebook
 * app-invite dialog, a delayed no-internet alert, and routing of snackbars and AppExceptions to
 * the host activity. onAttach requires the host to implement BaseFragmentListener and throws
 * otherwise. The progress dialog is created in onCreate, so the show and hide calls do nothing
 * before then. Snackbar and exception calls go to the listener captured at attach time and are
 * dropped when it is null.
 */
package com.sysania.friendlocation.base.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.sysania.friendlocation.exception.AppException;
import com.sysania.friendlocation.widget.SweetAlertDialog;

public class BaseFragment extends Fragment {
    private ProgressDialog mProgressDialog;
    private BaseFragmentListener mBaseFragmentListener;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgressDialog = new ProgressDialog(getActivity());
    }

    public void showProgressDialog(int message, boolean setIntermediate){
        if ( mProgressDialog != null ) {
            // message is a string resource id; zero or a negative value skips setting text, so any
            // earlier message stays.
            if ( message > 0 )
                mProgressDialog.setMessage(getResources().getString(message));
            mProgressDialog.setIndeterminate(setIntermediate);
            mProgressDialog.show();
        }
    }

    public void hideProgressDialog(){
        // The isShowing check means calling this with no dialog on screen does nothing.
        if ( mProgressDialog != null && mProgressDialog.isShowing() ){
            mProgressDialog.dismiss();
        }
    }

    protected boolean isInternetConnected(){
        // Needs an attached fragment, since getActivity() returns null once detached.
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Counts a connection still being set up as connected; a null network info means no active
        // network at all.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    protected void appInvite(){
        String appLinkUrl, previewImageUrl;

        appLinkUrl = "https://applink.example/invite";
        previewImageUrl = "https://images.example/invite-preview.png";
        // When the invite dialog can't be shown the method returns with no message to the user.
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(appLinkUrl)
                    .setPreviewImageUrl(previewImageUrl)
                    .build();
            AppInviteDialog.show(this, content);
        }
    }

    protected void showNoInternetDialog() {
        // The Handler binds to the calling thread's looper, so this must be called on a thread
        // that has one, normally the main thread; the alert appears after 1000 ms.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // The user may have left the screen within that second; then there is no screen
                // to show the dialog on.
                if (!isAdded() || getActivity().isFinishing()) return;
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Can't Connect!")
                        .setContentText("Please check your network connection")
                        .setConfirmText("Go to Setting")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                // Confirming opens the system Settings screen so the user can turn
                                // networking on.
                                Intent i = new Intent(android.provider.Settings.ACTION_SETTINGS);
                                startActivity(i);
                            }
                        }).show();
            }
        }, 1000);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that doesn't implement the interface fails here at attach time with a message
            // naming the interface.
            mBaseFragmentListener = (BaseFragmentListener) context;
        }catch ( final ClassCastException exception ){
            throw new ClassCastException(context.toString() + "must implement BaseFragmentListener");
        }
    }

    protected void showSnackBar(String message , boolean isSuccess){
        if (mBaseFragmentListener != null){
            mBaseFragmentListener.showSnackBar(message,isSuccess);
        }
    }

    /**
     * Hands the AppException to the attached listener.
     */
    protected void handleAppException(final AppException appException){
        if ( mBaseFragmentListener != null ){
            mBaseFragmentListener.handleAppException(appException);
        }
    }

    /**
     * Every host activity must implement this, as onAttach enforces.
     */
    public interface BaseFragmentListener{
         void showSnackBar(String message , boolean isSuccess);
         void handleAppException(final AppException appException);
    }

}
