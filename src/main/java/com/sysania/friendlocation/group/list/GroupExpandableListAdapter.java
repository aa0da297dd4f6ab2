/*
 * Backs an expandable list in which each group row is a server group and its child rows are that
 * group's members. The data arrives through refereshList; until then the list is null and every
 * count reads zero. Group rows carry a map icon and a delete icon, which forward the group's
 * members and name, or its id, to the listener set by setAdapterListener. Both row kinds reuse
 * recycled views through a holder stored in the view's tag, and each member picture is loaded from
 * a profile-picture URL built from the member's id.
 */
package com.sysania.friendlocation.group.list;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysania.friendlocation.R;
import com.sysania.friendlocation.group.list.model.GroupFriendsInfo;
import com.sysania.friendlocation.group.list.model.GroupServerInfo;
import com.sysania.friendlocation.server.Url;
import com.sysania.friendlocation.task.ImageLoader;

import java.util.List;

public class GroupExpandableListAdapter extends BaseExpandableListAdapter {

	LayoutInflater mLayoutInflater;
	private ImageLoader imageLoader;
	/**
	 * Null until refereshList is first called; the adapter keeps the caller's list itself, not a
	 * copy.
	 */
	private List<GroupServerInfo> mGroupInfoList;
	private GroupListAdapterListener mListener;

	public GroupExpandableListAdapter(Context context) {
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(context.getApplicationContext());
	}

	public void setAdapterListener(GroupListAdapterListener listener) {
		mListener = listener;
	}

	@Override
	public int getGroupCount() {
		return mGroupInfoList != null ? mGroupInfoList.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Expects every group's member list to be set, since the child count is read from it
		// directly.
		return mGroupInfoList != null ? mGroupInfoList.get(groupPosition)
				.getGroupInfoList().size() : 0;

	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroupInfoList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mGroupInfoList.get(groupPosition).getGroupInfoList()
				.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * False because ids are plain positions, which change whenever refereshList swaps in a new
	 * list.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHandler viewHandler;
		// Inflates a row only when no recycled view is offered; on reuse, the holder kept in the
		// tag saves the findViewById lookups.
		if (convertView == null) {
			viewHandler = new GroupViewHandler();
			convertView = mLayoutInflater.inflate(
					R.layout.expandable_list_item_group, null);
			viewHandler.groupName = (TextView) convertView
					.findViewById(R.id.lblListHeader);
			viewHandler.mapIcon = (ImageView) convertView
					.findViewById(R.id.iv_map_group);
			viewHandler.deleteIcon = (ImageView) convertView
					.findViewById(R.id.iv_group_delete);
			convertView.setTag(viewHandler);
		} else {
			viewHandler = (GroupViewHandler) convertView.getTag();
		}
		viewHandler.groupName.setTypeface(null, Typeface.BOLD);
		final GroupServerInfo groupInfo = (GroupServerInfo) getGroup(groupPosition);
		if (groupInfo != null) {
			viewHandler.groupName.setText(groupInfo.getGroupName());
		}
		// Listeners are replaced on every bind, so a recycled row's icons act on the group it now
		// shows, not the one it was first built for.
		viewHandler.mapIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// Passes the group's member list and name, which the fragment turns into a map
					// request.
					mListener.onSelectGroup(groupInfo.getGroupInfoList(),
							groupInfo.getGroupName());
				}
			}
		});
		viewHandler.deleteIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// Only the id is passed on; the fragment asks for confirmation before
					// deleting.
					mListener.onDeleteGroup(groupInfo.getGroupId());
				}
			}
		});
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHandler viewHandler;
		if (convertView == null) {
			viewHandler = new ViewHandler();
			convertView = mLayoutInflater.inflate(
					R.layout.expandable_list_item_child, null);
			viewHandler.pictureView = (ImageView) convertView
					.findViewById(R.id.iv_item_group_pic);
			viewHandler.name = (TextView) convertView
					.findViewById(R.id.tv_item_group_name);
			convertView.setTag(viewHandler);
		} else {
			viewHandler = (ViewHandler) convertView.getTag();
		}
		GroupFriendsInfo user = (GroupFriendsInfo) getChild(groupPosition,
				childPosition);
		if (user != null) {
			// The URL is built from the member's id with the "normal" size argument, and the
			// loader fills this row's ImageView.
			String url = Url.getFBProfilePicUrl(user.getFbId(), "normal");
			imageLoader.DisplayImage(url, viewHandler.pictureView);
			viewHandler.name.setText(user.getFriendName());
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Member rows cannot be selected; only the icons on group rows react to taps.
		return false;
	}

	/**
	 * Swaps in the new list and redraws the rows; the fragment expands every group right after
	 * calling this.
	 */
	public void refereshList(List<GroupServerInfo> list) {
		mGroupInfoList = list;
		notifyDataSetChanged();
	}

	/**
	 * Holder for a member row's views, kept in the row's tag so recycled rows skip the view
	 * lookups.
	 */
	public static class ViewHandler {
		ImageView pictureView;
		TextView name;
	}

	public static class GroupViewHandler {
		TextView groupName;
		ImageView mapIcon;
		ImageView deleteIcon;
	}

	/**
	 * Implemented by the fragment: map taps reach onSelectGroup and delete taps reach
	 * onDeleteGroup.
	 */
	public interface GroupListAdapterListener {
		void onSelectGroup(List<GroupFriendsInfo> list, String groupName);

		void onDeleteGroup(String groupId);
	}

}
