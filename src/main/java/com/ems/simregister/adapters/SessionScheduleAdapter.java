/*
 * Shows RotationItemResponse sessions as rows. Each row has a collapsed layout and an expanded
 * layout that carry the same three texts: session name, start time with duration, and a two-line
 * date. Each bind resets the row to collapsed. When the host fragment is a RegisteredListFragment,
 * the first row then starts expanded, a tap on the row switches between the two layouts, and the
 * register button passes the session's id to registerClick. With any other host, rows stay
 * collapsed and both taps do nothing. Whether a row is open is read back from the views, not
 * stored in the model.
 */
package com.ems.simregister.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ems.simregister.R;
import com.ems.simregister.fragments.RegisteredListFragment;
import com.ems.simregister.model.RotationItemResponse;

import java.util.List;

public class SessionScheduleAdapter extends RecyclerView.Adapter<SessionScheduleAdapter.MyViewHolder> {

    /**
     * Decides the behaviour: expand, toggle and register work only when this is a
     * RegisteredListFragment.
     */
    Fragment mFragment = null;
    Context mContext = null;
    private List<RotationItemResponse> dataList;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_speciality, tv_date, days_left, tv_expand_speciality, tv_expand_date, days_expand_left, tv_register;
        LinearLayout ll_parent, ll_collapse, ll_expand;

        public MyViewHolder(View view) {
            super(view);
            days_expand_left = view.findViewById(R.id.days_expand_left);
            tv_expand_speciality = view.findViewById(R.id.tv_expand_speciality);
            tv_expand_date = view.findViewById(R.id.tv_expand_date);
            days_left = view.findViewById(R.id.days_left);
            tv_register = view.findViewById(R.id.tv_register);
            tv_speciality = view.findViewById(R.id.tv_speciality);
            tv_date = view.findViewById(R.id.tv_date);
            ll_expand = view.findViewById(R.id.ll_expand);
            ll_collapse = view.findViewById(R.id.ll_collapse);
            ll_parent = view.findViewById(R.id.ll_parent);
        }
    }


    /**
     * Keeps dataList as given, so a caller that changes the list must call notify for the rows to
     * follow.
     */
    public SessionScheduleAdapter(List<RotationItemResponse> dataList, Fragment mFragment, Context mContext) {
        this.dataList = dataList;
        this.mContext = mContext;
        this.mFragment = mFragment;

    }

    @Override
    public SessionScheduleAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_rotation, parent, false);

        return new SessionScheduleAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SessionScheduleAdapter.MyViewHolder holder, int position) {
        final RotationItemResponse model = dataList.get(position);
        // Rows start collapsed because holders are recycled: a holder that was open at another
        // position would otherwise stay open here.
        holder.ll_collapse.setVisibility(View.VISIBLE);
        holder.ll_expand.setVisibility(View.GONE);
        holder.tv_speciality.setText(model.getSessionName());
        // For example, a start time of 9:00 AM and a duration of 30 gives "9:00 AM - 30 Minutes".
        holder.days_left.setText(model.getStartTime() + " - " + model.getDuration() + " Minutes");
        // The date is cut at each space, and only the first two parts are shown, one per line. "A
        // B" shows "A" over "B", and "A B C" also shows "A" over "B". An empty date gives empty
        // text.
        holder.tv_date.setText(model.getDate().isEmpty() ? "" : model.getDate().split(" ")[0] + "\n" + model.getDate().split(" ")[1]);

        holder.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (mFragment instanceof RegisteredListFragment) {
                        // The state is read from the visibility of ll_collapse. The text of the
                        // layout being shown is filled again on each toggle.
                        if (holder.ll_collapse.getVisibility() == View.VISIBLE) {
                            holder.ll_expand.setVisibility(View.VISIBLE);
                            holder.ll_collapse.setVisibility(View.GONE);
                            holder.tv_expand_speciality.setText(model.getSessionName());
                            holder.days_expand_left.setText(model.getStartTime() + " - " + model.getDuration() + " Minutes");
                            // Unlike the bind above, this has no empty-date branch.
                            holder.tv_expand_date.setText(model.getDate().split(" ")[0] + "\n" + model.getDate().split(" ")[1]);
                        } else {
                            holder.ll_collapse.setVisibility(View.VISIBLE);
                            holder.ll_expand.setVisibility(View.GONE);
                            holder.tv_speciality.setText(model.getSessionName());
                            holder.days_left.setText(model.getStartTime() + " - " + model.getDuration() + " Minutes");
                            holder.tv_date.setText(model.getDate().split(" ")[0] + "\n" + model.getDate().split(" ")[1]);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        if (mFragment instanceof RegisteredListFragment) {
            // Runs after the collapsed reset, so only position 0 opens expanded. A tap can still
            // close it.
            if (position == 0) {
                try {
                    holder.ll_expand.setVisibility(View.VISIBLE);
                    holder.ll_collapse.setVisibility(View.GONE);
                    holder.tv_expand_speciality.setText(model.getSessionName());
                    holder.days_expand_left.setText(model.getStartTime() + " - " + model.getDuration() + " Minutes");
                    holder.tv_expand_date.setText(model.getDate().split(" ")[0] + "\n" + model.getDate().split(" ")[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Sends the row's id, not its session id.
        holder.tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment instanceof RegisteredListFragment) {
                    ((RegisteredListFragment) mFragment).registerClick(model.getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

}
