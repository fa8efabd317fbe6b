/*
 * Lists companies and departments with a checkbox each, for picking organisations. Each row gets a
 * section label: company when the org is its own top org, and department otherwise. The label
 * block is hidden between consecutive rows that are both below level 0. Rows deeper than level 1
 * cannot be picked, and the checkbox state mirrors the inherited selection set. Tapping a row only
 * forwards it to the OnDepartmentSelectListener; the adapter does not change the selection itself.
 */
package com.lc.hx.enterprise.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.base.adapter.BaseRecyclerAdapter;
import com.lc.hx.transfer.entity.HxOrg;

import java.util.List;

public class DepartmentSelectAdapter extends BaseRecyclerAdapter<HxOrg, RecyclerView.ViewHolder> implements View.OnClickListener{

    private static final int itemLayout = R.layout.eps_item_department_select;

    public DepartmentSelectAdapter(Context context, List<HxOrg> items) {
        super(context, items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        return new SelectViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SelectViewHolder holder =(SelectViewHolder) viewHolder;
        HxOrg hxOrg = items.get(position);
        holder.itemView.setTag(R.layout.eps_item_department_select, position);
        if(hxOrg.getId().equals(hxOrg.getOrgtopid())){
            holder.indexText.setText("企业");
        }else{
            holder.indexText.setText("部门");
        }
        // For levels 0, 1, 1, 2 the label shows on rows 0 and 1 and is hidden on rows 2 and 3. The
        // label stays visible whenever either this row or the one above it is level 0.
        if(position == 0){
            holder.indexLayout.setVisibility(View.VISIBLE);
        }else{
            HxOrg preOrg = items.get(position-1);
            if(preOrg.curlevel()>0 && hxOrg.curlevel()>0){
                holder.indexLayout.setVisibility(View.GONE);
            }else{
                holder.indexLayout.setVisibility(View.VISIBLE);
            }
        }

        holder.titleText.setText(hxOrg.getOrgname());
        // The listener is cleared rather than left alone because a recycled holder may still carry
        // the listener set for an enabled row.
        if(hxOrg.curlevel()>1){
            holder.checkBox.setEnabled(false);
            holder.itemView.setOnClickListener(null);
        }else{
            holder.checkBox.setEnabled(true);
            holder.itemView.setOnClickListener(this);
        }
        // contains relies on HxOrg equality, so the checked state follows whatever the selection
        // set holds at bind time.
        holder.checkBox.setChecked(getSelectedItems().contains(hxOrg));
    }

    @Override
    public void onClick(View view) {

        int position = (int) view.getTag(R.layout.eps_item_department_select);
        HxOrg hxOrg = items.get(position);
        int id = view.getId();
        if(selectListener != null){
            selectListener.onItemClick(view, position, hxOrg);
        }
    }
    class SelectViewHolder extends RecyclerView.ViewHolder{

        TextView titleText,indexText;
        CheckBox checkBox;
        RelativeLayout indexLayout;
        public SelectViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            checkBox = (CheckBox) itemView.findViewById(R.id.cbx_checked);
            indexLayout = (RelativeLayout) itemView.findViewById(R.id.rlay_index);
            indexText = (TextView) itemView.findViewById(R.id.tv_index);
        }
    }

    private OnDepartmentSelectListener selectListener;
    public void setOnItemClickListener(OnDepartmentSelectListener listener){
        this.selectListener = listener;
    }

    public interface OnDepartmentSelectListener{
        public void onItemClick(View view, int position, HxOrg hxDepartment);
    }
}
