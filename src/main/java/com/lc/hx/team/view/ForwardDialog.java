/*
 * Builds a modal forward/share confirmation dialog. A Builder collects the message being
 * forwarded, the recipient list, button texts, colours and listeners, and create() inflates one
 * layout and wires all of it in a single pass. Recipients appear either as a five-column grid when
 * there are several or as one avatar and name. The message body type decides which preview widget
 * is revealed. The text typed into the message box is read back through Builder.getInput() after
 * create(), so callers keep the builder and not just the dialog.
 */
package com.lc.hx.team.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.lc.common.util.DensityUtils;
import com.lc.hx.ImageLoader;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.base.view.GridSpacingItemDecoration2;
import com.lc.hx.friend.adapter.FriendSelectAdapter;
import com.lc.hx.transfer.entity.HxCardBody;
import com.lc.hx.transfer.entity.HxFileBody;
import com.lc.hx.transfer.entity.HxImgListBody;
import com.lc.hx.transfer.entity.HxMessage;
import com.lc.hx.transfer.entity.HxMessageBody;
import com.lc.hx.transfer.entity.HxVideoBody;

import java.util.List;

/**
 * 分享对话框
 *
 */

public class ForwardDialog extends Dialog {

    /**
     * Theme constructor that Builder.create() calls with R.style.Dialog.
     */
    public ForwardDialog(Context context, int theme) {
        super(context, theme);
    }

    public ForwardDialog(Context context) {
        super(context);
    }

    /**
     * Mutable builder: each setter only stores a value and returns this for chaining. Nothing
     * touches a view until create() runs.
     */
    public static class Builder {
        private Context context;
        /**
         * Holds the message EditText once create() has run; it is null before that.
         */
        private EditText input;
        private CharSequence positiveText, negativeText;
        private DialogInterface.OnClickListener positiveListener, negativeListener;
        /**
         * Default text colours are dark gray for the confirm button and blue for the cancel
         * button. The setter overloads that take a colour replace them.
         */
        private int positiveColor = 0xFF1B1B1B, negativeColor = 0xFF08A1EF;
        private boolean cancelable = false;
        private HxMessage message;
        /**
         * Must be non-null and non-empty before create(), which calls size() and, for a single
         * entry, get(0).
         */
        private List<FriendSelectAdapter.FriendItem> targets;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Returns null until create() has assigned the input view, and the current text
         * afterwards. A button listener can therefore read what the user typed.
         */
        public String getInput() {
            return input != null ? (input.getText().toString()) : null;
        }

        public Builder setMessage(HxMessage message) {
            this.message = message;
            return this;
        }

        public Builder setTargets(List<FriendSelectAdapter.FriendItem> targets) {
            this.targets = targets;
            return this;
        }

        /**
         * Resolves the string resource id through the builder's context at call time, so context
         * must still be set.
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveText = context
                    .getText(positiveButtonText);
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveText = positiveButtonText;
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText, int textColor,
                                         DialogInterface.OnClickListener listener) {
            this.positiveText = context
                    .getText(positiveButtonText);
            this.positiveListener = listener;
            this.positiveColor = textColor;
            return this;
        }

        public Builder setPositiveButton(CharSequence positiveButtonText, int textColor,
                                         DialogInterface.OnClickListener listener) {
            this.positiveText = positiveButtonText;
            this.positiveListener = listener;
            this.positiveColor = textColor;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeText = context
                    .getText(negativeButtonText);
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeText = negativeButtonText;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText, int textColor,
                                         DialogInterface.OnClickListener listener) {
            this.negativeText = context
                    .getText(negativeButtonText);
            this.negativeListener = listener;
            this.negativeColor = textColor;
            return this;
        }

        public Builder setNegativeButton(CharSequence negativeButtonText, int textColor,
                                         DialogInterface.OnClickListener listener) {
            this.negativeText = negativeButtonText;
            this.negativeListener = listener;
            this.negativeColor = textColor;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Preconditions: context must be non-null, which holds until a button click clears it, and
         * targets must be non-empty.
         */
        public ForwardDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final ForwardDialog dialog = new ForwardDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.tm_dialog_forward, null);

