/*
 * Feeds a meeting's participant list to a RecyclerView, sorting each entry into one of four row
 * kinds by its memid and state. The kinds are a group header, a top row with an accept button, a
 * footer, and a detail row with name, role suffix, avatar and status icons. The overrides named a
 * forward to createBaseHolder, createViewHolder and bindItem, and c picks the row kind. Each row
 * stores its position in a view tag, and clicks and long clicks use it to look up the user and
 * pass it to an OnItemClickListener. setUsers swaps the list wholesale, so callers must notify the
 * adapter afterwards.
 */
package com.lc.hx.meeting.adapter;

import android.content.Context;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.common.util.DensityUtils;
import com.lc.hx.HxPreferences;
import com.lc.hx.ImageLoader;
import com.lc.hx.R;
import com.lc.hx.base.holder.BaseViewHolder;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.transfer.entity.HxMeetingUser;

import java.util.ArrayList;
import java.util.List;

public class AttendeeListAdapter extends com.andview.refreshview.c.a_2 implements View.OnClickListener, View.OnLongClickListener {
	/**
	 * Used to load avatars and to convert dp widths to pixels while binding.
	 */
	private Context context;
	private OnItemClickListener listener;

	/**
	 * Starts empty; setUsers may replace it with null, which g reports as zero rows.
	 */
	private List<HxMeetingUser> users = new ArrayList<HxMeetingUser>();

	/**
	 * Phone number of the stored user, read once in the constructor; each detail row compares it
	 * with the attendee's number to mark the local user, so it must not be null.
	 */
	private String localTel;

	/**
	 * Fixed at construction; when false, detail rows skip every voice, video, screen and hand icon
	 * update.
	 */
	private boolean showControls;
	/**
	 * Only consulted when showControls is true; false hides the video and screen icons on every
	 * detail row.
	 */
	private boolean showStatusIcons = true;

    @Override
    public RecyclerView.ViewHolder a(View itemView) {
        return createBaseHolder(itemView);
    }

    @Override
    public RecyclerView.ViewHolder a(ViewGroup parent, int viewType, boolean isItem) {
        return createViewHolder(parent,viewType,isItem);
    }

    @Override
    public void a(RecyclerView.ViewHolder viewHolder, int position, boolean isItem) {
        bindItem((BaseViewHolder) viewHolder,position,isItem);
    }

    public AttendeeListAdapter(Context context, boolean showControls) {
		this.context = context;
        // Reads the stored user, so a user with a phone number must be saved before the adapter is
        // built.
        localTel = HxPreferences.getInstance(context).getUser().getUtel();
        this.showControls = showControls;
	}

    public BaseViewHolder createBaseHolder(View view) {
        return new BaseViewHolder(view);
    }

