/*
 * Shows one level of an organisation tree as a single mixed list of HxOrg and HxOrgMember objects.
 * The list holds department rows, a fixed sub-department header for orgs with id -1, and member
 * rows with alphabetical letter headers. The type code from c picks the holder kind in
 * createViewHolder, and bindHolder branches on the holder class, so both must agree with what
 * items holds. onClick dispatches clicks by view id, either to the OnOrgTreeClickListener or to an
 * SMS invitation dialog, using the position tags written during binding. setItems swaps the list
 * and resets the member cache without notifying, so callers refresh the view afterwards.
 */
package com.lc.hx.enterprise.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.holder.BaseViewHolder;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.base.view.CornerImageView;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxOrg;
import com.lc.hx.transfer.entity.HxOrgMember;

import java.util.ArrayList;
import java.util.List;

public class OrgTreeAdapter extends com.andview.refreshview.c.a_2 implements View.OnClickListener{

	/**
	 * Holds HxOrg and HxOrgMember objects in display order; positions passed to bindHolder and
	 * stored in tags index straight into it.
	 */
	protected List<Object> items=new ArrayList<Object>();
	/**
	 * Used for the colour lookup, avatar loading, the invite dialog and sending the SMS.
	 */
	private Context context;
	private boolean hideIndex;
	/**
	 * Each member is added here once when it is first bound. findPositionByLetter searches items,
	 * not this list.
	 */
	private List<HxOrgMember> members=new ArrayList<HxOrgMember>();

	@Override
	public RecyclerView.ViewHolder a(View itemView) {
		return createBaseHolder(itemView);
	}

	@Override
	public RecyclerView.ViewHolder a(ViewGroup parent, int viewType, boolean isItem) {
		return createViewHolder(parent, viewType, isItem);
	}

	@Override
	public void a(RecyclerView.ViewHolder holder, int position, boolean isItem) {
		bindHolder((BaseViewHolder) holder, position, isItem);
	}

	

	public OrgTreeAdapter(Context context) {
		super();
		this.context = context;
	}

	public BaseViewHolder createBaseHolder(View itemView){
		return new BaseViewHolder(itemView, false);
	}


	// 0: member, 1: sub-department header (id == -1), 2: department
	@Override
	public int c(int position) {
		Object item = items.get(position);
		if(item instanceof HxOrgMember){
			return 0;
		}else if(item instanceof HxOrg){
			if(((HxOrg) item).getId()==-1){
				return 1;
			}else{
				return 2;
			}
		}else{
			return 2;
		}
	}
	
