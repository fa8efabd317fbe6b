/*
 * Shows notification rows with an avatar, title, subtitle and a pair of accept and accepted
 * labels, with content chosen by the code AppHelper.getLabelById returns for each notification.
 * Group and organisation details come from the TransferClient managers, and names inside the
 * subtitle are coloured through ColorSpanUtils. Each bind first resets the labels and texts, then
 * lets the branch for the type fill them, and finally stores the position as a tag on the content
 * area and the accept button. Taps and long presses on those views go through the adapter to
 * NotifyClickListener with the notification at that position.
 */
package com.lc.hx.friend.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.andview.refreshview.c.a_2;
import com.lc.common.util.ColorSpanUtils;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.base.view.CornerImageView;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxMember;
import com.lc.hx.transfer.entity.HxNotify;
import com.lc.hx.transfer.entity.HxNotifyOrg;
import com.lc.hx.transfer.entity.HxOrg;
import com.lc.hx.transfer.entity.PageResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NotifyAdapter extends a_2 implements View.OnClickListener, View.OnLongClickListener {

    protected Context context;
    private NotifyClickListener listener;
    /**
     * Starts empty; setNotifies can replace it, and a null list counts as zero rows.
     */
    private List<HxNotify> notifies = new ArrayList<>();

    public NotifyAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder a(View view) {
        // A holder from a caller-supplied view gets isItem false, so its widget fields stay null.
        return new NotifyViewHolder(view, false);
    }

    @Override
    public RecyclerView.ViewHolder a(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.frd_item_notify, parent, false);
        NotifyViewHolder holder = new NotifyViewHolder(view, true);
        // Listeners are attached once per holder; the row they refer to comes from the tags set on
        // each bind.
        holder.contentLayout.setOnClickListener(this);
        holder.contentLayout.setOnLongClickListener(this);
        holder.acceptButton.setOnClickListener(this);
        return holder;
    }

    @Override
    public void a(RecyclerView.ViewHolder viewHolder, int position, boolean isItem) {
        NotifyViewHolder holder = (NotifyViewHolder) viewHolder;
        HxNotify notify = notifies.get(position);
        HxOrg targetOrg = null;
        // Every branch below keys off this converted code, not the raw notification type.
        int type = AppHelper.getLabelById(notify.getType());
        // organisation requests show the company logo, others the user avatar
        if (type == 8052 || type == 8053) {
            targetOrg = TransferClient.getInstance().getOrgManager().getOrg("" + notify.getOrgid());
            HxOrg avatarOrg = targetOrg;
            // An organisation without an enterprise is shown with the logo of the organisation
            // whose id is its orgtopid; if that lookup finds nothing, avatarOrg becomes null and
            // the default company icon is used.
            if (targetOrg != null && !targetOrg.hasEnterprise()) {
                HxOrg parentOrg = TransferClient.getInstance().getOrgManager().getOrg("" + targetOrg.getOrgtopid());
                avatarOrg = parentOrg;
            }
            holder.cornerAvatar.setVisibility(View.VISIBLE);
            holder.circleAvatar.setVisibility(View.GONE);

            if (avatarOrg != null) {
                AppHelper.loadCompanyLogo(context, holder.cornerAvatar, avatarOrg.getOrgavatar(), avatarOrg.getOrgshortname());
            } else {
                // Clearing the drawable keeps a reused holder from showing the previous row's
                // logo.
                holder.cornerAvatar.setImageDrawable(null);
                holder.cornerAvatar.setTextWithResource(null, R.drawable.cm_ic_company_default);
            }
        } else {
            holder.cornerAvatar.setVisibility(View.GONE);
            holder.circleAvatar.setVisibility(View.VISIBLE);
            AppHelper.loadCircleAvatar(context, holder.circleAvatar, notify.getAvatar(), AppHelper.passThrough(notify.getUsername()));
        }

        // A disposed notification shows the done label in place of the accept button; only the
        // accept button carries a click listener.
        if (notify.isDispose()) {
            holder.acceptButton.setVisibility(View.GONE);
            holder.addButton.setVisibility(View.VISIBLE);
        } else {
            holder.acceptButton.setVisibility(View.VISIBLE);
            holder.addButton.setVisibility(View.GONE);
        }

        // Reset on every bind because holders are reused; a branch that sets nothing, or a lookup
        // that returns null, leaves the row blank with these default labels.
        holder.acceptButton.setText("接受");
        holder.addButton.setText("已接受");
        holder.titleView.setText("");
        holder.subtitleView.setText("");

        if (type == 8210) {
            holder.titleView.setText(notify.getUsername());
            holder.subtitleView.setText(notify.getReqtext());
        } else if (type == 8031) {
            HxGroup group = TransferClient.getInstance().getGroupSyncManager().getGroup("" + notify.getGroupid());
            if (group != null) {
                holder.titleView.setText(group.getGname());
            }
            // Equal ids take the self-request path; different ids mean a group member, looked up
            // by userid, invited this user.
            if (notify.getUserid() == notify.getOtheruserid()) {
                //表示该用户申请加入群组
                String name = notify.getUsername();
                String text = name + " 申请加入群组";
                int color = 0xFF08A1EF;
                int length = name.length();
                // Only the name is coloured; for a 4-character name, indices 0 to 4.
                SpannableString spanText = ColorSpanUtils.createColoredText(text, new ColorSpanUtils.ColorRange(0, length, color));
                holder.subtitleView.setText(spanText);
            } else {
                HxMember member = TransferClient.getInstance().getGroupSyncManager().getMember("" + notify.getGroupid(), "" + notify.getUserid());
                // The subtitle stays empty unless both the member and the group are found.
                if (member != null && group != null) {
                    String invite = member.getNickName();
                    String username = notify.getUsername();
                    String groupName = group.getGname();
                    // Replaces the group name set as the title above.
                    holder.titleView.setText(username);
                    String text = invite + " 邀请 " + username + " 加入" + groupName;
                    List<ColorSpanUtils.ColorRange> colorRanges = new ArrayList<>();
                    int color = 0xFF08A1EF;
                    int inviteLength = invite.length();
                    colorRanges.add(new ColorSpanUtils.ColorRange(0, inviteLength, color));
                    // Offsets follow the fixed pieces: " 邀请 " is 4 characters and " 加入" is 3. With
                    // inviter, user and group names of 2, 3 and 4 characters, the text is 16 long
                    // and the ranges are [0,2), [6,9) and [12,16).
                    int usernameStart = invite.length() + 4;
                    int usernameEnd = text.length() - groupName.length() - 3;
                    colorRanges.add(new ColorSpanUtils.ColorRange(usernameStart, usernameEnd, color));
                    int groupNameStart = invite.length() + 4 + username.length() + 3;
                    int groupNameEnd = text.length();
                    colorRanges.add(new ColorSpanUtils.ColorRange(groupNameStart, groupNameEnd, color));
                    SpannableString spanText = ColorSpanUtils.createMultiColoredText(text, colorRanges);
                    holder.subtitleView.setText(spanText);
                }
            }
            holder.acceptButton.setText("同意");
            holder.addButton.setText("已同意");
        } else if (type == 8032) {
            String username = notify.getUsername();
            holder.titleView.setText(username);
            String text = "邀请您加入" + notify.getGroupname();
            int color = 0xFF08A1EF;
            int length = text.length();
            // Colouring starts at index 5, just past the five-character prefix, so only the group
            // name is highlighted.
            SpannableString spanText = ColorSpanUtils.createColoredText(text, new ColorSpanUtils.ColorRange(5, length, color));
            holder.subtitleView.setText(spanText);
            holder.acceptButton.setText("同意");
            holder.addButton.setText("已同意");
        } else if (type == 8052) {
            if (targetOrg != null) {
                // The request text is parsed as a PageResult of HxNotifyOrg; the title and
                // subtitle are filled only when this yields a page with data.
                Type oType = new TypeReference<PageResult<HxNotifyOrg>>() {
                }.getType();
                PageResult<HxNotifyOrg> pageResult = JSON.parseObject(notify.getReqtext(), oType);
                if (pageResult != null && pageResult.getData() != null) {
                    String username = notify.getUsername();
                    // At level 2, the parent name is joined to the organisation's own name with a
                    // dash; other levels show only its own name.
                    String orgName = "申请加入 " + (targetOrg.curlevel() == 2 ? targetOrg.getOrgparentName() + "—" + targetOrg.getOrgname() : targetOrg.getOrgname());
                    int nameLength = orgName.length();
                    int nameColor = 0xFF08A1EF;
                    // The range starts at 4, after the four characters before the space, so the
                    // space and the organisation name are coloured.
                    SpannableString nameText = ColorSpanUtils.createColoredText(orgName, new ColorSpanUtils.ColorRange(4, nameLength, nameColor));
                    holder.titleView.setText(username);
                    holder.subtitleView.setText(nameText);
                }
            }
            holder.acceptButton.setText("同意");
            holder.addButton.setText("已同意");
        } else if (type == 8053) {
            // Same text as the branch above, but without the request-text check.
            if (targetOrg != null) {
                String username = notify.getUsername();
                String orgName = "申请加入 " + (targetOrg.curlevel() == 2 ? targetOrg.getOrgparentName() + "—" + targetOrg.getOrgname() : targetOrg.getOrgname());
                int nameLength = orgName.length();
                int nameColor = 0xFF08A1EF;
                SpannableString nameText = ColorSpanUtils.createColoredText(orgName, new ColorSpanUtils.ColorRange(4, nameLength, nameColor));
                holder.titleView.setText(username);
                holder.subtitleView.setText(nameText);
            }
            holder.acceptButton.setText("同意");
            holder.addButton.setText("已同意");
        }

        // onClick and onLongClick read the position back from these tags.
        holder.contentLayout.setTag(position);
        holder.acceptButton.setTag(position);
    }

    @Override
    public int g() {
        return notifies == null ? 0 : notifies.size();
    }

    public void setListener(NotifyClickListener listener) {
        this.listener = listener;
    }

    public List<HxNotify> getNotifies() {
        return notifies;
    }

    public void setNotifies(List<HxNotify> notifies) {
        // Only swaps the list reference; rows redraw when the caller notifies the adapter.
        this.notifies = notifies;
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        HxNotify notify = notifies.get(position);
        // Only the content area and the accept button have this listener; any other id matches no
        // case and does nothing.
        switch (v.getId()) {
            case R.id.llay_content:
                if (listener != null) {
                    listener.onNotifyClick(this, position, notify);
                }
                break;
            case R.id.tv_accept:
                if (listener != null) {
                    listener.onAcceptClick(this, position, notify);
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Only the content area has this listener, and returning true consumes the long press.
        int position = (int) v.getTag();
        HxNotify notify = notifies.get(position);
        if (listener != null) {
            listener.onNotifyLongClick(this, position, notify);
        }
        return true;
    }

    public interface NotifyClickListener {

        void onNotifyClick(NotifyAdapter adapter, int position, HxNotify notify);

        void onNotifyLongClick(NotifyAdapter adapter, int position, HxNotify notify);

        void onAcceptClick(NotifyAdapter adapter, int position, HxNotify notify);
    }

    /**
     * Non-static, so each holder keeps a reference to its adapter.
     */
    public class NotifyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout contentLayout;
        private CircleImageView circleAvatar;
        private CornerImageView cornerAvatar;
        private TextView titleView;
        private TextView subtitleView;
        private TextView acceptButton;
        private TextView addButton;

        public NotifyViewHolder(View itemView, boolean isItem) {
            super(itemView);
            // Child views are looked up only for row holders; binding reads these fields, so it
            // needs isItem true.
            if (isItem) {
                contentLayout = (LinearLayout) itemView.findViewById(R.id.llay_content);
                circleAvatar = (CircleImageView) itemView.findViewById(R.id.img_circle_avatar);
                cornerAvatar = (CornerImageView) itemView.findViewById(R.id.img_corner_avatar);
                titleView = (TextView) itemView.findViewById(R.id.tv_title);
                subtitleView = (TextView) itemView.findViewById(R.id.tv_sub_title);
                acceptButton = (TextView) itemView.findViewById(R.id.tv_accept);
                addButton = (TextView) itemView.findViewById(R.id.tv_add);
            }
        }
    }
}
