/*
 * Grid adapter for emoji items, showing each one's image and name. The image is loaded by URL
 * through ImageLoader from EmojiUrls. Each image view stores its position as a keyed tag. The same
 * adapter serves as that view's click, long-click and touch listener. Each handler reads the tag
 * back, looks up the emoji and forwards it to the one OnEmojiClickListener, if one is set.
 */
package com.lc.hx.team.view.input;

import android.content.Context;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.hx.ImageLoader;
import com.lc.hx.R;
import com.lc.hx.friend.util.EmojiUrls;
import com.lc.hx.transfer.entity.HxEmoji;

import java.util.List;

public class EmojiAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

    private Context context;
    private List<HxEmoji> emojis;
    private OnEmojiClickListener listener;

    public EmojiAdapter(Context context, List<HxEmoji> emojis) {
        this.context = context;
        this.emojis = emojis;
    }

    @Override
    public int getCount() {
        // A null list counts as 0 items, so the grid shows nothing.
        return emojis == null ? 0 : emojis.size();
    }

    public HxEmoji getEmoji(int position) {
        return emojis.get(position);
    }


    @Override
    public Object getItem(int position) {
        return getEmoji(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so every field below is rewritten on each bind.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.cht_item_emoji, null);
        }
        HxEmoji emoji = getEmoji(position);
        final ImageView imgAvatar = (ImageView) convertView.findViewById(R.id.img_avatar);
        final TextView txtName = (TextView) convertView.findViewById(R.id.tv_name);
        final String url = EmojiUrls.getEmojiUrl(emoji);
        ImageLoader.with(context).load(url).override(500).transition(DrawableTransitionOptions.withCrossFade()).into(imgAvatar);
        txtName.setText(emoji.getName());

        // Listeners go on the image rather than the row. The position is stored under the layout
        // id as tag key, and is rewritten on each bind because rows are recycled.
        imgAvatar.setOnClickListener(this);
        imgAvatar.setOnLongClickListener(this);
        imgAvatar.setOnTouchListener(this);
        imgAvatar.setTag(R.layout.cht_item_emoji, position);
        return convertView;
    }

    public void setListener(OnEmojiClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Reads back the position stored in getView and looks up the emoji in the current list.
        final int position = (int) v.getTag(R.layout.cht_item_emoji);
        final HxEmoji emoji = emojis.get(position);
        if (listener != null) {
            listener.onEmojiClick(this, position, emoji);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        final int position = (int) v.getTag(R.layout.cht_item_emoji);
        final HxEmoji emoji = emojis.get(position);
        if (listener != null) {
            listener.onEmojiLongClick(v, position, emoji);
        }
        // Returning false leaves the long click unconsumed, so the platform may still deliver a
        // normal click when the finger lifts.
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Both up and cancel report the end of the press, so the listener hears about it even when
        // the gesture is aborted.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            final int position = (int) view.getTag(R.layout.cht_item_emoji);
            final HxEmoji emoji = emojis.get(position);
            if (listener != null) {
                listener.onEmojiTouchUp(view, position, emoji);
            }
        }

        // Returning false keeps the view's own click and long-click detection running.
        return false;
    }

    public interface OnEmojiClickListener {
        void onEmojiClick(EmojiAdapter emojiAdapter, int position, HxEmoji emoji);

        void onEmojiLongClick(View view, int position, HxEmoji emoji);

        void onEmojiTouchUp(View view, int position, HxEmoji emoji);
    }
}
