/*
 * Lists label groups with their name, member count and an icon that depends on the group type
 * given to the constructor. The RecyclerView callbacks delegate to the public
 * createLabelViewHolder and bindViewHolder methods. Taps and long presses on a row go to the
 * adapter itself. It reads the row position from the view tag set at bind time and passes the
 * label at that position to LabelGroupClickListener.
 */
package com.lc.hx.friend.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.transfer.entity.HxLabelGroup;

import java.util.ArrayList;
import java.util.List;

public class LabelGroupAdapter extends RecyclerView.Adapter implements View.OnClickListener,
        View.OnLongClickListener {

    protected Context context;
    /**
     * Starts as an empty list, but setLabels can replace it with null, which getItemCount treats
     * as zero rows.
     */
    protected List<HxLabelGroup> labels = new ArrayList<>();
    private LabelGroupClickListener listener;

    /**
     * 0 selects the friend label icon; any other value selects the group label icon.
     */
    private int groupType;

    public LabelGroupAdapter(Context context, int groupType) {
        this.groupType = groupType;
        this.context = context;
    }

    public List<HxLabelGroup> getLabels() {
        return labels;
    }

    public void setLabels(List<HxLabelGroup> labels) {
        // Only swaps the list; rows redraw when the caller notifies the adapter.
        this.labels = labels;
    }

    public void setListener(LabelGroupClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates so that row creation can be reused or overridden through the public method.
        return createLabelViewHolder(parent, viewType);
    }

    public LabelGroupViewHolder createLabelViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.frd_item_label, parent, false);
        LabelGroupViewHolder holder = new LabelGroupViewHolder(view);
        // Both listeners are attached once per holder; the position they act on comes from the tag
        // refreshed on every bind.
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnLongClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((LabelGroupViewHolder) viewHolder, position);
    }

    public void bindViewHolder(LabelGroupViewHolder holder, int position) {
        HxLabelGroup group = labels.get(position);
        holder.nameView.setText(group.getName());
        // The count is wrapped in brackets, e.g. a member count of 5 shows "(5)".
        holder.countView.setText("(" + group.getMembercount() + ")");
        if (groupType == 0) {
            holder.avatarView.setImageResource(R.drawable.frd_ic_friend_label);
        } else {
            holder.avatarView.setImageResource(R.drawable.frd_ic_group_label);
        }
        // onClick and onLongClick read the row position from this tag.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return labels == null ? 0 : labels.size();
    }

    @Override
    public boolean onLongClick(View v) {
        int position = (int) v.getTag();
        if (listener != null) {
            listener.onLabelLongClick(this, position, labels.get(position));
        }
        // Returning true consumes the long press.
        return true;
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        if (listener != null) {
            listener.onLabelClick(this, position, labels.get(position));
        }
    }

    static class LabelGroupViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatarView;
        public TextView countView;
        public TextView nameView;

        public LabelGroupViewHolder(View itemView) {
            super(itemView);
            countView = (TextView) itemView.findViewById(R.id.tv_count);
            nameView = (TextView) itemView.findViewById(R.id.tv_group);
            avatarView = (ImageView) itemView.findViewById(R.id.img_avatar);
        }
    }

    /**
     * Both callbacks receive the adapter, the row position and the label at that position.
     */
    public interface LabelGroupClickListener {
        void onLabelClick(LabelGroupAdapter adapter, int position, HxLabelGroup label);

        void onLabelLongClick(LabelGroupAdapter adapter, int position, HxLabelGroup label);
    }
}