	public BaseViewHolder createViewHolder(ViewGroup parent, int viewType, boolean isItem) {
		BaseViewHolder viewHolder = null;
		// Member rows listen on both the row and the invite text, and department rows listen on
		// the row and the more button. Header rows get no listener, so they never reach onClick.
		if(viewType == 0){
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.eps_item_member, parent,false);
			MemberHolder memberHolder = new MemberHolder(itemView, true);
			viewHolder = memberHolder;
			memberHolder.itemView.setOnClickListener(this);
			memberHolder.controlText.setOnClickListener(this);
		}else if(viewType == 1){
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cm_item_classify, parent,false);
			viewHolder = new IndexHolder(itemView);
		}else{
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.eps_item_department, parent,false);
			DepartmentHolder departmentHolder = new DepartmentHolder(itemView, true);
			viewHolder = departmentHolder;
			departmentHolder.itemView.setOnClickListener(this);
			departmentHolder.moreButton.setOnClickListener(this);
		}
		return viewHolder;
	}

	public void bindHolder(BaseViewHolder holder, int position, boolean isItem) {
		if(holder instanceof DepartmentHolder){
			HxOrg hxOrg = (HxOrg)items.get(position);
			DepartmentHolder departmentHolder = (DepartmentHolder) holder;
			if(hxOrg.curlevel()>1){
				departmentHolder.titleText.setText(hxOrg.getOrgname());
			}else{
				departmentHolder.titleText.setText(hxOrg.getOrgname());
			}
			departmentHolder.avatarView.setShowText(true);
			departmentHolder.avatarView.setText(hxOrg.getOrgname());
			departmentHolder.avatarView.setTextColor(context.getResources().getColor(R.color.norm_one));
			// The group label is shown only for orgs with a positive group id, and is reset to
			// GONE otherwise because holders are recycled.
			if(hxOrg.getGroupid() > 0){
				departmentHolder.groupText.setVisibility(View.VISIBLE);
			}else{
				departmentHolder.groupText.setVisibility(View.GONE);
			}
			// Both tags hold the position, so onClick resolves either the row or the more button
			// to the same HxOrg.
			departmentHolder.itemView.setTag(position);
			departmentHolder.moreButton.setTag(position);
		}else if(holder instanceof IndexHolder){
			((IndexHolder)holder).indexText.setText("子部门");
		}else if(holder instanceof MemberHolder){
			MemberHolder memberHolder = (MemberHolder) holder;
			
			HxOrgMember orgMember = (HxOrgMember) items.get(position);
			if(!members.contains(orgMember)){
				members.add(orgMember);
			}
			// Members without a positive user id, such as userid 0, get the visible invite
			// control; members with a positive user id do not.
			if(orgMember.getUserid()>0){
				memberHolder.controlText.setVisibility(View.GONE);
			}else{
				memberHolder.controlText.setVisibility(View.VISIBLE);
			}
			if(!hideIndex){
				HxOrgMember preMember = null;
				// This cast requires the row above every member past position 0 to be a member as
				// well.
				if(position > 0){
					preMember = (HxOrgMember) items.get(position-1);
				}
				String firstLetter = orgMember.getFirstLetter();
				
				// A letter header is shown on the first row and wherever the letter changes:
				// letters a, a, b give headers on rows 0 and 2, shown as A and B. TextUtils.equals
				// treats two null letters as equal.
				if(preMember != null){
					if(TextUtils.equals(preMember.getFirstLetter(), firstLetter)){
						memberHolder.indexLayout.setVisibility(View.GONE);
					}else{
						memberHolder.indexLayout.setVisibility(View.VISIBLE);
					}
				}else{
					memberHolder.indexLayout.setVisibility(View.VISIBLE);
				}
				
				if(firstLetter !=null){
					memberHolder.indexText.setText(firstLetter.toUpperCase());
				}
			}else{
				memberHolder.indexLayout.setVisibility(View.GONE);
			}
			memberHolder.nameText.setText(orgMember.getNickName());
			AppHelper.loadCircleAvatar(context, memberHolder.avatarView, orgMember.getAvatar(), AppHelper.passThrough(orgMember.getNickName()));
			if(memberHolder.subtitleText != null){
				// The member's org is looked up by its id as a string in the shared org manager; a
				// null result means no admin badge.
				HxOrg hxOrg = TransferClient.getInstance().getOrgManager().getOrgById(orgMember.getOrgid()+"");
				String jobs=null;
				// Empty or null jobs fall back to the word for member, so org Finance with no jobs
				// reads "Finance—成员".
				if(!TextUtils.isEmpty(orgMember.getJobs())){
					jobs=orgMember.getJobs();
				}else{
					jobs="成员";
				}

				// The admin badge appears when the member's user id equals the org's admin id. The
				// subtitle uses the same org—jobs form in both branches.
				if(hxOrg!=null && hxOrg.getOrgadmin()==orgMember.getUserid()){
					if(hxOrg.curlevel()==0){
						memberHolder.subtitleText.setText(orgMember.getOrgname()+"—"+jobs);
					}else if(hxOrg.curlevel()==1){
						memberHolder.subtitleText.setText(orgMember.getOrgname()+"—"+jobs);
					}else if(hxOrg.curlevel()==2){
						memberHolder.subtitleText.setText(orgMember.getOrgname()+"—"+jobs);
					}
					memberHolder.adminText.setVisibility(View.VISIBLE);
				}else{
					memberHolder.subtitleText.setText(orgMember.getOrgname()+"—"+jobs);
					memberHolder.adminText.setVisibility(View.GONE);
				}
			}
			// Both tags are rewritten on every bind so recycled holders point at their current
			// position.
			memberHolder.itemView.setTag(position);
			memberHolder.controlText.setTag(position);
		}
	}


	public List<Object> getItems() {
		return items;
	}
	public void setItems(List<Object> items) {
		// The list is stored by reference, so getItems returns the caller's own list.
		this.items = items;
		members.clear();
	}
	private OnOrgTreeClickListener listener;
	public void setOnItemClickListener(OnOrgTreeClickListener listener){
		this.listener = listener;
	}
	@Override
	public int g() {
		return items.size();
	}
	@Override
	public void onClick(View view) {
		// The tag is the position written in bindHolder. The view id then decides the action, and
		// a tap on the row itself falls to the default case.
		int position = (int) view.getTag();
		Object object = items.get(position);
		switch(view.getId()){
		case R.id.img_more:
			if(listener != null){
				listener.onOrgMoreClick(this, position, (HxOrg) object);
			}
			break;
		case R.id.tv_control:
			// Declared final so the dialog's button callback can capture the member after onClick
			// returns.
			final HxOrgMember member = (HxOrgMember)object;
			new AlertDialog.Builder(context)
					.setTitle(R.string.frd_invite_title)
					.setMessage(R.string.frd_invite_message)
					.setPositiveButton("邀请", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							// Sends an SMS to the member's phone number with a fixed link as the
							// body.
							IntentUtils.sendSmsWithBody(context, member.getUtel(), "https://www.app.example");
						}
					})
					.setNegativeButton("不，谢谢", null)
					.show();
			break;
		default:
			if(listener != null){
				// Row taps are routed by object type: an HxOrg goes to onOrgClick, and anything
				// else is cast to HxOrgMember.
				if(object instanceof HxOrg){
					listener.onOrgClick(this, position, (HxOrg) object);
				}else{
					listener.onMemberClick(this, position, (HxOrgMember) object);
				}
			}
			break;
		}
	}
	
	public static interface OnOrgTreeClickListener{
		public void onOrgClick(OrgTreeAdapter adapter, int position,HxOrg hxOrg);
		public void onMemberClick(OrgTreeAdapter adapter, int position, HxOrgMember hxMember);
		public void onOrgMoreClick(OrgTreeAdapter adapter, int position, HxOrg hxOrg);
	}
	
	/**
	 * Returns the adapter row, after the header when one is shown, of the first member in items
	 * whose first letter equals code, or -1 if none matches.
	 */
	public int findPositionByLetter(String code){
		// Matching is exact and case-sensitive, so a code of "b" does not find members whose
		// letter is "B". With items org, header, member a, member b, code "b" stops at i = 3 and
		// returns 3 + f().
		int position = -1;
		for(int i=0; i < items.size(); i++){
			if(items.get(i) instanceof HxOrgMember && TextUtils.equals(((HxOrgMember) items.get(i)).getFirstLetter(), code)){
				position = i + f();
				break;
			}
		}
		return position;
	}
	
	static class DepartmentHolder extends BaseViewHolder {
		
		private TextView groupText;
		private  ImageView moreButton;
		private TextView titleText;
		private CornerImageView avatarView;
		
		public DepartmentHolder(View itemView, boolean findViews) {
			super(itemView);
			if(findViews){
				titleText = (TextView) itemView.findViewById(R.id.tv_title);
				avatarView = (CornerImageView) itemView.findViewById(R.id.img_avatar);
				groupText = (TextView) itemView.findViewById(R.id.tv_group);
				moreButton= (ImageView) itemView.findViewById(R.id.img_more);
			}
		}
	}
	
	static class MemberHolder extends BaseViewHolder{
		
		public RelativeLayout indexLayout;
		public LinearLayout contentLayout;
		public TextView indexText;
		public CircleImageView avatarView;
		public TextView nameText;
		public TextView subtitleText,adminText,controlText;
		
		/**
		 * With findViews false all fields stay null; subtitleText is also null when the layout
		 * lacks tv_sub_title, which bindHolder checks.
		 */
		public MemberHolder(View itemView, boolean findViews) {
			super(itemView);
			if(findViews){
				indexLayout = (RelativeLayout) itemView.findViewById(R.id.rlay_index);
				contentLayout = (LinearLayout) itemView.findViewById(R.id.llay_content);
				indexText = (TextView) itemView.findViewById(R.id.tv_index);
				avatarView = (CircleImageView) itemView.findViewById(R.id.img_avatar);
				nameText = (TextView) itemView.findViewById(R.id.tv_title);
				subtitleText =  (TextView) itemView.findViewById(R.id.tv_sub_title);
				adminText= (TextView) itemView.findViewById(R.id.tv_admin);
				controlText=(TextView) itemView.findViewById(R.id.tv_control);
			}
		}
	}
	
	static class IndexHolder extends BaseViewHolder{
		
		TextView indexText;
		RelativeLayout indexLayout;
		public IndexHolder(View itemView) {
			super(itemView);
			indexText = (TextView) itemView.findViewById(R.id.tv_index);
			indexLayout = (RelativeLayout)itemView.findViewById(R.id.rlay_index);
		}
	}
}