    public BaseViewHolder createViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        RecyclerView.ViewHolder holder = null;
        // View types come from c: 0 inflates a header, 1 a top row, 2 a footer and any other value
        // a detail row.
        if(viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cm_item_classify, parent, false);
            holder = new IndexViewHolder(view);
        } else if(viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mt_item_attend_top, parent, false);
            holder = new UserViewHolder(view);

            // Only top rows react to long presses and the accept button; detail rows get a plain
            // click instead.
            holder.itemView.setOnLongClickListener(this);
            ((UserViewHolder)holder).acceptView.setOnClickListener(this);
        } else if(viewType == 2){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mt_item_foot_view, parent, false);
            holder = new FooterViewHolder(view);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mt_item_attend, parent, false);
            holder = new DetailViewHolder(view);
            holder.itemView.setOnClickListener(this);
        }
        // The cast holds because each of the four holder classes extends BaseViewHolder.
        return (BaseViewHolder) holder;
    }

    /**
     * Chooses what to draw by the holder's class; every kind reads the user at the same position.
     * Header and footer rows reuse the username field as their label and count text.
     */
    public void bindItem(BaseViewHolder holder, int position, boolean isItem) {
		//绑定数据
        HxMeetingUser user = users.get(position);
        if(holder instanceof IndexViewHolder) {
            IndexViewHolder indexHolder = (IndexViewHolder) holder;
            indexHolder.indexView.setText(user.getUsername());
        } else if(holder instanceof UserViewHolder) {
            UserViewHolder avatarHolder = (UserViewHolder) holder;
            AppHelper.loadCircleAvatar(context, avatarHolder.avatarView,
                    user.getUseravatar(), AppHelper.passThrough(user.getUsername()));

            avatarHolder.titleView.setText(user.getUsername());

            // Both the row and its accept button carry the position, so onClick and onLongClick
            // can look the user up.
            avatarHolder.itemView.setTag(position);
            avatarHolder.acceptView.setTag(position);
        } else if(holder instanceof DetailViewHolder) {
            DetailViewHolder detailHolder = (DetailViewHolder) holder;
            if(showControls) {
                if(showStatusIcons) {
                    if (user.canDisplay()) {
                        detailHolder.screenIcon.setVisibility(View.VISIBLE);
                    } else {
                        detailHolder.screenIcon.setVisibility(View.INVISIBLE);
                    }

                    if (user.canVideo()) {
                        detailHolder.videoIcon.setVisibility(View.VISIBLE);
                    } else {
                        detailHolder.videoIcon.setVisibility(View.INVISIBLE);
                    }
                } else {
                    detailHolder.videoIcon.setVisibility(View.INVISIBLE);
                    detailHolder.screenIcon.setVisibility(View.INVISIBLE);
                }

                // A speaking user gets the voice-on drawable through ImageLoader with a
                // cross-fade; anyone else gets the closed-audio icon set directly.
                if(user.canSpeaker()) {
                    ImageLoader.with(context).load(Integer.valueOf(R.drawable.call_ic_voice_on))
                            .transition(DrawableTransitionOptions.withCrossFade()).into(detailHolder.voiceIcon);
                } else {
                    detailHolder.voiceIcon.setImageResource(R.drawable.mt_ic_close_audio);
                }


                if (user.canHand()) {
                    detailHolder.handIcon.setVisibility(View.VISIBLE);
                } else {
                    detailHolder.handIcon.setVisibility(View.INVISIBLE);
                }
            }
            AppHelper.loadCircleAvatar(context, detailHolder.avatarView,
                    user.getUseravatar(), AppHelper.passThrough(user.getUsername()));

            // Falls back to the phone number when the name is empty: a username of "" and a tel of
            // "123" give the title "123".
            String title = TextUtils.isEmpty(user.getUsername()) ? user.getUsertel() : user.getUsername();
            // Stays null unless the user is the presenter, a speaker or the local user; a non-null
            // value is then wrapped in a space and brackets before display.
            String userInfo = null;
            if(user.canPresenter()) {
                userInfo = "";
            } else if(user.canSpeecher()) {
                userInfo = "";
            }
            //标记自己
            if(localTel.equals(user.getUsertel())) {
                userInfo = (userInfo != null ? userInfo + "" : "") + "";
            }
            if(userInfo != null) {
                userInfo = " (" + userInfo + ")";
            }
            // With no suffix the title may use its full content width.
            if (userInfo == null) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) detailHolder.titleView.getLayoutParams();
                lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                detailHolder.titleView.setLayoutParams(lp);
            } else if(userInfo.equals("")) {
                detailHolder.infoView.setWidth(DensityUtils.dp2px(context, 60F));
                detailHolder.titleView.setMaxWidth(DensityUtils.dp2px(context, 136F));
            } else {
                // With a suffix, the title is capped at 126 dp so the bracketed text in infoView
                // still fits beside it.
                detailHolder.titleView.setMaxWidth(DensityUtils.dp2px(context, 126F));

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) detailHolder.infoView.getLayoutParams();
                lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                detailHolder.infoView.setLayoutParams(lp);
            }

            detailHolder.titleView.setText(title);
            // A null suffix is shown as empty text, so a recycled row loses any earlier suffix.
            detailHolder.infoView.setText(userInfo == null ? "" : userInfo);

			// Runs after the avatar load above, so it decides the final image: "1" loads the
			// user's avatar with the plain username, while "2" and any other value show a fixed
			// drawable with no URL.
			if("1".equals(user.getCommprotocol())) {
            	AppHelper.loadCircleAvatar(context, detailHolder.avatarView, user.getUseravatar(), user.getUsername());
			} else if("2".equals(user.getCommprotocol())) {
				AppHelper.loadCircleAvatarWithDefault(context, detailHolder.avatarView, null, null,R.drawable.call_ic_avatar_telephone);
			} else {
				AppHelper.loadCircleAvatarWithDefault(context, detailHolder.avatarView, null, null,R.drawable.call_ic_avatar_phone);
			}

			detailHolder.itemView.setTag(position);
        } else if(holder instanceof FooterViewHolder) {
        	FooterViewHolder footHolder = (FooterViewHolder)holder;
        	footHolder.countView.setText(user.getUsername());
        }
	}

    @Override
    public int c(int position) {
		HxMeetingUser attend = users.get(position);
        return "-1".equals(attend.getMemid()) ? 0 : ("5".equals(attend.getState()) ? 1 : ("2".equals(attend.getMemid()) ? 2:3));
    }

    @Override
	public int g() {
		return users == null ? 0 : users.size();
	}

	/**
	 * Stores the reference only, with no redraw; the caller must notify the adapter afterwards.
	 */
	public void setUsers(List<HxMeetingUser> users) {
		this.users = users;
	}

	public List<HxMeetingUser> getUsers() {
		return users;
	}


	/**
	 * Takes effect only when detail rows are bound again.
	 */
	public void setStatusIconsVisible(boolean visible) {
		this.showStatusIcons = visible;
	}

	public void setListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		// Every view wired to this method had its position tag set in bindItem, and the tag is
		// unboxed back to an int here.
		int pos = (int)view.getTag();
		final HxMeetingUser attend = users.get(pos);
		switch (view.getId()){
			// The accept button on top rows goes to onAcceptClick; any other clicked view, such as
			// a detail row, goes to onItemClick. Without a listener the tap is dropped.
			case R.id.tv_accept:
				if(listener != null) {
					listener.onAcceptClick(view, attend, pos);
				}
				break;
			default:
				if(listener != null) {
					listener.onItemClick(view, attend, pos);
				}
				break;
		}
	}

	@Override
	public boolean onLongClick(View view) {
		int pos = (int)view.getTag();

		final HxMeetingUser attend = users.get(pos);
		if(listener != null) {
			listener.onItemLongClick(view, attend, pos);
		}

		// Returns true so the long press counts as handled even when no listener is set.
		return true;
	}

	/**
	 * Holds the label and container of a group header row.
	 */
	static class IndexViewHolder extends BaseViewHolder {
		//字母分组对应的View
		TextView indexView;
		RelativeLayout indexLayout;

		public IndexViewHolder(View itemView) {
			super(itemView);
			indexView = (TextView) itemView.findViewById(R.id.tv_index);
			indexLayout = (RelativeLayout) itemView.findViewById(R.id.rlay_index);
		}
	}

	/**
	 * Holds the avatar, name and accept button of a top row.
	 */
	static class UserViewHolder extends BaseViewHolder {
		CircleImageView avatarView;
		TextView titleView;

		TextView acceptView;

		public UserViewHolder(View itemView) {
			super(itemView);
			avatarView = (CircleImageView) itemView.findViewById(R.id.img_avatar);
			titleView = (TextView) itemView.findViewById(R.id.tv_title);
			acceptView = (TextView) itemView.findViewById(R.id.tv_accept);
		}
	}

	/**
	 * Holds the avatar, name, suffix text and the four status icons of a detail row.
	 */
	static class DetailViewHolder extends BaseViewHolder {
		CircleImageView avatarView;
		TextView titleView;
		TextView infoView;
		ImageView voiceIcon;
		ImageView videoIcon;
		ImageView screenIcon;
		ImageView handIcon;

		public DetailViewHolder(View itemView) {
			super(itemView);

			infoView = (TextView) itemView.findViewById(R.id.tv_info);
			avatarView = (CircleImageView) itemView.findViewById(R.id.img_avatar);
			titleView = (TextView) itemView.findViewById(R.id.tv_title);
			voiceIcon = (ImageView) itemView.findViewById(R.id.img_voice);
			screenIcon = (ImageView) itemView.findViewById(R.id.img_screen);
			videoIcon = (ImageView) itemView.findViewById(R.id.img_video);
			handIcon = (ImageView) itemView.findViewById(R.id.img_hand);
		}
	}

	static class FooterViewHolder extends BaseViewHolder {
		TextView countView;

		public FooterViewHolder(View itemView) {
			super(itemView);
			countView = (TextView) itemView.findViewById(R.id.tv_count);
		}
	}

	/**
	 * Each callback gets the tapped view, the user at that position and the position itself.
	 */
	public static interface OnItemClickListener {
		void onItemClick(View view, HxMeetingUser attend, int pos);
		void onItemLongClick(View view, HxMeetingUser attend, int pos);
		void onAcceptClick(View view, HxMeetingUser attend, int pos);
	}
}
