/*
 * Feeds a group's chat messages into a RecyclerView, building a holder for each message label and
 * side, filling sender, admin badge and time header on bind, and routing taps out through
 * MessageItemListener. The view type from c(int) packs the label shifted left one bit, with the
 * low bit marking other members' messages, and createHolderForType unpacks it to pick the holder
 * and its left or right layout. Holders and click handlers share position tags: itemView carries
 * the position under llay_content and the avatar under img_avatar, so onClick and onLongClick can
 * look the message back up. Senders are resolved through the group sync manager and cached in a
 * map that group notice holders also receive.
 */
package com.lc.hx.team.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lc.common.util.DateUtils;
import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.team.chat.holder.BaseViewHolder;
import com.lc.hx.team.chat.holder.CallViewHolder;
import com.lc.hx.team.chat.holder.CardViewHolder;
import com.lc.hx.team.chat.holder.EmojiViewHolder;
import com.lc.hx.team.chat.holder.FileViewHolder;
import com.lc.hx.team.chat.holder.GroupNoticeViewHolder;
import com.lc.hx.team.chat.holder.ImageViewHolder;
import com.lc.hx.team.chat.holder.LocationViewHolder;
import com.lc.hx.team.chat.holder.NoteViewHolder;
import com.lc.hx.team.chat.holder.ReadBurnViewHolder;
import com.lc.hx.team.chat.holder.ShareMessageHolder;
import com.lc.hx.team.chat.holder.TextMessageHolder;
import com.lc.hx.team.chat.holder.VideoMessageHolder;
import com.lc.hx.team.chat.holder.VoiceMessageHolder;
import com.lc.hx.team.view.ImShareView;
import com.lc.hx.team.view.ImStateView;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxMember;
import com.lc.hx.transfer.entity.HxMessage;
import com.lc.hx.transfer.sync.GroupSyncManager;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance is the click, long-click and share-click listener for every holder view it wires
 * up, so all rows report through the same handlers.
 */