            // set the confirm button
            TextView positiveButton = layout.findViewById(R.id.tv_positive);
            // The colour is applied even when the button is hidden just below.
            positiveButton.setTextColor(positiveColor);
            // Null or empty text hides the button, so a builder that never got setPositiveButton
            // shows only the cancel button.
            if (!TextUtils.isEmpty(positiveText)) {
                positiveButton.setText(positiveText);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Dismisses before calling the listener. The listener sees a closed dialog
                        // but can still read getInput() from the builder.
                        dialog.dismiss();
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                        // Clears the builder's context once a button is clicked. After that this
                        // builder cannot create another dialog or resolve resource ids, so use a
                        // fresh Builder for each dialog.
                        context = null;
                    }
                });
            } else {
                positiveButton.setVisibility(View.GONE);
            }
            // set the cancel button
            TextView cancelButton = layout.findViewById(R.id.tv_cancel);
            cancelButton.setTextColor(negativeColor);
            // Same empty-text rule as the confirm button: with no negative text the cancel button
            // is GONE.
            if (!TextUtils.isEmpty(negativeText)) {
                cancelButton.setText(negativeText);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                        }
                        // Same context clearing as the confirm handler.
                        context = null;
                    }
                });
            } else {
                cancelButton.setVisibility(View.GONE);
            }

            TextView title = layout.findViewById(R.id.tv_title);
            // Two or more recipients go into a grid of five per row with 10 dp gaps, filled by
            // FriendSelectAdapter. For example, seven targets give one row of five and a second
            // row of two.
            if(targets.size() > 1){
                title.setText("分别发送给：");

                RecyclerView recyclerView = layout.findViewById(R.id.recycler_view);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
                recyclerView.addItemDecoration(new GridSpacingItemDecoration2(5,
                        DensityUtils.dip2px(context, 10.0F), false));
                FriendSelectAdapter adapter = new FriendSelectAdapter(context);
                adapter.setData(targets);
                recyclerView.setAdapter(adapter);
            }else{
                // Single-recipient layout: shows the first target's circular avatar and name.
                title.setText("发送给：");

                layout.findViewById(R.id.llay_single).setVisibility(View.VISIBLE);
                CircleImageView logo = layout.findViewById(R.id.img_single);
                TextView name = layout.findViewById(R.id.tv_single);
                FriendSelectAdapter.FriendItem item = targets.get(0);
                AppHelper.loadCircleAvatar(context, logo, item.getAvatar(), item.getName());
                name.setText(item.getName());
            }

            // Each branch reveals rlay_content plus one preview widget. Body types other than
            // these four, or a null message, leave the content area as the layout defines it.
            if(message != null){
                HxMessageBody body = message.getMessageBody();
                View view = layout.findViewById(R.id.rlay_content);
                if(body instanceof HxCardBody){
                    HxCardBody b = (HxCardBody) body;
                    view.setVisibility(View.VISIBLE);
                    TextView textView = layout.findViewById(R.id.tv_content);
                    textView.setVisibility(View.VISIBLE);
                    // A card previews as a bracketed label followed by the card's name.
                    textView.setText("[个人名片]" + b.getName());
                }else if(body instanceof HxFileBody){
                    HxFileBody b = (HxFileBody) body;
                    view.setVisibility(View.VISIBLE);
                    TextView textView = layout.findViewById(R.id.tv_content);
                    textView.setVisibility(View.VISIBLE);
                    // A file previews as a bracketed label followed by getTxt().
                    textView.setText("[文件]" + b.getTxt());
                }else if(body instanceof HxImgListBody){
                    HxImgListBody b = (HxImgListBody) body;
                    view.setVisibility(View.VISIBLE);
                    ImImageView logo = layout.findViewById(R.id.im_image);
                    logo.setVisibility(View.VISIBLE);
                    // The whole image array is handed to ImImageView, which lays out the preview.
                    logo.setImageBody(b.getImageArray());
                }else if(body instanceof HxVideoBody){
                    HxVideoBody b = (HxVideoBody) body;
                    view.setVisibility(View.VISIBLE);
                    ImVideoView videoView = layout.findViewById(R.id.img_video);
                    videoView.setVisibility(View.VISIBLE);
                    // These limits are given in dp and converted to pixels for the current screen
                    // density, so the video preview keeps its physical size across screens.
                    videoView.setPlaySize(DensityUtils.dip2px(context, 20.0F));
                    videoView.setMaxDistance(DensityUtils.dip2px(context, 152.0F));
                    videoView.setMaxSecondDis(DensityUtils.dip2px(context, 86.0F));
                    videoView.setMinDistance(DensityUtils.dip2px(context, 40.0F));
                    videoView.setSize(b.getWidth(), b.getHeight());
                    // Prefers the local URL when it is non-empty and otherwise falls back to
                    // fullImgsurl().
                    String url = TextUtils.isEmpty(b.getLocUrl()) ? b.fullImgsurl() : b.getLocUrl();
                    // Loads the thumbnail centre-cropped, with override(500) capping the decoded
                    // size, and fades it in with a cross-fade.
                    ImageLoader.with(context).load(url).centerCrop().override( 500).transition(DrawableTransitionOptions.withCrossFade()).into(videoView);
                }

            }

            // Assigned here so that getInput() works from this point on. The focus request places
            // the cursor in the message box.
            input = layout.findViewById(R.id.edt_message);
            input.requestFocus();

            dialog.setContentView(layout);
            // cancelable defaults to false, so the back key and outside taps do not close the
            // dialog unless setCancelable(true) was called.
            dialog.setCancelable(cancelable);
            return dialog;
        }

        /**
         * Returns the shown dialog; keep the builder as well to read getInput().
         */
        public ForwardDialog show() {
            ForwardDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
