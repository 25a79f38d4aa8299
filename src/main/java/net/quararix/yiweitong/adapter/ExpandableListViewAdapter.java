package net.quararix.yiweitong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.quararix.yiweitong.R;

/**
 * Buildings as groups and their rooms as child rows with a check box. Ticked room ids are kept
 * here, so a recycled row shows its own room's state.
 */
public class ExpandableListViewAdapter extends BaseExpandableListAdapter {

    private LayoutInflater mInflater;
    private Map<String, String> mParents;
    private ArrayList<String> mParentIds;
    private HashMap<String, Map<String, String>> mChildren;
    private Set<String> mSelected = new HashSet<>();
    private OnItemClickListener mListener;

    /**
     * Reports a room tick: type is the building's group position, value the room id, text the
     * room name and selected whether the room is now ticked.
     */
    public interface OnItemClickListener {
        void onItemClick(int type, String value, String text, boolean selected);

        void onCheckedChanged(int type, String value, String text, boolean selected);
    }

    public ExpandableListViewAdapter(Context context, Map<String, String> parents, ArrayList<String> parentIds,
                                     HashMap<String, Map<String, String>> children) {
        mInflater = LayoutInflater.from(context);
        mParents = parents;
        mParentIds = parentIds;
        mChildren = children;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    // 房屋 ID 按小区的子集合顺序排列
    private ArrayList<String> roomIds(int groupPosition) {
        return new ArrayList<>(mChildren.get(mParentIds.get(groupPosition)).keySet());
    }

    @Override
    public int getGroupCount() {
        return mParentIds.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mChildren.get(mParentIds.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mParents.get(mParentIds.get(groupPosition));
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChildren.get(mParentIds.get(groupPosition)).get(roomIds(groupPosition).get(childPosition));
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_building_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.building)).setText((String) getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_room_check_item, parent, false);
        }
        final String roomId = roomIds(groupPosition).get(childPosition);
        final String roomName = (String) getChild(groupPosition, childPosition);
        final CheckBox room = convertView.findViewById(R.id.room);
        room.setText(roomName);
        room.setChecked(mSelected.contains(roomId));
        room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (room.isChecked()) {
                    mSelected.add(roomId);
                } else {
                    mSelected.remove(roomId);
                }
                if (mListener != null) {
                    mListener.onItemClick(groupPosition, roomId, roomName, room.isChecked());
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
