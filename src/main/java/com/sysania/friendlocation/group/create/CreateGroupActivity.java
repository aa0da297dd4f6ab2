/*
 * Screen for naming a new group and creating it from friends picked in an embedded
 * CreateGroupFragment. The fragment reports the current selection through a listener, and the name
 * comes from an EditText. The done menu item and the keyboard's Done key both check the name and
 * selection before handing a GroupServerInfo to the presenter. The presenter answers through
 * onSuccessCreateGroup or onFailureCreateGroup; on success a preference flag is set and the screen
 * closes, and without a stored Facebook id the user is sent back to login instead.
 */
package com.sysania.friendlocation.group.create;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sysania.friendlocation.FriendLocationApplication;
import com.sysania.friendlocation.R;
import com.sysania.friendlocation.base.ui.BaseActivity;
import com.sysania.friendlocation.data.AppConstants;
import com.sysania.friendlocation.exception.AppException;
import com.sysania.friendlocation.group.create.model.CreateGroupIntractorImp;
import com.sysania.friendlocation.group.list.model.GroupServerInfo;
import com.sysania.friendlocation.login.LoginActivity;
import com.sysania.friendlocation.utils.ApplicationSettings;

import java.util.ArrayList;
import java.util.List;

public class CreateGroupActivity extends BaseActivity implements CreateGroupContract.View {

    private CreateGroupContract.Presenter mPresenter;
    private EditText mGroupNameEditText;
    private View mProgressBar;

    /**
     * The same list object the fragment edits, not a copy; it stays null until the first checkbox
     * change, so an untouched selection counts as empty.
     */
    private List<String> mSelectedUsersList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        mProgressBar = findViewById(R.id.progress_bar_create_group);
        initAdView(R.id.create_group_adview);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The new presenter is not stored here; mPresenter is set only when setPresenter is
        // called.
        new CreateGroupPresenter(this, new CreateGroupIntractorImp());
        init();
        loadFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_done_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items handled here return true, and all others take the superclass result.
        boolean isConsumed = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_done:
                onTapCreateGroupButton();
                break;
            default:
                isConsumed = super.onOptionsItemSelected(item);
        }
        return isConsumed;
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
    public void setPresenter(CreateGroupContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onSuccessCreateGroup() {
        // Records that a group was created; the flag is written before finish, so it is stored
        // even though the screen closes right after.
        ApplicationSettings.putPref(AppConstants.PREF_CREATE_GROUP, true);
        // The group name is read back from the field, so the message shows whatever text it holds
        // when the server answers.
        String message = String.format("%s group hase been created successfully.",
                mGroupNameEditText.getText().toString());
        showSnackBar(message, true);
        finish();
    }

    @Override
    public void onFailureCreateGroup(AppException appException) {
        handleAppException(appException);
    }

    private void init() {
        mGroupNameEditText =(EditText)findViewById(R.id.et_group_name);
        // The keyboard's Done action takes the same path as the menu done button.
        mGroupNameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    onTapCreateGroupButton();
                    return true;
                }
                return false;
            }
        });
    }

    private void loadFragment() {
        CreateGroupFragment fragment = new CreateGroupFragment();
        // Commit runs later, so the listener attached on the next line is already in place before
        // the fragment's views exist and can report selections.
        getSupportFragmentManager().beginTransaction().add(R.id.crate_group_container, fragment).commit();
        fragment.setCreateGroupFragmentListener(new CreateGroupFragment.CreateGroupFragmentListener() {
            @Override
            public void onSelectFriendList(ArrayList<String> selectedUserIds) {
                // Keeps the fragment's own list reference, so later check changes update this same
                // list in place.
                mSelectedUsersList = selectedUserIds;
            }
        });
    }

    /**
     * Closes the keyboard first, then shows an error on the field for an empty name instead of
     * creating the group.
     */
    private void onTapCreateGroupButton() {
        hideKeyboard();
        String groupName = mGroupNameEditText.getText().toString();
        if (groupName==null || groupName.equals("")) {
            mGroupNameEditText.setError(getResources().getString(R.string.empty_group_name_error));
        } else {
            onCreateNewGroup(groupName);
        }
    }

    private void hideKeyboard(){
        InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void onCreateNewGroup(String groupName) {
        // The stored Facebook id is sent as the group's userId; if it is null nothing is created
        // and doLogout runs.
        String fbId = FriendLocationApplication.getAppInstance().getUserFbId();
        if (fbId != null) {
            if (mSelectedUsersList != null && mSelectedUsersList.size() > 0) {
                GroupServerInfo groupInfo = new GroupServerInfo();
                // Entries are the "name:id" strings built by the list adapter, not bare ids.
                groupInfo.setUserIds(mSelectedUsersList);
                groupInfo.setGroupName(groupName);
                // The group id is the current millisecond clock as text, so a clock value of
                // 1234567890123 gives id "1234567890123".
                groupInfo.setGroupId(String.valueOf(System.currentTimeMillis()));
                groupInfo.setUserId(fbId);
                mPresenter.createGroup(groupInfo);
            } else {
                Toast.makeText(this, "Please select atleast one member to crate group",
                        Toast.LENGTH_SHORT).show();
            }
        }else {
            doLogout();
        }
    }

    /**
     * NEW_TASK together with CLEAR_TASK removes every activity in the task, so Back cannot return
     * here from login.
     */
    private void doLogout() {
        Intent intent = new Intent(CreateGroupActivity.this,
                LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