public class MessageListAdapter extends com.andview.refreshview.c.a_2
        implements View.OnClickListener, View.OnLongClickListener, ImShareView.ShareClickListener {
    /**
     * Sender id to member cache, filled lazily in bindMessage and only with lookups that succeed.
     */
    private Map<String, HxMember> members = new HashMap<>();
    private Context context;
    /**
     * The current user's id as a string, compared with each message's sender string to choose the
     * side; it is computed once in the constructor and never updated.
     */
    private String selfId;
    private HxGroup group;
    /**
     * Held by reference; getMessage turns a null list or a bad position into null instead of
     * throwing.
     */
    private List<HxMessage> messages;
    private MessageItemListener itemListener;
    private GroupSyncManager memberManager;

    public MessageListAdapter(Context context, HxGroup group, List<HxMessage> messages) {
        this.context = context;
        this.group = group;
        this.messages = messages;
        memberManager = TransferClient.getInstance().getGroupSyncManager();
        selfId = String.valueOf(HxPreferences.getInstance(context).getUser().getId());
    }

    /**
     * Delegates to createHolder, which builds a plain BaseViewHolder with false as its second
     * argument.
     */
    @Override
    public RecyclerView.ViewHolder a(View v) {
        return createHolder(v);
    }

    /**
     * Delegates to createHolderForType with the view type unchanged.
     */
    @Override
    public RecyclerView.ViewHolder a(ViewGroup parent, int viewType, boolean isItem) {
        return createHolderForType(parent, viewType, isItem);
    }

    /**
     * The cast means every holder reaching here must be one this adapter created.
     */
    @Override
    public void a(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        bindMessage((BaseViewHolder) holder, position, isItem);
    }

    /**
     * Delegates to bindMessagePayloads, which hands an empty payload list to the superclass.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindMessagePayloads((BaseViewHolder) holder, position, payloads);
    }

    public BaseViewHolder createHolder(View v) {
        return new BaseViewHolder(v, false);
    }

    /**
     * Example: viewType 10021 gives mtype 10021>>1 = 5010 and low bit 1, so isRight is false and a
     * left-side TextMessageHolder is built with click and long-click listeners on its text view.
     */
    public BaseViewHolder createHolderForType(ViewGroup parent, int viewType, boolean isItem) {
        BaseViewHolder holder;
        // view type = message label << 1; the low bit is set for messages from other members
        int mtype = viewType>>1;
        boolean isRight = (viewType&0x01) == 0;
        switch (mtype) {
            case 5010:
                TextMessageHolder t_h = TextMessageHolder.create(context, parent, isRight);
                t_h.textView.setOnClickListener(this);
                t_h.textView.setOnLongClickListener(this);
                holder = t_h;
                break;
            // Two labels share the image holder.
            case 5011:
            case 5021:
                ImageViewHolder i_h = ImageViewHolder.create(context, parent, isRight);
                i_h.imageLayout.setOnClickListener(this);
                i_h.imageLayout.setOnLongClickListener(this);
                holder = i_h;
                break;
            case 5012:
                VoiceMessageHolder vo_h = VoiceMessageHolder.create(context, parent, isRight);
                vo_h.voiceView.setOnClickListener(this);
                vo_h.voiceView.setOnLongClickListener(this);
                holder = vo_h;
                break;
            case 5013:
                VideoMessageHolder vi_h = VideoMessageHolder.create(context, parent, isRight);
                vi_h.videoView.setOnClickListener(this);
                vi_h.videoView.setOnLongClickListener(this);
                holder = vi_h;
                break;
            case 5014:
                LocationViewHolder l_h = LocationViewHolder.create(context, parent, isRight);
                l_h.locationView.setOnClickListener(this);
                l_h.locationView.setOnLongClickListener(this);
                holder = l_h;
                break;
            case 5016:
                // Only a long-click listener is set on the emoji view.
                EmojiViewHolder e_h = EmojiViewHolder.create(context, parent, isRight);
                e_h.emojiView.setOnLongClickListener(this);
                holder = e_h;
                break;
            case 5020:
                FileViewHolder f_h = FileViewHolder.create(context, parent, isRight);
                f_h.fileView.setOnClickListener(this);
                f_h.fileView.setOnLongClickListener(this);
                holder = f_h;
                break;
            case 5023:
                CardViewHolder c_h = CardViewHolder.create(context, parent, isRight);
                c_h.cardView.setOnClickListener(this);
                c_h.cardView.setOnLongClickListener(this);
                holder = c_h;
                break;
            case 5024:
                ReadBurnViewHolder r_h = ReadBurnViewHolder.create(context, parent, isRight);
                r_h.readBurnView.setOnClickListener(this);
                r_h.readBurnView.setOnLongClickListener(this);
                holder = r_h;
                break;
            case 5025:
                ShareMessageHolder s_h = ShareMessageHolder.create(context, parent, isRight);
                s_h.shareView.setOnClickListener(this);
                s_h.shareView.setOnLongClickListener(this);
                s_h.shareView.setOnImShareViewListener(this);
                holder = s_h;
                break;
            case 5026:
                NoteViewHolder n_h = NoteViewHolder.create(context, parent, isRight);
                n_h.noteView.setOnClickListener(this);
                n_h.noteView.setOnLongClickListener(this);
                holder = n_h;
                break;

            case 5041:
                CallViewHolder cal_h = CallViewHolder.create(context, parent, isRight);
                cal_h.callView.setOnClickListener(this);
                cal_h.callView.setOnLongClickListener(this);
                holder = cal_h;
                break;
            case 5001:
                // fall through
            case 5040:
                // Notice holders get no long-click listener, and receive the group, the current
                // user id and this adapter's members map.
                GroupNoticeViewHolder g_h = GroupNoticeViewHolder.create(context, parent, isRight);
                g_h.textView.setOnClickListener(this);
                g_h.setGroup(group);
                g_h.setCurrentUserId(selfId);
                g_h.setMembers(members);
                holder = g_h;
                break;
            // Unknown labels fall back to a TextMessageHolder but, unlike label 5010, with no
            // listeners on its text view.
            default:
                holder = TextMessageHolder.create(context, parent, isRight);
                break;
        }
        // Only some layouts have an avatar, hence the null check; itemView always gets the
        // listener so onClick can report a whole-row click through its llay_content tag.
        if (holder.avatarView != null) {
            holder.avatarView.setOnClickListener(this);
        }
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    /**
     * Fills sender, admin badge, time header and position tags, then calls the holder's own bind
     * with false as the third argument.
     */
    public void bindMessage(BaseViewHolder holder, int position, boolean isItem) {
        // Any exception is printed and swallowed, and the row is hidden so that no stale content
        // shows.
        try {
            // Visibility is reset first because a recycled row may have been hidden by an earlier
            // failed bind.
            holder.itemView.setVisibility(View.VISIBLE);
            // A position out of range yields null here, the sender lookups below then throw, and
            // the catch hides the row.
            HxMessage message = getMessage(position);
            HxMember member = members.get(message.getSender());
            // Only found members are cached, so an unknown sender is queried from the group sync
            // manager again on every bind.
            if (member == null) {
                member = memberManager.getMember(String.valueOf(group.getId()), message.getSender());
                if (member != null) {
                    members.put(message.getSender(), member);
                }
            }

            // With no member found, nickname and avatar are cleared so a recycled row doesn't keep
            // the previous sender's.
            if (holder.nicknameView != null && holder.avatarView != null) {
                if (member != null) {
                    holder.nicknameView.setText(member.getNickName());
                    AppHelper.loadCircleAvatar(context, holder.avatarView, member.getAvatar(), member.getNickName());
                } else {
                    holder.nicknameView.setText("");
                    AppHelper.loadCircleAvatar(context, holder.avatarView, null, null);
                }
                holder.avatarView.setTag(R.id.img_avatar, position);
            }
            // The badge shows only when canFriend() is false and the sender equals the group's
            // gadmin value turned into a string.
            if (holder.identifyView != null) {
                if (group.canFriend()) {
                    holder.identifyView.setVisibility(View.GONE);
                } else {
                    if (message.getSender().equals(group.getGadmin() + "")) {
                        holder.identifyView.setVisibility(View.VISIBLE);
                    } else {
                        holder.identifyView.setVisibility(View.GONE);
                    }
                }
            }
            // The nickname row follows the same rule: hidden when canFriend() is true.
            if (holder.nicknameLayout != null) {
                if (group.canFriend()) {
                    holder.nicknameLayout.setVisibility(View.GONE);
                } else {
                    holder.nicknameLayout.setVisibility(View.VISIBLE);
                }
            }

            // The time is compared with the message at position-1; position 0 has none and always
            // shows its time.
            HxMessage nextMessage = null;
            if (position > 0)
                nextMessage = getMessage(position-1);
            StringBuilder strbuilder = new StringBuilder();
            Date currentDate = DateUtils.parseDate(message.getCreatetime(), DateUtils.DATE_TIME_PATTERN);
            if (nextMessage != null) {
                Date nextDate = DateUtils.parseDate(nextMessage.getCreatetime(), DateUtils.DATE_TIME_PATTERN);
                // The header shows only when the two times are more than 180000 ms apart in either
                // direction: 2 minutes apart hides it, 4 minutes shows it.
                if (Math.abs(currentDate.getTime()-nextDate.getTime()) > 1000*60*3) {
                    strbuilder.append(AppHelper.formatDateRelative(currentDate, DateUtils.DATE_PATTERN));
                    // The space is added only when the relative date text is non-empty.
                    if (strbuilder.length() > 0) strbuilder.append(" ");
                    strbuilder.append(AppHelper.getDayPeriod(currentDate))
                            .append(String.format(" %s", DateUtils.formatDate(currentDate, "hh:mm")));
                    holder.timeView.setText(strbuilder.toString());
                    holder.timeView.setVisibility(View.VISIBLE);
                } else {
                    holder.timeView.setVisibility(View.GONE);
                }
            } else {
                strbuilder.append(AppHelper.formatDateRelative(currentDate, DateUtils.DATE_PATTERN));
                if (strbuilder.length() > 0) strbuilder.append(" ");
                strbuilder.append(AppHelper.getDayPeriod(currentDate))
                        .append(String.format(" %s", DateUtils.formatDate(currentDate, "hh:mm")));
                holder.timeView.setText(strbuilder.toString());
                holder.timeView.setVisibility(View.VISIBLE);
            }

            // This tag is what makes onClick treat a tap on the row as a whole-row click.
            holder.itemView.setTag(R.id.llay_content, position);
            holder.bind(message, position, false);
        } catch (Exception e) {
            e.printStackTrace();
            holder.itemView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A non-empty payload list rebinds the holder with true as the third argument; a null or empty
     * list goes to the superclass. Unlike bindMessage, a failure here is only printed and the row
     * keeps its visibility.
     */
    public void bindMessagePayloads(BaseViewHolder holder, int position, List<Object> payloads) {
        try {
            if(payloads != null && payloads.size() != 0){
                holder.bind(getMessage(position), position, true);
            } else {
                super.onBindViewHolder(holder, position, payloads);
            }

            // The status is refreshed on both paths; sending takes precedence over failed, and
            // anything else is idle.
            if (holder.statusView != null) {
                HxMessage message = getMessage(position);
                if (message.isSending()) {
                    holder.statusView.setState(com.lc.hx.team.view.ImStateView.STATE_LOADING);
                } else if (message.isSendFail()) {
                    holder.statusView.setState(com.lc.hx.team.view.ImStateView.STATE_FAILED);
                } else {
                    holder.statusView.setState(ImStateView.STATE_IDLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 for a null list.
     */
    @Override
    public int g() {
        return messages == null ? 0:messages.size();
    }

    /**
     * The rows the adapter holds, the same count as g().
     */
    public int getMessageCount() {
        return g();
    }

    /**
     * Example: label 5010 sent by the current user gives 5010<<1 = 10020, and from anyone else
     * 10021, the value createHolderForType decodes.
     */
    @Override
    public int c(int position) {
        HxMessage message = getMessage(position);
        int label = AppHelper.getLabelById(message.getType());
        return selfId.equals(message.getSender()) ? label<<1:(label<<1)+1;
    }

    public void setItemListener(MessageItemListener listener) {
        this.itemListener = listener;
    }

    /**
     * Valid positions are 0 to size-1; callers check for null or rely on their catch blocks.
     */
    private HxMessage getMessage(int position) {
        return (messages != null && position>=0 && position<messages.size()) ? messages.get(position):null;
    }

    /**
     * Returns the adapter's own list, not a copy, so edits through it change the data the adapter
     * reads.
     */
    public List<HxMessage> getMessages() {
        return messages;
    }

    /**
     * Only swaps the reference; no change notification is sent from here.
     */
    public void setMessages(List<HxMessage> messages) {
        this.messages = messages;
    }

    @Override
    public void onShareItemClick(View view, int type, String content) {
        // The message comes from the view's img_avatar tag; the type and content from the share
        // view are forwarded with it.
        if (view.getTag(R.id.img_avatar)!=null) {
            // A stale position yields a null message, which is passed on as is.
            HxMessage message = getMessage((int)view.getTag(R.id.img_avatar));
            if (itemListener != null) {
                itemListener.onMessageTextClick(this, view, message, type, content);
            }
        }
    }

    /**
     * Whole-row clicks win: a view with an llay_content tag reports onItemClick without looking up
     * the message. Any other clicked view must carry an img_avatar position tag, and its view id
     * then tells the avatar from the content view.
     */
    @Override
    public void onClick(View v) {
        HxMessage message = null;
        int position = -1;
        if (v.getTag(R.id.llay_content)!=null) {
            position = (int)v.getTag(R.id.llay_content);
            if (itemListener != null) {
                itemListener.onItemClick(this, v, position);
            }
        } else {
            position = (int)v.getTag(R.id.img_avatar);
            message = getMessage(position);
            // A position with no message ends the click silently.
            if (message == null) return;
            if (v.getId() == R.id.img_avatar) {
                if (itemListener != null) {
                    // The member comes only from the cache, so it is null for a sender whose
                    // lookup never succeeded.
                    HxMember member = members.get(message.getSender());
                    itemListener.onAvatarClick(this, v, position, member);
                }
            } else {
                if (itemListener != null) {
                    itemListener.onMessageClick(this, v, position, message);
                }
            }
        }
    }

    /**
     * Returns true in every case, even when the position has no message, so the long press is
     * consumed and no click is delivered after it.
     */
    @Override
    public boolean onLongClick(View v) {
        int position = (int)v.getTag(R.id.img_avatar);
        if (getMessage(position) == null) {
            return true;
        }
        if (itemListener != null) {
            itemListener.onMessageLongClick(this, v, position, getMessage(position));
        }
        return true;
    }

    /**
     * Callbacks out of the adapter; each passes the adapter itself, and all but onMessageTextClick
     * also pass the row position.
     */
    public interface MessageItemListener {
        public void onItemClick(MessageListAdapter adapter, View view, int position);
        public void onAvatarClick(MessageListAdapter adapter, View view, int position, HxMember memberInfo);
        public void onMessageClick(MessageListAdapter adapter, View view, int position, HxMessage message);
        public void onMessageLongClick(MessageListAdapter adapter, View view, int position, HxMessage message);
        public void onMessageTextClick(MessageListAdapter adapter, View view, HxMessage message, int type, String content);
    }
}
