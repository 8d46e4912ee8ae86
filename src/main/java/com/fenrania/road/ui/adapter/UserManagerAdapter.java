/*
 * Binds user records to rows that show the user id, a masked identity string and the user type's
 * message. Long presses on a row's container go to an optional ItemClickCallback along with the
 * row position. Any exception while building a row is caught and logged, and the view is returned
 * as it stands.
 */
package com.fenrania.road.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tj.cn.baseframework.po.UserModel;
import com.tj.cn.commonutils.vo.UserTypeEnum;
import com.fenrania.road.R;
import com.fenrania.road.ui.callback.ItemClickCallback;

import java.util.ArrayList;
import java.util.List;

public class UserManagerAdapter extends BaseAdapter {
    private static final String TAG = "UserManagerAdapter";
    private Context mContext;
    /**
     * The constructor stores the caller's list itself in place of this empty one.
     */
    private List<UserModel> mList = new ArrayList<>();
    /**
     * May stay null, in which case long presses are ignored.
     */
    private ItemClickCallback callback;

    public UserManagerAdapter(Context mContext, List<UserModel> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    public void setCallback(ItemClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Any failure while binding a row is logged here, not thrown to the list view.
        try {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_user_manager, null);
                holder = new ViewHolder();
                holder.llContainer = (LinearLayout) convertView.findViewById(R.id.ll_container_userManagerAdapter);
                holder.tvUserName = (TextView) convertView.findViewById(R.id.username_usermanagerAdapter);
                holder.tvUserIdentify = (TextView) convertView.findViewById(R.id.useridentify__usermanagerAdapter);
                holder.tvUserType = (TextView) convertView.findViewById(R.id.usertype__usermanagerAdapter);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            UserModel model = mList.get(position);

            // When a value is empty, the view is cleared so it does not keep a recycled row's text.
            if (!TextUtils.isEmpty(model.getUserId()))
                holder.tvUserName.setText(model.getUserId());
            else
                holder.tvUserName.setText("");

            if (!TextUtils.isEmpty(model.getUserIdentify())) {
                String identify = model.getUserIdentify();
                // An 11-digit run keeps its first three digits, then four stars, then its next
                // four digits, and its last four are dropped: 13812345678 becomes 138****1234.
                // Text without such a run is shown unchanged.
                holder.tvUserIdentify.setText(identify.replaceAll("(\\d{3})(\\d{4})(\\d{4})", "$1****$2"));  // 隐藏到***
            } else {
                holder.tvUserIdentify.setText("");
            }

            // 显示用户类型（用户、管理员）
            int userType = mList.get(position).getUserType();
            holder.tvUserType.setText(UserTypeEnum.fromInt(userType).getMsg());

            // A new listener is set on each bind so that it captures this call's position,
            // replacing the one a recycled view carried.
            holder.llContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (callback!=null) callback.onLongClick(v,position);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }catch (Exception e){
            Log.e(TAG, "getView Exception:" + e.getMessage());
        }

        return convertView;
    }

    private class ViewHolder {
        private LinearLayout llContainer; // 长按监听容器
        private TextView tvUserName;
        private TextView tvUserIdentify;
        private TextView tvUserType;
    }
}
