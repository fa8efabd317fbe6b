/*
 * Renders system-style notices in a group chat. These are revoked messages and group events such
 * as an owner change, a rename, an invite, a removal or a member quitting, plus two friend
 * notices. Each notice becomes one line of text in a shared info layout. The caller must call
 * setCurrentUserId, setGroup and setMembers before a full bind. bind reads all three. User ids are
 * turned into nicknames through the members map first, then through the group sync store. Each
 * member found in the store is written back into the map, and an unknown user falls back to the
 * raw id text.
 */
package com.lc.hx.team.chat.holder;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lc.common.util.ColorSpanUtils;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxMember;
import com.lc.hx.transfer.entity.HxMessage;
import com.lc.hx.transfer.entity.HxMessageBody;
import com.lc.hx.transfer.entity.HxNotifyBody;
import com.lc.hx.transfer.entity.HxRevokeBody;
import com.lc.hx.transfer.sync.GroupSyncManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupNoticeViewHolder extends BaseViewHolder {
    public TextView textView;
    /**
     * Compared with a member's userid as text, to tell whether the revoke came from the viewer.
     */
    private String currentUserId;
    /**
     * Supplies the group id for store lookups when a user is not yet in members.
     */
    private HxGroup group;
    /**
     * Maps a user id, as a decimal string, to its member. bind reads this map and also adds
     * members fetched from the store.
     */
    private Map<String, HxMember> members;
    private GroupSyncManager memberStore;
    private GroupNoticeViewHolder(Context context, View itemView, boolean isItem) {
        super(context, itemView, isItem);
        if (isItem) {
            textView = itemView.findViewById(R.id.tv_txt);
        }
        // Fetched from the TransferClient singleton when the holder is built, whatever isItem is.
        memberStore = TransferClient.getInstance().getGroupSyncManager();
    }

    public static GroupNoticeViewHolder create(Context context, ViewGroup parent, boolean isSender) {
        // Every notice uses the same info layout, so isSender is ignored.
        View itemView = LayoutInflater.from(context).inflate(R.layout.cht_item_info, parent, false);
        return new GroupNoticeViewHolder(context, itemView, true);
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public void setGroup(HxGroup group) {
        this.group = group;
    }

    /**
     * Stores the caller's map itself. Members resolved during bind are therefore added to that
     * same map, and they show up for the caller and for any other holder given it.
     */
    public void setMembers(Map<String, HxMember> members) {
        this.members = members;
    }

    @Override
    public void bind(HxMessage message, int position, boolean isPartial) {
        super.bind(message, position, isPartial);
        if (!isPartial) {
            HxMessageBody body = message.getMessageBody();
            // Revoke notice. members must be set. When the sender is found, currentUserId must be
            // set too.
            if(body instanceof HxRevokeBody){
                // Revoke text names a known sender; an unknown sender is shown by raw id.
                HxMember member = members.get(message.getSender());
                if(member != null){
                    // Appending "" turns the numeric userid into text so it can match
                    // currentUserId. On a match, the second-person wording is shown with no
                    // highlight.
                    if(currentUserId.equals(member.getUserid() + "")){
                        textView.setText("您 撤回了一条消息");
                    }else{
                        String name = member.getNickName() + " 撤回了一条消息";
                        // Colors characters from 0 up to the nickname length, which is exactly the
                        // nickname at the start of name. For example, a 4-character nickname
                        // colors indices 0 to 3 and leaves the suffix plain.
                        ColorSpanUtils.ColorRange range = new ColorSpanUtils.ColorRange(0,  member.getNickName().length(), 0xFF08A1EF);
                        List<ColorSpanUtils.ColorRange> rangs = new ArrayList<>();
                        rangs.add(range);
                        SpannableString suffix = ColorSpanUtils.createColoredText(name, rangs);
                        textView.setText(suffix);
                    }
                }else{
                    textView.setText(String.format("%s 撤回了一条消息", message.getSender()));
                }
            }else if(body instanceof HxNotifyBody){
                HxNotifyBody notifyBody = (HxNotifyBody)body;
                // Every case below resolves ids the same way. It tries the members cache, then
                // memberStore for this group, caching any hit. It falls back to the id text if
                // neither knows the user. A body that is neither a revoke nor a notify leaves the
                // text unchanged.
                switch (notifyBody.getType()){
                    case HxNotifyBody.TYPE_CHANGE_ADMIN:
                        //群主变更
                        if(notifyBody.getTouserids() != null && notifyBody.getTouserids().size() > 0){
                            String id = notifyBody.getTouserids().get(0) + "";
                            HxMember member = members.get(id);
                            if(member == null){
                                member = memberStore.getMember(group.getId() + "", id);
                                if(member != null){
                                    members.put(id, member);
                                }
                            }
                            String name = member != null ? member.getNickName() : id;
                            textView.setText(String.format(  "%s 成为新群主", name));
                        }

                        break;
                    case HxNotifyBody.TYPE_GROUP_NAME:
                        //群名称变更
                        String id = notifyBody.getFromuserid() + "";
                        HxMember member = members.get(id);
                        if(member == null){
                            member = memberStore.getMember(group.getId() + "", id);
                            if(member != null){
                                members.put(id, member);
                            }
                        }
                        String name = member != null ? member.getNickName() : id;
                        textView.setText(String.format( "%s 修改群名为 %s", name, notifyBody.getNewgname()));
                        break;
                    case HxNotifyBody.TYPE_ADD_MEMBER:
                        //邀请用户
                        if(notifyBody.getTouserids() != null && notifyBody.getTouserids().size() > 0){
                            id = notifyBody.getFromuserid() + "";
                            member = members.get(id);
                            if(member == null){
                                member = memberStore.getMember(group.getId()+ "", id);
                                if(member != null){
                                    members.put(id, member);
                                }
                            }
                            String fromName = member != null ? member.getNickName() : id;
                            List<String> namesText = new ArrayList<>();
                            StringBuilder sb = new StringBuilder();
                            StringBuilder sbQcode = new StringBuilder();
                            sb.append(fromName).append(" 邀请");
                            namesText.add(fromName);
                            for(Long touserid : notifyBody.getTouserids()){
                                // The inviter is skipped among the targets. For fromuserid 7 and
                                // touserids [7, 9, 12], only 9 and 12 are appended, giving
                                // "inviter 邀请 @name9 @name12 加入本群".
                                if(touserid.longValue() != notifyBody.getFromuserid()){
                                    id = touserid + "";
                                    member = members.get(id);
                                    if(member == null){
                                        member = memberStore.getMember(group.getId() + "", id);
                                        if(member != null){
                                            members.put(id, member);
                                        }
                                    }
                                    name = member != null ? member.getNickName() : id;
                                    namesText.add(String.format("@%s", name));
                                    sb.append(String.format(" @%s", name));
                                    // sbQcode lists the same invitees as quoted names, each
                                    // followed by the list separator. Only the QR-code wording
                                    // uses it.
                                    sbQcode.append(String.format("\"%s\"、", name));
                                }
                            }

                            sb.append(" 加入本群");
                            if(notifyBody.canFromQcode()){
                                String qcodeName = sbQcode.toString();
                                // Cuts the list at its last separator, so invitees A and B become
                                // "A"、"B". This relies on at least one invitee other than the
                                // inviter having been appended.
                                qcodeName = qcodeName.substring(0, qcodeName.lastIndexOf("、"));
                                textView.setText( String.format("%s通过扫描\"%s\"分享的二维码加入群聊", qcodeName, fromName));
                            }else{
                                // Otherwise the plain sentence is shown, with every entry of
                                // namesText highlighted in the norm_one color.
                                SpannableString span = AppHelper.highlightTexts(sb.toString(), namesText, context.getResources().getColor(R.color.norm_one));
                                textView.setText(span);
                            }
                        }
                        break;
                    case HxNotifyBody.TYPE_ADMIN_DELETE_MEMBER:
                        //移除用户
                        if(notifyBody.getTouserids() != null && notifyBody.getTouserids().size() > 0){
                            id = notifyBody.getFromuserid() + "";
                            member = members.get(id);
                            if(member == null){
                                member = memberStore.getMember(group.getId()+ "", id);
                                if(member != null){
                                    members.put(id, member);
                                }
                            }
                            String fromName = member != null ? member.getNickName() : id;
                            StringBuilder builder = new StringBuilder();
                            builder.append("\"").append(fromName).append("\"").append("将");
                            for(Long uid : notifyBody.getTouserids()){
                                id = uid + "";
                                member = members.get(id);
                                if(member == null){
                                    member = memberStore.getMember(group.getId() + "", id);
                                    if(member != null){
                                        members.put(id, member);
                                    }
                                }
                                String memberName = member != null ? member.getNickName() : id;
                                builder.append(String.format("\"%s\"、",memberName));
                            }

                            String nickNames = builder.toString();
                            nickNames = nickNames.substring(0,nickNames.lastIndexOf("、"));
                            textView.setText(String.format( "%s移出群组", nickNames));
                        }
                        break;
                    case HxNotifyBody.TYPE_MEMBER_QUIT:
                        //退出群
                        id = notifyBody.getFromuserid() + "";
                        member = members.get(id);
                        if(member == null){
                            member = memberStore.getMember(group.getId() + "", id);
                            if(member != null){
                                members.put(id, member);
                            }
                        }
                        name = member != null ? member.getNickName() : id;
                        textView.setText(String.format("\"%s\"退出群组", name));
                        break;
                    case HxNotifyBody.TYPE_CHANGE_ADMIN_RANDOM:
                        //退出群组并设置群主
                        StringBuilder builder = new StringBuilder();
                        id = notifyBody.getFromuserid() + "";
                        member = members.get(id);
                        if(member == null){
                            member = memberStore.getMember(group.getId()+ "", id);
                            if(member != null){
                                members.put(id, member);
                            }
                        }
                        String quitName = member != null ? member.getNickName() : id;
                        builder.append(String.format( "\"%s\"退出群组", quitName));
                        if(notifyBody.getTouserids() != null && notifyBody.getTouserids().size() > 0){
                            String setOwnerId = notifyBody.getTouserids().get(0) + "";
                            member = members.get(setOwnerId);
                            if(member == null){
                                member = memberStore.getMember(group.getId() + "", setOwnerId);
                                if(member != null){
                                    members.put(setOwnerId, member);
                                }
                            }

                            String newOwnerName = member != null ? member.getNickName() : setOwnerId;
                            builder.append("\n").append(String.format(" %s 成为新群主", newOwnerName));
                        }

                        textView.setText(builder.toString());

                        break;
                    case HxNotifyBody.TYPE_FRIEND_ACCEPT:
                        // The friend-accept text comes from the body as it is.
                        textView.setText(notifyBody.getInfo());
                        break;
                    case HxNotifyBody.TYPE_FRIEND_NOEXSIT:
                        String txt = "你还不是他（她）的好友，请发送好友验证请求，验证通过后才能聊天。";
                        // The range starts right after txt and covers the appended action phrase,
                        // so only that phrase is colored. If txt has n characters, indices n to
                        // n+5, six characters in all, are colored.
                        ColorSpanUtils.ColorRange range = new ColorSpanUtils.ColorRange(txt.length(), txt.length() + "发送好友验证".length(), context.getResources().getColor(R.color.norm_one));
                        SpannableString string = ColorSpanUtils.createColoredText( txt + "发送好友验证", range);
                        textView.setText(string);
                        break;
                    default:
                        // Any other notice type shows the body serialized to JSON by fastjson.
                        textView.setText(JSON.toJSONString(body));
                        break;
                }
            }
        }
        // Set on every bind, partial or full, under the R.id.img_avatar key.
        textView.setTag(R.id.img_avatar, position);
    }
}
